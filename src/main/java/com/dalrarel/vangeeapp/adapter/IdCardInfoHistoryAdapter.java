/*
 * Binds each ID-card check record in a caller-supplied list to a row showing its code, name,
 * numeric result, result text and creation day. A new row inflates the layout and caches its five
 * text views in a holder stored as the view tag. A recycled row reads the holder back from the
 * tag, so id lookups run once per view.
 */
package com.dalrarel.vangeeapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.rest.dto.IdCard.GetValidedsResponse;

import java.text.SimpleDateFormat;
import java.util.List;

public class IdCardInfoHistoryAdapter extends BaseAdapter {

	Context context;
	/**
	 * Kept by reference and never null-checked, so a null list fails in getCount.
	 */
	List<GetValidedsResponse.Record> Records;

	public IdCardInfoHistoryAdapter(Context context, List<GetValidedsResponse.Record> data) {
		Records = data;
		this.context = context;
	}

	@Override
	public int getCount() {
		return Records.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecordsHoder Holder = null;
		if (convertView == null) {
			Holder = new RecordsHoder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_idcard_nfo_history, null);
			Holder.ic_card_code = (TextView) convertView
					.findViewById(R.id.ic_card_code);
			Holder.ic_card_name = (TextView) convertView
					.findViewById(R.id.ic_card_name);
			Holder.ic_card_ResultCode = (TextView) convertView
					.findViewById(R.id.ic_card_ResultCode);
			Holder.ic_card_StrResultCode = (TextView) convertView
					.findViewById(R.id.ic_card_StrResultCode);
			Holder.ic_card_time = (TextView) convertView
					.findViewById(R.id.ic_card_time);
			convertView.setTag(Holder);
		} else {
			Holder = (RecordsHoder) convertView.getTag();
		}
		Holder.ic_card_code.setText(Records.get(position).Code);
		Holder.ic_card_name.setText(Records.get(position).Name);
		// String.valueOf turns the result into text, so setText shows the value and does not treat
		// a bare int as a resource id.
		Holder.ic_card_ResultCode.setText(String.valueOf(Records.get(position).ResultCode));
		Holder.ic_card_StrResultCode
				.setText(Records.get(position).StrResultCode);
		// The pattern keeps only year, month and day, so the time of day of creation is not shown.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String time = sdf.format(Records.get(position).CreateDt);
		Holder.ic_card_time.setText(time);
		return convertView;
	}

	class RecordsHoder {
		TextView ic_card_code;
		TextView ic_card_name;
		TextView ic_card_ResultCode;
		TextView ic_card_StrResultCode;
		TextView ic_card_time;
	}

}
