/*
 * Pages a view pager through a fixed list of ImageViews. instantiateItem adds that page's own view
 * to the container and returns the view itself as the page key, so isViewFromObject compares by
 * identity, and destroyItem removes the same view by position.
 */
package com.dalrarel.vangeeapp.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.LinkedList;

public class GuidePagerAdapter extends PagerAdapter {

    LinkedList<ImageView> page_data;

    public GuidePagerAdapter(LinkedList<ImageView> page_data){
        this.page_data = page_data;
    }

    public int getCount() {
        return page_data.size();
    }

    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(page_data.get(position));
    }

    public Object instantiateItem(ViewGroup container, int position) {

        container.addView(page_data.get(position));
        return page_data.get(position);

    }
}
