/*
 * Registers a new cargo-owner company account in three server steps: requesting an SMS code for
 * the phone number, submitting the registration form, then fetching the new account to log in.
 * Each step has a click handler that validates input and shows a busy state, an @Background method
 * that calls AccountService and passes null on RestClientException, and an @UiThread completion
 * method that reports the outcome. The login step starts only after the user confirms the
 * registration success dialog. The fetched account is stored through ServiceAutoLogin before the
 * screen returns RESULT_OK.
 */
package com.dalrarel.vangeeapp.activity.Account;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.framework.VnetBaseActivity;
import com.dalrarel.vangeeapp.framework.WebBrowser.WebBrowserActivity_;
import com.dalrarel.vangeeapp.framework.dialog.VnetAlertDialog;
import com.dalrarel.vangeeapp.rest.dto.Account.GetAccountResponse;
import com.dalrarel.vangeeapp.rest.dto.Account.RegCompanyRequest;
import com.dalrarel.vangeeapp.rest.dto.BaseResponse;
import com.dalrarel.vangeeapp.rest.service.AccountService;
import com.dalrarel.vangeeapp.rest.service.base.ServiceAutoLogin;
import com.dalrarel.vangeeapp.view.SegmentControl.SegmentControl;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.rest.RestService;
import org.springframework.web.client.RestClientException;

