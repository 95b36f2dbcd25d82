/*
 * Collects a new invoice's details from the form, checks the required fields and submits them to
 * the invoice REST service. btn_save validates the fields on the UI thread and builds a
 * CreateInvoiceRequest. It then turns on the busy indicator and hands the request to
 * createInvoice, which runs in the background. Every outcome returns to createInvoiceComplete on
 * the UI thread, which clears the busy state and shows an alert. On a confirmed success the
 * activity finishes once the success dialog is tapped.
 */
package com.dalrarel.vangeeapp.activity.Invoice;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.framework.VnetBaseActivity;
import com.dalrarel.vangeeapp.framework.dialog.VnetAlertDialog;
import com.dalrarel.vangeeapp.rest.dto.BaseResponse;
import com.dalrarel.vangeeapp.rest.dto.Invoice.CreateInvoiceRequest;
import com.dalrarel.vangeeapp.rest.service.InvoiceService;
import com.dalrarel.vangeeapp.view.SegmentControl.SegmentControl;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.rest.RestService;

@EActivity(R.layout.activity_invoice)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class CreateInvoiceActivity extends VnetBaseActivity {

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

	@AfterViews
	void initViews() {
		actbar_title.setText("新增发票");
	}

	/**
	 * Checks run in form order and stop at the first field that is blank after trimming, so only
	 * one warning shows per tap. The note field txt_content is never checked and may be sent
	 * empty.
	 */
	@Click
	void btn_save() {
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

			// Segment indices start at 0 and type codes at 1, so the first segment (index 0)
			// becomes TypeCode 1 and the second becomes 2. Every text value is trimmed the same
			// way it was validated.
			CreateInvoiceRequest request = new CreateInvoiceRequest();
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

			// The busy state is set before the background call starts, and both completion paths
			// turn it off again in createInvoiceComplete.
			this.setBusy(true, "正在保存发票");
			createInvoice(request);
		}
	}

	/**
	 * Runs off the UI thread. Any exception, including a network failure, is collapsed into a null
	 * response so the UI side reports a connection error.
	 */
	@Background
	void createInvoice(CreateInvoiceRequest request) {
		try {
			BaseResponse response = invoiceService.CreateInvoice(request);
			createInvoiceComplete(response);
		} catch (Exception e) {
			createInvoiceComplete(null);
			e.printStackTrace();
		}
	}

	/**
	 * Handles three outcomes: null shows the network error, Result false shows the server's Msg as
	 * an error, and Result true shows Msg as a success message.
	 */
	@UiThread
	void createInvoiceComplete(BaseResponse response) {
		setBusy(false);
		if (response == null) {
			Alert(mContext, "错误", "网络连接错误", VnetAlertDialog.ICON_STOP);
		} else {
			if (response.Result) {

				// 发票创建成功
				this.Alert(mContext, "成功", response.Msg, VnetAlertDialog.ICON_SUCCESS,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Even on success the result code is RESULT_CANCELED. The invoice
								// list screen refreshes on return whatever the code, so the new
								// invoice still appears there.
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

	/**
	 * Handles the back button of the custom action bar and leaves without saving.
	 */
	@Click
	void actbar_btn_back(View v) {
		setResult(Activity.RESULT_CANCELED);
		finish();
	}
}
