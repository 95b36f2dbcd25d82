package com.dalrarel.vangeeapp.activity.Cargo;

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
}