@EActivity(R.layout.activity_reg_as_cargoowner)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class RegAsCargoOwnerActivity extends VnetBaseActivity {

	/**
	 * tv_phoneCode holds the phone number and tv_validCode the SMS code the user types.
	 */
	@ViewById
	TextView actbar_title, tv_phoneCode, tv_validCode, tv_name;
	@ViewById
	CheckBox ckb_agreement;
	@ViewById
	EditText txt_password, txt_confirmpassword, tv_companyname;
	@ViewById
	Button btn_valid;
	@ViewById
	SegmentControl sc_sex;
	@RestService
	AccountService accountService;


	@AfterViews
	void initViews() {
		actbar_title.setText("成为货主");
	}

	// //////////////////////////////获取验证码/////////////////////////////////////////////////////////////////////
	@Click
	void btn_valid(View v) {
		// 获取验证码
		if (tv_phoneCode.getText() == null || tv_phoneCode.getText().length() == 0) {
			// An empty phone field stops here, before any network call.
			Alert(getWindow().getContext(), "警告", "请您输入您手机号码", VnetAlertDialog.ICON_WARNING);
		} else {
			// This step uses a ProgressDialog held in busyDlg rather than setBusy;
			// buildSmsValidCodeComplate dismisses it when the background call returns.
			busyDlg = ProgressDialog.show(v.getContext(), null, "正在向您发送验证短信...", true);
			buildSmsValidCode(tv_phoneCode.getText().toString().trim());
		}
	}

	/**
	 * Returns at once on the UI thread; the REST call runs in the background, and a
	 * RestClientException is reported as a null response.
	 */
	@Background
	public void buildSmsValidCode(String phoneNum) {
		try {
			BaseResponse response = accountService.CreateRegSmsCode(phoneNum);
			buildSmsValidCodeComplate(response);
		} catch (RestClientException e) {
			buildSmsValidCodeComplate(null);
		}
	}

	@UiThread
	public void buildSmsValidCodeComplate(BaseResponse response) {
		// The null check covers the case where busyDlg was never assigned.
		if (busyDlg != null)
			busyDlg.dismiss();
		if (response == null) {
			Alert(getWindow().getContext(), "警告", "网络连接异常", VnetAlertDialog.ICON_STOP);
		} else {
			if (!response.Result) {
				Alert(getWindow().getContext(), "警告", response.Msg, VnetAlertDialog.ICON_ERROR);
			} else {
				Alert(getWindow().getContext(), "成功", response.Msg, VnetAlertDialog.ICON_SUCCESS);
				// The button stays disabled while the 60-second timer runs, so no new code can be
				// requested; each one-second tick shows whole seconds left, for example 59500 ms
				// left shows 59.
				btn_valid.setEnabled(false);
				CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1 * 1000) {

					public void onTick(long millisUntilFinished) {
						btn_valid.setText(millisUntilFinished / 1000 + "秒");
					}

					// When the minute is over, the button is re-enabled with resend text.
					public void onFinish() {
						btn_valid.setText("重新发送");
						btn_valid.setEnabled(true);
					}
				};
				countDownTimer.start();
			}
		}
	}

	@Click
	void txt_agreement(View view) {
		// Opens the agreement in the app's browser activity; btn_regedit still requires the
		// checkbox separately.
		WebBrowserActivity_.intent(this).url("http://demo.cargo-platform.example/about/appagreement").start();
	}

	@Click
	void btn_regedit(View v) {

		String phoneCode = tv_phoneCode.getText().toString().trim();
		String validCode = tv_validCode.getText().toString().trim();

		// Checks run in a fixed order and stop at the first failure, so each press shows one
		// warning: agreement, phone, code, both passwords, match, company name, real name.
		if (!ckb_agreement.isChecked()) {
			Alert(getWindow().getContext(), "警告", "请同意《云途物流平台注册协议》协议", VnetAlertDialog.ICON_WARNING);
			return;
		}
		if (phoneCode == null || phoneCode.length() == 0) {
			Alert(getWindow().getContext(), "警告", "请输入手机号码", VnetAlertDialog.ICON_WARNING);
			return;
		}
		// The SMS code must be exactly four characters after trimming; "123 " trims to "123", has
		// length 3 and is rejected.
		if (validCode == null || validCode.length() != 4) {
			Alert(getWindow().getContext(), "警告", "请输入正确的验证码", VnetAlertDialog.ICON_WARNING);
			return;
		}
		if (txt_password.getText().toString().trim().length() == 0) {
			Alert(getWindow().getContext(), "警告", "请填写密码", VnetAlertDialog.ICON_WARNING);
			return;
		}
		if (txt_confirmpassword.getText().toString().trim().length() == 0) {
			Alert(getWindow().getContext(), "警告", "请填写确认密码", VnetAlertDialog.ICON_WARNING);
			return;
		}
		// Both passwords are compared after trimming, so spaces around them cause no mismatch and
		// are not sent either.
		if (!txt_password.getText().toString().trim().equals(txt_confirmpassword.getText().toString().trim())) {
			Alert(getWindow().getContext(), "警告", "密码和确认密码不相同，请重新填写", VnetAlertDialog.ICON_WARNING);
			return;
		}
		if (tv_companyname.getText().toString().trim().length() == 0) {
			Alert(getWindow().getContext(), "警告", "请输入企业名称", VnetAlertDialog.ICON_WARNING);
			return;
		}
		if (tv_name.getText().toString().trim().length() == 0) {
			Alert(getWindow().getContext(), "警告", "请输入您的姓名", VnetAlertDialog.ICON_WARNING);
			return;
		}
		RegCompanyRequest request = new RegCompanyRequest();
		request.Code = phoneCode;
		request.ValidCode = validCode;
		request.Pwd = txt_password.getText().toString().trim();
		request.CompanyName = tv_companyname.getText().toString().trim();
		request.RealName = tv_name.getText().toString().trim();
		// Segment index 0 maps to sex code 1, as on the member profile screen.
		request.Sex = sc_sex.getCurrentIndex() + 1;
		setBusy(true, "正在注册成为货主...");
		regCompany(request);
	}

	@Background
	void regCompany(RegCompanyRequest request) {
		try {
			BaseResponse response = accountService.RegCompany(request);
			regCompanyComplete(response);
		} catch (RestClientException e) {
			regCompanyComplete(null);
			// The stack trace is printed after the null response has been handed to the UI thread.
			e.printStackTrace();
		}
	}

	@UiThread
	void regCompanyComplete(BaseResponse response) {
		setBusy(false);
		if (response == null) {
			Alert(getWindow().getContext(), "错误", "网络连接异常", VnetAlertDialog.ICON_STOP);
		} else {
			if (!response.Result) {
				Alert(getWindow().getContext(), "错误", response.Msg, VnetAlertDialog.ICON_ERROR);
			} else {
				// Registration alone does not log the user in; pressing the dialog button starts
				// getAccountInfo to fetch the new account.
				VnetAlertDialog.Builder dlgBuilder = new VnetAlertDialog.Builder(getWindow().getContext());
				dlgBuilder.setTitle("温馨提示");
				dlgBuilder.setMessage("恭喜您已经注册成为云途会员！");
				dlgBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dlg, int which) {

						setBusy(true, "正在登陆");
						getAccountInfo();
					}
				});
				dlgBuilder.create().show();
			}
		}
	}

	// 获取登录用户信息
	@Background
	public void getAccountInfo() {
		try {
			GetAccountResponse response = accountService.GetAccount();
			getAccountInfoComplate(response);
		} catch (RestClientException e) {
			getAccountInfoComplate(null);
		}
	}

	/**
	 * Only a successful fetch stores the account, marks login complete through ServiceAutoLogin
	 * and returns RESULT_OK; on failure a toast is shown and the screen stays open.
	 */
	@UiThread
	public void getAccountInfoComplate(GetAccountResponse response) {
		setBusy(false);
		if (response == null) {
			Toast.makeText(mContext, "您的网络异常,请稍候再试", Toast.LENGTH_SHORT).show();
		} else {
			if (!response.Result) {
				Toast.makeText(mContext, response.Msg, Toast.LENGTH_SHORT).show();
			} else {
				ServiceAutoLogin.setAccountInfo(response);
				ServiceAutoLogin.loginComplete();
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	@Click
	void actbar_btn_back(View v) {
		// Back sets RESULT_CANCELED explicitly so the caller can tell it apart from a finished
		// registration.
		setResult(RESULT_CANCELED);
		finish();
	}
}
