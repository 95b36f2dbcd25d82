/*
 * Changes the login password from three entry fields. btn_save checks the fields in a fixed order
 * and stops at the first problem with a warning dialog. Only when every check passes does it set
 * busy and hand the trimmed values to changePwd, which calls SecurityService.ModifyLoginPwd off
 * the UI thread. changePwdComplete clears busy, then reports a network error, shows the server's
 * Msg, or on success finishes with RESULT_OK once the user confirms.
 */
package com.dalrarel.vangeeapp.activity.Security;

import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.framework.VnetBaseActivity;
import com.dalrarel.vangeeapp.framework.dialog.VnetAlertDialog;
import com.dalrarel.vangeeapp.rest.dto.BaseResponse;
import com.dalrarel.vangeeapp.rest.dto.Security.ModifyLoginPwdRequest;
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

@EActivity(R.layout.activity_security_change_password)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class ChangeLoginPasswordActivity extends VnetBaseActivity {

    @ViewById
    TextView actbar_title;
    @ViewById
    EditText txt_oldpassword;
    @ViewById
    EditText txt_newpassword;
    @ViewById
    EditText txt_confirmpassword;


    @RestService
    SecurityService securityService;

    @AfterViews
    void initView() {

        actbar_title.setText("修改密码");
    }


    @Click
    void btn_save(View v) {

        // The checks run in order: empty old, empty new, empty confirm, then mismatch. A field
        // holding only whitespace counts as empty, and because trimmed values are compared, "abc "
        // and "abc" match.
        if (txt_oldpassword.getText().toString().trim().length() == 0) {
            Alert(getWindow().getContext(), "警告", "请填写原来密码", VnetAlertDialog.ICON_WARNING);
        } else if (txt_newpassword.getText().toString().trim().length() == 0) {
            Alert(getWindow().getContext(), "警告", "请填写新密码", VnetAlertDialog.ICON_WARNING);
        } else if (txt_confirmpassword.getText().toString().trim().length() == 0) {
            Alert(getWindow().getContext(), "警告", "请填写确认密码", VnetAlertDialog.ICON_WARNING);
        } else if (!txt_newpassword.getText().toString().trim().equals(txt_confirmpassword.getText().toString().trim())) {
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
            // The request carries only the old and new passwords; btn_save has already matched the
            // confirmation locally.
            ModifyLoginPwdRequest requestData = new ModifyLoginPwdRequest();
            requestData.OldPwd = oldPwd;
            requestData.NewPwd = newPwd;

            BaseResponse responseData = securityService.ModifyLoginPwd(requestData);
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
            // On success the screen closes only when OK is tapped, after RESULT_OK is set for the
            // caller. On a refusal the screen stays open with the fields as entered, for another
            // try.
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
