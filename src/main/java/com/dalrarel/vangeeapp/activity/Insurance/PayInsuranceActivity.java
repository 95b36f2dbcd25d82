/*
 * Loads the payment summary for the policy whose Id arrives as an intent extra and shows the
 * total, the balance and the amount still owed. The user can then pay from the balance or recharge
 * first. Loading and paying each make a blocking service call on a background thread and pass the
 * result, or null on failure, to a UI-thread method. That method clears the busy indicator and
 * updates the buttons. A recharge that returns RESULT_OK reloads the summary, and a successful
 * payment sends the local broadcast the list screen listens for, then closes this screen.
 */
package com.dalrarel.vangeeapp.activity.Insurance;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.DalrarelApp;
import com.dalrarel.vangeeapp.activity.Wallet.WalletChargeActivity_;
import com.dalrarel.vangeeapp.framework.VnetBaseActivity;
import com.dalrarel.vangeeapp.rest.dto.BaseResponse;
import com.dalrarel.vangeeapp.rest.dto.Insurance.GetPayInsuranceResponse;
import com.dalrarel.vangeeapp.rest.service.InsuranceService;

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
import org.springframework.web.client.RestClientException;

@WindowFeature(Window.FEATURE_NO_TITLE)
@EActivity(R.layout.activity_insurance_pay)
public class PayInsuranceActivity extends VnetBaseActivity{
    /**
     * Request code that ties the recharge screen's result to onChargeResult.
     */
    private static final int CHARGE_REQUESTCODE = 1;
    @ViewById
    TextView actbar_title;
    @ViewById
    TextView tv_total_amount;
    @ViewById
    TextView tv_balance;
    @ViewById
    TextView tv_need_pay;
    @ViewById
    Button btn_pay;
    @ViewById
    Button btn_recharge;
    /**
     * Policy id supplied by the caller through the intent, used by both the summary request and
     * the payment request.
     */
    @Extra
    public long Id;
    @RestService
    InsuranceService insuranceService;

    @AfterViews
    void initViews() {
        actbar_title.setText("支付保单费用");
        // The busy indicator stays up until getPayInsuranceComplete clears it as its first step.
        setBusy(true, "数据读取中...");
        getPayInsurance();
    }

    @Background
    public void getPayInsurance() {
        try {
            // A RestClientException becomes a null response, which the callback reports as a
            // network error.
            GetPayInsuranceResponse response = insuranceService.GetPayInsurance(Id);
            getPayInsuranceComplete(response);
        } catch (RestClientException e) {
            e.printStackTrace();
            getPayInsuranceComplete(null);
        }
    }

    @UiThread
    public void getPayInsuranceComplete (GetPayInsuranceResponse response) {
        setBusy(false);
        if (response == null) {
            Alert(getWindow().getContext(), "错误", "网络连接异常");
        }
        else if (!response.Result) {
            // The server refused the summary, so its message is shown and payment is blocked.
            Alert(getWindow().getContext(), "错误", response.Msg);
            btn_pay.setEnabled(false);
        }
        else {
            // Always two decimals with at least one integer digit, so 5 shows as 5.00 and 0.5 as
            // 0.50.
            DecimalFormat df = new DecimalFormat("#0.00");
            tv_total_amount.setText(df.format(response.TotalPayAmount));
            tv_balance.setText(df.format(response.Balance));
            tv_need_pay.setText(df.format(response.NeedPayAmount));
            // Paying is only possible when the balance covers the amount; otherwise offer a recharge
            if (response.NeedPayAmount.signum() <= 0) {
                // signum returns -1, 0 or 1, so an amount owed of 0.00 or less takes this branch,
                // while 12.50 takes the else branch.
                btn_pay.setEnabled(true);
                btn_recharge.setVisibility(View.GONE);
            }
            else {
                btn_pay.setEnabled(false);
                btn_recharge.setVisibility(View.VISIBLE);
            }
        }
    }

    @Click
    void actbar_btn_back(View v) {
        finish();
    }

    @Click
    void btn_recharge(View v) {
        // Started for a result so onChargeResult can reload the figures after the recharge.
        WalletChargeActivity_.intent(this).startForResult(CHARGE_REQUESTCODE);
    }

    @OnActivityResult(CHARGE_REQUESTCODE)
    void onChargeResult(int resultCode) {
        // 充值成功后重新读取余额和还需支付的金额
        if (resultCode == RESULT_OK) {
            // Any other result code, such as a cancelled recharge, leaves the shown figures as
            // they are.
            setBusy(true, "数据读取中...");
            getPayInsurance();
        }
    }

    @Click
    void btn_pay(View v) {
        // The busy indicator covers the payment request, and payInsuranceComplete clears it.
        setBusy(true, "正在支付...");
        payInsurance();
    }

    @Background
    public void payInsurance() {
        try {
            // Unlike the summary load, any exception here becomes a null response, so every
            // failure ends in the network-error alert.
            BaseResponse response = insuranceService.PayInsurance(Id);
            payInsuranceComplete(response);
        } catch (Exception e) {
            e.printStackTrace();
            payInsuranceComplete(null);
        }
    }

    @UiThread
    public void payInsuranceComplete (BaseResponse response) {
        setBusy(false);
        if(response == null) {
            Alert(getWindow().getContext(), "错误", "网络连接异常");
        }
        else if (!response.Result){
            Alert(getWindow().getContext(), "错误", response.Msg);
            // After a refused payment, paying is blocked and recharge is offered instead.
            btn_pay.setEnabled(false);
            btn_recharge.setVisibility(View.VISIBLE);
        }
        else {
            // The action string must match the @Receiver on InsuranceListActivity, which reloads
            // its list when it receives it.
            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(DalrarelApp.getAppContext());
            Intent intent = new Intent("dalrarel.insurance.pay.success");
            broadcastManager.sendBroadcast(intent);
            Alert(getWindow().getContext(), "成功", "已购买成功，等待后台处理。");
            finish();
        }
    }
}
