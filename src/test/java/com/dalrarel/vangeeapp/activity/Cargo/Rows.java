package com.dalrarel.vangeeapp.activity.Cargo;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.dalrarel.vangeeapp.view.pulltorefresh.PullToRefreshListView;

import org.robolectric.shadows.ShadowLooper;

/** The rows of a pull-to-refresh list as its adapter makes them, and the gestures on it. */
public final class Rows {
    private Rows() {
    }

    /** How many items the list shows (its header and footer left out). */
    public static int count(PullToRefreshListView list) {
        return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter().getCount();
    }

    /** The row view of item i, made by the list's adapter. */
    public static View row(PullToRefreshListView list, int i) {
        ListView lv = list.getRefreshableView();
        return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
    }

    /** Taps item i. */
    public static void tap(PullToRefreshListView list, int i) {
        ListView lv = list.getRefreshableView();
        int position = lv.getHeaderViewsCount() + i;
        lv.performItemClick(row(list, i), position, lv.getItemIdAtPosition(position));
        ShadowLooper.idleMainLooper();
    }

    /** Scrolls to the end and pulls up with a finger: the next page. */
    public static void pullUp(PullToRefreshListView list) {
        ListView lv = list.getRefreshableView();
        for (int i = 0; i < 100 && lv.canScrollVertically(1); i++) {
            lv.scrollListBy(lv.getHeight());
        }
        ShadowLooper.idleMainLooper();
        float x = list.getWidth() / 2f;
        float y = list.getHeight() / 2f;
        float dy = -200 * list.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 4, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y + dy, 0));
        ShadowLooper.idleMainLooper();
    }
}
