/*
 * Drives the whole purchase of a cargo policy with no order attached. The choice screen opens the
 * PICC form, the form creates the policy and starts the payment screen, and paying closes the
 * chain back at the choice screen. Each screen is built by Robolectric from the intent the
 * previous one started, so the steps must run in this order. The member is recharged first, so the
 * payment can come wholly from the balance.
 */
package com.dalrarel.vangeeapp.activity.Insurance;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.dalrarel.vangeeapp.Backend;
import com.dalrarel.vangeeapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;

import static com.dalrarel.vangeeapp.Screens.click;
import static com.dalrarel.vangeeapp.Screens.nextStarted;
import static com.dalrarel.vangeeapp.Screens.text;
import static com.dalrarel.vangeeapp.Screens.type;
import static com.dalrarel.vangeeapp.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InsuranceChooseActivityTest {

    @Test
    public void buysAPiccPolicyAndPaysItFromTheBalance() throws Exception {
        // The owner starts with 100, so after the 8.00 premium the balance checked at the end is
        // 100 − 8 = 92.
        Backend.Member owner = Backend.cargoOwner("王货主").recharge("100");

        // An orderId of -1 asks for a policy tied to no order, the same value the policy list
        // passes when adding one.
        InsuranceChooseActivity_ choose = Robolectric.buildActivity(InsuranceChooseActivity_.class,
                InsuranceChooseActivity_.intent(RuntimeEnvironment.getApplication()).orderId(-1).get()).setup().get();
        click(choose, R.id.btn_picc_insurance);
        Intent toPicc = nextStarted(PiccInsuranceActivity_.class);

        final PiccInsuranceActivity_ picc = Robolectric.buildActivity(PiccInsuranceActivity_.class, toPicc).setup().get();
        // The contact fields are filled from the logged-in member asynchronously, so the test
        // polls for the name before it reads the phone.
        waitFor("the prefill", () -> "王货主".equals(text(picc, R.id.edit_contact_name)));
        assertEquals(owner.phone, text(picc, R.id.edit_contact_phone));
        type(picc, R.id.edit_insureder_code, "11010519491231002X");
        type(picc, R.id.edit_insureder_addr, "北京市东城区");
        type(picc, R.id.edit_src_place, "北京");
        type(picc, R.id.edit_dest_place, "上海");
        type(picc, R.id.edit_cargo_name, "服装");
        type(picc, R.id.edit_cargo_count, "100箱");
        type(picc, R.id.edit_car_platenum, "京A12345");
        type(picc, R.id.edit_car_type, "厢式货车");
        // A lone decimal point goes in before the real price, so the premium is first worked out
        // from a price with no digits; the test goes on only if the form gets through it.
        type(picc, R.id.edit_cargo_price, ".");
        type(picc, R.id.edit_cargo_price, "20000");
        // 普货费率万分之四
        assertEquals("8.00", text(picc, R.id.tv_amount));
        click(picc, R.id.btn_submit);
        // Submitting finishes the form once the backend has made the policy, and the payment
        // screen it starts is picked up next.
        waitFor("the policy to be made", picc::isFinishing);

        final PayInsuranceActivity_ pay = Robolectric.buildActivity(PayInsuranceActivity_.class,
                nextStarted(PayInsuranceActivity_.class)).setup().get();
        waitFor("the amounts", () -> "8.00".equals(text(pay, R.id.tv_total_amount)));
        assertEquals("100.00", text(pay, R.id.tv_balance));
        // With 100.00 on balance against 8.00 due, nothing is left to pay from elsewhere, which is
        // why the pay button is enabled.
        assertEquals("0.00", text(pay, R.id.tv_need_pay));
        assertTrue(((Button) pay.findViewById(R.id.btn_pay)).isEnabled());
        click(pay, R.id.btn_pay);
        waitFor("the payment", pay::isFinishing);

        // The form closed with no result of its own; the choice returns RESULT_OK for the policy bought.
        shadowOf(choose).receiveResult(toPicc, Activity.RESULT_CANCELED, null);
        // A cancelled result from the form still finishes the choice screen, because the purchase
        // has already gone through.
        assertTrue(choose.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        // compareTo is used rather than equals because BigDecimal.equals also compares scale, so
        // 92 and 92.00 would differ.
        assertEquals(0, new BigDecimal("92.00").compareTo(owner.refresh().account.Balance));
    }
}
