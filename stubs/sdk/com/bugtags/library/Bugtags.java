/*
 * Stand-in for the Bugtags bug-report SDK (com.bugtags.library.Bugtags): the bug-report service
 * can't be reached here, so the activity hooks do nothing.
 */
package com.bugtags.library;

import android.app.Activity;
import android.view.MotionEvent;

public class Bugtags {

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onDispatchTouchEvent(Activity activity, MotionEvent event) {
    }
}
