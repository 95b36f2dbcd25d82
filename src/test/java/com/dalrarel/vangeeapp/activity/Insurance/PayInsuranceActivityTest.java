/*
 * Covers the payment screen for a single policy: a balance that falls short and is topped up, a
 * policy already paid, and a policy that belongs to another account. The static policy() helper
 * creates policies straight through the insurance service. The list and notification tests use it
 * too, to seed data without driving the PICC form.
 */
package com.dalrarel.vangeeapp.activity.Insurance;

import android.view.View;
import android.widget.Button;

import com.dalrarel.vangeeapp.Backend;
import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.rest.dto.Insurance.CreateInsuranceRequest;
import com.dalrarel.vangeeapp.rest.dto.Insurance.CreateInsuranceResponse;
import com.dalrarel.vangeeapp.rest.service.InsuranceService_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;

import static com.dalrarel.vangeeapp.Screens.recharge;
import static com.dalrarel.vangeeapp.Screens.text;
import static com.dalrarel.vangeeapp.Screens.waitFor;
import static com.dalrarel.vangeeapp.Screens.waitForAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PayInsuranceActivityTest {

    /** A policy of the member's without an order, made through the app's service as the PICC form makes it. */
    public static long policy(Backend.Member m, String cargoName, String price) {
        // use() comes first so that the service call runs as this member and the policy becomes
        // theirs.
        m.use();
        CreateInsuranceRequest r = new CreateInsuranceRequest();
        // -1 leaves the policy without an order, matching the choice screen's orderId of -1.
        r.OrderId = -1;
        r.SourceCode = 1;
        r.CompanyName = "中国人保财险";
        r.InsurederName = "王货主";
        r.InsurederCode = "11010519491231002X";
        r.InsurederAddr = "北京市东城区";
        r.SrcPlace = "北京";
        r.DestPlace = "上海";
        r.CargoName = cargoName;
        r.CargoTypeCode = 1;
        r.Price = new BigDecimal(price);
        r.ContactName = "王货主";
        r.ContactPhone = m.phone;
        // The response is checked by Backend.ok before its Id is returned to the caller.
        CreateInsuranceResponse created = new InsuranceService_(RuntimeEnvironment.getApplication()).CreateInsurance(r);
        Backend.ok(created);
        return created.Id;
    }

    /**
     * Builds the payment screen for the given policy id, which is passed as the Id extra.
     */
    private static PayInsuranceActivity_ open(long id) {
        return Robolectric.buildActivity(PayInsuranceActivity_.class,
                PayInsuranceActivity_.intent(RuntimeEnvironment.getApplication()).Id(id).get()).setup().get();
    }

    @Test
    public void offersARechargeWhenTheBalanceIsShort() throws Exception {
        Backend.Member owner = Backend.cargoOwner("钱货主");
        final PayInsuranceActivity_ pay = open(policy(owner, "家电", "20000"));
        final Button payButton = (Button) pay.findViewById(R.id.btn_pay);
        // The new owner has no balance, so the whole 8.00 premium on a price of 20000 is still to
        // pay and the pay button stays disabled.
        waitFor("the amounts", () -> "8.00".equals(text(pay, R.id.tv_need_pay)));
        assertFalse(payButton.isEnabled());
        assertEquals(View.VISIBLE, pay.findViewById(R.id.btn_recharge).getVisibility());

        // After the top-up the screen reads the balance again by itself; the test only waits for
        // the button to become enabled.
        recharge(pay, owner, "100");

        waitFor("the balance read again", payButton::isEnabled);
        assertEquals("0.00", text(pay, R.id.tv_need_pay));
        assertEquals(View.GONE, pay.findViewById(R.id.btn_recharge).getVisibility());
    }

    @Test
    public void refusesAnotherAccountsPolicyAndAPaidOne() throws Exception {
        Backend.Member owner = Backend.cargoOwner("孙货主").recharge("100");
        long id = policy(owner, "家具", "50000");
        // Paying through the service rather than the screen takes the 20.00 premium on 50000,
        // leaving 100 − 20 = 80.
        assertTrue(new InsuranceService_(RuntimeEnvironment.getApplication()).PayInsurance(id).Result);
        assertEquals(0, new BigDecimal("80.00").compareTo(owner.refresh().account.Balance));

        // 保费已付，不能再付一次
        open(id);
        assertEquals("该保单已支付", waitForAlert());

        // The other owner is recharged too, so the disabled pay button below comes from the policy
        // not being found and not from a short balance.
        Backend.cargoOwner("周货主").recharge("100");
        PayInsuranceActivity_ pay = open(id);
        assertEquals("保单不存在", waitForAlert());
        assertFalse(pay.findViewById(R.id.btn_pay).isEnabled());
    }
}
