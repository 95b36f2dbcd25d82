/*
 * Shows withdrawal records as list rows, each with bank name, card code, creation date and
 * progress text. addItem appends a record to the list the adapter was given and redraws. Rows are
 * recycled through a ViewHolder kept in each row's tag, so view lookups happen only when a row is
 * inflated.
 */
package com.dalrarel.vangeeapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.rest.dto.Withdrawals.GetWithdrawalsResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class WithdrawRecordAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private ArrayList<GetWithdrawalsResponse.Record> mList;

    public WithdrawRecordAdapter(
            Context context,
            ArrayList<GetWithdrawalsResponse.Record> list) {
        this.mInflater = LayoutInflater.from(context);
        this.mList = list;
    }

    public int getCount() {
        // A null list counts as empty and yields no rows.
        return mList != null ? mList.size() : 0;
    }

    public GetWithdrawalsResponse.Record getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Appends to the caller's list and tells the list view to redraw. This throws if the adapter
     * was built with a null list.
     */
    public void addItem(GetWithdrawalsResponse.Record data){
        mList.add(data);
        notifyDataSetChanged();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vHolder = null;
        if (convertView == null) {
            vHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_wallet_withdrawal_record, null);
            vHolder.bankName = (TextView) convertView
                    .findViewById(R.id.bankName);
            vHolder.cardCode = (TextView) convertView
                    .findViewById(R.id.cardCode);
            vHolder.createDt = (TextView) convertView
                    .findViewById(R.id.createDt);
            vHolder.strProgressCode = (TextView) convertView.findViewById(R.id.strProgressCode);

            convertView.setTag(vHolder);
        } else {
            vHolder = (ViewHolder) convertView.getTag();
        }

        // The list view asks only for positions below getCount, so the lookup stays in range.
        GetWithdrawalsResponse.Record data = mList.get(position);
        vHolder.bankName.setText(data.BankName);
        vHolder.cardCode.setText(data.CardCode);

        // A new formatter is built for every bound row. It shows the date only, as a four-digit
        // year, month and day joined by dashes, with the time of day dropped.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        vHolder.createDt.setText(sdf.format(data.CreateDt));
        vHolder.strProgressCode.setText(data.StrProgressCode);
        return convertView;
    }

    /**
     * Holds the four text views found once per inflated row.
     */
    protected final class ViewHolder {
        public TextView bankName;
        public TextView cardCode;
        public TextView createDt;
        public TextView strProgressCode;
    }
}
