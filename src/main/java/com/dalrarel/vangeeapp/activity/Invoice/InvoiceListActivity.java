/*
 * Lists the user's invoices from the invoice REST service and returns the chosen one, with an
 * edited note, to the caller. mInvoices is the list shared with InvoiceAdapter: getInvoices
 * fetches in the background, and getInvoicesComplete refills that same list on the UI thread
 * before notifying the adapter. Row buttons open InvoiceActivity for editing or confirm and delete
 * an invoice, and item clicks change mSelectedInvoice. A return from the create or edit screens,
 * or a successful delete, starts a new refresh. btn_save sends mSelectedInvoice back as JSON under
 * the "invoice" extra.
 */
package com.dalrarel.vangeeapp.activity.Invoice;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.adapter.InvoiceAdapter;
import com.dalrarel.vangeeapp.framework.VnetBaseActivity;
import com.dalrarel.vangeeapp.framework.dialog.VnetAlertDialog;
import com.dalrarel.vangeeapp.rest.dto.BaseResponse;
import com.dalrarel.vangeeapp.rest.dto.Invoice.GetInvoicesResponse;
import com.dalrarel.vangeeapp.rest.dto.Invoice.GetInvoicesResponse.Invoice;
import com.dalrarel.vangeeapp.rest.service.InvoiceService;
import com.dalrarel.vangeeapp.view.pulltorefresh.PullToRefreshBase;
import com.dalrarel.vangeeapp.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.rest.RestService;

@EActivity(R.layout.activity_invoice_list)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class InvoiceListActivity extends VnetBaseActivity {

	@ViewById
	TextView actbar_title;
	@ViewById
	Button actbar_btn_right;
	@ViewById
	PullToRefreshListView lst_invoices;
	@ViewById
	EditText txt_comment;

	/**
	 * Passed by reference to the adapter, so it must be cleared and refilled in place rather than
	 * replaced.
	 */
	ArrayList<Invoice> mInvoices = new ArrayList<GetInvoicesResponse.Invoice>();

	/**
	 * Shared by the create and edit screens, so one result handler covers both.
	 */
	private final int INVOICE_REQUESTCODE = 4;

	Invoice mSelectedInvoice;

	InvoiceAdapter mAdapter;

	View.OnClickListener mViewClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The tag is cast to String, so the adapter must store each row's position as a
			// String, for example "2" for the third invoice.
			String positionString = (String) view.getTag();
			int position = Integer.valueOf(positionString);

			Invoice invoice = mInvoices.get(position);

			InvoiceActivity_.intent(InvoiceListActivity.this)
					.invoice(new Gson().toJson(invoice)).startForResult(INVOICE_REQUESTCODE);
		}
	};

	View.OnClickListener mDeleteClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			final Invoice invoice = mInvoices.get(Integer.valueOf((String) view.getTag()));
			// Deletion only starts after the user confirms, and the invoice captured here supplies
			// the Id to remove.
			Confirm(mContext, "删除发票", "确定删除发票“" + invoice.TitleName + "”吗？", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dlg, int which) {
					dlg.dismiss();
					setBusy(true, "正在删除发票...");
					removeInvoice(invoice.Id);
				}
			});
		}
	};

	@Background
	void removeInvoice(long id) {
		try {
			BaseResponse response = invoiceService.RemoveInvoice(id);
			removeInvoiceComplete(response);
		} catch (Exception e) {
			removeInvoiceComplete(null);
			e.printStackTrace();
		}
	}

	/**
	 * On success the list is refreshed to drop the deleted row. On a null response or a false
	 * Result the list is left as it was.
	 */
	@UiThread
	void removeInvoiceComplete(BaseResponse response) {
		setBusy(false);
		if (response == null) {
			Alert(mContext, "错误", "网络连接错误", VnetAlertDialog.ICON_STOP);
		} else if (!response.Result) {
			Alert(mContext, "错误", response.Msg, VnetAlertDialog.ICON_ERROR);
		} else {
			// 删除的可能是已选中的发票，重新加载后再选
			mSelectedInvoice = null;
			lst_invoices.setRefreshing();
		}
	}

	@AfterViews
	void initViews() {

		actbar_title.setText("发票列表");
		actbar_btn_right.setText("新增发票");

		mAdapter = new InvoiceAdapter(this, mInvoices, mViewClickListener,
				mDeleteClickListener);

		lst_invoices.setAdapter(mAdapter);

		lst_invoices.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getInvoices();
			}
		});

		// Starts an initial load as soon as the views exist.
		lst_invoices.setRefreshing();
	}

	@Background
	void getInvoices() {
		try {
			GetInvoicesResponse response = invoiceService.GetInvoices();
			getInvoicesComplete(response);
		} catch (Exception e) {
			getInvoicesComplete(null);
			e.printStackTrace();
		}
	}

	@UiThread
	void getInvoicesComplete(GetInvoicesResponse response) {
		// The refresh is ended before the outcome is checked, so the spinner stops on failures
		// too. On a null response the previous items stay in place.
		lst_invoices.onRefreshComplete();
		if (response == null) {
			setNoNetWorkView(lst_invoices);
		} else {
			mInvoices.clear();
			mInvoices.addAll(response.Invoices);

			if (mInvoices.size() == 0) {
				mSelectedInvoice = null;
				setNoDataView(lst_invoices, "你还没有发票信息", 0);
			} else {
				// A non-empty result always selects the first invoice and shows its note,
				// replacing any earlier selection.
				mAdapter.setSelected(0);
				mSelectedInvoice = mInvoices.get(0);
				txt_comment.setText(mSelectedInvoice.Comment);
			}
		}

		mAdapter.notifyDataSetChanged();
	}

	@ItemClick
	void lst_invoices(int position) {
		// Item positions are one higher than indices in mInvoices, so the first row arrives as
		// position 1 and maps to index 0.
		mAdapter.setSelected(position - 1);
		mSelectedInvoice = mInvoices.get(position - 1);
		txt_comment.setText(mSelectedInvoice.Comment);
	}

	@RestService
	InvoiceService invoiceService;

	@Click
	void actbar_btn_right() {
		CreateInvoiceActivity_.intent(this).startForResult(INVOICE_REQUESTCODE);
	}

	@OnActivityResult(INVOICE_REQUESTCODE)
	public void OnAddReceiptResult(int resultCode, Intent data) {
		// Refreshes whatever the result code, which lets the create and edit screens finish with
		// RESULT_CANCELED and still show their changes.
		lst_invoices.setRefreshing();
	}

	@Click
	void btn_save() {
		if (mSelectedInvoice == null) {
			Alert(mContext, "错误", "请选择发票", VnetAlertDialog.ICON_WARNING);
		} else {
			Intent intent = new Intent();

			Gson gson = new Gson();

			// The edited note is written into the selected invoice object itself, which is also an
			// element of mInvoices, before it is serialized.
			mSelectedInvoice.Comment = txt_comment.getText().toString().trim();

			intent.putExtra("invoice", gson.toJson(mSelectedInvoice));

			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Click
	void actbar_btn_back(View v) {
		setResult(Activity.RESULT_CANCELED);
		finish();
	}
}
