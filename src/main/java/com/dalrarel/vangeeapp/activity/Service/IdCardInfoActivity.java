/*
 * Identity-card check screen: the user enters a name and an ID number, accepts a paid query, and
 * the server reports whether the two match. On open it shows the input panel, sets the busy
 * indicator and fetches the account balance on a background thread, and the balance comes back on
 * the UI thread. Saving checks both fields, asks the user to accept the 5-yuan charge, then sends
 * a ValidIdCardRequest from a background thread. The BaseResponse, or null after a
 * RestClientException, goes to getIdCardInfoComplete. That method swaps the input panel
 * (box_unvalid) for the result panel (box_valided), offers a top-up when the balance is too low,
 * or shows the server's message.
 */
package com.dalrarel.vangeeapp.activity.Service;

import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.activity.Wallet.WalletChargeActivity_;
import com.dalrarel.vangeeapp.framework.VnetBaseActivity;
import com.dalrarel.vangeeapp.framework.dialog.VnetAlertDialog;
import com.dalrarel.vangeeapp.rest.dto.Account.GetAccountResponse;
import com.dalrarel.vangeeapp.rest.dto.BaseResponse;
import com.dalrarel.vangeeapp.rest.dto.IdCard.ValidIdCardRequest;
import com.dalrarel.vangeeapp.rest.service.AccountService;
import com.dalrarel.vangeeapp.rest.service.IDCardService;

import java.math.RoundingMode;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.rest.RestService;
import org.springframework.web.client.RestClientException;

