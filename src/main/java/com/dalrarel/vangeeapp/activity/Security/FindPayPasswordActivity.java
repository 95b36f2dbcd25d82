/*
 * Lets a user reset the payment password with an SMS code. It uses the same three-step pattern for
 * each request: a click handler checks input, a @Background method calls SecurityService, and a
 * @UiThread method handles the reply. Requesting a code sends the phone number in a
 * CreatePayPwdSmsCodeRequest and, on success, locks the request button for 60 seconds. Saving
 * requires a 6-character code and a new password of exactly six digits that matches the
 * confirmation, then sends all three values in a SetPayPwdWithSmsRequest. A RestClientException
 * becomes null and is shown as a network error, and a successful reset returns RESULT_OK after the
 * user taps the dialog.
 */
package com.dalrarel.vangeeapp.activity.Security;

import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.framework.VnetBaseActivity;
import com.dalrarel.vangeeapp.framework.dialog.VnetAlertDialog;
import com.dalrarel.vangeeapp.rest.dto.BaseResponse;
import com.dalrarel.vangeeapp.rest.dto.Security.CreatePayPwdSmsCodeRequest;
import com.dalrarel.vangeeapp.rest.dto.Security.SetPayPwdWithSmsRequest;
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
public class FindPayPasswordActivity extends VnetBaseActivity {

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
        actbar_title.setText("找回支付密码");
        // LengthFilter(6) stops input at six characters but does not require six, which is why
        // btn_save still checks the \d{6} pattern.
        txt_newpassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        txt_confirmpassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});

        // A numeric class combined with the password variation gives a digit keypad with masked
        // text for both password fields.
        txt_newpassword.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        txt_confirmpassword.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    }

    // --------------------验证按钮-------------------

    @Click
    void btn_valid(View v) {

        // Only an empty field is rejected here; no format check is made on the number before the
        // request.
        if (tv_phoneCode.getText() == null
                || tv_phoneCode.getText().length() == 0) {
            Alert(getWindow().getContext(), "警告", "请您输入您手机号码", VnetAlertDialog.ICON_WARNING);
        } else {

            // The busy state is cleared at the start of buildSmsValidCodeComplate, which also runs
            // when the request throws.
            setBusy(true, "正在向您发送验证短信...");
            buildSmsValidCode(tv_phoneCode.getText().toString().trim());
        }

    }

    @Background
    public void buildSmsValidCode(String phoneNum) {

        BaseResponse code_response = null;
        try {

            // The phone number goes to the server wrapped in a request DTO, and the trimmed value
            // from btn_valid is what is sent.
            CreatePayPwdSmsCodeRequest payPwdSmsCodeRequest = new CreatePayPwdSmsCodeRequest();
            payPwdSmsCodeRequest.PhoneNum = phoneNum;

            code_response = securityService.CreatePayPwdSmsCode(payPwdSmsCodeRequest);
        } catch (RestClientException e) {
            // A null response tells the completion method that the call itself failed, not that
            // the server refused it.
            code_response = null;
        }

        buildSmsValidCodeComplate(code_response);

    }

    /**
     * A null response shows a network error, Result false shows the server's Msg, and only Result
     * true starts the countdown.
     */
    @UiThread
    public void buildSmsValidCodeComplate(BaseResponse response) {

        setBusy(false);

        if (response == null) {

            Alert(getWindow().getContext(), "错误", "网络连接错误", VnetAlertDialog.ICON_STOP);

        } else {

            if (!response.Result) {
                Alert(FindPayPasswordActivity.this, "错误", response.Msg,
                        VnetAlertDialog.ICON_ERROR);

            } else {

                Alert(getWindow().getContext(), "成功", "验证码已发送到您的手机，请注意查收",
                        VnetAlertDialog.ICON_SUCCESS);

                // Disabling the button before the timer starts blocks repeat requests until
                // onFinish enables it again; after a failure it stays enabled.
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


        // Trimming before validation means spaces neither count toward the length checks nor reach
        // the server.
        String phone = tv_phoneCode.getText().toString().trim();
        String valid = tv_validCode.getText().toString().trim();

        // The checks run in order and stop at the first failure: phone present, code exactly 6
        // characters, both passwords filled, passwords equal, then new password exactly six
        // digits. For example, 012345 passes, while 12345 or 12a456 fails the last check. Because
        // a mismatch is tested first, it is reported before the format problem.
        if (phone == null || phone.length() == 0) {
            Alert(getWindow().getContext(), "警告", "请输入手机号码", VnetAlertDialog.ICON_WARNING);

        } else if (valid == null || valid.length() != 6) {
            Alert(getWindow().getContext(), "警告", "请输入正确的验证码", VnetAlertDialog.ICON_WARNING);

        } else if (txt_newpassword.getText().toString().trim().length() == 0) {
            Alert(getWindow().getContext(), "警告", "请填写新密码", VnetAlertDialog.ICON_WARNING);

        } else if (txt_confirmpassword.getText().toString().trim().length() == 0) {
            Alert(getWindow().getContext(), "警告", "请填写确认密码", VnetAlertDialog.ICON_WARNING);

        } else if (!txt_newpassword.getText().toString().trim().equals(txt_confirmpassword.getText().toString().trim())) {
            Alert(getWindow().getContext(), "警告", "新密码和确认密码不相同，请重新填写", VnetAlertDialog.ICON_WARNING);
        } else if (!txt_newpassword.getText().toString().trim().matches("\\d{6}")) {
            Alert(getWindow().getContext(), "警告", "支付密码必须是6位数字", VnetAlertDialog.ICON_WARNING);
        } else {

            setBusy(true, "正在找回密码...");

            // The password has already been checked to be six digits and equal to the
            // confirmation.
            findPassword(phone, txt_newpassword.getText().toString().trim(), valid);
        }

    }

    /**
     * Runs on a background thread and always calls findPasswordComplate, passing null when a
     * RestClientException is thrown.
     */
    @Background
    public void findPassword(String phoneNum, String pwd, String validCode) {

        BaseResponse code_response = null;
        try {

            SetPayPwdWithSmsRequest setPayPwdWithSmsRequest = new SetPayPwdWithSmsRequest();
            setPayPwdWithSmsRequest.PhoneNum = phoneNum;
            setPayPwdWithSmsRequest.Pwd = pwd;
            setPayPwdWithSmsRequest.ValidCode= validCode;
            code_response = securityService.SetPayPwdWithSms(setPayPwdWithSmsRequest);

        } catch (RestClientException e) {
            code_response = null;
        }

        findPasswordComplate(code_response);

    }

    /**
     * On success the screen closes only when the user taps the dialog, returning RESULT_OK; on
     * failure it stays open with the entered values for another attempt.
     */
    @UiThread
    public void findPasswordComplate(BaseResponse response) {

        setBusy(false);

        if (response == null) {
            Alert(getWindow().getContext(), "错误", "网络连接错误", VnetAlertDialog.ICON_STOP);
        } else {

            if (response.Result) {
                Alert(FindPayPasswordActivity.this, "成功", response.Msg, VnetAlertDialog.ICON_SUCCESS,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                setResult(RESULT_OK);
                                finish();

                            }
                        });
            } else {

                Alert(FindPayPasswordActivity.this, "错误", response.Msg,
                        VnetAlertDialog.ICON_ERROR);

            }

        }

    }


    @Click
    void actbar_btn_back(View v) {
        // RESULT_CANCELED tells the caller that no payment password was reset here.
        setResult(RESULT_CANCELED);
        finish();
    }


}
