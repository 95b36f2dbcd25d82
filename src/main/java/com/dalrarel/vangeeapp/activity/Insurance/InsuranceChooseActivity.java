/*
 * Routes the user to buying insurance and passes success back to the caller. With a positive
 * orderId, a background lookup decides between paying an existing policy and starting a new
 * application; otherwise the application screen opens directly. Success is recognised from the
 * local pay-success broadcast or from RESULT_OK of either child screen. Both set mInsured and this
 * screen's own RESULT_OK, and a child's return then closes this screen.
 */
package com.dalrarel.vangeeapp.activity.Insurance;

import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.framework.VnetBaseActivity;
import com.dalrarel.vangeeapp.framework.dialog.VnetAlertDialog;
import com.dalrarel.vangeeapp.rest.dto.Insurance.CheckExistInsuranceResponse;
import com.dalrarel.vangeeapp.rest.service.InsuranceService;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.rest.RestService;
import org.springframework.web.client.RestClientException;

/**
 * 选择保险产品。orderId 为 -1 时表示不关联订单。
 * 订单已有保单时直接去支付该保单，不再重复投保；保单买下后以 RESULT_OK 返回。
 */
@EActivity(R.layout.activity_insurance_choose)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class InsuranceChooseActivity extends VnetBaseActivity {

    /**
     * Request codes that route child results to onPiccInsuranceResult and onPayInsuranceResult
     * respectively.
     */
    private static final int PICC_REQUESTCODE = 1;
    private static final int PAY_REQUESTCODE = 2;

    @ViewById
    TextView actbar_title;

    @Extra
    public long orderId = -1;

    @RestService
    InsuranceService insuranceService;

    /**
     * 投保或支付成功的广播到过，返回时通知调用方刷新。
     */
    private boolean mInsured = false;

    @AfterViews
    void initViews() {
        actbar_title.setText("选择保险");
    }

    @Click
    void actbar_btn_back(View v) {
        finish();
    }

    @Click
    void btn_picc_insurance(View v) {
        // Zero as well as the -1 default skip the lookup and go straight to the application
        // screen.
        if (orderId > 0) {
            // 先查该订单是否已有保单
            setBusy(true, "正在查询保单...");
            checkExistInsurance();
        } else {
            PiccInsuranceActivity_.intent(this).orderId(orderId).startForResult(PICC_REQUESTCODE);
        }
    }

    @Background
    void checkExistInsurance() {
        try {
            CheckExistInsuranceResponse response = insuranceService.CheckExistInsurance(orderId);
            checkExistInsuranceComplete(response);
        } catch (RestClientException e) {
            // A REST failure becomes null, which checkExistInsuranceComplete reports as a network
            // alert.
            e.printStackTrace();
            checkExistInsuranceComplete(null);
        }
    }

    @UiThread
    void checkExistInsuranceComplete(CheckExistInsuranceResponse response) {
        setBusy(false);
        if (response == null) {
            Alert(getWindow().getContext(), "错误", "网络连接异常", VnetAlertDialog.ICON_STOP);
        } else if (!response.Result) {
            Alert(getWindow().getContext(), "错误", response.Msg, VnetAlertDialog.ICON_ERROR);
        } else if (response.InsuranceId > 0) {
            // 已有保单：去支付它，不再重复投保
            PayInsuranceActivity_.intent(this).Id(response.InsuranceId).startForResult(PAY_REQUESTCODE);
        } else {
            PiccInsuranceActivity_.intent(this).orderId(orderId).startForResult(PICC_REQUESTCODE);
        }
    }

    /**
     * 人保投保页创建保单、支付页支付成功时都发此广播。
     */
    @Receiver(local = true, actions = "dalrarel.insurance.pay.success")
    protected void onInsurancePaySuccess() {
        // Only records the success; the screen closes once the child activity returns through
        // onInsuranceResult.
        mInsured = true;
        setResult(RESULT_OK);
    }

    @OnActivityResult(PICC_REQUESTCODE)
    void onPiccInsuranceResult(int resultCode) {
        onInsuranceResult(resultCode);
    }

    @OnActivityResult(PAY_REQUESTCODE)
    void onPayInsuranceResult(int resultCode) {
        onInsuranceResult(resultCode);
    }

    /**
     * A non-OK child result still closes the screen if the broadcast already set mInsured.
     * Example: the application screen creates a policy and broadcasts, then the user backs out;
     * the result is RESULT_CANCELED, yet mInsured is true, so the screen finishes.
     */
    private void onInsuranceResult(int resultCode) {
        if (resultCode == RESULT_OK) {
            mInsured = true;
            setResult(RESULT_OK);
        }
        // 保单已买下就回到调用方；否则留在本页，可重新选择
        if (mInsured) {
            finish();
        }
    }
}
