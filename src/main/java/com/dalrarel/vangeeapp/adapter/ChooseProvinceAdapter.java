/*
 * Feeds a grid of plate province abbreviations from an array supplied by the caller; item ids are
 * positions and each cell shows one string.
 */
package com.dalrarel.vangeeapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrarel.vangeeapp.R;

/**
 * 车牌省份网格，第 i 格就是第 i 个省份简称。
 */
public class ChooseProvinceAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private String[] mProvinces;

    public ChooseProvinceAdapter(Context context, String[] provinces) {
        mInflater = LayoutInflater.from(context);
        mProvinces = provinces;
    }

    @Override
    public int getCount() {
        // The array must be non-null; its length is the number of cells.
        return mProvinces.length;
    }

    @Override
    public Object getItem(int position) {
        return mProvinces[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is, and only its text is set again for the new position.
        if (convertView == null)
            convertView = mInflater.inflate(R.layout.item_province, null);
        TextView txt_province = (TextView) convertView.findViewById(R.id.txt_province);
        txt_province.setText(mProvinces[position]);
        return convertView;
    }
}
