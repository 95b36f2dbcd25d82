/*
 * Stand-in for the Umeng update SDK (com.umeng.update.UmengUpdateAgent): Umeng's update service
 * can't be reached and no newer version of the app exists, so every check reports status 1 (no
 * update) to the registered listener on the main thread.
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
    private static UmengUpdateListener updateListener;

    public static void setDeltaUpdate(boolean deltaUpdate) {
    }

    /**
     * Ignored here, so status 2 (no wifi) never comes back, unlike Umeng's agent.
     */
    public static void setUpdateOnlyWifi(boolean updateOnlyWifi) {
    }

    /** With no update there is never a dialog to pop up. */
    public static void setUpdateAutoPopup(boolean updateAutoPopup) {
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    public static void update(Context context) {
        final UmengUpdateListener listener = updateListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onUpdateReturned(1, null);
                }
            });
        }
    }

    /** Only reached for status 0 (an update), which never happens here. */
    public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
    }
}