@EActivity(R.layout.activity_idcard_info)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class IdCardInfoActivity extends VnetBaseActivity {
    @ViewById
    TextView actbar_title;
    @ViewById
    LinearLayout box_valided;
    @ViewById
    LinearLayout box_unvalid;
    @ViewById
    EditText txt_IdCardName;
    @ViewById
    EditText txt_IdCardCode;
    @ViewById
    Button btn_save;
    @ViewById
    TextView tv_ammount;
    @ViewById
    TextView tv_result_name;
    @ViewById
    TextView tv_result_code;
    @ViewById
    TextView tv_result_msg;
    @ViewById
    EditText txt_cellphone;
    @RestService
    AccountService accountService;
    @ViewById(R.id.bar_title_action)
    TextView bar_title_history;

    @RestService
    IDCardService idCardService;

    @AfterViews
    public void initView() {
        // The input panel starts visible and the result panel hidden. The back button and a
        // completed query switch between the two.
        box_unvalid.setVisibility(View.VISIBLE);
        box_valided.setVisibility(View.GONE);
        actbar_title.setText("身份证验证");
        setBusy(true, "正在读取数据...");
        getAccountAmmount();
    }

    @Click
    void actbar_btn_back(View view) {
        // On the input panel the activity finishes. From the result panel the back button brings
        // the input panel back, so another query can be made.
        if (box_unvalid.getVisibility() == View.VISIBLE) {
            finish();
        }
        box_unvalid.setVisibility(View.VISIBLE);
        box_valided.setVisibility(View.GONE);
    }

    @Click
    void btn_finish(View view) {
        finish();
    }

    @Background
    void getAccountAmmount() {
        try {
            GetAccountResponse account = accountService.GetAccount();
            getAccountAmmountComplete(account);
        } catch (RestClientException e) {
            // A failed request passes null, which the completion method shows as a network-error
            // toast and a "-" balance.
            getAccountAmmountComplete(null);
        }
    }

    @UiThread
    void getAccountAmmountComplete(GetAccountResponse account) {
        setBusy(false);
        if (account != null) {
            if (account.Balance == null) {
                tv_ammount.setText("0.00");
            } else {
                // A missing balance shows as "0.00". Otherwise the balance is rounded half-up to
                // two places and then printed through a double, which drops trailing zeros: 12.345
                // becomes "12.35", but 12.50 becomes "12.5" and 3 becomes "3.0".
                tv_ammount.setText(String.valueOf(account.Balance.setScale(2, RoundingMode.HALF_UP).doubleValue()));
            }
        } else {
            Toast.makeText(getWindow().getContext(), "网络连接错误,请稍后重试", Toast.LENGTH_SHORT).show();
            tv_ammount.setText("-");
        }
    }

    @Click
    public void btn_save() {
        String txtName = txt_IdCardName.getText().toString().trim();
        // The name and the number are trimmed first, so input made only of spaces counts as empty.
        if (txtName.length() == 0) {
            Alert(getWindow().getContext(), "错误", "请填写姓名", VnetAlertDialog.ICON_STOP);
            return;
        }
        String txtIdCard = txt_IdCardCode.getText().toString().trim();
        if (txtIdCard.length() == 0) {
            Alert(getWindow().getContext(), "错误", "请填写身份证号码", VnetAlertDialog.ICON_STOP);
            return;
        } else {
            // The query runs only from this dialog's confirm listener, so no charge request is
            // sent until the user accepts.
            Confirm(getWindow().getContext(), "温馨提示", "您的本次查询将扣除您账户余额的【5元】，您确认吗？", "我确认", "我再想想", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    setBusy(true, "正在读取数据...");
                    // The fields are read again here and passed as plain strings, so getIdCardInfo
                    // never reads views from the background thread.
                    String queryName = txt_IdCardName.getText().toString().trim();
                    String idCardCode = txt_IdCardCode.getText().toString().trim();
                    getIdCardInfo(queryName, idCardCode);
                }
            });
        }

    }

    @Click
    void bar_title_action(View view) {
        IdCardInfoHistoryActivity_.intent(this).start();
    }

    @Background
    void getIdCardInfo(String queryName, String idCardCode) {
        try {
            ValidIdCardRequest validIdCardRequest = new ValidIdCardRequest();
            // Code carries the ID number and Name carries the person's name. Both arrive already
            // trimmed.
            validIdCardRequest.Code = idCardCode;
            validIdCardRequest.Name = queryName;
            BaseResponse baseResponse = idCardService.ValidIdCard(validIdCardRequest);
            getIdCardInfoComplete(baseResponse);
        } catch (RestClientException e) {
            getIdCardInfoComplete(null);
        }
    }

    @UiThread
    void getIdCardInfoComplete(BaseResponse baseResponse) {
        setBusy(false);
        // A null response means the REST call threw, so only a network-error alert appears and the
        // input panel stays in place.
        if (baseResponse == null) {
            Alert(getWindow().getContext(), "错误", "网络连接错误", VnetAlertDialog.ICON_STOP);
        } else {
            if (baseResponse.Result) {
                // With Result true, code 2 means a match. Any other code means a mismatch: the
                // query completed, and the alert says the data do not match.
                boolean isValid = baseResponse.ResultCode == 2;
                // The result panel copies the name and the number from the input fields.
                tv_result_name.setText(txt_IdCardName.getText());
                tv_result_code.setText(txt_IdCardCode.getText());
                tv_result_msg.setText(isValid ? "与公安系统数据库一致" : "与公安系统数据库不一致");
                if (isValid) {
                    tv_result_msg.setTextColor(getResources().getColor(R.color.text_green_light));
                } else {
                    tv_result_msg.setTextColor(getResources().getColor(R.color.text_danger_light));
                }
                box_unvalid.setVisibility(View.GONE);
                box_valided.setVisibility(View.VISIBLE);
                if (isValid) {
                    Alert(getWindow().getContext(), "正确", "恭喜身份验证成功", VnetAlertDialog.ICON_SUCCESS);
                } else {
                    Alert(getWindow().getContext(), "错误", "身份验证失败，与公安系统数据库不一致", VnetAlertDialog.ICON_ERROR);
                }
            } else {
                // With Result false, code 2 means the balance cannot cover the query, and the user
                // is offered the wallet charge screen. Any other code shows the server's Msg in an
                // error alert.
                if (baseResponse.ResultCode == 2) {
                    Confirm(getWindow().getContext(), "余额不足", "您的余额不足，无法进行查询,是否去充值？", "立即充值", "稍候再说", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dlg, int which) {
                            dlg.dismiss();
                            WalletChargeActivity_.intent(getWindow().getContext()).start();
                        }
                    });
                } else {
                    Alert(getWindow().getContext(), "错误", baseResponse.Msg, VnetAlertDialog.ICON_ERROR);
                }
            }
        }
    }
}
