package com.dalrarel.vangeeapp.activity.Wallet;

import com.dalrarel.vangeeapp.rest.dto.BankCard.AddCardRequest;
import com.dalrarel.vangeeapp.rest.dto.BaseResponse;
import com.dalrarel.vangeeapp.rest.dto.Security.SetPayPwdRequest;
import com.dalrarel.vangeeapp.rest.service.BankCardService_;
import com.dalrarel.vangeeapp.rest.service.SecurityService_;

import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

/** Wallet items made through the app's services for the current member. */
final class Wallets {
    static final String PAY_PWD = "246810";

    private Wallets() {
    }

    static void addCard(String bank, String code) {
        AddCardRequest request = new AddCardRequest();
        request.BankName = bank;
        request.HolderName = "张三";
        request.CardCode = code;
        request.TypeCode = 1;
        BaseResponse r = new BankCardService_(RuntimeEnvironment.getApplication()).AddCard(request);
        assertTrue(r.Msg, r.Result);
    }

    static void setPayPwd() {
        SetPayPwdRequest request = new SetPayPwdRequest();
        request.OldPwd = "";
        request.NewPwd = PAY_PWD;
        BaseResponse r = new SecurityService_(RuntimeEnvironment.getApplication()).SetPayPwd(request);
        assertTrue(r.Msg, r.Result);
    }
}
