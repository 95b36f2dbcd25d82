/*
 * Signs a member in with a code and a password. btnlogin checks that both are non-empty, login
 * calls SecurityService.Login off the UI thread, and loginComplete either shows the error or
 * stores the account in ServiceAutoLogin and returns RESULT_OK. Leaving through the title-bar back
 * button or the system back key calls ServiceAutoLogin.loginEnd first, while a successful login
 * calls ServiceAutoLogin.loginComplete instead. Focus or a tap on either input field scrolls the
 * form to that field's position, and separate buttons open registration or login-password
 * recovery.
 */
package com.dalrarel.vangeeapp.activity.Security;

import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.activity.Account.RegWizardActivity_;
import com.dalrarel.vangeeapp.framework.VnetBaseActivity;
import com.dalrarel.vangeeapp.framework.dialog.VnetAlertDialog;
import com.dalrarel.vangeeapp.rest.dto.Account.GetAccountResponse;
import com.dalrarel.vangeeapp.rest.dto.Security.LoginRequest;
import com.dalrarel.vangeeapp.rest.service.SecurityService;
import com.dalrarel.vangeeapp.rest.service.base.ServiceAutoLogin;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FocusChange;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.rest.RestService;
import org.springframework.web.client.RestClientException;

@EActivity(R.layout.activity_login)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class LoginActivity extends VnetBaseActivity {

    @RestService
    SecurityService securityService;

    @ViewById
    TextView actbar_title;

    @ViewById
    EditText txtCode;

    @ViewById
    EditText txtPwd;

    @Click
    public void actbar_btn_back(View v) {

        // loginEnd is called before finishing, so the pending login flow is closed as cancelled on
        // this path as well.
        ServiceAutoLogin.loginEnd();
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * The system back key, like the title-bar back button, ends the pending login flow in
     * ServiceAutoLogin before closing.
     */
    @Override
    public void onBackPressed() {
        ServiceAutoLogin.loginEnd();
        super.onBackPressed();
    }

    @ViewById
    ScrollView scrview_main;

    @AfterViews
    void initView() {

        actbar_title.setText("会员登录");
    }

    @FocusChange
    void txtCode(View view, boolean hasFocus) {
        // Scrolls only when focus is gained; losing focus does nothing.
        if (hasFocus)
            scrollToPropertyPosition(view);
    }

    @FocusChange
    void txtPwd(View view, boolean hasFocus) {
        if (hasFocus)
            scrollToPropertyPosition(view);
    }

    @Click
    void txtCode(View view) {
        scrollToPropertyPosition(view);
    }

    @Click
    void txtPwd(View view) {
        scrollToPropertyPosition(view);
    }

    @UiThread(delay = 200)//延迟200毫秒后滚动到控件位置
    void scrollToPropertyPosition(View view) {
        // The view's Y position within its parent is used as the scroll offset, e.g. a field at
        // y=640 scrolls to 640. A tap that also gives focus queues this scroll twice with the same
        // target.
        scrview_main.scrollTo(0, (int) view.getY());
    }

    @Click
    public void btn_reg_account(View v) {
        // Login closes without setting a result, so a caller waiting for one receives
        // RESULT_CANCELED.
        RegWizardActivity_.intent(v.getContext()).start();
        finish();
    }

    // -----------------------会员登录-----------------------------------

    @Click
    public void btnlogin(View v) {

        String strCode = txtCode.getText().toString().trim();
        String strPwd = txtPwd.getText().toString().trim();

        // Empty fields are reported with short toasts and the method returns before setBusy, so no
        // busy state is left on.
        if (TextUtils.isEmpty(strCode)) {
            Toast.makeText(v.getContext(), "请输入您的用户名", Toast.LENGTH_SHORT)
                    .show();
            return;
        } else if (TextUtils.isEmpty(strPwd)) {
            Toast.makeText(v.getContext(), "请输入您的密码", Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        setBusy(true, "正在获取会员数据...");

        login(strCode, strPwd);

    }

    @Background
    void login(String code, String pwd) {

        LoginRequest request = new LoginRequest();
        request.Code = code;
        request.Pwd = pwd;
        GetAccountResponse responseData;
        try {
            // A RestClientException leaves responseData null, which loginComplete shows as a
            // network error.
            responseData = securityService.Login(request);
        } catch (RestClientException e) {

            responseData = null;
        }
        loginComplete(responseData);

    }

    @UiThread
    void loginComplete(GetAccountResponse responseData) {

        setBusy(false);

        if (responseData == null) {
            Alert(getWindow().getContext(), "错误", "网络连接错误", VnetAlertDialog.ICON_STOP);
        } else {

            if (!responseData.Result) {
                Alert(LoginActivity.this, "错误", responseData.Msg,
                        VnetAlertDialog.ICON_ERROR);
            } else {
                // The account info is stored before ServiceAutoLogin.loginComplete is called, and
                // both happen before RESULT_OK is set and the screen closes.
                ServiceAutoLogin.setAccountInfo(responseData);
                ServiceAutoLogin.loginComplete();
                setResult(RESULT_OK);
                finish();
            }
        }

    }
    // ==========end=================================================



    @Click
    void btn_forgetpassword(View v) {
        // Recovery is started for a result with REG_FINDPASSWORD as the request code; that screen
        // returns RESULT_OK after a reset or RESULT_CANCELED from its back button.
        FindLoginPasswordActivity_.intent(v.getContext()).startForResult(REG_FINDPASSWORD);
    }

    private final int REG_FINDPASSWORD = 100;

}
