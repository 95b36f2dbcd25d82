/*
 * Wraps a ScrollView in the pull-to-refresh base and, once inflated, moves the children declared
 * in the layout into that inner ScrollView.
 */
package com.dalrarel.vangeeapp.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 下拉刷新的 ScrollView。布局里写在本视图下的唯一子视图会被移进内部的 ScrollView。
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context) {
        this(context, null);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context) {
        return new ScrollView(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // 第 0 个子视图是内部 ScrollView，其余来自布局
        while (getChildCount() > 1) {
            View child = getChildAt(1);
            removeViewAt(1);
            getRefreshableView().addView(child);
        }
    }
}
