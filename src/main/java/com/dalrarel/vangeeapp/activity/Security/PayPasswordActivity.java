/*
 * A menu screen for the payment password: one entry opens ChangePayPasswordActivity with the
 * hasPayPwd extra passed on, the other opens FindPayPasswordActivity, and back returns
 * RESULT_CANCELED.
 */
package com.dalrarel.vangeeapp.activity.Security;

import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.framework.VnetBaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

@WindowFeature(Window.FEATURE_NO_TITLE)
@EActivity(R.layout.activity_security_pay_password)
public class PayPasswordActivity extends VnetBaseActivity {

	@ViewById
	TextView actbar_title;

	/**
	 * This value is read from the launching intent and only forwarded to the change screen; it
	 * stays false when the extra is absent.
	 */
	@Extra
	boolean hasPayPwd;

	@AfterViews
	void initViews() {

		actbar_title.setText("支付密码");

	}

	@Click
	void actbar_btn_back(View v) {
		setResult(RESULT_CANCELED);
		finish();
	}

	// 修改支付密码
	@Click
	void nav_box_modify_pwd() {

		ChangePayPasswordActivity_.intent(this).hasPayPwd(hasPayPwd).start();
	}

	@Click
	void nav_box_find_pwd() {
		FindPayPasswordActivity_.intent(this).start();
	}

}
