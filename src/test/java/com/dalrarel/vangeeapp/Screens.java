package com.dalrarel.vangeeapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrarel.vangeeapp.view.pulltorefresh.PullToRefreshListView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Driving the real screens: the app's @Background work runs on real threads and its @UiThread
 * work is posted to the main looper, so waitFor lets both run until the screen shows the result.
 */
public final class Screens {
    private Screens() {
    }

    /** Runs the main looper (advancing its clock a little) until the condition holds, or fails after 20 s. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out waiting for " + what);
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull("no view " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id), v);
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The message of the app's alert dialog that is showing (VnetAlertDialog), or null. */
    public static String alertMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing() || d.findViewById(R.id.dlg_message) == null) {
            return null;
        }
        return ((TextView) d.findViewById(R.id.dlg_message)).getText().toString();
    }

    /** Waits for the app's alert dialog and answers its message. */
    public static String waitForAlert() throws Exception {
        waitFor("an alert", new Callable<Boolean>() {
            public Boolean call() {
                return alertMessage() != null;
            }
        });
        return alertMessage();
    }

    /** Presses a button (R.id.dlg_positive_button, dlg_negative_button, dlg_neutral_button) of the showing alert. */
    public static void pressAlert(int buttonId) {
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The next activity the app started, checked to be of the given class. */
    public static Intent nextStarted(Class<? extends Activity> expected) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started, expected " + expected.getSimpleName(), next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The added fragment of this class in the manager, else among its fragments' own (child) fragments; null if none. */
    public static <T extends Fragment> T fragment(FragmentManager fm, Class<T> type) {
        List<Fragment> fragments = fm.getFragments() == null ? new ArrayList<Fragment>() : fm.getFragments();
        for (Fragment f : fragments) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        for (Fragment f : fragments) {
            T child = f == null || !f.isAdded() ? null : fragment(f.getChildFragmentManager(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** Scrolls the list to its end and pulls it further up, as a finger does, so that it loads its next page. */
    public static void pullUp(PullToRefreshListView view) {
        ListView list = view.getRefreshableView();
        for (int i = 0; i < 100 && list.canScrollList(1); i++) {
            list.scrollListBy(list.getHeight() / 2);
        }
        float dp = view.getResources().getDisplayMetrics().density;
        float x = view.getWidth() / 2f;
        float y = view.getHeight() - 10;
        long t = SystemClock.uptimeMillis();
        float[] ys = {y, y - 30 * dp, y - 150 * dp, y - 150 * dp};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + 20 * i, actions[i], x, ys[i], 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
        ShadowLooper.idleMainLooper();
    }
}
