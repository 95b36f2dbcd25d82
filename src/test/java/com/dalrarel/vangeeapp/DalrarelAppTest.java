/*
 * Checks that a pushed message lights the home screen's red dot, and that opening it leads through
 * the notification screen to the wallet and marks it read. A cargo owner is registered and its
 * first listed notification is marked read, so the dot starts hidden. A recharge then makes the
 * server leave a message, which is rebuilt as the push JSON and handed to the push agent.
 */
package com.dalrarel.vangeeapp;

import android.content.Intent;
import android.view.View;

import com.dalrarel.vangeeapp.activity.MainActivity_;
import com.dalrarel.vangeeapp.activity.Notification.NotificationActivity_;
import com.dalrarel.vangeeapp.activity.Wallet.WalletActivity_;
import com.dalrarel.vangeeapp.data.NotificationContent;
import com.dalrarel.vangeeapp.rest.dto.Notification.GetNotificationsResponse;
import com.dalrarel.vangeeapp.rest.service.NotificationService_;
import com.google.gson.Gson;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static com.dalrarel.vangeeapp.Screens.nextStarted;
import static com.dalrarel.vangeeapp.Screens.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DalrarelAppTest {

    @Test
    public void aPushedMessageLightsTheBellAndOpensTheNotification() throws Exception {
        Backend.Member owner = Backend.cargoOwner("许货主");
        final NotificationService_ notifications = new NotificationService_(RuntimeEnvironment.getApplication());
        // This is done before the main screen starts, so its first unread check finds nothing and
        // the dot stays gone.
        notifications.SetReadStatus(notifications.GetNotifications(0, 0, 0, 1).Notifications.get(0).Id);
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        View bell = main.findViewById(R.id.dot_red);
        assertEquals(View.GONE, bell.getVisibility());

        // The server leaves a message and the push service brings it, as the message's JSON.
        owner.recharge("10");
        // Reads back the message the recharge left, so the pushed JSON carries its real id, type
        // and action.
        GetNotificationsResponse.Notification n = notifications.GetNotifications(0, 3, 0, 1).Notifications.get(0);
        NotificationContent content = new NotificationContent();
        content.title = n.Title;
        content.text = n.Content;
        content.extra = new NotificationContent.Extra();
        content.extra.Type = String.valueOf(n.TypeCode);
        content.extra.Action = String.valueOf(n.ActionType);
        content.extra.xdata = n.XData;
        content.extra.Id = n.Id;
        UMessage message = new UMessage(new Gson().toJson(content));
        PushAgent push = PushAgent.getInstance(RuntimeEnvironment.getApplication());
        push.deliverMessage(message);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, bell.getVisibility());

        push.openMessage(message);
        ShadowLooper.idleMainLooper();
        Intent opened = nextStarted(NotificationActivity_.class);
        // The message's JSON reaches the notification screen unchanged in the servernotification
        // extra.
        assertEquals(message.custom, opened.getStringExtra("servernotification"));
        Robolectric.buildActivity(NotificationActivity_.class, opened).setup();
        nextStarted(WalletActivity_.class);
        // The read mark is made by the app's own work after the screen opens, so it is polled for
        // up to 20 s rather than asserted once.
        waitFor("the message read", () -> !notifications.GetNotificationStatus().HaveUnreadNotification);
    }
}
