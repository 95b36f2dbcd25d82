/*
 * Replaces SwipeRefreshLayout's scroll check, so that an assigned scroll view, which need not be
 * the direct child, decides whether the refresh gesture may start.
 */
package com.dalrarel.vangeeapp.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.dalrarel.vangeeapp.view.wheelview.DalrarelScrollView;

/**
 * 下拉刷新布局：设置了 main_scrollview 时，只有它滚到顶部才允许下拉刷新。
 */
public class DalrarelSwipeRefreshLayout extends SwipeRefreshLayout {

    public DalrarelScrollView main_scrollview;

    public DalrarelSwipeRefreshLayout(Context context) {
        super(context);
    }

    public DalrarelSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canChildScrollUp() {
        // A positive scrollY means the content is scrolled down, so the scroll view keeps the
        // pull; with no scroll view assigned, the default child check applies.
        if (main_scrollview != null)
            return main_scrollview.getScrollY() > 0;
        return super.canChildScrollUp();
    }
}
