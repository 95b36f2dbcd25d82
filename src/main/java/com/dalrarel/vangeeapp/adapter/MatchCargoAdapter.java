/*
 * Shows matched cargo entries as rows with a one-letter type badge, subtype name, distance,
 * destination, count and unit, total mileage, publisher name and creation text. Views are recycled
 * through a holder kept in the view tag. The contact phone field is always cleared, so no phone
 * number from the data reaches the row.
 */
package com.dalrarel.vangeeapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.rest.dto.CargoRes.MatchingCargoesResponse;

import java.util.List;

public class MatchCargoAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<MatchingCargoesResponse.PlatCargo> mList;

	public MatchCargoAdapter(Context context, List<MatchingCargoesResponse.PlatCargo> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	@Override
	public int getCount() {
		return (mList != null) ? mList.size() : 0;
	}

	@Override
	public MatchingCargoesResponse.PlatCargo getItem(int position) {
		return (mList != null) ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder vHolder = null;

		if (view == null) {
			vHolder = new ViewHolder();
			view = mInflater.inflate(R.layout.item_match_cargo, null);
			vHolder.tv_cargo_type = (TextView) view
					.findViewById(R.id.tv_cargo_type);
			vHolder.tv_cargo_type_name = (TextView) view
					.findViewById(R.id.tv_cargo_type_name);
			vHolder.tv_distance = (TextView) view
					.findViewById(R.id.tv_distance);
			vHolder.tv_destplace = (TextView) view
					.findViewById(R.id.tv_destplace);
			vHolder.tv_totalcount = (TextView) view
					.findViewById(R.id.tv_totalcount);
			vHolder.tv_totalcount_unit = (TextView) view
					.findViewById(R.id.tv_totalcount_unit);
			vHolder.tv_totalmils = (TextView) view
					.findViewById(R.id.tv_totalmils);
			vHolder.tv_contact_name = (TextView) view
					.findViewById(R.id.tv_contact_name);
			vHolder.tv_contact_phone = (TextView) view
					.findViewById(R.id.tv_contact_phone);
			vHolder.tv_createdt = (TextView) view
					.findViewById(R.id.tv_createdt);

			view.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) view.getTag();
		}

		// Reads mList directly. The list only asks for positions below getCount, so reaching this
		// line implies the list is non-null.
		MatchingCargoesResponse.PlatCargo res = mList.get(position);
		// StrTypeCode must be non-null. Its first character is shown when the code is not empty,
		// so "AB" shows "A".
		if (res.StrTypeCode.length() > 0) {
			vHolder.tv_cargo_type
					.setText(res.StrTypeCode.substring(0, 1));
		}
		vHolder.tv_cargo_type_name.setText(res.SubTypeName);
		// Distance is printed as given, with no unit added and no check for negative values.
		vHolder.tv_distance.setText(String.valueOf(res.Distance));
		vHolder.tv_destplace.setText(res.DestName);
		// StrCount and CountUnit go to separate views, so the number and its unit are laid out
		// apart.
		vHolder.tv_totalcount.setText(res.StrCount);
		vHolder.tv_totalcount_unit.setText(res.CountUnit);
		// TotalMileage must be non-null. Its double form is shown, so 35 reads 35.0.
		vHolder.tv_totalmils.setText(String.valueOf(res.TotalMileage.doubleValue()));
		vHolder.tv_contact_name.setText(res.PublisherName);
		// Setting this on every bind also wipes any text a recycled view may still hold.
		vHolder.tv_contact_phone.setText("");
		// StrCreateDt is already a string and is shown without reformatting.
		vHolder.tv_createdt.setText(res.StrCreateDt);

		return view;
	}

	protected final class ViewHolder {
		public TextView tv_cargo_type;
		public TextView tv_cargo_type_name;
		public TextView tv_distance;
		public TextView tv_destplace;
		public TextView tv_totalcount;
		public TextView tv_totalcount_unit;
		public TextView tv_totalmils;
		public TextView tv_contact_name;
		public TextView tv_contact_phone;
		public TextView tv_createdt;
	}
}
