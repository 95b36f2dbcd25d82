package com.dalrarel.vangeeapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrarel.vangeeapp.view.pulltorefresh.PullToRefreshBase;
import com.dalrarel.vangeeapp.view.pulltorefresh.PullToRefreshListView;
import com.dalrarel.vangeeapp.activity.Wallet.WalletChargeActivity_;
import com.dalrarel.vangeeapp.framework.VnetBaseActivity;

import org.androidannotations.api.BackgroundExecutor;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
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
        // The limit is real time: each round advances the looper 10 ms and sleeps 10 ms, so about
        // 1000 rounds at most.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            // A null answer counts as false; an exception from the condition ends the wait at
            // once.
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
        click(a.getWindow().getDecorView(), id);
    }

    /** Clicks the view with the id inside parent (a fragment's view, say) and runs what the click posts. */
    public static void click(View parent, int id) {
        View v = parent.findViewById(id);
        // Fails with the id's resource name rather than a null pointer later.
        assertNotNull("no view " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id), v);
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The message of the app's alert dialog that is showing (VnetAlertDialog), or null. */
    public static String alertMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only a showing dialog with the app's message view counts, so other dialogs give null.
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

    /** The next activity the app starts, waited for (one started from background work, such as the dialler). */
    public static Intent waitForStarted() throws Exception {
        final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        waitFor("an activity to start", new Callable<Boolean>() {
            public Boolean call() {
                // Peeks rather than takes, so the line after the wait still gets this intent.
                return app.peekNextStartedActivity() != null;
            }
        });
        return app.getNextStartedActivity();
    }

    /**
     * Pulls a pull-to-refresh view with a finger and lets go: down (reload) or up (next page), a
     * list first scrolled to its start or its end.
     */
    public static void pull(PullToRefreshBase<?> ptr, boolean up) {
        if (ptr.getRefreshableView() instanceof ListView) {
            ListView list = (ListView) ptr.getRefreshableView();
            int direction = up ? 1 : -1;
            // Scrolls half a height at a time, at most 100 steps, until the list cannot move
            // further toward that end.
            for (int i = 0; i < 100 && list.canScrollVertically(direction); i++) {
                list.scrollListBy(direction * list.getHeight() / 2);
            }
        }
        float y = ptr.getHeight() / 2f;
        // 200 dp from the middle: for example at density 2 that is 400 px.
        drag(ptr, y, y + (up ? -200 : 200) * ptr.getResources().getDisplayMetrics().density);
    }

    /** A finger drag over the view from y0 to y1 in four moves (a pull-down when y1 &gt; y0, a pull-up otherwise). */
    public static void drag(View v, float y0, float y1) {
        float x = v.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
        for (int i = 1; i <= 4; i++) {
            // Moves at 10 ms steps to a quarter, half, three quarters and all of the way. For
            // example y0 = 500, y1 = 900 gives 600, 700, 800 and 900, then the up at 50 ms.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 4, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y1, 0));
        ShadowLooper.idleMainLooper();
    }

    /** The list of a ListView or of a PullToRefreshListView. */
    private static ListView listView(View list) {
        return list instanceof PullToRefreshListView ? ((PullToRefreshListView) list).getRefreshableView() : (ListView) list;
    }

    /** How many items the list (a ListView or a PullToRefreshListView) shows, its header and footer left out. */
    public static int count(View list) {
        ListView lv = listView(list);
        // A list with one header, ten items and one footer has an adapter count of 12 and gives
        // 10.
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** The item i of the list, as its adapter holds it. */
    public static Object item(View list, int i) {
        ListView lv = listView(list);
        return lv.getItemAtPosition(lv.getHeaderViewsCount() + i);
    }

    /** The row view of item i, made by the list's adapter. */
    public static View row(View list, int i) {
        ListView lv = listView(list);
        // A fresh row with no view to reuse, not attached to the list.
        return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
    }

    /** The row of item i bound into a row view made for another item, as the list recycles its rows. */
    public static View recycledRow(View list, int i, View recycled) {
        ListView lv = listView(list);
        return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, recycled, lv);
    }

    /** The text of the view with the id in the row of item i. */
    public static String rowText(View list, int i, int id) {
        return ((TextView) row(list, i).findViewById(id)).getText().toString();
    }

    /** Taps item i. */
    public static void tap(View list, int i) {
        ListView lv = listView(list);
        int position = lv.getHeaderViewsCount() + i;
        // Positions count the headers, so item i is clicked at its place in the whole list.
        lv.performItemClick(row(list, i), position, lv.getItemIdAtPosition(position));
        ShadowLooper.idleMainLooper();
    }

    /** Clicks the field and picks item i of the list dialog it opens (VnetAlertDialog's list mode). */
    public static void pick(Activity a, int field, int i) {
        click(a, field);
        // The list mode's rows are in the dialog's dlg_list.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dlg_list), i);
    }

    /** Waits for the app's alert dialog to show this message. */
    public static void waitForAlert(final String message) throws Exception {
        waitFor("the alert \"" + message + "\"", new Callable<Boolean>() {
            public Boolean call() {
                return message.equals(alertMessage());
            }
        });
    }

    /** Recharges through the pay screen's button: the wallet's charge screen tops the balance up and returns. */
    public static void recharge(Activity payScreen, Backend.Member m, String amount) throws Exception {
        // The pay screen must start the charge screen first; its intent is then answered as if
        // that screen had topped up and returned.
        click(payScreen, R.id.btn_recharge);
        Intent charge = nextStarted(WalletChargeActivity_.class);
        m.recharge(amount);
        shadowOf(payScreen).receiveResult(charge, Activity.RESULT_OK, null);
    }

    /**
     * Gives the screen a photo where it asks for one through ChoosePictureUtil: with external
     * storage mounted, clicks the view, answers the picker (ACTION_GET_CONTENT) with a small image
     * file, and waits until the screen's upload is done (its busy dialog gone).
     */
    public static void pickPhoto(final VnetBaseActivity a, int viewId) throws Exception {
        // Set before the click, while the screen checks storage before starting the picker.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(a, viewId);
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertNotNull("no picture picker started", picker);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        File image = File.createTempFile("photo", ".png");
        image.deleteOnExit();
        // A 16 x 12 image keeps the upload small.
        Bitmap bitmap = Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 120, 200));
        FileOutputStream out = new FileOutputStream(image);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        waitFor("the photo's upload", new Callable<Boolean>() {
            public Boolean call() {
                return a.busyDlg == null;
            }
        });
    }

    /** The added fragment of this class in the manager, else among its fragments' own (child) fragments; null if none. */
    public static <T extends Fragment> T fragment(FragmentManager fm, Class<T> type) {
        // Some support library versions return null when no fragment was added, so that is treated
        // as empty.
        List<Fragment> fragments = fm.getFragments() == null ? new ArrayList<Fragment>() : fm.getFragments();
        for (Fragment f : fragments) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        // Direct fragments of the class win over nested ones. Null or not-added fragments are not
        // searched.
        for (Fragment f : fragments) {
            T child = f == null || !f.isAdded() ? null : fragment(f.getChildFragmentManager(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /**
     * Shared by all tests in the JVM until tearDown() clears it.
     */
    private static final List<ActivityController<?>> LAUNCHED = new ArrayList<ActivityController<?>>();

    /** Starts the activity (Robolectric.buildActivity(type).setup()); tearDown() ends it. */
    public static <T extends Activity> T launch(Class<T> type) {
        ActivityController<T> controller = Robolectric.buildActivity(type).setup();
        LAUNCHED.add(controller);
        return controller.get();
    }

    /** Lets the app's @Background work end and runs what it posts to the main looper. */
    public static void settle() throws Exception {
        final ThreadPoolExecutor pool = (ThreadPoolExecutor) BackgroundExecutor.DEFAULT_EXECUTOR;
        waitFor("the background work", new Callable<Boolean>() {
            public Boolean call() {
                // Done only when no task is running and none is waiting; work queued after this
                // check is not waited for.
                return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
            }
        });
    }

    /**
     * For a test's end (@After): settles, then ends the activities launch() started, so that no
     * request or (local broadcast) receiver of this test acts in the next one.
     */
    public static void tearDown() throws Exception {
        // Settled first, so background work finishes before the activities it posts to are
        // destroyed.
        settle();
        for (ActivityController<?> controller : LAUNCHED) {
            controller.pause().stop().destroy();
        }
        LAUNCHED.clear();
    }
}
