/*
 * Shows the pay-wait details of one order and pays it from the account balance after a six-digit
 * password is entered. On start the details are fetched in the background by orderId. The
 * UI-thread callback fills the views and keeps the response in mGetPlatOrderWaitPayInfoResponse,
 * which btn_pay later reads. Paying needs a pay password: without one the user is sent to set it,
 * and after a successful setup or recharge the details are fetched again. With a password, the
 * keypad screen returns the digits, onActivityResult builds the confirm request, driverPayOrder
 * sends it, and driverPayOrderComplete reports the outcome.
 */
package com.dalrarel.vangeeapp.activity.PlatOrder;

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
import com.dalrarel.vangeeapp.rest.dto.PlatOrder.ConfirmPlatOrderRequest;
import com.dalrarel.vangeeapp.rest.dto.PlatOrder.GetPlatOrderWaitPayInfoResponse;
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
public class DriverPayActivity extends VnetBaseActivity {
    private final static int SETPAYPWD_REQUESTCODE = 1;
    private final static int CHARGE_REQUESTCODE = 2;

    /**
     * Order to pay, taken from the launching intent; it is sent both when fetching the details and
     * in the confirm request.
     */
    @Extra
    long orderId;

    @ViewById
    TextView actbar_title;
    @ViewById
    TextView tv_order_code;
    @ViewById
    TextView tv_total_amount;
    @ViewById
    TextView tv_balance;
    @ViewById
    TextView tv_pay_msg;

    /**
     * Shared by btn_pay and onResume: the window is dimmed to half alpha while the keypad covers
     * it and set back to full alpha when this screen resumes.
     */
    WindowManager.LayoutParams lp;

    /**
     * Null until the first successful fetch and replaced on each later one, so HasCashPwd reflects
     * the latest server answer.
     */
    GetPlatOrderWaitPayInfoResponse mGetPlatOrderWaitPayInfoResponse;

    @RestService
    PlatOrderService platOrderService;

    @AfterViews
    public void initView() {
        actbar_title.setText("支付订单");

        // The busy indicator is cleared in getPlatOrderWaitPayInfoComplete on every outcome,
        // success or failure.
        setBusy(true, "正在获取订单支付信息...");
        getPlatOrderWaitPayInfo();
    }

    @Click
    void actbar_btn_back() {
        this.finish();
    }

    @Background
    void getPlatOrderWaitPayInfo() {
        try {
            // Runs off the UI thread; any exception is turned into a null response, so the UI
            // callback shows the connection error.
            GetPlatOrderWaitPayInfoResponse getPlatOrderWaitPayInfoResponse = platOrderService.PreConfirmPlatOrder(orderId);
            getPlatOrderWaitPayInfoComplete(getPlatOrderWaitPayInfoResponse);
        }
        catch (Exception ex) {
            getPlatOrderWaitPayInfoComplete(null);
            ex.printStackTrace();
        }
    }

