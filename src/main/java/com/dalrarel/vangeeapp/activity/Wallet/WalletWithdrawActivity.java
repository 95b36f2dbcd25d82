/*
 * Handles wallet withdrawals. When the views are ready, it loads the balance, the available amount
 * and the bank cards in the background. The withdraw button stays disabled until that load returns
 * at least one card. If there is no card, it offers to bind one; if there is no pay password, it
 * offers to set one. Both of those screens report back through activity results that reload the
 * data. The loaded response and mSelectedBankCardIndex are shared by the card picker and
 * btn_withdraw. A submitted withdrawal runs in the background, and on success the screen finishes
 * with RESULT_OK.
 */
package com.dalrarel.vangeeapp.activity.Wallet;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.activity.Security.ChangePayPasswordActivity_;
import com.dalrarel.vangeeapp.framework.VnetBaseActivity;
import com.dalrarel.vangeeapp.framework.dialog.VnetAlertDialog;
import com.dalrarel.vangeeapp.rest.dto.BaseResponse;
import com.dalrarel.vangeeapp.rest.dto.Withdrawals.CreateWithdrawalsRequest;
import com.dalrarel.vangeeapp.rest.dto.Withdrawals.GetWithdrawalsInitResponse;
import com.dalrarel.vangeeapp.rest.service.WithdrawalsService;

import java.math.BigDecimal;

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

