/*
 * Lists invoices as rows with a selection dot, title, comment, and view and delete buttons. Rows
 * reuse recycled views through a holder in the view tag. A single index marks the selected row;
 * setSelected changes it and asks the list to redraw so the dot image follows. The two button
 * listeners come from the caller and are shared by every row, and each button is tagged with its
 * row position as a string.
 */
package com.dalrarel.vangeeapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.rest.dto.Invoice.GetInvoicesResponse;

import java.util.ArrayList;
import java.util.List;

public class InvoiceAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<GetInvoicesResponse.Invoice> mList;
	/**
	 * -1 matches no position, because positions start at 0, so no dot is focused until setSelected
	 * is called.
	 */
	private int mSelectedIndex = -1;

	private View.OnClickListener mViewClickListener = null;
	private View.OnClickListener mDeleteClickListener = null;

	public InvoiceAdapter(Context context, ArrayList<GetInvoicesResponse.Invoice> list,
			View.OnClickListener viewClickListener,
			View.OnClickListener deleteClickListener) {
		mInflater = LayoutInflater.from(context);
		mList = list;
		mViewClickListener = viewClickListener;
		mDeleteClickListener = deleteClickListener;
	}

	@Override
	public int getCount() {
		return (mList != null) ? mList.size() : 0;
	}

	@Override
	public GetInvoicesResponse.Invoice getItem(int position) {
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
			view = mInflater.inflate(R.layout.item_invoice, null);
			vHolder.radio_selected = (ImageView) view
					.findViewById(R.id.radio_selected);
			vHolder.res_tv_invoice_title = (TextView) view
					.findViewById(R.id.res_tv_invoice_title);
			vHolder.res_tv_comment = (TextView) view
					.findViewById(R.id.res_tv_comment);
			vHolder.btn_view = (Button) view.findViewById(R.id.btn_view);
			vHolder.btn_delete = (Button) view.findViewById(R.id.btn_delete);
			view.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) view.getTag();
		}

		GetInvoicesResponse.Invoice invoice = mList.get(position);
		// Both branches set an image because a recycled view may still show the focused dot from
		// another row. For example, after setSelected(2) only row 2 gets dot_focus.
		if (position == mSelectedIndex) {
			vHolder.radio_selected.setImageResource(R.drawable.dot_focus);
		} else {
			vHolder.radio_selected.setImageResource(R.drawable.dot_blur);
		}
		vHolder.res_tv_invoice_title.setText(invoice.TitleName);
		vHolder.res_tv_comment.setText(invoice.Comment);
		// The position tag lets the shared view and delete listeners tell which invoice a press
		// came from.
		vHolder.btn_view.setTag(String.valueOf(position));
		vHolder.btn_view.setOnClickListener(mViewClickListener);
		vHolder.btn_delete.setTag(String.valueOf(position));
		vHolder.btn_delete.setOnClickListener(mDeleteClickListener);

		return view;
	}

	public void setSelected(int index) {
		mSelectedIndex = index;
		// notifyDataSetChanged makes the list call getView again, and getView is where the dot
		// image is chosen.
		notifyDataSetChanged();
	}

	protected final class ViewHolder {
		public ImageView radio_selected;
		public TextView res_tv_invoice_title;
		public TextView res_tv_comment;
		public Button btn_view;
		public Button btn_delete;
	}
}
