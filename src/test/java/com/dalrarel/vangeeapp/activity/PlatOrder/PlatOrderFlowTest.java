/*
 * Walks one order through the screens in the order a user would: wizard, create transport deal,
 * owner pays, driver confirms and pays a deposit, owner confirms arrival, and each side assesses
 * the other. The test then checks balances, account counters and the latest notification. Each
 * step builds its screen from the intent the previous screen started, so the steps can't be
 * reordered. The helper assess opens the assessment screen from a detail screen and submits it
 * with five stars.
 */
package com.dalrarel.vangeeapp.activity.PlatOrder;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.rest.dto.Notification.GetNotificationsResponse;
import com.dalrarel.vangeeapp.rest.service.NotificationService_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;

import static com.dalrarel.vangeeapp.Screens.click;
import static com.dalrarel.vangeeapp.Screens.nextStarted;
import static com.dalrarel.vangeeapp.Screens.pressAlert;
import static com.dalrarel.vangeeapp.Screens.text;
import static com.dalrarel.vangeeapp.Screens.type;
import static com.dalrarel.vangeeapp.Screens.waitFor;
import static com.dalrarel.vangeeapp.Screens.waitForAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlatOrderFlowTest {

    /** Assesses the order from its detail screen with the button, good and all five stars. */
    private static void assess(final PlatOrderDetailActivity_ detail, int button, String comment) throws Exception {
        // The assess button only becomes visible once the detail screen has reloaded the completed
        // order.
        waitFor("the assess button", () -> detail.findViewById(button).getVisibility() == View.VISIBLE);
        click(detail, button);
        Intent started = nextStarted(AssessmentToDriverActivity_.class);
        AssessmentToDriverActivity_ a = Robolectric.buildActivity(AssessmentToDriverActivity_.class, started).setup().get();
        // Chooses radioButton1, gives 5 for each of the three ratings, and adds the comment.
        Orders.fillAssessment(a, R.id.radioButton1, 5, 5, 5, comment);
        click(a, R.id.button_save);
        assertEquals("已完成评价", waitForAlert());
        pressAlert(R.id.dlg_positive_button);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void anOrderGoesFromCreationToAssessmentByBothSides() throws Exception {
        final Orders o = Orders.between("钱货主", "孙师傅");
        // Trace of the balances: the owner ends at 5000 − 3000 = 2000.00. The driver has 500 − 200
        // deposit + 3000 freight = 3300.00 after confirming, and 3500.00 once the 200 deposit
        // returns on completion.
        o.owner.recharge("5000");
        o.driver.recharge("500");

        // The owner makes a transport deal through the wizard.
        o.owner.use();
        PlatOrderWizardActivity_ wizard = Robolectric.buildActivity(PlatOrderWizardActivity_.class,
                PlatOrderWizardActivity_.intent(RuntimeEnvironment.getApplication()).cargoId(o.cargoId)
                        .driverId(o.driver.account.Id).get()).setup().get();
        click(wizard, R.id.btn_transport_deal);
        final CreateTransportDealActivity_ create = Robolectric.buildActivity(CreateTransportDealActivity_.class,
                nextStarted(CreateTransportDealActivity_.class)).setup().get();
        // The distance is computed asynchronously, and save must not be tapped until it is shown
        // and the button is enabled.
        waitFor("the distance", () -> !text(create, R.id.txt_distance).isEmpty() && create.findViewById(R.id.btn_save).isEnabled());
        type(create, R.id.txt_totalamount, "3000");
        type(create, R.id.txt_creditamount, "200");
        click(create, R.id.btn_save);
        assertEquals("订单已生成", waitForAlert());
        pressAlert(R.id.dlg_positive_button);
        Intent payIntent = nextStarted(PublisherPayActivity_.class);
        // The order id comes only from the pay intent and is reused for every detail screen below.
        long orderId = payIntent.getLongExtra("orderId", 0);

        // The owner pays the freight.
        final PublisherPayActivity_ pay = Robolectric.buildActivity(PublisherPayActivity_.class, payIntent).setup().get();
        waitFor("the amount", () -> text(pay, R.id.tv_total_amount).equals("3000.00"));
        click(pay, R.id.btn_pay);
        Orders.enterPassword(pay, Orders.PAY_PWD);
        assertEquals("支付成功，等待司机确认", waitForAlert());
        pressAlert(R.id.dlg_positive_button);
        // Payment success finishes the pay screen once its alert is dismissed.
        assertTrue(pay.isFinishing());

        // The driver confirms and pays the 诚意金.
        PlatOrderDetailActivity_ detail = Orders.detailScreen(o.driver, orderId);
        assertEquals("待确认", text(detail, R.id.tv_progress_code));
        click(detail, R.id.btn_car_confirm);
        // Confirming asks first in a dialog, and only its positive button starts the deposit
        // screen.
        pressAlert(R.id.dlg_positive_button);
        final DriverPayActivity_ confirm = Robolectric.buildActivity(DriverPayActivity_.class,
                nextStarted(DriverPayActivity_.class)).setup().get();
        waitFor("the deposit", () -> text(confirm, R.id.tv_total_amount).equals("200.00"));
        click(confirm, R.id.btn_pay);
        Orders.enterPassword(confirm, Orders.PAY_PWD);
        assertEquals("订单已确认", waitForAlert());
        pressAlert(R.id.dlg_positive_button);
        assertEquals(new BigDecimal("3300.00"), Orders.balance(o.driver));

        // The owner confirms arrival, and each side assesses the other.
        detail = Orders.detailScreen(o.owner, orderId);
        assertEquals("运输中", text(detail, R.id.tv_progress_code));
        assertEquals("已确认收货，订单已完成", Orders.confirmAndAct(detail, R.id.btn_cargo_confirm_arrive));
        assess(detail, R.id.btn_cargo_appraise, "司机准时送达");
        assess(Orders.detailScreen(o.driver, orderId), R.id.btn_car_appraise, "货主爽快");

        assertEquals(new BigDecimal("2000.00"), Orders.balance(o.owner));
        assertEquals(new BigDecimal("3500.00"), Orders.balance(o.driver));
        assertEquals(1, o.driver.account.PraiseCount);
        assertEquals(1, o.driver.account.CarDealCount);
        assertEquals(5, o.driver.account.CarSatisfactionVal);
        // The owner's account is refreshed before its counters are read.
        assertEquals(1, o.owner.refresh().account.PraiseCount);
        assertEquals(1, o.owner.account.CargoDealCount);
        GetNotificationsResponse told = new NotificationService_(RuntimeEnvironment.getApplication()).GetNotifications(0, 1, 0, 10);
        assertEquals("收到评价", told.Notifications.get(0).Title);
        // The notification's XData is JSON that carries the order id.
        assertTrue(told.Notifications.get(0).XData.contains("\"Id\":" + orderId));
    }
}
