/*
 * Lets the publisher pay a platform order whose id arrives as the orderId extra. On setup it
 * fetches the order's wait-pay info on a background thread, then shows the code, total, balance
 * and message on the UI thread and keeps that response for the pay button. If HasCashPwd is false,
 * the pay button sends the user to set a pay password. Otherwise it opens PayInputPwd_ over a
 * dimmed window, and the password that comes back drives the payment call. A RESULT_OK from
 * setting a password or from recharging refetches the info. A successful payment closes the screen
 * with RESULT_OK and sends a local broadcast.
 */
package com.dalrarel.vangeeapp.activity.PlatOrder;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.DalrarelApp;
import com.dalrarel.vangeeapp.activity.Security.ChangePayPasswordActivity_;
import com.dalrarel.vangeeapp.activity.Wallet.WalletChargeActivity_;
import com.dalrarel.vangeeapp.framework.VnetBaseActivity;
import com.dalrarel.vangeeapp.framework.dialog.VnetAlertDialog;
import com.dalrarel.vangeeapp.rest.dto.BaseResponse;
import com.dalrarel.vangeeapp.rest.dto.PlatOrder.GetPlatOrderWaitPayInfoResponse;
import com.dalrarel.vangeeapp.rest.dto.PlatOrder.PublisherPayOrderRequest;
import com.dalrarel.vangeeapp.rest.service.PlatOrderService;

import java.text.DecimalFormat;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.rest.RestService;

