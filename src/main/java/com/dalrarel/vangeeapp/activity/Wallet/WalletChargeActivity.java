/*
 * Lets the user top up the wallet with an amount they type in, paid through the WePay SDK. A valid
 * amount goes to createChargeOrder on a background thread, which asks the RechargeService for a
 * pre-recharge order. createChargeOrderComplete runs back on the UI thread and passes the returned
 * PaySign to startJDPayCharge. That method copies PaySign into a TradeInfo, signs it, and calls
 * WePay.pay with request code 1. The payment outcome comes back through OnWalletChargeResult,
 * which finishes the screen with RESULT_OK after a successful payment.
 */
package com.dalrarel.vangeeapp.activity.Wallet;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.framework.VnetBaseActivity;
import com.dalrarel.vangeeapp.framework.dialog.VnetAlertDialog;
import com.dalrarel.vangeeapp.rest.dto.Recharge.SavePreRechargeRequest;
import com.dalrarel.vangeeapp.rest.dto.Recharge.SavePreRechargeResponse;
import com.dalrarel.vangeeapp.rest.service.RechargeService;
import com.wangyin.wepay.TradeInfo;
import com.wangyin.wepay.TradeResultInfo;
import com.wangyin.wepay.WePay;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.rest.RestService;
import org.springframework.web.client.RestClientException;

import sun.misc.BASE64Encoder;

import wangyin.app.server.util.SignUtil;

/**
 * AndroidAnnotations generates a WalletChargeActivity_ subclass that inflates this layout, hides
 * the title bar, injects the fields and wires the annotated methods.
 */
