/*
 * Checks that the notification center shows one red badge per kind with that kind's unread count.
 * A cargo owner is created on the backend with one welcome notice and two recharges, and then the
 * screen is built. The test waits for the counts to load. It then marks the first notification
 * returned by NotificationService_ as read and pulls the list to refresh, which should hide the
 * system badge. Last, tapping the wallet box must open the list screen for type 3 and clear the
 * wallet badge at once.
 */
package com.dalrarel.vangeeapp.activity.Notification;

import android.view.View;

import com.dalrarel.vangeeapp.Backend;
import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.rest.service.NotificationService_;
import com.dalrarel.vangeeapp.view.pulltorefresh.PullToRefreshScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.dalrarel.vangeeapp.Screens.click;
import static com.dalrarel.vangeeapp.Screens.nextStarted;
import static com.dalrarel.vangeeapp.Screens.pull;
import static com.dalrarel.vangeeapp.Screens.text;
import static com.dalrarel.vangeeapp.Screens.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NotificationCenterActivityTest {

    @Test
    public void countsTheUnreadOfEachKindAndOpensAKind() throws Exception {
        // 注册时的欢迎消息（系统），两次充值（钱包）
        Backend.cargoOwner("韩货主").recharge("10").recharge("20");
        final NotificationCenterActivity_ center = Robolectric.buildActivity(NotificationCenterActivity_.class).setup().get();
        final View system = center.findViewById(R.id.dot_red_system_badge);
        final View wallet = center.findViewById(R.id.dot_red_wallet_badge);
        // The counts arrive asynchronously, so the badge texts are read only after the wallet
        // badge has turned visible.
        waitFor("the counts", () -> wallet.getVisibility() == View.VISIBLE);
        assertEquals("2", text(center, R.id.dot_red_wallet_badge));
        assertEquals("1", text(center, R.id.dot_red_system_badge));
        // A kind with no unread notifications hides its badge instead of showing 0.
        assertEquals(View.GONE, center.findViewById(R.id.dot_red_insurance_badge).getVisibility());

        NotificationService_ notifications = new NotificationService_(RuntimeEnvironment.getApplication());
        // The first notification from GetNotifications(0, 0, 0, 10) must be the system welcome,
        // because the wait below expects the system badge to disappear.
        notifications.SetReadStatus(notifications.GetNotifications(0, 0, 0, 10).Notifications.get(0).Id);
        // With false the pull starts at the top, unlike the true used to load a next page, so the
        // screen reloads and fetches the counts again.
        pull((PullToRefreshScrollView) center.findViewById(R.id.lst_notifications), false);
        waitFor("the system count read again", () -> system.getVisibility() == View.GONE);

        click(center, R.id.nav_box_wallet_notification);
        assertEquals(3, nextStarted(NotificationListActivity_.class).getIntExtra("type", -1));
        // The wallet badge is hidden as soon as its kind is opened, before the list screen has
        // marked anything read.
        assertEquals(View.GONE, wallet.getVisibility());
    }
}