    @UiThread
    void getPlatOrderWaitPayInfoComplete(GetPlatOrderWaitPayInfoResponse getPlatOrderWaitPayInfoResponse) {
        setBusy(false);
        // Null means the request threw. Both this case and a Result of false close the screen with
        // RESULT_CANCELED once the alert is dismissed, because nothing can be paid without the
        // details.
        if (getPlatOrderWaitPayInfoResponse == null) {
            Alert(getWindow().getContext(), "错误", "网络连接错误", VnetAlertDialog.ICON_STOP, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    setResult(RESULT_CANCELED);
                    DriverPayActivity.this.finish();
                }
            });
        }
        else {
            if (getPlatOrderWaitPayInfoResponse.Result) {
                mGetPlatOrderWaitPayInfoResponse = getPlatOrderWaitPayInfoResponse;
                tv_order_code.setText(getPlatOrderWaitPayInfoResponse.OrderCode);
                // Two fixed decimals with at least one integer digit, e.g. 12.5 shows as "12.50"
                // and 0.3 as "0.30".
                DecimalFormat df = new DecimalFormat("#0.00");
                tv_total_amount.setText(df.format(getPlatOrderWaitPayInfoResponse.TotalPayAmount));
                tv_balance.setText(df.format(getPlatOrderWaitPayInfoResponse.AccountBalance));
                tv_pay_msg.setText(getPlatOrderWaitPayInfoResponse.PayMsg);
            }
            else {
                Alert(DriverPayActivity.this,"错误",getPlatOrderWaitPayInfoResponse.Msg,VnetAlertDialog.ICON_ERROR,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(RESULT_CANCELED);
                        DriverPayActivity.this.finish();
                    }
                });
            }
        }
    }

    @Click
    void btn_pay(View v) {
        // Without a pay password the keypad is not shown; after one is set, the result handler
        // fetches again so HasCashPwd is current before the next tap.
        if (!mGetPlatOrderWaitPayInfoResponse.HasCashPwd) {
            Alert(getWindow().getContext(),"设置支付密码","您还没有设置您的支付密码，现在开始设置吧！",VnetAlertDialog.ICON_INFO,new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ChangePayPasswordActivity_.intent(DriverPayActivity.this).startForResult(SETPAYPWD_REQUESTCODE);
                    dialog.dismiss();
                }
            });
        }
        else {
            lp = getWindow().getAttributes();
            lp.alpha = 0.5f;
            getWindow().setAttributes(lp);
            // Request code 0 matches neither constant above; the keypad's result is handled in
            // onActivityResult by its result code.
            PayInputPwd_.intent(this).startForResult(0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on first start, where it simply leaves the window at full alpha.
        lp = getWindow().getAttributes();
        lp.alpha = 1.0f;
        getWindow().setAttributes(lp);
    }

    @Background
    void driverPayOrder(ConfirmPlatOrderRequest confirmPlatOrderRequest) {
        try {
            // Same pattern as the fetch: an exception becomes a null response for the UI callback.
            BaseResponse baseResponse = platOrderService.ConfirmPlatOrder(confirmPlatOrderRequest);
            driverPayOrderComplete(baseResponse);
        }
        catch (Exception ex) {
            driverPayOrderComplete(null);
            ex.printStackTrace();
        }
    }

    /**
     * A failed payment leaves the screen open so the user can try again. On success the result is
     * set before finish, and the "dalrarel.platorder.status.change" local broadcast tells listeners
     * the order status changed.
     */
    @UiThread
    void driverPayOrderComplete(BaseResponse baseResponse) {
        setBusy(false);
        if (baseResponse == null) {
            Alert(getWindow().getContext(), "错误", "网络连接错误", VnetAlertDialog.ICON_STOP);
        }
        else {
            if (baseResponse.Result) {
                Alert(this,"成功",baseResponse.Msg,VnetAlertDialog.ICON_SUCCESS,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DriverPayActivity.this.setResult(RESULT_OK);
                        DriverPayActivity.this.finish();
                        // finish only schedules the close, so the broadcast below is still sent
                        // after it.
                        Intent sendIntent = new Intent("dalrarel.platorder.status.change");
                        LocalBroadcastManager.getInstance(DalrarelApp.getAppContext()).sendBroadcast(sendIntent);
                    }
                });
            }
            else {
                Alert(DriverPayActivity.this,"错误",baseResponse.Msg,VnetAlertDialog.ICON_ERROR);
            }
        }
    }

    @Click
    void btn_recharge(View v) {
        WalletChargeActivity_.intent(this).startForResult(CHARGE_REQUESTCODE);
    }

    @OnActivityResult(SETPAYPWD_REQUESTCODE)
    void OnSetPayPwdActivityResult(int resultCode,Intent data) {
        // Only RESULT_OK triggers a fetch; a cancelled setup keeps the old details, so the next
        // pay tap prompts for a password again.
        if (resultCode == RESULT_OK) {
            setBusy(true,"正在获取支付信息...");
            getPlatOrderWaitPayInfo();
        }
    }

    @OnActivityResult(CHARGE_REQUESTCODE)
    void OnChargeActivityResult(int resultCode,Intent data) {
        // After a recharge the balance on screen is refreshed from the server.
        if (resultCode == RESULT_OK) {
            setBusy(true,"正在获取支付信息...");
            getPlatOrderWaitPayInfo();
        }
    }

    /**
     * The keypad returns result code PayInputPwd.INPUTPWD_OK with the digits under
     * "pwd". They are sent together with this screen's orderId.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity.RESULT_OK is -1 and INPUTPWD_OK is 1, so children that return RESULT_OK, such
        // as the password and recharge screens, do not reach the payment branch.
        if(resultCode == PayInputPwd.INPUTPWD_OK){
            ConfirmPlatOrderRequest confirmPlatOrderRequest = new ConfirmPlatOrderRequest();
            confirmPlatOrderRequest.Id = orderId;
            confirmPlatOrderRequest.PayPwd = data.getStringExtra("pwd");
            // The busy state is cleared in driverPayOrderComplete.
            setBusy(true,"正在支付订单...");
            driverPayOrder(confirmPlatOrderRequest);
        }
    }
}
