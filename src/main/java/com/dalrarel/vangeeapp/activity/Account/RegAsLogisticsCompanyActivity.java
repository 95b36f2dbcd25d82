/*
 * Registers the user as a logistics company: it requests an SMS code, checks the form including
 * the company name and type, sends a RegLogisticsCompanyRequest, then fetches the account and
 * completes login. Each AccountService call runs in a @Background method and passes its result to
 * a @UiThread method, or passes null on a RestClientException. The UI method reports null as a
 * network failure and a false Result through Msg. Only a successful GetAccount, fetched after the
 * user confirms the success dialog, ends the screen with RESULT_OK.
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
import com.dalrarel.vangeeapp.rest.dto.Account.RegLogisticsCompanyRequest;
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

/**
 * Views and click handlers are bound by name through the generated subclass
 * RegAsLogisticsCompanyActivity_, so field and method names must match the layout ids.
 */
@EActivity(R.layout.activity_reg_as_logisticscompany)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class RegAsLogisticsCompanyActivity extends VnetBaseActivity {

    @ViewById
    TextView actbar_title;

    @ViewById
    TextView tv_phoneCode;//手机号

    @ViewById
    TextView tv_validCode;//验证码

    @ViewById
    Button btn_valid;

    @ViewById
    EditText txt_password;

    @ViewById
    EditText txt_confirmpassword;

    @RestService
    AccountService accountService;

    @ViewById
    CheckBox ckb_agreement;

    /**
     * Required company name; btn_regedit checks it after the password checks and before the
     * personal name.
     */
    @ViewById
    EditText tv_companyname;

    /**
     * Its zero-based index plus one is sent as CompanyType.
     */
    @ViewById
    SegmentControl sc_companytype;

    @ViewById
    TextView tv_name;

    @ViewById
    SegmentControl sc_sex;

    /**
     * Called once views are bound, so actbar_title is already set.
     */
    @AfterViews
    void initViews() {
        actbar_title.setText("成为物流企业");

    }

    @Click
    void btn_valid(View v) {
        // An empty phone field only shows a warning; otherwise the busy dialog is shown before the
        // background request starts.
        if (tv_phoneCode.getText() == null || tv_phoneCode.getText().length() == 0) {
            this.Alert(getWindow().getContext(), "警告", "请您输入您手机号码", VnetAlertDialog.ICON_WARNING);
        } else {
            busyDlg = ProgressDialog.show(v.getContext(), null, "正在向您发送验证短信...", true);
            buildSmsValidCode(tv_phoneCode.getText().toString().trim());
        }
    }

    @Background
    public void buildSmsValidCode(String phoneNum) {
        BaseResponse rt = null;
        // A RestClientException becomes null, which the UI method reports as a network problem.
        try {
            rt = accountService.CreateRegSmsCode(phoneNum);
            buildSmsValidCodeComplate(rt);
        } catch (RestClientException e) {
            buildSmsValidCodeComplate(null);
        }
    }

    @UiThread
    public void buildSmsValidCodeComplate(BaseResponse rt) {
        // Dismissed first so the busy dialog goes away on every outcome.
        if (busyDlg != null) {
            busyDlg.dismiss();
        }
        if (rt == null) {
            this.Alert(getWindow().getContext(), "警告", "网络连接异常", VnetAlertDialog.ICON_STOP);
        } else if (!rt.Result) {
            this.Alert(getWindow().getContext(), "警告", rt.Msg, VnetAlertDialog.ICON_ERROR);
        } else {
            this.Alert(getWindow().getContext(), "成功", "验证码已发送到您的手机，请注意查收", VnetAlertDialog.ICON_SUCCESS);

            // The button stays disabled until the 60-second timer ends; each tick shows whole
            // seconds left, e.g. 30999 ms gives 30, and onFinish re-enables it with a resend
            // label.
            btn_valid.setEnabled(false);
            final CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    btn_valid.setText(millisUntilFinished / 1000 + "秒");
                }

                @Override
                public void onFinish() {
                    btn_valid.setText("重新发送");
                    btn_valid.setEnabled(true);
                }
            };
            countDownTimer.start();

        }
    }

    @Click
    void txt_agreement(View view) {
        // Shows the agreement page that ckb_agreement refers to; registration won't continue until
        // that box is checked.
        WebBrowserActivity_.intent(this).url("http://app.example/about/appagreement").start();
    }

    @Click
    void btn_regedit(View v) {
        // Validation stops at the first failing check, in this order: agreement, phone, a code of
        // exactly 4 characters, password, confirmation, matching passwords, company name, personal
        // name.
        String phoneCode = tv_phoneCode.getText().toString().trim();
        String validCode = tv_validCode.getText().toString().trim();

        if (!ckb_agreement.isChecked()) {
            this.Alert(getWindow().getContext(), "警告", "请同意《云途物流平台注册协议》协议", VnetAlertDialog.ICON_WARNING);
            return;
        }

        if (phoneCode == null || phoneCode.length() == 0) {
            this.Alert(getWindow().getContext(), "警告", "请输入手机号码", VnetAlertDialog.ICON_WARNING);
            return;
        }

        if (validCode == null || validCode.length() != 4) {
            this.Alert(getWindow().getContext(), "警告", "请输入正确的验证码", VnetAlertDialog.ICON_WARNING);
            return;
        }

        if (txt_password.getText().toString().trim().length() == 0) {
            this.Alert(getWindow().getContext(), "警告", "请填写密码", VnetAlertDialog.ICON_WARNING);
            return;
        }

        if (txt_confirmpassword.getText().toString().trim().length() == 0) {
            this.Alert(getWindow().getContext(), "警告", "请填写确认密码", VnetAlertDialog.ICON_WARNING);
            return;
        }


        // The comparison uses trimmed text, so trailing spaces don't cause a mismatch, and the
        // trimmed password is sent.
        if (!txt_password.getText().toString().trim().equals(txt_confirmpassword.getText().toString().trim())) {
            this.Alert(getWindow().getContext(), "警告", "密码和确认密码不相同，请重新填写", VnetAlertDialog.ICON_WARNING);
            return;
        }

        if (tv_companyname.getText().toString().trim().length() == 0) {
            this.Alert(getWindow().getContext(), "警告", "请输入企业名称", VnetAlertDialog.ICON_WARNING);
            return;
        }

        if (tv_name.getText().toString().trim().length() == 0) {
            this.Alert(getWindow().getContext(), "警告", "请输入您的姓名", VnetAlertDialog.ICON_WARNING);
            return;
        }

        final RegLogisticsCompanyRequest regLogisticsCompanyRequest = new RegLogisticsCompanyRequest();
        regLogisticsCompanyRequest.Code = phoneCode;
        regLogisticsCompanyRequest.ValidCode = validCode;
        regLogisticsCompanyRequest.Pwd = txt_password.getText().toString().trim();
        // With a zero-based index, the first company-type segment sends 1.
        regLogisticsCompanyRequest.CompanyType = sc_companytype.getCurrentIndex() + 1;
        regLogisticsCompanyRequest.CompanyName = tv_companyname.getText().toString().trim();
        regLogisticsCompanyRequest.RealName = tv_name.getText().toString().trim();
        // Sex uses the same index-plus-one mapping, so the first segment sends 1.
        regLogisticsCompanyRequest.Sex = sc_sex.getCurrentIndex() + 1;

        // Cleared again in regLogisticsCompanyComplete, whichever way the call ends.
        setBusy(true, "正在注册成为物流企业...");
        regLogisticsCompany(regLogisticsCompanyRequest);
    }

    @Background
    void regLogisticsCompany(RegLogisticsCompanyRequest regLogisticsCompanyRequest) {
        BaseResponse rt = null;
        // A RestClientException has its trace printed and reaches the completion method as null.
        try {
            rt = accountService.RegLogisticsCompany(regLogisticsCompanyRequest);
            regLogisticsCompanyComplete(rt);
        } catch (RestClientException e) {
            regLogisticsCompanyComplete(null);
            e.printStackTrace();
        }
    }

    @UiThread
    void regLogisticsCompanyComplete(BaseResponse rt) {
        // Cleared before the branches, so the user can fix the form and resubmit after an error.
        setBusy(false);
        if (rt == null) {
            this.Alert(getWindow().getContext(), "错误", "网络连接异常", VnetAlertDialog.ICON_STOP);
        } else if (!rt.Result) {
            this.Alert(getWindow().getContext(), "错误", rt.Msg, VnetAlertDialog.ICON_ERROR);
        } else {
            // On success a dialog is shown, and login only starts when its OK button is pressed.
            VnetAlertDialog.Builder dlgBuilder = new VnetAlertDialog.Builder(getWindow().getContext());
            dlgBuilder.setTitle("温馨提示");
            dlgBuilder.setMessage("恭喜您已经注册成为云途会员！");
            dlgBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dlg, int which) {
                    // This busy state lasts until getAccountInfoComplate clears it.
                    setBusy(true, "正在登陆");
                    getAccountInfo();
                }
            });
            VnetAlertDialog dlg = dlgBuilder.create();
            dlg.show();
        }

    }

    @Background
    public void getAccountInfo() {

        GetAccountResponse response = null;
        try {
            // No arguments are passed; the returned account is what the completion method hands to
            // ServiceAutoLogin.
            response = accountService.GetAccount();
            getAccountInfoComplate(response);

        } catch (RestClientException e) {
            getAccountInfoComplate(null);
        }
    }

    @UiThread
    public void getAccountInfoComplate(GetAccountResponse response) {
        setBusy(false);
        // A failure shows a toast and leaves the screen open with no result set.
        if (response == null) {
            Toast.makeText(mContext, "您的网络异常,请稍候再试", Toast.LENGTH_SHORT).show();
        } else if (response.Result == false) {
            Toast.makeText(mContext, response.Msg, Toast.LENGTH_SHORT).show();
        } else {
            // Account info is stored before loginComplete is called, and the result is RESULT_OK
            // only once both are done.
            ServiceAutoLogin.setAccountInfo(response);
            ServiceAutoLogin.loginComplete();
            this.setResult(RESULT_OK);
            this.finish();
        }
    }

    @Click
    void actbar_btn_back(View v) {
        // Tells the caller that no company was registered.
        this.setResult(RESULT_CANCELED);
        this.finish();
    }
}
