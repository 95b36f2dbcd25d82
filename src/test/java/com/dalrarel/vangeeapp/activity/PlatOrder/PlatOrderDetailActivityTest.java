/*
 * Checks the order detail screen for both parties at several order stages. The Orders helper
 * creates the parties and an order on the backend, then opens the screen as one of them. Each test
 * first checks which action buttons are visible with assertShown. It then taps buttons and checks
 * three things: the intents started, the message returned by confirmAndAct, and the backend state
 * read back through Orders.detail, Orders.balance or the services. Expected texts and numbers,
 * such as the addresses, 3000.00 and BEIJING, come from the Orders fixture.
 */
package com.dalrarel.vangeeapp.activity.PlatOrder;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.dalrarel.vangeeapp.Backend;
import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.activity.Car.MapCarLocationActivity_;
import com.dalrarel.vangeeapp.activity.Insurance.InsuranceChooseActivity_;
import com.dalrarel.vangeeapp.activity.Invoice.InvoiceActivity_;
import com.dalrarel.vangeeapp.framework.map.MapBaseActivity;
import com.google.gson.Gson;
import com.dalrarel.vangeeapp.rest.dto.Insurance.CreateInsuranceRequest;
import com.dalrarel.vangeeapp.rest.dto.Insurance.GetInitInsuranceResponse;
import com.dalrarel.vangeeapp.rest.dto.Notification.GetNotificationsResponse;
import com.dalrarel.vangeeapp.rest.service.InsuranceService_;
import com.dalrarel.vangeeapp.rest.service.NotificationService_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;

