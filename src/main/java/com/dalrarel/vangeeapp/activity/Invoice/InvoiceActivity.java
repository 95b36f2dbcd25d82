/*
 * Shows one existing invoice in the same form layout used for creation and, unless opened
 * read-only, lets the user edit and resubmit it. The invoice arrives as a JSON string extra, and
 * initViews parses it into mInvoice and copies it into the fields. btn_save validates the fields
 * and builds an UpdateInvoiceRequest keyed by mInvoice's Id. It passes that request to saveInvoice
 * on a background thread. saveInvoiceComplete then runs on the UI thread to clear the busy state
 * and report the result. mInvoice must have been set by initViews before a save, since its Id is
 * read there.
 */
package com.dalrarel.vangeeapp.activity.Invoice;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.framework.VnetBaseActivity;
import com.dalrarel.vangeeapp.framework.dialog.VnetAlertDialog;
import com.dalrarel.vangeeapp.rest.dto.BaseResponse;
import com.dalrarel.vangeeapp.rest.dto.Invoice.GetInvoicesResponse;
import com.dalrarel.vangeeapp.rest.dto.Invoice.UpdateInvoiceRequest;
import com.dalrarel.vangeeapp.rest.service.InvoiceService;
import com.dalrarel.vangeeapp.view.SegmentControl.SegmentControl;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.rest.RestService;

