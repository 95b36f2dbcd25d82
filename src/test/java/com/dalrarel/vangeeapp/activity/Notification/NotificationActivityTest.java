/*
 * Opens the notification screen with notifications read from the notification service and checks
 * where each type leads. Type 0 is shown in place and marked read, type 3 starts the wallet, type
 * 2 the insurance choice and type 1 the order detail, each then finishing. Type 4 starts a
 * carriers screen that depends on who is reading it. Each notification is first produced by an
 * action on the backend, such as a registration, recharge, paid policy, placed order or contact,
 * and then fetched with newest().
 */
package com.dalrarel.vangeeapp.activity.Notification;

import com.dalrarel.vangeeapp.Backend;
import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.activity.Car.CarrierCargoesActivity_;
import com.dalrarel.vangeeapp.activity.Cargo.MyIntentCarrierActivity_;
import com.dalrarel.vangeeapp.activity.PlatOrder.Orders;
import com.dalrarel.vangeeapp.activity.PlatOrder.PlatOrderDetailActivity_;
import com.dalrarel.vangeeapp.activity.Insurance.InsuranceChooseActivity_;
import com.dalrarel.vangeeapp.activity.Insurance.PayInsuranceActivityTest;
import com.dalrarel.vangeeapp.activity.Wallet.WalletActivity_;
import com.dalrarel.vangeeapp.rest.dto.Notification.GetNotificationsResponse;
import com.dalrarel.vangeeapp.rest.service.CarResService_;
import com.dalrarel.vangeeapp.rest.service.CargoResService_;
import com.dalrarel.vangeeapp.rest.service.InsuranceService_;
import com.dalrarel.vangeeapp.rest.service.NotificationService_;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.dalrarel.vangeeapp.Screens.nextStarted;
import static com.dalrarel.vangeeapp.Screens.text;
import static com.dalrarel.vangeeapp.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    /** The newest notification of a kind, as the list hands it on. */
    private static GetNotificationsResponse.Notification newest(int type) {
        // Asks the service for notifications of the given type and takes the first one; get(0)
        // fails if the current member has none of that type.
        return new NotificationService_(RuntimeEnvironment.getApplication()).GetNotifications(0, type, 0, 1).Notifications.get(0);
    }

    /**
     * The screen receives the notification as Gson JSON, the way the list hands it on.
     */
    private static NotificationActivity_ open(GetNotificationsResponse.Notification n) {
        return Robolectric.buildActivity(NotificationActivity_.class, NotificationActivity_.intent(RuntimeEnvironment.getApplication())
                .notification(new Gson().toJson(n)).get()).setup().get();
    }

    @Test
    public void showsASystemMessageInPlaceAndMarksItRead() throws Exception {
        Backend.cargoOwner("朱货主");
        // A new owner already holds the welcome message of type 0, which the screen shows under
        // its own title.
        NotificationActivity_ shown = open(newest(0));
        assertEquals("欢迎加入", text(shown, R.id.actbar_title));
        assertTrue(text(shown, R.id.txt_content).startsWith("恭喜您已经注册成为云途会员"));
        // The message is marked read asynchronously, so the test polls until ReadStatus becomes 1.
        waitFor("the message read", () -> newest(0).ReadStatus == 1);
    }

    @Test
    public void routesWalletAndInsuranceMessages() throws Exception {
        // The recharge of 100 gives the owner a wallet notification of type 3.
        Backend.Member owner = Backend.cargoOwner("秦货主").recharge("100");
        NotificationActivity_ wallet = open(newest(3));
        nextStarted(WalletActivity_.class);
        assertTrue(wallet.isFinishing());

        // Paying the policy through the service produces the type 2 notification, which opens the
        // choice screen with orderId -1.
        long policy = PayInsuranceActivityTest.policy(owner, "钢材", "30000");
        assertTrue(new InsuranceService_(RuntimeEnvironment.getApplication()).PayInsurance(policy).Result);
        NotificationActivity_ paid = open(newest(2));
        assertEquals(-1, nextStarted(InsuranceChooseActivity_.class).getLongExtra("orderId", 0));
        assertTrue(paid.isFinishing());
    }

    @Test
    public void routesOrderAndContactMessages() throws Exception {
        Orders o = Orders.between("韩货主", "魏师傅");
        // place(3) places an order between the two members, and the driver is then made current so
        // that the type 1 order notification read is his.
        long orderId = o.place(3);
        o.driver.use();
        NotificationActivity_ order = open(newest(1));
        assertEquals(orderId, nextStarted(PlatOrderDetailActivity_.class).getLongExtra("orderId", 0));
        assertTrue(order.isFinishing());

        // The driver contacts the cargo: its publisher goes to the cargo's carriers.
        assertTrue(new CargoResService_(RuntimeEnvironment.getApplication()).CreateCarrier(o.cargoId).Result);
        // The owner's InitOrder for this cargo and driver supplies the driver's car id, which the
        // owner's contact below needs.
        long carId = Orders.as(o.owner).InitOrder(o.cargoId, o.driver.account.Id).CarId;
        open(newest(4));
        assertEquals(o.cargoId, nextStarted(MyIntentCarrierActivity_.class).getLongExtra("cargoId", 0));

        // The owner contacts the car: the driver goes to the cargoes he was contacted for.
        assertTrue(new CarResService_(RuntimeEnvironment.getApplication()).CreateCarrier(o.cargoId, carId).Result);
        // The driver is made current again, so the newest type 4 notification is the owner's
        // contact with his car.
        o.driver.use();
        open(newest(4));
        nextStarted(CarrierCargoesActivity_.class);
    }
}
