/*
 * Sets or changes the pay password, a numeric entry of up to six digits, reusing the
 * login-password layout. The hasPayPwd extra decides whether the old-password row is shown and
 * required. When that extra is not supplied, the field keeps its default false. Validation, the
 * SecurityService.SetPayPwd call off the UI thread and the completion dialogs follow the same
 * sequence as the login-password screen. On success it returns RESULT_OK, which
 * PublisherPayActivity uses to reload its pay info.
 */
package com.dalrarel.vangeeapp.activity.Security;

import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.framework.VnetBaseActivity;
import com.dalrarel.vangeeapp.framework.dialog.VnetAlertDialog;
import com.dalrarel.vangeeapp.rest.dto.BaseResponse;
import com.dalrarel.vangeeapp.rest.dto.Security.SetPayPwdRequest;
import com.dalrarel.vangeeapp.rest.service.SecurityService;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.rest.RestService;
import org.springframework.web.client.RestClientException;

@EActivity(R.layout.activity_security_change_password)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class ChangePayPasswordActivity extends VnetBaseActivity {

    @ViewById
    TextView actbar_title;
    @ViewById
    EditText txt_oldpassword;
    @ViewById
    EditText txt_newpassword;
    @ViewById
    EditText txt_confirmpassword;

    @ViewById
    LinearLayout layout_oldpassword;

    /**
     * True means a pay password already exists, so the old one is both shown and required. False
     * hides that row and skips its check.
     */
    @Extra
    boolean hasPayPwd;

    @RestService
    SecurityService securityService;


    @AfterViews
    void initView() {

        actbar_title.setText("修改支付密码");

        if (hasPayPwd) {
            layout_oldpassword.setVisibility(View.VISIBLE);
        } else {
            layout_oldpassword.setVisibility(View.GONE);
        }

        // LengthFilter(6) stops input at six characters. TYPE_CLASS_NUMBER with the password
        // variation brings up a numeric keypad and masks the digits.
        txt_oldpassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        txt_newpassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        txt_confirmpassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});

        txt_oldpassword.setInputType(InputType.TYPE_NUMBER_VARIATION_PASSWORD | InputType.TYPE_CLASS_NUMBER);
        txt_newpassword.setInputType(InputType.TYPE_NUMBER_VARIATION_PASSWORD | InputType.TYPE_CLASS_NUMBER);
        txt_confirmpassword.setInputType(InputType.TYPE_NUMBER_VARIATION_PASSWORD | InputType.TYPE_CLASS_NUMBER);

    }


    @Click
    void btn_save(View v) {

        // The old-password check applies only when hasPayPwd is true. When it is false, whatever
        // the hidden field holds is still passed on as the old password.
        if (hasPayPwd && txt_oldpassword.getText().toString().trim().length() == 0) {
            Alert(getWindow().getContext(), "警告", "请填写原来密码", VnetAlertDialog.ICON_WARNING);
        } else if (txt_newpassword.getText().toString().trim().length() == 0) {
            Alert(getWindow().getContext(), "警告", "请填写新密码", VnetAlertDialog.ICON_WARNING);
        } else if (txt_confirmpassword.getText().toString().trim().length() == 0) {
            Alert(getWindow().getContext(), "警告", "请填写确认密码", VnetAlertDialog.ICON_WARNING);
        } else if (!txt_newpassword.getText().toString().equals(txt_confirmpassword.getText().toString().trim())) {
            Alert(getWindow().getContext(), "警告", "新密码和确认密码不相同，请重新填写", VnetAlertDialog.ICON_WARNING);

        } else {
            setBusy(true, "正在修改密码...");
            changePwd(
                    txt_oldpassword.getText().toString().trim(),
                    txt_newpassword.getText().toString().trim(),
                    txt_confirmpassword.getText().toString().trim()
            );
        }
    }

    @Background
    void changePwd(String oldPwd, String newPwd, String confirmPwd) {

        try {

            SetPayPwdRequest requestData = new SetPayPwdRequest();
            // Only the old and new values go to the server; btn_save has already matched the
            // confirmation against the new value.
            requestData.OldPwd = oldPwd;
            requestData.NewPwd = newPwd;

            BaseResponse responseData = securityService.SetPayPwd(requestData);
            changePwdComplete(responseData);
        } catch (RestClientException e) {
            changePwdComplete(null);
        }
    }

    @UiThread
    void changePwdComplete(BaseResponse responseData) {

        setBusy(false);

        if (responseData == null) {
            Alert(getWindow().getContext(), "错误", "网络连接错误", VnetAlertDialog.ICON_STOP);
        } else {
            // On success, RESULT_OK is set before finish, and PublisherPayActivity's
            // SETPAYPWD_REQUESTCODE handler checks it to refetch HasCashPwd. On a refusal the
            // server's Msg is shown and the screen stays open.
            if (responseData.Result == true) {
                Alert(getWindow().getContext(), "成功", "密码修改成功", VnetAlertDialog.ICON_SUCCESS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(RESULT_OK);
                        finish();
                    }
                });

            } else {
                Alert(this, "错误", responseData.Msg, VnetAlertDialog.ICON_ERROR);
            }
        }

    }

    @Click
    void actbar_btn_back(View v) {
        finish();
    }
}
