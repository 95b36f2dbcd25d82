/*
 * Lists an order's intermediate stops, numbering them from 1 and joining each stop's address parts
 * into one line; a null list shows no rows.
 */
package com.dalrarel.vangeeapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.rest.dto.PlatOrder.GetPlatOrderDetailResponse;

import java.util.ArrayList;

/**
 * 订单详情里的途经点，每行一个点：序号和省市区街道。
 */
public class PlatOrderPassingbyAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<GetPlatOrderDetailResponse.OrderNode> mList;

    public PlatOrderPassingbyAdapter(Context context, ArrayList<GetPlatOrderDetailResponse.OrderNode> list) {
        mInflater = LayoutInflater.from(context);
        mList = list;
    }

    @Override
    public int getCount() {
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
        if (convertView == null)
            convertView = mInflater.inflate(R.layout.item_platorder_passingby, null);
        TextView txt_sequence = (TextView) convertView.findViewById(R.id.txt_sequence);
        TextView txt_address = (TextView) convertView.findViewById(R.id.txt_address);
        GetPlatOrderDetailResponse.OrderNode node = mList.get(position);
        // Labels count from one: position 0 shows 途经点1.
        txt_sequence.setText("途经点" + (position + 1));
        // Parts are joined with no separator in province, city, area, street order. A null part is
        // skipped rather than printed as "null", so a node with only ProvinceName and CityName
        // shows just those two.
        txt_address.setText(text(node.ProvinceName) + text(node.CityName) + text(node.AreaName) + text(node.StreetName));
        return convertView;
    }

    /**
     * Maps null to an empty string for the address concatenation.
     */
    private static String text(String s) {
        return s == null ? "" : s;
    }
}
