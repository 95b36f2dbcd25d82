package com.dalrarel.vangeeapp.activity.Wallet;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dalrarel.vangeeapp.rest.dto.BankCard.AddCardRequest;
import com.dalrarel.vangeeapp.rest.dto.BaseResponse;
import com.dalrarel.vangeeapp.rest.dto.Security.SetPayPwdRequest;
import com.dalrarel.vangeeapp.rest.service.BankCardService_;
import com.dalrarel.vangeeapp.rest.service.SecurityService_;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertTrue;

/** Wallet items made through the app's services for the current member, and gestures the wallet screens take. */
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

    /** A finger drag over the view from y0 to y1 (a pull-down when y1 &gt; y0, a pull-up otherwise). */
    static void drag(View v, float y0, float y1) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        float mid = (y0 + y1) / 2;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, mid, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y1, 0));
        ShadowLooper.idleMainLooper();
    }
}
