/*
 * Shows insurance entries as rows with cargo name, progress text, company, rate, cargo price and
 * amount, plus a pay button only for entries flagged as needing payment. Rows reuse recycled views
 * through a holder kept in the view tag. Every pay button shares one listener supplied by the
 * caller. Each button carries its row position as a string tag, so that listener can tell which
 * entry was tapped.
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
import com.dalrarel.vangeeapp.rest.dto.Insurance.GetInsurancesResponse;

import java.util.List;

public class InsuranceAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<GetInsurancesResponse.Insurance> mList;

	private View.OnClickListener mPayClickListener = null;

	public InsuranceAdapter(Context context, List<GetInsurancesResponse.Insurance> list,
			View.OnClickListener payClickListener) {
		mInflater = LayoutInflater.from(context);
		this.mList = list;
		mPayClickListener = payClickListener;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, giving zero rows, so getView is never asked for a
		// position.
		return (mList != null) ? mList.size() : 0;
	}

	@Override
	public GetInsurancesResponse.Insurance getItem(int position) {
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
			view = mInflater.inflate(R.layout.item_insurance, null);
			vHolder.tv_cargo_name = (TextView) view
					.findViewById(R.id.tv_cargo_name);
			vHolder.tv_progress_name = (TextView) view
					.findViewById(R.id.tv_progress_name);
			vHolder.tv_company_name = (TextView) view
					.findViewById(R.id.tv_company_name);
			vHolder.tv_rate = (TextView) view.findViewById(R.id.tv_rate);
			vHolder.tv_total_amount = (TextView) view
					.findViewById(R.id.tv_total_amount);
			vHolder.tv_invoice_amount = (TextView) view
					.findViewById(R.id.tv_invoice_amount);
			vHolder.btn_pay = (Button) view.findViewById(R.id.btn_pay);
			view.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) view.getTag();
		}

		GetInsurancesResponse.Insurance insurance = mList.get(position);
		vHolder.tv_cargo_name.setText(insurance.CargoName);
		vHolder.tv_progress_name.setText(insurance.StrProgressCode);
		vHolder.tv_company_name.setText(insurance.CompanyName);
		// Rate, CargoPrice and Amount must be non-null numbers. Each is shown in its double form,
		// so an amount of 1200 appears as 1200.0.
		vHolder.tv_rate.setText(String.valueOf(insurance.Rate.doubleValue()));
		vHolder.tv_total_amount.setText(String.valueOf(insurance.CargoPrice.doubleValue()));
		vHolder.tv_invoice_amount.setText(String.valueOf(insurance.Amount.doubleValue()));

		if (insurance.NeedPayHandle) {
			// The position is stored as text on the button, so the shared listener can recover
			// which row the tap came from.
			vHolder.btn_pay.setTag(String.valueOf(position));
			vHolder.btn_pay.setOnClickListener(mPayClickListener);
			vHolder.btn_pay.setVisibility(View.VISIBLE);
		} else {
			// GONE removes the button from the layout instead of leaving a blank gap. Setting it
			// here matters because a recycled row may still show the button from an earlier entry.
			vHolder.btn_pay.setVisibility(View.GONE);
		}

		return view;
	}

	protected final class ViewHolder {
		public TextView tv_cargo_name;
		public TextView tv_progress_name;
		public TextView tv_company_name;
		public TextView tv_rate;
		public TextView tv_total_amount;
		public TextView tv_invoice_amount;
		public Button btn_pay;
	}
}
