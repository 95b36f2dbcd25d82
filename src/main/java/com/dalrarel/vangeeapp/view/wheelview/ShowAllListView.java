/*
 * Makes a ListView measure to the full height of all its rows instead of a scrolling window.
 */
package com.dalrarel.vangeeapp.view.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 显示全部行的 ListView，高度随内容撑开，用于放在 ScrollView 里。
 */
public class ShowAllListView extends ListView {

    public ShowAllListView(Context context) {
        super(context);
    }

    public ShowAllListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge bound lets ListView add up every row's height. The shift keeps the
        // size within the bits a MeasureSpec leaves beside its mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
