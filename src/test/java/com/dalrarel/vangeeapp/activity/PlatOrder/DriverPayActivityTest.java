/*
 * Checks that a driver can pay and confirm an information guarantee order only when the balance
 * covers what the driver owes. The order is placed with Orders.place(4), with an information fee
 * of 100 and a 诚意金 deposit of 200, so the screen shows 300.00 against a balance of 0.00. Paying
 * after entering the password is refused and the screen stays open. After a recharge of 300, the
 * new balance shows and paying succeeds. The screen then finishes with RESULT_OK, both balances
 * are 0.00 and the order moves to 待装货.
 */
package com.dalrarel.vangeeapp.activity.PlatOrder;

import android.app.Activity;

import com.dalrarel.vangeeapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;

import static com.dalrarel.vangeeapp.Screens.click;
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
public class DriverPayActivityTest {

    @Test
    public void confirmsAndPaysTheFeeAndDepositOnceTheBalanceCoversThem() throws Exception {
        Orders o = Orders.between("杨货主", "朱师傅");
        // Kind 4 is placed by the service as the owner and nothing is paid yet, so the driver pays
        // first.
        long orderId = o.place(4);

        o.driver.use();
        final DriverPayActivity_ pay = Robolectric.buildActivity(DriverPayActivity_.class,
                DriverPayActivity_.intent(RuntimeEnvironment.getApplication()).orderId(orderId).get()).setup().get();
        // The pay info loads asynchronously; a filled order code shows it has arrived.
        waitFor("the pay info", () -> !text(pay, R.id.tv_order_code).isEmpty());
        // 300.00 is the fee of 100 plus the deposit of 200.
        assertEquals("300.00", text(pay, R.id.tv_total_amount));
        assertEquals("0.00", text(pay, R.id.tv_balance));
        click(pay, R.id.btn_pay);
        // The password is typed on the keypad screen that the pay button started, and its result
        // is handed back to this screen.
        Orders.enterPassword(pay, Orders.PAY_PWD);
        // The server refuses because 0.00 is less than 300.00, and the screen stays open for
        // another try.
        assertEquals("您的余额不足，请先充值", waitForAlert());
        pressAlert(R.id.dlg_positive_button);
        assertFalse(pay.isFinishing());

        // The recharge is exactly 300, so a successful payment leaves the driver at 0.00.
        recharge(pay, o.driver, "300");
        waitFor("the new balance", () -> text(pay, R.id.tv_balance).equals("300.00"));
        click(pay, R.id.btn_pay);
        Orders.enterPassword(pay, Orders.PAY_PWD);
        assertEquals("订单已确认", waitForAlert());
        pressAlert(R.id.dlg_positive_button);
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());

        assertEquals(new BigDecimal("0.00"), Orders.balance(o.driver));
        // The owner was never recharged and this order takes nothing from the owner, so the owner
        // stays at 0.00.
        assertEquals(new BigDecimal("0.00"), Orders.balance(o.owner));
        assertEquals("待装货", o.detail(o.owner, orderId).StrProgressCode);
    }
}