@EActivity(R.layout.activity_platorder_pay)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class PublisherPayActivity extends VnetBaseActivity {

    /**
     * Order id sent both to the wait-pay info query and, as request.Id, to the payment call.
     */
    @Extra
    long orderId;

    @ViewById
    TextView actbar_title;

    @RestService
    PlatOrderService platOrderService;

    /**
     * Last successful wait-pay response. It is set only when Result is true, and btn_pay reads
     * HasCashPwd from it.
     */
    GetPlatOrderWaitPayInfoResponse mGetPlatOrderWaitPayInfoResponse;

    @ViewById
    TextView tv_order_code;
    @ViewById
    TextView tv_total_amount;
    @ViewById
    TextView tv_balance;
    @ViewById
    TextView tv_pay_msg;

    /**
     * Window attributes captured in onResume. btn_pay lowers their alpha to dim the screen, and
     * the next onResume sets it back to 1.
     */
    WindowManager.LayoutParams lp;

    private static final int SETPAYPWD_REQUESTCODE = 1;
    private static final int CHARGE_REQUESTCODE = 2;

    @AfterViews
    public void initView() {
        actbar_title.setText("支付订单");
        // getPlatOrderWaitPayInfoComplete clears this busy indicator whatever the outcome.
        setBusy(true, "正在获取订单支付信息...");
        getPlatOrderWaitPayInfo();
    }

    @Click
    void actbar_btn_back() {
        finish();
    }

    @Background
    void getPlatOrderWaitPayInfo() {

        try {
            GetPlatOrderWaitPayInfoResponse response = platOrderService.GetPlatOrderWaitPayInfo(orderId);
            getPlatOrderWaitPayInfoComplete(response);
        } catch (Exception e) {
            getPlatOrderWaitPayInfoComplete(null);
            e.printStackTrace();
        }
    }

    @UiThread
    void getPlatOrderWaitPayInfoComplete(GetPlatOrderWaitPayInfoResponse response) {
        setBusy(false);
        // A null response means the request itself failed. The dialog, which back cannot dismiss,
        // closes this screen with RESULT_CANCELED because there is nothing to pay without the info.
        if (response == null) {
            new AlertDialog.Builder(getWindow().getContext())
                    .setTitle("错误")
                    .setMessage("网络连接错误")
                    .setCancelable(false)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            setResult(RESULT_CANCELED);
                            finish();
                        }
                    })
                    .show();
        } else {
            if (response.Result) {

                mGetPlatOrderWaitPayInfoResponse = response;

                tv_order_code.setText(response.OrderCode);

                // "#0.00" keeps at least one integer digit and exactly two decimals, so 5 shows as
                // "5.00", 0.5 as "0.50" and 1234.567 as "1234.57".
                DecimalFormat df = new DecimalFormat("#0.00");
                tv_total_amount.setText(df.format(response.TotalPayAmount));
                tv_balance.setText(df.format(response.AccountBalance));
                tv_pay_msg.setText(response.PayMsg);

            } else {
                // The server answered but refused, so its Msg is shown, and the screen closes with
                // RESULT_CANCELED just as on a network failure.
                new AlertDialog.Builder(getWindow().getContext())
                        .setTitle("错误")
                        .setMessage(response.Msg)
                        .setCancelable(false)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                setResult(RESULT_CANCELED);
                                finish();
                            }
                        })
                        .show();
            }
        }

    }

    @Click
    void btn_pay(View v) {

        // The dialog opens ChangePayPasswordActivity under SETPAYPWD_REQUESTCODE, and a RESULT_OK
        // from it refetches the info so HasCashPwd is current. This dialog is cancelable, so
        // dismissing it just leaves the user on this screen.
        if (!mGetPlatOrderWaitPayInfoResponse.HasCashPwd) {
            new AlertDialog.Builder(getWindow().getContext())
                    .setTitle("设置支付密码")
                    .setMessage("您还没有设置您的支付密码，现在开始设置吧！")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ChangePayPasswordActivity_.intent(PublisherPayActivity.this).startForResult(SETPAYPWD_REQUESTCODE);
                        }
                    })
                    .show();
            return;
        }

        // The onActivityResult override below handles the password screen's answer by testing the
        // result code. The window is then dimmed through lp, which onResume has already filled
        // before any click can arrive. Coming back here runs onResume again and restores full
        // alpha.
        PayInputPwd_.intent(this).orderId(orderId).startForResult(0);

        //设置黑屏
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);

    }

    @Click
    void btn_recharge(View view) {
        WalletChargeActivity_.intent(this).startForResult(CHARGE_REQUESTCODE);
    }

    @OnActivityResult(1)
    void OnInputPwdResult(int resultCode, Intent data) {

    }

    @OnActivityResult(SETPAYPWD_REQUESTCODE)
    void OnSetPayPwdActivityResult(int resultCode, Intent data) {
        // Only RESULT_OK refetches. A cancelled password setup keeps the old info with HasCashPwd
        // false, so the next pay tap asks again.
        if (resultCode == RESULT_OK) {
            setBusy(true, "正在获取支付信息...");
            getPlatOrderWaitPayInfo();
        }
    }

    @OnActivityResult(CHARGE_REQUESTCODE)
    void OnChargeActivityResult(int resultCode, Intent data) {
        // After a successful recharge the balance is refetched from the server, not adjusted
        // locally.
        if (resultCode == RESULT_OK) {
            setBusy(true, "正在获取支付信息...");
            getPlatOrderWaitPayInfo();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The window attributes are re-read on every resume, so lp is set by the time btn_pay
        // runs. Resetting alpha undoes the dimming that btn_pay applied.
        lp = getWindow().getAttributes();
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code PayInputPwd.INPUTPWD_OK carries the entered password in the "pwd" extra and
        // starts the payment.
        if (resultCode == PayInputPwd.INPUTPWD_OK) {
            String strPwd = data.getStringExtra("pwd");

            // The request pairs this order's id with the entered password.
            // publisherPayOrderComplete clears the busy indicator set next.
            PublisherPayOrderRequest request = new PublisherPayOrderRequest();
            request.Id = orderId;
            request.PayPwd = strPwd;
            setBusy(true, "正在支付订单...");
            publisherPayOrder(request);
        }
    }

    @Background
    void publisherPayOrder(PublisherPayOrderRequest request) {
        try {
            BaseResponse response = platOrderService.PublisherPayOrder(request);
            publisherPayOrderComplete(response);
        } catch (Exception e) {
            publisherPayOrderComplete(null);
            e.printStackTrace();
        }

    }

    @UiThread
    void publisherPayOrderComplete(BaseResponse response) {
        setBusy(false);
        // Unlike a failed info load, a failed payment leaves the screen open so the user can try
        // again. The RESULT_CANCELED only reaches the caller when the screen is later closed.
        if (response == null) {
            Alert(getWindow().getContext(), "错误", "网络连接错误", VnetAlertDialog.ICON_STOP);
            setResult(RESULT_CANCELED);
        } else {
            if (response.Result) {
                Alert(PublisherPayActivity.this, "成功", response.Msg, VnetAlertDialog.ICON_SUCCESS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // setResult must come before finish for the caller to receive RESULT_OK.
                        // finish does not stop the rest of this listener, so the broadcast below
                        // still goes out.
                        setResult(RESULT_OK);
                        finish();

                        //发送本地广播
                        Intent intent = new Intent("dalrarel.platorder.status.change");
                        // Any receiver registered for this action on the local broadcast manager
                        // learns the order's status changed. The app context is used because this
                        // activity is already finishing.
                        LocalBroadcastManager.getInstance(DalrarelApp.getAppContext()).sendBroadcast(intent);
                    }
                });
            } else {
                // A server refusal shows its Msg and keeps the screen open, with the same order,
                // for another attempt.
                Alert(this, "错误", response.Msg, VnetAlertDialog.ICON_ERROR);
            }
        }
    }
}
