/*
 * Shows map place search results as rows with a title, a detail line and an optional distance in
 * metres. refresh swaps in a new result list and redraws the rows. Views are recycled through a
 * holder kept in the view tag.
 */
package com.dalrarel.vangeeapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.framework.map.MapSearchResultData;

import java.util.List;

public class MapPlaceSearchAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<MapSearchResultData> mList;

	public MapPlaceSearchAdapter(Context context, List<MapSearchResultData> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	/**
	 * Replaces the list reference and does not copy the items. Passing null leaves zero rows,
	 * because getCount and getItem check for null.
	 */
	public void refresh(List<MapSearchResultData> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (mList != null) ? mList.size() : 0;
	}

	@Override
	public MapSearchResultData getItem(int position) {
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
			view = mInflater.inflate(R.layout.item_mapplace, null);
			vHolder.res_txt_placeTitle = (TextView) view
					.findViewById(R.id.txt_placeTitle);
			vHolder.res_txt_placeDetails = (TextView) view
					.findViewById(R.id.txt_placeDetails);
			vHolder.res_txt_placeDistance = (TextView) view
					.findViewById(R.id.txt_placeDistance);
			view.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) view.getTag();
		}

		MapSearchResultData place = mList.get(position);

		String strPlace = place.Detail;
		int distance = place.Distance;

		vHolder.res_txt_placeTitle.setText(place.Title);
		vHolder.res_txt_placeDetails.setText(strPlace);
		// A negative distance hides the field. Zero or more shows it with an m suffix, so 250
		// reads 250m.
		if (distance < 0) {
			vHolder.res_txt_placeDistance.setVisibility(View.GONE);
		} else {
			vHolder.res_txt_placeDistance.setText(String.valueOf(distance)
					+ "m");
			// Visibility is restored here because a recycled row may have been hidden for an
			// earlier place with a negative distance.
			vHolder.res_txt_placeDistance.setVisibility(View.VISIBLE);
		}

		return view;
	}

	protected final class ViewHolder {
		public TextView res_txt_placeTitle;
		public TextView res_txt_placeDetails;
		public TextView res_txt_placeDistance;
	}
}
