/*
 * Checks that the list screen for one notification kind pages its items and opens the one tapped.
 * Eleven recharges give eleven wallet notifications, and the screen is started with type 3. The
 * first load shows 10 of them, and a pull from the bottom adds the eleventh. That last row must be
 * the oldest recharge. Tapping it must start NotificationActivity_ with that notification
 * serialized as JSON, and decoding the JSON must give back the same Id.
 */
package com.dalrarel.vangeeapp.activity.Notification;

import com.dalrarel.vangeeapp.Backend;
import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.rest.dto.Notification.GetNotificationsResponse;
import com.dalrarel.vangeeapp.view.pulltorefresh.PullToRefreshListView;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.dalrarel.vangeeapp.Screens.count;
import static com.dalrarel.vangeeapp.Screens.item;
import static com.dalrarel.vangeeapp.Screens.nextStarted;
import static com.dalrarel.vangeeapp.Screens.pull;
import static com.dalrarel.vangeeapp.Screens.tap;
import static com.dalrarel.vangeeapp.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NotificationListActivityTest {

    @Test
    public void listsAKindByPagesAndOpensOne() throws Exception {
        Backend.Member owner = Backend.cargoOwner("杨货主");
        // Eleven is one more than the page of 10 the screen loads first, so a second page is
        // needed to see the last item.
        for (int i = 1; i <= 11; i++) {
            owner.recharge(String.valueOf(i));
        }
        NotificationListActivity_ list = Robolectric.buildActivity(NotificationListActivity_.class,
                NotificationListActivity_.intent(RuntimeEnvironment.getApplication()).type(3).get()).setup().get();
        final PullToRefreshListView ptr = (PullToRefreshListView) list.findViewById(R.id.lst_notifications);
        waitFor("the first page", () -> count(ptr) == 10);

        // With true the pull loads the next page, so the count grows from 10 to 11 and does not
        // restart at 10.
        pull(ptr, true);
        waitFor("the next page", () -> count(ptr) == 11);
        // 最早的一条（充值1元）在最后
        GetNotificationsResponse.Notification oldest = (GetNotificationsResponse.Notification) item(ptr, 10);
        assertTrue(oldest.Content, oldest.Content.contains("收入1.00元"));

        tap(ptr, 10);
        // The tapped notification travels as a Gson string in the "notification" extra; only its
        // Id is compared.
        String opened = nextStarted(NotificationActivity_.class).getStringExtra("notification");
        assertEquals(oldest.Id, new Gson().fromJson(opened, GetNotificationsResponse.Notification.class).Id);
    }
}
