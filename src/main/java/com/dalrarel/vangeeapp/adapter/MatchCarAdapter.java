/*
 * Shows matched cars as rows with car type, plate, current place, distance, length, width and
 * load, plus create-order and contact buttons. A new row inflates its layout and caches the views
 * in a holder stored as the tag; recycled rows read the holder back. Both button listeners are
 * given by the caller and shared by every row. Each button carries its row position as a string
 * tag, so a listener can tell which car was pressed.
 */
package com.dalrarel.vangeeapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.rest.dto.CarRes.MatchingCarsResponse;

import java.util.List;

public class MatchCarAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<MatchingCarsResponse.PlatCar> mList;

	private View.OnClickListener mCreateOrderClickListener = null;
	private View.OnClickListener mContactClickListener = null;

	public MatchCarAdapter(Context context, List<MatchingCarsResponse.PlatCar> list,
			View.OnClickListener createOrderClickListener,
			View.OnClickListener contactClickListener) {
		mInflater = LayoutInflater.from(context);
		mList = list;
		mCreateOrderClickListener = createOrderClickListener;
		mContactClickListener = contactClickListener;
	}

	@Override
	public int getCount() {
		return (mList != null) ? mList.size() : 0;
	}

	@Override
	public MatchingCarsResponse.PlatCar getItem(int position) {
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
			view = mInflater.inflate(R.layout.item_match_car, null);
			vHolder.res_tv_car_type = (TextView) view
					.findViewById(R.id.res_tv_car_type);
			vHolder.res_car_code = (TextView) view
					.findViewById(R.id.res_car_code);
			vHolder.res_tv_sourceplace = (TextView) view
					.findViewById(R.id.res_tv_sourceplace);
			vHolder.res_tv_distance = (TextView) view
					.findViewById(R.id.res_tv_distance);
			vHolder.res_tv_car_length = (TextView) view
					.findViewById(R.id.res_tv_car_length);
			vHolder.res_tv_car_width = (TextView) view
					.findViewById(R.id.res_tv_car_width);
			vHolder.res_car_load = (TextView) view
					.findViewById(R.id.res_car_load);
			vHolder.btn_createorder = (Button) view
					.findViewById(R.id.btn_createorder);
			vHolder.btn_contact = (Button) view.findViewById(R.id.btn_contact);
			view.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) view.getTag();
		}

		MatchingCarsResponse.PlatCar car = mList.get(position);
		// A null or empty plate number is replaced by the fixed placeholder "未知", so the plate
		// field is never blank.
		String carCode = (car.PlateNum == null || car.PlateNum.length() == 0) ? "未知"
				: car.PlateNum;
		vHolder.res_tv_car_type.setText(car.CarTypeName);
		vHolder.res_car_code.setText(carCode);
		vHolder.res_tv_sourceplace.setText(car.CurPlace);

		// Distance is written only when it is zero or more; otherwise the field is emptied.
		if (car.Distance >= 0) {
			vHolder.res_tv_distance.setText(String.valueOf(car.Distance));
		} else {
			// Setting an empty string, instead of leaving the text alone, keeps a recycled row
			// from showing another car's distance.
			vHolder.res_tv_distance.setText("");
		}
		// CarLength, CarWidth and CarLoad must be non-null. Each is printed in its double form, so
		// a length of 9.6 shows as 9.6 and a length of 12 shows as 12.0.
		vHolder.res_tv_car_length.setText(String.valueOf(car.CarLength.doubleValue()));
		vHolder.res_tv_car_width.setText(String.valueOf(car.CarWidth.doubleValue()));
		vHolder.res_car_load.setText(String.valueOf(car.CarLoad.doubleValue()));
		// The tags hold the position as text, so the shared listeners can map a press back to the
		// car at that position.
		vHolder.btn_createorder.setTag(String.valueOf(position));
		vHolder.btn_createorder.setOnClickListener(mCreateOrderClickListener);
		vHolder.btn_contact.setTag(String.valueOf(position));
		vHolder.btn_contact.setOnClickListener(mContactClickListener);

		return view;
	}

	protected final class ViewHolder {
		public TextView res_tv_car_type;
		public TextView res_car_code;
		public TextView res_tv_sourceplace;
		public TextView res_tv_distance;
		public TextView res_tv_car_length;
		public TextView res_tv_car_width;
		public TextView res_car_load;
		public Button btn_createorder;
		public Button btn_contact;
	}
}
