/*
 * Covers topping up a driver's wallet through WePay. With the test switch on, WePay reports the
 * payment and the balance is credited. With it off, the charge fails, after an empty amount and a
 * zero amount have each been refused.
 */
package com.dalrarel.vangeeapp.activity.Wallet;

import android.app.Activity;

import com.dalrarel.vangeeapp.Backend;
import com.dalrarel.vangeeapp.R;
import com.wangyin.wepay.WePay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import static com.dalrarel.vangeeapp.Screens.click;
import static com.dalrarel.vangeeapp.Screens.pressAlert;
import static com.dalrarel.vangeeapp.Screens.type;
import static com.dalrarel.vangeeapp.Screens.waitForAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WalletChargeActivityTest {

    @Test
    public void creditsTheBalanceOnceWePayReportsThePayment() throws Exception {
        Backend.Member driver = Backend.driver("周师傅");
        WalletChargeActivity_ charge = Robolectric.buildActivity(WalletChargeActivity_.class).setup().get();
        type(charge, R.id.txt_amount, "88.8");
        // WePay's paid flag is static, so it is cleared in finally; left on, it would make later
        // charge attempts in the run succeed.
        WePay.setPaidForTest(true);
        try {
            click(charge, R.id.btn_charge);
            assertEquals("充值成功", waitForAlert());
        } finally {
            WePay.setPaidForTest(false);
        }
        pressAlert(R.id.dlg_positive_button);
        assertTrue(charge.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(charge).getResultCode());
        // The 88.8 typed is kept as 88.80; compareTo ignores the scale difference.
        assertEquals(0, new BigDecimal("88.80").compareTo(driver.refresh().account.Balance));
    }

    @Test
    public void showsTheFailureWhileUnpaidAndChecksTheAmount() throws Exception {
        Backend.Member driver = Backend.driver("吴师傅");
        WalletChargeActivity_ charge = Robolectric.buildActivity(WalletChargeActivity_.class).setup().get();
        // An empty amount is refused before anything is sent.
        click(charge, R.id.btn_charge);
        assertEquals("请填写充值金额", waitForAlert());
        pressAlert(R.id.dlg_positive_button);
        // Zero gets its own message, separate from the one for an empty field.
        type(charge, R.id.txt_amount, "0");
        click(charge, R.id.btn_charge);
        assertEquals("请填写正确的充值金额", waitForAlert());
        pressAlert(R.id.dlg_positive_button);

        type(charge, R.id.txt_amount, "50");
        click(charge, R.id.btn_charge);
        // With the paid flag cleared, the payment is reported as failed.
        assertEquals("充值失败，请稍后重试", waitForAlert());
        assertFalse(charge.isFinishing());
        // A failed charge leaves the balance at zero.
        assertEquals(0, BigDecimal.ZERO.compareTo(driver.refresh().account.Balance));
    }
}