@EActivity(R.layout.activity_wallet_charge)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class WalletChargeActivity extends VnetBaseActivity  {

    /**
     * Each view is bound by matching its field name to a view id, so the fields can be used only
     * from initView onward.
     */
    @ViewById
    TextView  actbar_title;

    @ViewById
    EditText  txt_amount;

    @ViewById
    Button  btn_charge;

    @AfterViews
    void initView(){

        actbar_title.setText("充值");

    }

    @RestService
    RechargeService rechargeService;

    @Click
    void btn_charge(){

        // The input is trimmed, so an amount of only spaces is treated as empty.
        final String amount = txt_amount.getText().toString().trim();
        if(amount.length() == 0){
            Alert(getWindow().getContext(),"警告","请填写充值金额" ,VnetAlertDialog.ICON_WARNING);
        }else{

            // If parsing fails, the value stays 0.0 and gets the same warning as a non-positive
            // amount; for example "abc" and "-5" both get it.
            Double nAmount = 0.0d;
            try{
                nAmount = Double.parseDouble(amount);
            }catch (NumberFormatException e){}

            if(nAmount <= 0){
                Alert(getWindow().getContext(),"警告","请填写正确的充值金额" ,VnetAlertDialog.ICON_WARNING);
            }else{
                // The busy state set here is cleared in createChargeOrderComplete, on both the
                // success and the failure path.
                setBusy(true,"正在创建充值订单...");
                createChargeOrder(nAmount);
            }
        }
    }

    /**
     * Any RestClientException is turned into a null response, which the completion handler reports
     * as a network error.
     */
    @Background
    void createChargeOrder(Double amount){

        try{

            SavePreRechargeRequest request = new SavePreRechargeRequest();
            // BigDecimal.valueOf goes through Double.toString, so an input of 12.5 is sent as
            // exactly 12.5.
            request.Amount = BigDecimal.valueOf(amount);

            SavePreRechargeResponse response = rechargeService.SavePreRecharge(request);
            createChargeOrderComplete(response);

        }catch (RestClientException e){
            createChargeOrderComplete(null);
        }

    }

    @UiThread
    void createChargeOrderComplete(SavePreRechargeResponse response){

        setBusy(false);

        if(response == null){
            Alert(getWindow().getContext(),"错误","网络连接错误" ,VnetAlertDialog.ICON_STOP);
        }else{
            if(response.Result){
                // The order is accepted only when Result is true; otherwise the server's Msg is
                // shown.
                startJDPayCharge(response.PaySign);
            }else{
                Alert(this,"错误",response.Msg ,VnetAlertDialog.ICON_ERROR);
            }
        }

    }



    /**
     * 支付请求Activity请求码
     */
    private static final int WALLETCHARGE_REQUESTCODE = 1;

    /**
     * tradeAmount arrives as a string and is parsed into the long field that TradeInfo expects.
     */
    void startJDPayCharge(SavePreRechargeResponse.PaySign paySign){

        // 支付请求数据，应从商户后台获取
        TradeInfo tradeInfo = new TradeInfo();
        tradeInfo.token = paySign.token;
        tradeInfo.merchantSign = paySign.merchantSign;
        tradeInfo.merchantNum = paySign.merchantNum;
        tradeInfo.merchantRemark = paySign.merchantRemark;
        tradeInfo.tradeNum = paySign.tradeNum;
        tradeInfo.tradeName = paySign.tradeName;
        tradeInfo.tradeDescription = paySign.tradeDescription;
        tradeInfo.tradeTime = paySign.tradeTime;
        tradeInfo.tradeAmount = Long.parseLong(paySign.tradeAmount);
        tradeInfo.currency = paySign.currency;
        tradeInfo.notifyUrl = paySign.notifyUrl;

        // These keys are left out of the string that gets signed, so the signature does not cover
        // the signature field itself.
        List<String> unSignedKeyList = Arrays.asList(
                "merchantSign", "serialVersionUID");

        try {
            // The signing string is built from tradeInfo and signed as UTF-8 bytes with the key
            // taken from paySign.merchantSign. The Base64 signature then replaces merchantSign.
            // Any exception shows an alert and returns before WePay.pay is called.
            byte[] sourceData = SignUtil.signString(tradeInfo, unSignedKeyList)
                    .getBytes("UTF-8");

            String privateKey = paySign.merchantSign;
            byte[] signData = SignUtil.sign(sourceData, privateKey);
            BASE64Encoder encoder = new BASE64Encoder();
            tradeInfo.merchantSign = encoder.encodeBuffer(signData);
        } catch (Exception e) {
            Alert(getWindow().getContext(),"错误","支付签名失败，请稍后重试" ,VnetAlertDialog.ICON_ERROR);
            return;
        }

        // 发起支付请求
        String message = WePay.pay(this, tradeInfo, WALLETCHARGE_REQUESTCODE);

        // WePay.pay returns a message only to report something right away; the actual outcome
        // comes back later through OnWalletChargeResult.
        if (message != null && message.trim().length() > 0) {
             Toast.makeText(this, message,Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Only RESULT_CANCELED goes on to read the serializable "payResult" extra. Status 1 shows a
     * success dialog, status -1 shows an error, and any other status does nothing.
     */
    @OnActivityResult(WALLETCHARGE_REQUESTCODE)
    void OnWalletChargeResult(int resultCode, Intent data){

        if (resultCode != RESULT_CANCELED) {
            return;
        }

        if (data != null && data.getExtras() != null) {
            TradeResultInfo result = (TradeResultInfo) data.getExtras().getSerializable("payResult");
            // 支付状态
            if (result != null) {

                if (result.resultStatus == 1) {
                    VnetAlertDialog.Builder builder  = new  VnetAlertDialog.Builder(getWindow().getContext());
                    builder.setTitle("成功")
                            .setMessage("充值成功")
                            .setPositiveButton("确定",null)
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    // RESULT_OK is set only after the success dialog is dismissed,
                                    // so the caller learns of the recharge when this screen
                                    // closes.
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            })
                            .create().show();

                } else if (result.resultStatus == -1) {
                    Alert(getWindow().getContext(),"错误","充值失败，请稍后重试" ,VnetAlertDialog.ICON_ERROR);
                }


            } else {
                Toast.makeText(this, "result is null", Toast.LENGTH_LONG).show();
            }
        }

    }

    @Click
    void actbar_btn_back(View v){
        finish();
    }

}
