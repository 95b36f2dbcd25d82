/*
 * Registers the user as a driver: it requests an SMS code, checks the form, sends a
 * RegDriverRequest through AccountService, then fetches the account and completes login. Each
 * network call runs in a @Background method that passes its result to a matching @UiThread method,
 * or passes null on a RestClientException. That UI method treats null as a network failure and a
 * false Result as a server error shown from Msg, and otherwise moves to the next step. The steps
 * run in a fixed order: SMS code, validation and regDriver, a confirmation dialog, and, after its
 * OK button, getAccountInfo.
 */
package com.dalrarel.vangeeapp.activity.Account;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.adapter.ChooseProvinceAdapter;
import com.dalrarel.vangeeapp.framework.VnetBaseActivity;
import com.dalrarel.vangeeapp.framework.WebBrowser.WebBrowserActivity_;
import com.dalrarel.vangeeapp.framework.dialog.VnetAlertDialog;
import com.dalrarel.vangeeapp.rest.dto.Account.GetAccountResponse;
import com.dalrarel.vangeeapp.rest.dto.Account.RegDriverRequest;
import com.dalrarel.vangeeapp.rest.dto.BaseResponse;
import com.dalrarel.vangeeapp.rest.service.AccountService;
import com.dalrarel.vangeeapp.rest.service.base.ServiceAutoLogin;
import com.dalrarel.vangeeapp.util.CarUtil;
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