import static com.dalrarel.vangeeapp.Screens.click;
import static com.dalrarel.vangeeapp.Screens.nextStarted;
import static com.dalrarel.vangeeapp.Screens.pick;
import static com.dalrarel.vangeeapp.Screens.text;
import static com.dalrarel.vangeeapp.Screens.waitFor;
import static com.dalrarel.vangeeapp.activity.PlatOrder.Orders.confirmAndAct;
import static com.dalrarel.vangeeapp.activity.PlatOrder.Orders.detailScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlatOrderDetailActivityTest {

    /**
     * Builds two strings of resource entry names in the fixed order of the list below. The
     * expected string holds ids also passed in shown, and the actual string holds ids whose view
     * is VISIBLE. Comparing them makes a failure list the differing buttons by name. An id in
     * shown that is not in the list is ignored, and an id passed twice is appended twice, so the
     * assertion fails.
     */
    private static void assertShown(PlatOrderDetailActivity_ d, int... shown) {
        int[] all = {R.id.btn_navigation_car, R.id.btn_navigation_cargo, R.id.btn_navigation_dest, R.id.btn_call_car,
                R.id.btn_call_cargo, R.id.btn_cargo_pay, R.id.btn_cargo_cancel, R.id.btn_cargo_confirm_arrive,
                R.id.btn_cargo_appeal, R.id.btn_cargo_appraise, R.id.btn_pay_insurance, R.id.btn_car_confirm,
                R.id.btn_car_reject, R.id.btn_car_confirmload, R.id.btn_car_urges, R.id.btn_car_appeal,
                R.id.btn_car_appraise, R.id.btn_invoice};
        StringBuilder expected = new StringBuilder();
        StringBuilder actual = new StringBuilder();
        for (int id : all) {
            // The trailing space keeps adjacent names apart in the joined string.
            String name = d.getResources().getResourceEntryName(id) + " ";
            for (int s : shown) {
                // The name is appended once for each matching entry in shown, not just once.
                expected.append(s == id ? name : "");
            }
            actual.append(d.findViewById(id).getVisibility() == View.VISIBLE ? name : "");
        }
        assertEquals(expected.toString(), actual.toString());
    }

    @Test
    public void showsTheOrderAndWhatEachSideMayDoBeforePaying() throws Exception {
        Orders o = Orders.between("秦货主", "尤师傅");
        long orderId = o.place(2);

        PlatOrderDetailActivity_ d = detailScreen(o.owner, orderId);
        assertEquals("北京市东城区", text(d, R.id.tv_source_place));
        assertEquals("东长安街1号", text(d, R.id.tv_source_place_detail));
        assertEquals("上海市黄浦区", text(d, R.id.tv_dest_place));
        assertEquals("普通货物", text(d, R.id.tv_cargo_name));
        assertEquals("10.00吨", text(d, R.id.tv_cargo_count));
        // The expected plate is built from the driver's phone, using its characters from index 6
        // on, so it follows whatever phone the fixture assigns.
        assertEquals("京A" + o.driver.phone.substring(6), text(d, R.id.tv_car_code));
        assertEquals("秦货主", text(d, R.id.tv_cargo_account_name));
        assertEquals("尤师傅", text(d, R.id.tv_car_account_name));
        assertEquals("3000.00", text(d, R.id.tv_deal_ammount));
        assertEquals("1067.5", text(d, R.id.tv_total_mileage));
        assertEquals("待支付", text(d, R.id.tv_progress_code));
        assertEquals(1, ((ListView) d.findViewById(R.id.lst_cross)).getAdapter().getCount());
        // Before payment the owner sees only call, pay, cancel and invoice.
        assertShown(d, R.id.btn_call_car, R.id.btn_cargo_pay, R.id.btn_cargo_cancel, R.id.btn_invoice);
        click(d, R.id.btn_cargo_pay);
        assertEquals(orderId, nextStarted(PublisherPayActivity_.class).getLongExtra("orderId", 0));
        click(d, R.id.btn_call_car);
        // A call intent names no activity class, so it is read straight from the application's
        // started-activity queue rather than through nextStarted.
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + o.driver.phone, call.getDataString());
        click(d, R.id.btn_invoice);
        Intent invoice = nextStarted(InvoiceActivity_.class);
        // The invoice screen gets the invoice as a string extra and is opened read-only.
        assertTrue(invoice.getStringExtra("invoice").contains("发票抬头公司"));
        assertTrue(invoice.getBooleanExtra("readOnly", false));

        // The same order opened as the driver shows navigation, calling and reject, but no confirm
        // button.
        d = detailScreen(o.driver, orderId);
        assertShown(d, R.id.btn_navigation_cargo, R.id.btn_navigation_dest, R.id.btn_call_cargo, R.id.btn_car_reject);
        click(d, R.id.btn_navigation_cargo);
        assertEquals(Orders.BEIJING[0], nextStarted(MapBaseActivity.class).getDoubleExtra("latitude", 0), 0.0001);
        // Option 0 of the destination choice must navigate to latitude 30.262.
        pick(d, R.id.btn_navigation_dest, 0);
        assertEquals(30.262, nextStarted(MapBaseActivity.class).getDoubleExtra("latitude", 0), 0.0001);
        pick(d, R.id.btn_call_cargo, 0);
        assertEquals("tel:" + o.owner.phone, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        // Rejecting as the driver cancels the order, as read back by the owner.
        assertEquals("已拒绝订单", confirmAndAct(d, R.id.btn_car_reject));
        assertEquals("已取消", o.detail(o.owner, orderId).StrProgressCode);
    }

    @Test
    public void theOwnerInsuresThenCancelsAPaidOrderAndGetsTheFreightBack() throws Exception {
        Orders o = Orders.between("许货主", "何师傅");
        long orderId = o.placed(2, 2);
        // The owner's balance is 0.00 here, so the 3000.00 after cancelling is the freight
        // refunded.
        assertEquals(new BigDecimal("0.00"), Orders.balance(o.owner));

        PlatOrderDetailActivity_ d = detailScreen(o.owner, orderId);
        // At this stage the pay button is gone and the insurance button is shown.
        assertShown(d, R.id.btn_call_car, R.id.btn_cargo_cancel, R.id.btn_pay_insurance, R.id.btn_invoice);
        click(d, R.id.btn_pay_insurance);
        assertEquals(orderId, nextStarted(InsuranceChooseActivity_.class).getLongExtra("orderId", 0));
        InsuranceService_ insurance = new InsuranceService_(RuntimeEnvironment.getApplication());
        GetInitInsuranceResponse init = insurance.GetInitInsurance(orderId);
        assertEquals("北京市东城区东长安街1号", init.SrcPlace);
        assertEquals("杭州市延安路500号", init.PassNode);
        // The JSON round trip copies the fields whose names match from the init response into a
        // create request; the fields below are then filled in by hand.
        CreateInsuranceRequest policy = new Gson().fromJson(new Gson().toJson(init), CreateInsuranceRequest.class);
        policy.OrderId = orderId;
        policy.InsurederCode = "110101199001011234";
        policy.CargoTypeCode = 1;
        policy.Price = new BigDecimal("50000");
        // Trace: 0.00 + 20 recharged − premium + 3000 refunded must equal the 3000.00 asserted
        // later, so the premium paid here comes to exactly 20.
        o.owner.recharge("20");
        Backend.ok(insurance.PayInsurance(insurance.CreateInsurance(policy).Id));
        assertTrue(o.detail(o.owner, orderId).IsPayInsurance);

        d = detailScreen(o.owner, orderId);
        // Once insurance is paid, its button no longer shows.
        assertShown(d, R.id.btn_call_car, R.id.btn_cargo_cancel, R.id.btn_invoice);
        assertEquals("订单已取消", confirmAndAct(d, R.id.btn_cargo_cancel));
        assertEquals(new BigDecimal("3000.00"), Orders.balance(o.owner));
        assertEquals(1, Orders.as(o.owner).GetHistoryOrders(0, 10).Total);
        // Switching to the driver makes the notification query below read the driver's
        // notifications.
        o.driver.use();
        GetNotificationsResponse told = new NotificationService_(RuntimeEnvironment.getApplication()).GetNotifications(0, 1, 0, 10);
        assertEquals("订单已取消", told.Notifications.get(0).Title);
    }

    @Test
    public void theDriverUrgesAndTheOwnerFollowsTheCarAndAppeals() throws Exception {
        Orders o = Orders.between("吕货主", "施师傅");
        long orderId = o.placed(1, 3);

        PlatOrderDetailActivity_ d = detailScreen(o.driver, orderId);
        assertShown(d, R.id.btn_navigation_cargo, R.id.btn_navigation_dest, R.id.btn_call_cargo, R.id.btn_car_urges,
                R.id.btn_car_appeal);
        assertEquals("已通知货主确认收货", confirmAndAct(d, R.id.btn_car_urges));
        // Read back as the driver after urging, UrgesHandle is false.
        assertEquals(false, o.detail(o.driver, orderId).CarHandleInfo.UrgesHandle);

        // At this stage the owner can also track the car, confirm arrival and appeal.
        d = detailScreen(o.owner, orderId);
        assertShown(d, R.id.btn_navigation_car, R.id.btn_call_car, R.id.btn_cargo_confirm_arrive, R.id.btn_cargo_appeal,
                R.id.btn_pay_insurance);
        click(d, R.id.btn_navigation_car);
        Intent located = nextStarted(MapCarLocationActivity_.class);
        assertEquals(orderId, located.getLongExtra("dealId", 0));
        // The car is marked where the driver last reported it (北京, where he put his car on the market).
        final AMap map = ((MapView) Robolectric.buildActivity(MapCarLocationActivity_.class, located).setup().get()
                .findViewById(R.id.mapView)).getMap();
        // Markers are added asynchronously, so the test waits until exactly one is on screen
        // before reading it.
        waitFor("the car's marker", () -> map.getMapScreenMarkers().size() == 1);
        Marker car = map.getMapScreenMarkers().get(0);
        assertEquals(Orders.BEIJING[0], car.getPosition().latitude, 1e-4);
        // The marker's title is the plate number that the backend reports for the order's car.
        assertEquals(o.detail(o.owner, orderId).CarInfo.PlateNum, car.getTitle());
        // The appeal is made on the owner's detail screen, which is still open from before the map
        // was opened.
        assertEquals("申诉已提交，服务专员将尽快与您联系", confirmAndAct(d, R.id.btn_cargo_appeal));
        assertEquals("申诉中", o.detail(o.owner, orderId).StrProgressCode);
    }

    @Test
    public void anInformationOrderIsSettledWhenTheDriverConfirmsLoading() throws Exception {
        Orders o = Orders.between("张货主", "孔师傅");
        long orderId = o.placed(4, 3);
        // The driver starts at 0.00, so the balances below are what settling on loading pays out.
        assertEquals(new BigDecimal("0.00"), Orders.balance(o.driver));

        PlatOrderDetailActivity_ d = detailScreen(o.driver, orderId);
        // This order skips confirmation and payment and waits for loading, so the driver's screen
        // offers load confirmation.
        assertEquals("待装货", text(d, R.id.tv_progress_code));
        assertEquals("已确认装货，订单已完成", confirmAndAct(d, R.id.btn_car_confirmload));
        assertEquals(new BigDecimal("200.00"), Orders.balance(o.driver));
        assertEquals(new BigDecimal("100.00"), Orders.balance(o.owner));
    }
}