@EActivity(R.layout.activity_wallet_withdraw)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class WalletWithdrawActivity  extends  VnetBaseActivity {

    /**
     * This code differs from SETFUNDPASSWORD_REQUESTCODE (2), so onActivityResult can tell the
     * bank card result apart from the pay password result.
     */
    private   final static int   BANKCARD_REQUESTCODE = 1;

    @ViewById
    TextView actbar_title;

    @ViewById
    TextView txt_balance;

    @ViewById
    TextView txt_availableamount;

    @ViewById
    TextView txt_bankcard;

    @ViewById
    EditText txt_withdraw_amount;

    @ViewById
    EditText txt_password;

    @ViewById
    Button btn_withdraw;

    /**
     * Holds the last successful init response and stays null until one arrives; the card picker
     * and btn_withdraw read Cards from it.
     */
    GetWithdrawalsInitResponse mGetWithdrawalsInitResponse;

    private PopupWindow popupWindow;

    @AfterViews
    void initView() {

        actbar_title.setText("提现");
        // The button stays disabled until the init data includes a bank card, so btn_withdraw
        // never runs without mGetWithdrawalsInitResponse.
        btn_withdraw.setEnabled(false);

        setBusy(true, "正在获得您的银行卡信息...");
        getWithdrawalsInit();

    }

    @RestService
    WithdrawalsService withdrawalsService;

    @Background
    public void getWithdrawalsInit(){

        try{
            // A RestClientException is passed on as null and reported as a network error toast.
            GetWithdrawalsInitResponse response = withdrawalsService.GetWithdrawalsInit();
            getWithdrawalsInitComplate(response);
        }catch(RestClientException e) {
            getWithdrawalsInitComplate(null);
        }
    }

    @UiThread
    public void getWithdrawalsInitComplate(GetWithdrawalsInitResponse response){

        setBusy(false);
        if(response == null) {
            Toast.makeText(getWindow().getContext(), "您的网络异常,请稍候再试",Toast.LENGTH_SHORT).show();
        }else{
            // On a failed Result, the previous response and the button state are kept as they
            // were.
            if(!response.Result){
                Toast.makeText(getWindow().getContext(), response.Msg,Toast.LENGTH_SHORT).show();
                return;
            }

            mGetWithdrawalsInitResponse = response;

            // The value is rounded half-up to two places and then printed as a double, so 12.345
            // shows "12.35" while 10.00 shows "10.0".
            txt_balance.setText(String.valueOf(response.Balance.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue()));
            txt_availableamount.setText(String.valueOf(response.AvailableAmount.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue()));

            if(response.HasBankCard) {

                // HasBankCard true requires Cards to hold at least one entry; each successful
                // reload resets the selection to the first card.
                mSelectedBankCardIndex = 0;
                GetWithdrawalsInitResponse.BankCard bankCard = response.Cards.get(0);

                txt_bankcard.setText(bankCard.BankName + "\n(" + bankCard.CardCode+ ")");
                btn_withdraw.setEnabled(true);

                // The pay password prompt is shown only once a card exists. Accepting it opens the
                // password screen for result code 2.
                if(!response.HasPayPwd){

                    Confirm(getWindow().getContext(),
                            "请设定资金密码",
                            "您还没有设定资金密码，现在开始设定?",
                            "开始设定",
                            "以后再说",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    dialog.dismiss();

                                    ChangePayPasswordActivity_.intent(WalletWithdrawActivity.this).hasPayPwd(false).startForResult(SETFUNDPASSWORD_REQUESTCODE);

                                }
                            });

                }

            }else {
                // Accepting this prompt opens BankCardActivity_ with an empty bankcardString; a
                // RESULT_OK from it reloads the init data.
                Confirm(getWindow().getContext(),
                        "请绑定银行卡",
                        "您还没有绑定一张银行卡，现在开始绑定",
                        "开始绑定",
                        "以后再说",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();
                                BankCardActivity_.intent(WalletWithdrawActivity.this).bankcardString("").startForResult(BANKCARD_REQUESTCODE);

                            }
                        });
            }

        }

    }

    /**
     * Index into mGetWithdrawalsInitResponse.Cards; it changes only through the init reload and
     * the card picker.
     */
    int mSelectedBankCardIndex = 0;

    @Click
    void txt_bankcard(View view){

        // Tapping before any successful init does nothing. The items are built in Cards order, so
        // the dialog's which value is also the card index.
        if(mGetWithdrawalsInitResponse != null){

            VnetAlertDialog.Builder dlgBuilder = new VnetAlertDialog.Builder(this);
            dlgBuilder.setTitle("请选择一张银行卡");

            int size = mGetWithdrawalsInitResponse.Cards.size();
            String[] items = new String[size];

            for(int i=0;i<size;i++) {
                GetWithdrawalsInitResponse.BankCard bankCard = mGetWithdrawalsInitResponse.Cards.get(i);
                items[i] = bankCard.BankName + "\n(" + bankCard.CardCode+ ")";

            }

            dlgBuilder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dlg, int which) {

                    dlg.dismiss();
                    mSelectedBankCardIndex = which;
                    GetWithdrawalsInitResponse.BankCard bankCard =  mGetWithdrawalsInitResponse.Cards.get(mSelectedBankCardIndex);
                    txt_bankcard.setText(bankCard.BankName + "\n(" + bankCard.CardCode+ ")");

                }
            });

            dlgBuilder.create().show();

        }

    }

    @Click
    void btn_withdraw(){

        // Checks run in this order: empty amount, then a non-positive or unparsable amount (which
        // falls back to 0.0), then an empty password.
        if(txt_withdraw_amount.getText().toString().trim().length() == 0){
            Alert(getWindow().getContext(),"警告","请填写提现金额",VnetAlertDialog.ICON_WARNING);
        } else{

            String withdrawmount = txt_withdraw_amount.getText().toString().trim();

            Double nWithdrawAmount = 0.0d;
            try{
                nWithdrawAmount = Double.parseDouble(withdrawmount);
            }catch (NumberFormatException e){}

            if(nWithdrawAmount <= 0){
                Alert(getWindow().getContext(),"警告","请填写正确的提现金额",VnetAlertDialog.ICON_WARNING);
            }else if(txt_password.getText().toString().trim().length() == 0){
                Alert(getWindow().getContext(),"警告","请填写支付密码",VnetAlertDialog.ICON_WARNING);
            }else{

                CreateWithdrawalsRequest request = new CreateWithdrawalsRequest();
                // The chosen card comes from the stored response; this is reachable only after the
                // button has been enabled by a response with cards.
                GetWithdrawalsInitResponse.BankCard bankCard = mGetWithdrawalsInitResponse.Cards.get(mSelectedBankCardIndex);

                request.CardId =  bankCard.Id;
                request.Amount = BigDecimal.valueOf(nWithdrawAmount);
                // The password is trimmed, so leading and trailing spaces are not sent.
                request.PayPwd = txt_password.getText().toString().trim();

                setBusy(true,"正在提交提现申请...");
                createWithdrawApplyment(request);

            }
        }
    }

    @Background
    void createWithdrawApplyment(CreateWithdrawalsRequest request){

        try{

            // A RestClientException becomes a null response, which the completion handler reports
            // as a network error.
            BaseResponse response = withdrawalsService.CreateWithdrawals(request);
            createWithdrawApplymentComplete(response);

        }catch (RestClientException e){
            createWithdrawApplymentComplete(null);
        }

    }

    @UiThread
    void createWithdrawApplymentComplete(BaseResponse response){

        setBusy(false);

        if(response == null){
            Alert(getWindow().getContext(),"错误","网络连接错误" ,VnetAlertDialog.ICON_STOP);
        }else{
            if(response.Result){

                // The dialog's button sets RESULT_OK and finishes, so the caller can tell that a
                // withdrawal was submitted.
                Alert(getWindow().getContext(),"成功",
                        "提现申请成功",
                        VnetAlertDialog.ICON_SUCCESS,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                setResult(RESULT_OK);
                                finish();
                            }
                        });


            }else{
                // A rejected request shows the server's Msg and leaves the form filled in, so the
                // user can retry.
                Alert(this,"错误",response.Msg ,VnetAlertDialog.ICON_ERROR);
            }
        }

    }

    @Click
    void actbar_btn_back(View v){
        finish();
    }

    /**
     * Only a RESULT_OK from the bank card screen triggers a reload; other request codes and
     * results are ignored here.
     */
    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data) {

        // The pay password screen's result reaches onSetFundPasswordActivityResult below.
        if(requestCode == BANKCARD_REQUESTCODE && resultCode == RESULT_OK)
        {
            getWithdrawalsInit();
        }
    }


    private   final static int   SETFUNDPASSWORD_REQUESTCODE = 2;

    @OnActivityResult(SETFUNDPASSWORD_REQUESTCODE)
    protected void onSetFundPasswordActivityResult(int resultCode, Intent data){
        // After a pay password is set, reloading refreshes HasPayPwd and the card data.
        if(resultCode == RESULT_OK)
        {
            getWithdrawalsInit();
        }
    }

}
