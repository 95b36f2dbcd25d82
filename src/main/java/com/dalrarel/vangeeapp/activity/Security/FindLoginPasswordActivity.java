/*
 * Lets a user reset the login password with an SMS code over two server round trips. Each trip is
 * a click handler that checks input on the UI thread, a @Background method that calls
 * SecurityService, and a @UiThread method that reports the result. The first trip asks for a code
 * for the entered phone number and, on success, locks the request button for a 60-second
 * countdown. The second trip sends the phone number, code and new password, and only a successful
 * reply closes the screen with RESULT_OK once the user taps the dialog. A RestClientException in
 * either call becomes a null response, which the completion methods report as a network error.
 */
package com.dalrarel.vangeeapp.activity.Security;

import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.framework.VnetBaseActivity;
import com.dalrarel.vangeeapp.framework.dialog.VnetAlertDialog;
import com.dalrarel.vangeeapp.rest.dto.BaseResponse;
import com.dalrarel.vangeeapp.rest.dto.Security.SetLoginPwdWithSmsRequest;
import com.dalrarel.vangeeapp.rest.service.SecurityService;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.rest.RestService;
import org.springframework.web.client.RestClientException;

@EActivity(R.layout.activity_security_find_password)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class FindLoginPasswordActivity extends VnetBaseActivity {

    @ViewById
    Button btn_save;
    @ViewById
    EditText tv_phoneCode;
    @ViewById
    EditText tv_validCode;
    @ViewById
    EditText txt_newpassword;
    @ViewById
    EditText txt_confirmpassword;
    @ViewById
    Button btn_valid;
    @ViewById
    TextView actbar_title;

    @RestService
    SecurityService securityService;

    @AfterViews
    void initView() {
        actbar_title.setText("找回密码");
    }

    // --------------------验证按钮-------------------

    @Click
    void btn_valid(View v) {

        // Only an empty field is rejected here; the number's format is not checked before the
        // request.
        if (tv_phoneCode.getText() == null
                || tv_phoneCode.getText().length() == 0) {
            Alert(getWindow().getContext(), "警告", "请您输入您手机号码", VnetAlertDialog.ICON_WARNING);
        } else {

            // This busy state is cleared by setBusy(false) at the start of
            // buildSmsValidCodeComplate, which runs on every path, including a network failure.
            setBusy(true, "正在向您发送验证短信...");
            buildSmsValidCode(tv_phoneCode.getText().toString().trim());
        }

    }

    @Background
    public void buildSmsValidCode(String phoneNum) {

        // Runs on a background thread; the response, or null if the REST call throws, is always
        // passed to the UI-thread completion so the busy state is released.
        BaseResponse code_response = null;
        try {

            code_response = securityService.CreateLoginPwdSmsCode(phoneNum);

        } catch (RestClientException e) {
            code_response = null;
        }

        buildSmsValidCodeComplate(code_response);

    }

    /**
     * There are three outcomes: null means the call failed, Result false shows the server's Msg,
     * and Result true starts the resend cooldown.
     */
    @UiThread
    public void buildSmsValidCodeComplate(BaseResponse response) {

        setBusy(false);

        if (response == null) {

            Alert(getWindow().getContext(), "错误", "网络连接错误", VnetAlertDialog.ICON_STOP);

        } else {

            if (!response.Result) {
                Alert(FindLoginPasswordActivity.this, "错误", response.Msg,
                        VnetAlertDialog.ICON_ERROR);

            } else {

                Alert(getWindow().getContext(), "成功", "验证码已发送到您的手机，请注意查收",
                        VnetAlertDialog.ICON_SUCCESS);

                // The button is disabled before the timer starts, so no new code can be requested
                // until onFinish turns it back on; a failed request leaves it enabled for an
                // immediate retry.
                btn_valid.setEnabled(false);

                // 定义60秒倒计时
                CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Whole seconds come from integer division, e.g. 42500 ms remaining shows
                        // as 42.
                        btn_valid.setText(millisUntilFinished / 1000 + "秒");
                    }

                    @Override
                    public void onFinish() {
                        btn_valid.setText("重新发送");
                        btn_valid.setEnabled(true);
                    }
                };

                // 启动倒计时
                countDownTimer.start();

            }

        }

    }

    @Click
    void btn_save(View v) {


        // Both values are trimmed before the checks, so surrounding spaces do not count toward the
        // length tests and are not sent to the server.
        String phone = tv_phoneCode.getText().toString().trim();
        String valid = tv_validCode.getText().toString().trim();

        // The checks run in order and stop at the first failure: phone present, code exactly 4
        // characters, both passwords non-empty, then equal. For example, a code of 123 is stopped
        // at the second check even if the passwords also differ.
        if (phone == null || phone.length() == 0) {
            Alert(getWindow().getContext(), "警告", "请输入手机号码", VnetAlertDialog.ICON_WARNING);

        } else if (valid == null || valid.length() != 4) {
            Alert(getWindow().getContext(), "警告", "请输入正确的验证码", VnetAlertDialog.ICON_WARNING);

        } else if (txt_newpassword.getText().toString().trim().length() == 0) {
            Alert(getWindow().getContext(), "警告", "请填写新密码", VnetAlertDialog.ICON_WARNING);

        } else if (txt_confirmpassword.getText().toString().trim().length() == 0) {
            Alert(getWindow().getContext(), "警告", "请填写确认密码", VnetAlertDialog.ICON_WARNING);

        } else if (!txt_newpassword.getText().toString().trim().equals(txt_confirmpassword.getText().toString().trim())) {
            Alert(getWindow().getContext(), "警告", "新密码和确认密码不相同，请重新填写", VnetAlertDialog.ICON_WARNING);
        } else {

            // The trimmed new password is sent, which is the same string the equality check
            // compared.
            setBusy(true, "正在找回密码...");

            findPassword(phone, txt_newpassword.getText().toString().trim(), valid);
        }

    }

    @Background
    public void findPassword(String phoneNum, String pwd, String validCode) {

        BaseResponse code_response = null;
        try {

            // The request DTO is built from values already checked in btn_save; a
            // RestClientException becomes null, so findPasswordComplate reports a network error
            // and the screen does not stay busy.
            SetLoginPwdWithSmsRequest setLoginPwdWithSmsRequest = new SetLoginPwdWithSmsRequest();
            setLoginPwdWithSmsRequest.PhoneNum = phoneNum;
            setLoginPwdWithSmsRequest.Pwd = pwd;
            setLoginPwdWithSmsRequest.ValidCode= validCode;
            code_response = securityService.SetLoginPwdWithSms(setLoginPwdWithSmsRequest);

        } catch (RestClientException e) {
            code_response = null;
        }

        findPasswordComplate(code_response);

    }

    /**
     * On success the screen closes only from the dialog's click listener, so the user sees the
     * server message before RESULT_OK is returned; on failure the screen stays open for another
     * try.
     */
    @UiThread
    public void findPasswordComplate(BaseResponse response) {

        setBusy(false);

        if (response == null) {
            Alert(getWindow().getContext(), "错误", "网络连接错误", VnetAlertDialog.ICON_STOP);
        } else {

            if (response.Result) {
                Alert(FindLoginPasswordActivity.this, "成功", response.Msg, VnetAlertDialog.ICON_SUCCESS,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                setResult(RESULT_OK);
                                finish();

                            }
                        });
            } else {

                Alert(FindLoginPasswordActivity.this, "错误", response.Msg,
                        VnetAlertDialog.ICON_ERROR);

            }

        }

    }


    @Click
    void actbar_btn_back(View v) {
        // RESULT_CANCELED tells the caller that no reset was completed through this screen.
        setResult(RESULT_CANCELED);
        finish();
    }




}
