/*
 * Holds an item array and gives the wheel its size and each item's text. A null array counts as
 * zero items.
 */
package com.dalrarel.vangeeapp.view.wheelview.adapters;

import android.content.Context;

/**
 * 滚轮的数据：一个数组，每项显示为 String.valueOf(item)。
 */
public class ArrayWheelAdapter<T> {

    private T[] mItems;

    public ArrayWheelAdapter(Context context, T[] items) {
        mItems = items;
    }

    public int getItemsCount() {
        return mItems == null ? 0 : mItems.length;
    }

    public String getItemText(int index) {
        return String.valueOf(mItems[index]);
    }
}
