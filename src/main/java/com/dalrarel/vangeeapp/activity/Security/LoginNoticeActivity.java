/*
 * Shows a login prompt dialog when started with a non-empty alert extra, using alertTitle as the
 * title when it is given. The three buttons start the login flow and open LoginActivity, open
 * registration, or end the pending flow in ServiceAutoLogin. Each button dismisses the dialog, and
 * the dismiss listener then closes this screen.
 */
package com.dalrarel.vangeeapp.activity.Security;

import android.content.DialogInterface;
import android.view.Window;

import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.activity.Account.RegWizardActivity_;
import com.dalrarel.vangeeapp.framework.VnetBaseActivity;
import com.dalrarel.vangeeapp.framework.dialog.VnetAlertDialog;
import com.dalrarel.vangeeapp.rest.service.base.ServiceAutoLogin;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_login_notice)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class LoginNoticeActivity extends VnetBaseActivity {

	@Extra
	String alert;

	@Extra
	String alertTitle;

	@AfterViews
	void initView() {

		// Without a non-empty alert no dialog is built, and the screen stays open showing only its
		// layout.
		if (alert != null && !alert.isEmpty()) {

			String title = "您需要登陆";
			if (alertTitle != null && !alertTitle.isEmpty()) {
				title = alertTitle;
			}

			new VnetAlertDialog.Builder(mContext)
					.setTitle(title)
					.setMessage(alert)
					.setPositiveButton("现在登录",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									dialog.dismiss();
									// loginStart runs before LoginActivity opens; LoginActivity
									// later calls loginEnd or loginComplete when it closes.
									ServiceAutoLogin.loginStart();
                                    LoginActivity_.intent(mContext).start();
								}
							})
					.setNegativeButton("立即注册",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									RegWizardActivity_.intent(
											LoginNoticeActivity.this).start();
								}
							})
					.setNeutralButton("稍候再说",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// Choosing to wait ends the pending login flow, as backing out
									// of LoginActivity does.
									ServiceAutoLogin.loginEnd();
								}
							})
					.setOnDismissListener(
							new DialogInterface.OnDismissListener() {

								@Override
								public void onDismiss(DialogInterface dialog) {
									// Every button dismisses the dialog, so this screen always
									// returns RESULT_CANCELED, even when login is chosen; the
									// login result does not come back through here.
									setResult(RESULT_CANCELED);
									finish();
								}
							}).create().show();

		}

	}

}