@EActivity(R.layout.activity_reg_as_driver)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class RegAsDriverActivity extends VnetBaseActivity {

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

    @ViewById
    TextView tv_name;

    /**
     * Holds the province prefix picked from the popup; btn_regedit joins it in front of
     * txt_plateno to build the plate number.
     */
    @ViewById
    TextView txt_platenoprovince;

    @ViewById
    EditText txt_plateno;

    /**
     * Its zero-based index is sent as Sex plus one.
     */
    @ViewById
    SegmentControl sc_sex;

    /**
     * Rebuilt on each province click; the grid's item listener reads this field when a cell is
     * tapped, so it dismisses the popup that is currently showing.
     */
    private PopupWindow popupWindow;

    /**
     * Runs after the views are bound, so actbar_title is non-null here.
     */
    @AfterViews
    void initViews() {
        actbar_title.setText("成为车主");

    }

    @Click
    void btn_valid(View v) {
        // No request is sent while the phone field is empty; otherwise a modal busy dialog is
        // shown and the trimmed number goes to the background request.
        if (tv_phoneCode.getText() == null || tv_phoneCode.getText().length() == 0) {
            this.Alert(getWindow().getContext(), "警告", "请您输入您手机号码", VnetAlertDialog.ICON_WARNING);
        } else {
            // busyDlg is the inherited field that buildSmsValidCodeComplate dismisses when the
            // request returns.
            busyDlg = ProgressDialog.show(v.getContext(), null, "正在向您发送验证短信...", true);
            buildSmsValidCode(tv_phoneCode.getText().toString().trim());
        }
    }

    @Background
    public void buildSmsValidCode(String phoneNum) {
        BaseResponse rt = null;
        // A RestClientException becomes null, which the completion method reports as a network
        // error instead of letting the background thread fail silently.
        try {
            rt = accountService.CreateRegSmsCode(phoneNum);
            buildSmsValidCodeComplate(rt);
        } catch (RestClientException e) {
            buildSmsValidCodeComplate(null);
        }
    }

    @UiThread
    public void buildSmsValidCodeComplate(BaseResponse rt) {
        // The dialog is dismissed before any branch, so it goes away whether the request succeeded
        // or failed.
        if (busyDlg != null) {
            busyDlg.dismiss();
        }
        if (rt == null) {
            this.Alert(getWindow().getContext(), "错误", "网络连接异常", VnetAlertDialog.ICON_STOP);
        } else if (!rt.Result) {
            this.Alert(getWindow().getContext(), "错误", rt.Msg, VnetAlertDialog.ICON_ERROR);
        } else {
            this.Alert(getWindow().getContext(), "成功", "验证码已发送到您的手机，请注意查收", VnetAlertDialog.ICON_SUCCESS);

            // The button stays disabled until the 60-second timer ends, so a new code can't be
            // requested before then; onTick shows whole seconds, e.g. 59400 ms left gives 59400 /
            // 1000 = 59, shown as 59秒, and onFinish re-enables the button with a resend label.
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
    public void txt_platenoprovince(View view) {
        // 隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden first so it doesn't cover the popup, which is anchored to the
        // bottom of the window.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

        // 创建PopupWindow对象，指定宽度和高度
        View tView = getLayoutInflater().inflate(R.layout.popwindow_province, null);
        GridView gv = (GridView) tView.findViewById(R.id.gvContent);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes the same CarUtil.PROVINCES array given to the adapter below,
                // so the tapped cell and the stored text match.
                txt_platenoprovince.setText(CarUtil.PROVINCES[i]);
                popupWindow.dismiss();
            }
        });
        ChooseProvinceAdapter provinceAdapter = new ChooseProvinceAdapter(view.getContext(),CarUtil.PROVINCES);
        gv.setAdapter(provinceAdapter);
        // Full screen width, height wrapped to the grid's content.
        popupWindow = new PopupWindow(tView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setFocusable(true);// 取得焦点
        popupWindow.setOutsideTouchable(true);// 非PopupWindow 区域是否可触摸
        // A background drawable is set so that, with outside touch enabled, tapping outside the
        // popup dismisses it.
        popupWindow.setBackgroundDrawable(view.getContext().getResources().getDrawable(R.color.transparent));
        // Shown against the root view at the bottom edge with no offset.
        popupWindow.showAtLocation(this.getWindow().getDecorView().getRootView(), Gravity.BOTTOM, 0, 0);

    }

    @Click
    void txt_agreement(View view) {
        // Opens the agreement page in the in-app browser; btn_regedit won't continue until
        // ckb_agreement is checked.
        WebBrowserActivity_.intent(this).url("http://app.example/about/appagreement").start();
    }

    @Click
    void btn_regedit(View v) {
        // The checks below run in a fixed order and stop at the first failure, each with its own
        // warning: agreement, phone, a code of exactly 4 characters ("123" and "12345" both fail),
        // password, confirmation, matching passwords, name, plate.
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


        // Both values are trimmed before comparing, so "abc " and "abc" count as equal, and the
        // trimmed password is what gets sent.
        if (!txt_password.getText().toString().trim().equals(txt_confirmpassword.getText().toString().trim())) {
            this.Alert(getWindow().getContext(), "警告", "密码和确认密码不相同，请重新填写", VnetAlertDialog.ICON_WARNING);
            return;
        }

        if (tv_name.getText().toString().trim().length() == 0) {
            this.Alert(getWindow().getContext(), "警告", "请输入您的姓名", VnetAlertDialog.ICON_WARNING);
            return;
        }

        if (txt_plateno.getText().toString().trim().length() == 0) {
            this.Alert(getWindow().getContext(), "警告", "请输入车牌号码", VnetAlertDialog.ICON_WARNING);
            return;
        }

        final RegDriverRequest regDriverRequest = new RegDriverRequest();
        regDriverRequest.Code = phoneCode;
        regDriverRequest.ValidCode = validCode;
        regDriverRequest.Pwd = txt_password.getText().toString().trim();
        regDriverRequest.RealName = tv_name.getText().toString().trim();
        // The province prefix and typed part are joined with nothing between them, e.g. prefix P
        // and A12345 give PA12345.
        regDriverRequest.PlateNum = txt_platenoprovince.getText().toString().trim() + txt_plateno.getText().toString().trim();
        // The segment index is zero-based, so the first segment sends 1 and the second sends 2.
        regDriverRequest.Sex = sc_sex.getCurrentIndex() + 1;

        // Paired with setBusy(false) at the start of regDriverComplete.
        setBusy(true, "正在注册成为车主...");
        regDriver(regDriverRequest);
    }

    @Background
    void regDriver(RegDriverRequest regDriverRequest) {
        BaseResponse rt = null;
        // On a RestClientException the trace is printed and null is passed on, following the same
        // path as a network failure.
        try {
            rt = accountService.RegDriver(regDriverRequest);
            regDriverComplete(rt);
        } catch (RestClientException e) {
            regDriverComplete(null);
            e.printStackTrace();
        }
    }

    @UiThread
    void regDriverComplete(BaseResponse rt) {
        // Cleared before any branch, so after a failure the form is usable again and the user can
        // resubmit.
        setBusy(false);
        if (rt == null) {
            this.Alert(getWindow().getContext(), "错误", "网络连接异常", VnetAlertDialog.ICON_STOP);
        } else if (!rt.Result) {
            this.Alert(getWindow().getContext(), "错误", rt.Msg, VnetAlertDialog.ICON_ERROR);
        } else {
            // Registration succeeded; login waits until the user presses OK in this dialog, and
            // closing the dialog any other way leaves the screen open.
            VnetAlertDialog.Builder dlgBuilder = new VnetAlertDialog.Builder(getWindow().getContext());
            dlgBuilder.setTitle("温馨提示");
            dlgBuilder.setMessage("恭喜您已经注册成为云途会员！");
            dlgBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dlg, int which) {
                    // Set busy again here and cleared at the start of getAccountInfoComplate.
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
            // GetAccount takes no arguments; the account it returns is what getAccountInfoComplate
            // stores through ServiceAutoLogin.
            response = accountService.GetAccount();
            getAccountInfoComplate(response);

        } catch (RestClientException e) {
            getAccountInfoComplate(null);
        }
    }

    @UiThread
    public void getAccountInfoComplate(GetAccountResponse response) {
        setBusy(false);
        // On either failure only a toast is shown and the screen stays open without setting a
        // result.
        if (response == null) {
            Toast.makeText(mContext, "您的网络异常,请稍候再试", Toast.LENGTH_SHORT).show();
        } else if (response.Result == false) {
            Toast.makeText(mContext, response.Msg, Toast.LENGTH_SHORT).show();
        } else {
            // Account info is stored before loginComplete is called. Only then does the screen
            // finish with RESULT_OK.
            ServiceAutoLogin.setAccountInfo(response);
            ServiceAutoLogin.loginComplete();
            this.setResult(RESULT_OK);
            this.finish();
        }
    }

    @Click
    void actbar_btn_back(View v) {
        // RESULT_CANCELED tells the caller nothing was registered.
        this.setResult(RESULT_CANCELED);
        this.finish();
    }

}