@EActivity(R.layout.activity_invoice)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class InvoiceActivity extends VnetBaseActivity {

	@ViewById
	Button btn_save;
	@ViewById
	EditText txt_invoicetitle;
	@ViewById
	EditText txt_tin;
	@ViewById
	EditText txt_regaddress;
	@ViewById
	EditText txt_regtelephone;
	@ViewById
	EditText txt_receiveraddress;
	@ViewById
	EditText txt_receivername;
	@ViewById
	EditText txt_receiverphone;
	@ViewById
	SegmentControl sc_type;
	@ViewById
	EditText txt_bankname;
	@ViewById
	EditText txt_bankcode;
	@ViewById
	EditText txt_content;

	@ViewById
	TextView actbar_title;

	/**
	 * Holds the JSON of a GetInvoicesResponse.Invoice, as produced by Gson in the list screen's
	 * row click handler.
	 */
	@Extra
	String invoice;

	/**
	 * When true, the save button is hidden so the form can be viewed but not submitted. It stays
	 * false when the extra is not passed.
	 */
	@Extra
	boolean readOnly;

	GetInvoicesResponse.Invoice mInvoice;

	@AfterViews
	void initViews() {
		actbar_title.setText("发票");

		// Gson returns null for a null string, in which case mInvoice is null and the fields are
		// left empty.
		Gson gson = new Gson();
		mInvoice = gson.fromJson(invoice,
				GetInvoicesResponse.Invoice.class);

		if (mInvoice != null) {
			// Reverses the +1 applied when saving, so TypeCode 2 selects segment index 1.
			sc_type.setCurrentIndex(mInvoice.TypeCode-1);
			txt_invoicetitle.setText(mInvoice.TitleName);
			txt_tin.setText(mInvoice.TinCode);
			txt_regaddress.setText(mInvoice.RegAddress);
			txt_regtelephone.setText(mInvoice.RegTelephone);
			txt_receiveraddress.setText(mInvoice.ReceiveAddress);
			txt_receivername.setText(mInvoice.ReceiverName);
			txt_receiverphone.setText(mInvoice.ReceiverPhone);
			txt_bankname.setText(mInvoice.BankName);
			txt_bankcode.setText(mInvoice.BankCode);
			txt_content.setText(mInvoice.Comment);
		}

		if (readOnly) {
			btn_save.setVisibility(View.GONE);
		}
	}

	@Click
	void btn_save() {
		// Uses the same first-blank-field-wins validation as invoice creation, and the note field
		// is optional here too.
		if (txt_invoicetitle.getText().toString().trim().length() == 0) {
			Alert(mContext, "警告", "请填写发票抬头", VnetAlertDialog.ICON_WARNING);
		} else if (txt_tin.getText().toString().trim().length() == 0) {
			Alert(mContext, "警告", "请填写纳税人识别号", VnetAlertDialog.ICON_WARNING);
		} else if (txt_regaddress.getText().toString().trim().length() == 0) {
			Alert(mContext, "警告", "请填写注册地址", VnetAlertDialog.ICON_WARNING);
		} else if (txt_regtelephone.getText().toString().trim().length() == 0) {
			Alert(mContext, "警告", "请填写注册电话", VnetAlertDialog.ICON_WARNING);
		} else if (txt_receiveraddress.getText().toString().trim().length() == 0) {
			Alert(mContext, "警告", "请填写收件人地址", VnetAlertDialog.ICON_WARNING);
		} else if (txt_receivername.getText().toString().trim().length() == 0) {
			Alert(mContext, "警告", "请填写收件人姓名", VnetAlertDialog.ICON_WARNING);
		} else if (txt_receiverphone.getText().toString().trim().length() == 0) {
			Alert(mContext, "警告", "请填写收件人电话", VnetAlertDialog.ICON_WARNING);
		} else if (txt_bankname.getText().toString().trim().length() == 0) {
			Alert(mContext, "警告", "请填写开户行", VnetAlertDialog.ICON_WARNING);
		} else if (txt_bankcode.getText().toString().trim().length() == 0) {
			Alert(mContext, "警告", "请填写银行账号", VnetAlertDialog.ICON_WARNING);
		} else {

			// Segment index 0 maps back to TypeCode 1, matching the -1 used when filling the form.
			UpdateInvoiceRequest request = new UpdateInvoiceRequest();
			// The Id is the only request value not read from the form, and it ties the update to
			// the invoice that was opened.
			request.Id = mInvoice.Id;

			// 类型
			request.TypeCode = sc_type.getCurrentIndex() + 1;
			// 发票抬头
			request.TitleName = txt_invoicetitle.getText().toString().trim();
			// 纳税人识别号
			request.TinCode = txt_tin.getText().toString().trim();
			// 注册地址
			request.RegAddress = txt_regaddress.getText().toString().trim();
			// 注册电话
			request.RegTelephone = txt_regtelephone.getText().toString().trim();
			// 收件人地址
			request.ReceiveAddress = txt_receiveraddress.getText()
					.toString().trim();
			// 收件人姓名
			request.ReceiverName = txt_receivername.getText().toString().trim();
			// 收件人电话
			request.ReceiverPhone = txt_receiverphone.getText().toString()
					.trim();
			// 开户行
			request.BankName = txt_bankname.getText().toString().trim();
			// 银行账号
			request.BankCode = txt_bankcode.getText().toString().trim();
			// 备注
			request.Comment = txt_content.getText().toString().trim();

			this.setBusy(true, "正在保存发票");
			saveInvoice(request);
		}
	}

	/**
	 * Any exception is reported as a null response, which the UI thread shows as a network error.
	 */
	@Background
	void saveInvoice(UpdateInvoiceRequest request) {
		try {
			BaseResponse response = invoiceService.UpdateInvoice(request);
			saveInvoiceComplete(response);
		} catch (Exception e) {
			saveInvoiceComplete(null);
			e.printStackTrace();
		}
	}

	/**
	 * Clears the busy indicator first in every case. It then shows a network error for null, the
	 * server's Msg as an error when Result is false, or Msg as a success message.
	 */
	@UiThread
	void saveInvoiceComplete(BaseResponse response) {
		setBusy(false);
		if (response == null) {
			Alert(mContext, "错误", "网络连接错误", VnetAlertDialog.ICON_STOP);
		} else {
			if (response.Result) {

				// 发票信息修改成功
				this.Alert(mContext, "成功", response.Msg, VnetAlertDialog.ICON_SUCCESS,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The list screen refreshes after this returns regardless of the
								// result code.
								setResult(Activity.RESULT_CANCELED);
								finish();
							}
						});
			} else {
				Alert(mContext, "错误", response.Msg, VnetAlertDialog.ICON_ERROR);
			}
		}
	}

	@RestService
	InvoiceService invoiceService;

	@Click
	void actbar_btn_back(View v) {
		setResult(Activity.RESULT_CANCELED);
		finish();
	}
}
