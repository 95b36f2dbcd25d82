/*
 * Shows two equal-width tabs for a ViewPager. LoadAnimation builds the tabs from the two titles
 * and wires each tab's click to move the pager. It also registers a page-change listener, so
 * swipes recolour the tabs through selectTab as well. mTabs is created in LoadAnimation, so
 * selectTab needs it to have been called first.
 */
package com.dalrarel.vangeeapp.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrarel.vangeeapp.R;

/**
 * ViewPager 上方的两个标签：点击标签切换页面，当前页的标签高亮（蓝底白字）。
 */
public class ViewPagerTabPageIndicator extends LinearLayout {

    private TextView[] mTabs;

    public ViewPagerTabPageIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(getResources().getColor(R.color.white));
    }

    public void LoadAnimation(Activity activity, final ViewPager viewPager, String title1, String title2) {
        // Removing the old views lets a repeated call rebuild the tabs, but each call adds one
        // more page-change listener to the pager.
        removeAllViews();
        String[] titles = {title1, title2};
        mTabs = new TextView[titles.length];
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < titles.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, padding, 0, padding);
            final int index = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                }
            });
            // Zero width with weight 1 splits the row evenly between the two tabs.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            mTabs[i] = tab;
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // Colours the tabs for the pager's current page at load time, because the listener fires
        // only on later page changes.
        selectTab(viewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        int blue = getResources().getColor(R.color.theme_blue);
        int white = getResources().getColor(R.color.white);
        int gray = getResources().getColor(R.color.textgray);
        for (int i = 0; i < mTabs.length; i++) {
            // A position with no tab, such as page 2 of a three-page pager, leaves both tabs
            // unselected.
            boolean selected = i == position;
            mTabs[i].setSelected(selected);
            mTabs[i].setTextColor(selected ? white : gray);
            mTabs[i].setBackgroundColor(selected ? blue : white);
        }
    }
}
