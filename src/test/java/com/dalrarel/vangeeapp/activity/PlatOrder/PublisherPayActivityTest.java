/*
 * Tests the owner's freight payment screen. In the first test the owner has no pay password and no
 * money. Paying asks for a password to be set, that screen's result is delivered back and the info
 * reloads, a recharge follows, a wrong password keeps the screen open, and the right one pays. In
 * the second test, orderId -1 brings up an error dialog that back cannot close; its button
 * finishes the screen with RESULT_CANCELED.
 */
package com.dalrarel.vangeeapp.activity.PlatOrder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.dalrarel.vangeeapp.Backend;
import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.activity.Security.ChangePayPasswordActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;

import static com.dalrarel.vangeeapp.Screens.click;
import static com.dalrarel.vangeeapp.Screens.nextStarted;
import static com.dalrarel.vangeeapp.Screens.pressAlert;
import static com.dalrarel.vangeeapp.Screens.recharge;
import static com.dalrarel.vangeeapp.Screens.text;
import static com.dalrarel.vangeeapp.Screens.waitFor;
import static com.dalrarel.vangeeapp.Screens.waitForAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PublisherPayActivityTest {

    @Test
    public void setsAPayPasswordRechargesAndPays() throws Exception {
        Backend.Member owner = Backend.cargoOwner("韩货主");
        Orders o = Orders.of(owner, Backend.driver("杨师傅"));
        long orderId = o.place(2);

        owner.use();
        final PublisherPayActivity_ pay = Robolectric.buildActivity(PublisherPayActivity_.class,
                PublisherPayActivity_.intent(RuntimeEnvironment.getApplication()).orderId(orderId).get()).setup().get();
        waitFor("the pay info", () -> !text(pay, R.id.tv_order_code).isEmpty());
        assertEquals("3000.00", text(pay, R.id.tv_total_amount));
        // The balance of 0.00 is below the 3000.00 due, hence the shortfall message.
        assertEquals("0.00", text(pay, R.id.tv_balance));
        assertEquals("您的余额不足，请先充值", text(pay, R.id.tv_pay_msg));

        // No pay password yet: set one first.
        click(pay, R.id.btn_pay);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the click so that the password screen's intent has been started.
        ShadowLooper.idleMainLooper();
        Intent setPwd = nextStarted(ChangePayPasswordActivity_.class);
        // The password is set on the backend directly, then the password screen's OK result is
        // delivered to the pay screen.
        owner.payPwd(Orders.PAY_PWD);
        shadowOf(pay).receiveResult(setPwd, Activity.RESULT_OK, null);

        // Short of money: recharge.
        waitFor("the reload", () -> pay.mGetPlatOrderWaitPayInfoResponse.HasCashPwd);
        recharge(pay, owner, "5000");
        waitFor("the new balance", () -> text(pay, R.id.tv_balance).equals("5000.00"));
        assertFalse(pay.isFinishing());

        click(pay, R.id.btn_pay);
        // A password other than Orders.PAY_PWD is refused, and the screen stays open for another
        // try.
        Orders.enterPassword(pay, "654321");
        assertEquals("支付密码错误", waitForAlert());
        pressAlert(R.id.dlg_positive_button);
        assertFalse(pay.isFinishing());
        click(pay, R.id.btn_pay);
        Orders.enterPassword(pay, Orders.PAY_PWD);
        assertEquals("支付成功，等待司机确认", waitForAlert());
        pressAlert(R.id.dlg_positive_button);
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        // 5000 recharged − 3000 freight = 2000.00 left.
        assertEquals(new BigDecimal("2000.00"), Orders.balance(owner));
        assertEquals("待确认", o.detail(owner, orderId).StrProgressCode);
    }

    @Test
    public void closesWhenThePayInfoIsRefusedAndBackCannotKeepItOpen() throws Exception {
        // The owner is created so that a session exists, but no order is placed; -1 names none.
        Backend.cargoOwner("秦货主");
        PublisherPayActivity_ pay = Robolectric.buildActivity(PublisherPayActivity_.class,
                PublisherPayActivity_.intent(RuntimeEnvironment.getApplication()).orderId(-1).get()).setup().get();
        waitFor("the error", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "错误".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        // Back on the error dialog must leave it showing; only its positive button closes the
        // screen.
        error.onBackPressed();
        assertTrue(error.isShowing());
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
    }
}
