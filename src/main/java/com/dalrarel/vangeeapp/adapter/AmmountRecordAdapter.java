/*
 * Feeds a list widget with one capital record row per GetCapitalRecordsResponse.Record in the list
 * given at construction. getView inflates a row only when none can be reused and keeps its views
 * in a ViewHolder stored as the view's tag. It then fills the time, type, unsigned amount, balance
 * and comment, and colours the amount by its sign. The list is held by reference and never
 * replaced.
 */
package com.dalrarel.vangeeapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.rest.dto.Recharge.GetCapitalRecordsResponse;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.List;

public class AmmountRecordAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Not copied; a null list makes getCount report zero rows and getItem return null.
     */
    private List<GetCapitalRecordsResponse.Record> mList;

    public AmmountRecordAdapter(Context context, List<GetCapitalRecordsResponse.Record> list) {
        mInflater = LayoutInflater.from(context);
        mList = list;
    }

    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    public GetCapitalRecordsResponse.Record getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row slot rather than the record.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder vHolder;
        // A null convertView means there is no row to reuse, so one is inflated and its views are
        // looked up once; otherwise every field below overwrites what the reused row showed
        // before.
        if (convertView == null) {
            vHolder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.item_ammount_record, null);
            vHolder.tv_record_dt = (TextView) convertView.findViewById(R.id.tv_record_dt);
            vHolder.tv_record_type = (TextView) convertView.findViewById(R.id.tv_record_type);
            vHolder.tv_ammount = (TextView) convertView.findViewById(R.id.tv_ammount);
            vHolder.tv_ammountLess = (TextView) convertView.findViewById(R.id.tv_ammountLess);
            vHolder.tv_ammount_pre = (TextView) convertView.findViewById(R.id.tv_ammount_pre);
            vHolder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
            convertView.setTag(vHolder);
        } else {
            vHolder = (ViewHolder) convertView.getTag();
        }

        // getView is only asked for positions below getCount, so mList is non-null here.
        GetCapitalRecordsResponse.Record item = mList.get(position);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        vHolder.tv_record_dt.setText(sdf.format(item.CreateDt));
        // The amount is rounded half-up to two places and shown without a sign, because the sign
        // goes in the prefix view; -3.456 shows as 3.46, and going through double drops trailing
        // zeros, so 10.50 shows as 10.5.
        vHolder.tv_ammount.setText(String.valueOf(Math.abs(item.Amount.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue())));
        vHolder.tv_ammountLess.setText(String.valueOf(item.Balance.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()));
        vHolder.tv_comment.setText(item.Comment);

        vHolder.tv_record_type.setText(item.ActSubTypeName);

        // Both branches set text and colour, so a reused row never keeps the previous record's
        // sign; an amount of exactly zero takes the else branch and shows "-".
        if (item.Amount.doubleValue() > 0) {
            vHolder.tv_ammount_pre.setText("+");
            vHolder.tv_ammount_pre.setTextColor(mInflater.getContext().getResources().getColor(R.color.text_green_light));
            vHolder.tv_ammount.setTextColor(mInflater.getContext().getResources().getColor(R.color.text_green_light));
        } else {
            vHolder.tv_ammount_pre.setText("-");
            vHolder.tv_ammount_pre.setTextColor(mInflater.getContext().getResources().getColor(R.color.text_danger_light));
            vHolder.tv_ammount.setTextColor(mInflater.getContext().getResources().getColor(R.color.text_danger_light));
        }

        return convertView;
    }

    protected final class ViewHolder {
        public TextView tv_ammount_pre;
        public TextView tv_ammount;
        public TextView tv_comment;

        public TextView tv_record_dt;
        public TextView tv_record_type;
        public TextView tv_ammountLess;
    }


}
