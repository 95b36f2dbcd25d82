/*
 * Passes each new vertical scroll offset of a ScrollView to one optional listener.
 */
package com.dalrarel.vangeeapp.view.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 能通知滚动位置的 ScrollView。
 */
public class DalrarelScrollView extends ScrollView {

    public interface OnScrollListener {
        void onScroll(int y);
    }

    /**
     * Only one listener is held, so setting another replaces it and setting null stops the
     * reports.
     */
    private OnScrollListener mOnScrollListener;

    public DalrarelScrollView(Context context) {
        super(context);
    }

    public DalrarelScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only the new top offset t is passed on; the horizontal offsets and the old values are
        // dropped.
        if (mOnScrollListener != null)
            mOnScrollListener.onScroll(t);
    }
}
