/*
 * Supplies list rows from a list of SuggestionCity objects, one city name per row; a null list
 * shows as an empty list.
 */
package com.dalrarel.vangeeapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.SuggestionCity;
import com.dalrarel.vangeeapp.R;

import java.util.List;

/**
 * 地图搜索无结果时建议的城市列表，每行一个城市名；getItem 返回该 SuggestionCity。
 */
public class MapSuggestionAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<SuggestionCity> mList;

    public MapSuggestionAdapter(Context context, List<SuggestionCity> list) {
        mInflater = LayoutInflater.from(context);
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be built before any suggestions
        // exist; with zero rows the list asks for no items or views.
        return (mList != null) ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is, and only the city name text is set for the new
        // position.
        if (convertView == null)
            convertView = mInflater.inflate(R.layout.item_map_suggestion, null);
        TextView txt_cityname = (TextView) convertView.findViewById(R.id.txt_cityname);
        txt_cityname.setText(mList.get(position).getCityName());
        return convertView;
    }
}
