/*
 * Shows or routes a single notification that arrives either as server JSON from the notification
 * bar or as a list item serialized by the list screen. initViews turns either form into one
 * NotificationContent, marks it read on a background thread, then passes it to handleNotification,
 * which switches on the type string. Order, insurance, wallet and cargo types open another screen
 * and finish this one. System and unknown types either open the web browser screen or fill the
 * title and text views here.
 */
package com.dalrarel.vangeeapp.activity.Notification;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.DalrarelApp;
import com.dalrarel.vangeeapp.activity.Car.CarrierCargoesActivity_;
import com.dalrarel.vangeeapp.activity.Cargo.MyIntentCarrierActivity_;
import com.dalrarel.vangeeapp.activity.Insurance.InsuranceChooseActivity_;
import com.dalrarel.vangeeapp.activity.PlatOrder.PlatOrderDetailActivity_;
import com.dalrarel.vangeeapp.activity.Wallet.WalletActivity_;
import com.dalrarel.vangeeapp.data.NotificationContent;
import com.dalrarel.vangeeapp.framework.VnetBaseActivity;
import com.dalrarel.vangeeapp.framework.WebBrowser.WebBrowserActivity_;
import com.dalrarel.vangeeapp.rest.dto.Notification.CargoContactNotificationXData;
import com.dalrarel.vangeeapp.rest.dto.Notification.GetNotificationsResponse;
import com.dalrarel.vangeeapp.rest.dto.Notification.OrderNotificationXData;
import com.dalrarel.vangeeapp.rest.service.NotificationService;
import com.dalrarel.vangeeapp.rest.service.base.ServiceAutoLogin;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.rest.RestService;

@EActivity(R.layout.activity_notification)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class NotificationActivity extends VnetBaseActivity {

    /**
     * JSON of a GetNotificationsResponse.Notification, set by the list screen when an item is
     * tapped; read only when servernotification is null or empty.
     */
    @Extra
    String notification;

    /**
     * Takes priority over notification whenever it is non-empty, and is parsed as a
     * NotificationContent rather than a list item.
     */
    @Extra
    String servernotification; // notification from server

    @ViewById
    TextView actbar_title;

    @ViewById
    TextView txt_content;

    @ViewById
    TextView txt_date;

    @RestService
    NotificationService notificationService;

    /**
     * Parsed form of the notification extra; it stays null when the server path is taken.
     */
    GetNotificationsResponse.Notification mNotification;

    @AfterViews
    void initViews() {
        actbar_title.setText("消息");

        if (servernotification != null && !servernotification.isEmpty()) {
            // notification from notification bar
            // cancel notification
            Intent intent = new Intent("dalrarel.notificaton.cancel.notify");
            // The cancel intent goes through LocalBroadcastManager, so only receivers registered
            // inside this app's process can see it.
            LocalBroadcastManager.getInstance(DalrarelApp.getAppContext()).sendBroadcast(intent);

            // The server payload must carry an extra object, since extra.Id is read right after
            // parsing without a null check; on this path the read status is set without checking
            // it first.
            NotificationContent content = new Gson().fromJson(servernotification, NotificationContent.class);

            // set read status
            setRead(content.extra.Id);

            // handle
            handleNotification(content);
        } else {
            // notification from inside
            mNotification = new Gson().fromJson(notification, GetNotificationsResponse.Notification.class);
            // Gson returns null for a null JSON string, so when neither extra is set only the
            // action bar title is shown.
            if (mNotification != null) {
                NotificationContent content = new NotificationContent();
                content.text = mNotification.Content;
                content.title = mNotification.Title;
                content.extra = new NotificationContent.Extra();
                content.extra.Id = mNotification.Id;
                // Numeric codes become strings so both sources share the string switch in
                // handleNotification; for example TypeCode 1 becomes "1" and opens the order
                // detail screen.
                content.extra.Action = String.valueOf(mNotification.ActionType);
                content.extra.Type = String.valueOf(mNotification.TypeCode);
                content.extra.xdata = mNotification.XData;

                // set read status
                if (mNotification.ReadStatus == 0) {
                    // Only unread items, ReadStatus 0, trigger the server call, so already read
                    // items cause no request.
                    setRead(content.extra.Id);
                }

                // handle
                handleNotification(content);
            }
        }
    }

    /**
     * 设置为已读
     */

    @Background
    void setRead(long id) {
        // Runs off the UI thread through the Background annotation; any failure is printed and
        // dropped, so showing or routing the notification goes on regardless.
        try {
            notificationService.SetReadStatus(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void handleNotification(NotificationContent content) {
        // Type must be non-null, since a switch on a null String throws NullPointerException; the
        // codes "0" to "4" match the type codes the center and list screens use.
        switch (content.extra.Type) {
            case "0":
                // system
                handleSystemNotification(content);
                break;
            case "1":
                // platorder
                OrderNotificationXData platorderXData = new Gson().fromJson(content.extra.xdata, OrderNotificationXData.class);
                // The xdata JSON must contain an Id; each routing branch finishes this activity
                // after starting its target, so going back skips the notification screen.
                PlatOrderDetailActivity_.intent(mContext).orderId(platorderXData.Id)
                        .flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
                this.finish();
                break;
            case "2":
                // insurance
                OrderNotificationXData insuranceXData = new Gson().fromJson(content.extra.xdata, OrderNotificationXData.class);
                InsuranceChooseActivity_.intent(mContext).orderId(insuranceXData.Id)
                        .flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
                this.finish();
                break;
            case "3":
                // wallet
                OrderNotificationXData walletXData = new Gson().fromJson(content.extra.xdata, OrderNotificationXData.class);
                WalletActivity_.intent(mContext)
                        .flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
                this.finish();
                break;
            case "4":
                // cargo
                CargoContactNotificationXData cargoXData = new Gson().fromJson(content.extra.xdata, CargoContactNotificationXData.class);
                // The account that published the cargo is sent to the carriers interested in that
                // cargo id, while any other account gets the carrier cargo list.
                if (cargoXData.CargoPublisherId == ServiceAutoLogin.getAccountId()) {
                    // send to mine page, to see which transporter want to contact
                    MyIntentCarrierActivity_.intent(mContext).cargoId(cargoXData.CargoId).start();
                } else {
                    // send to intentment page, to see which cargo interest
                    CarrierCargoesActivity_.intent(mContext).start();
                }
                this.finish();
                break;
            default:
                // Unknown type codes fall back to system handling, so their title and text are
                // still shown here.
                handleSystemNotification(content);
                break;
        }
    }

    void handleSystemNotification(NotificationContent content) {
        // Action must be non-null; "2" opens the web browser screen and closes this one, and any
        // other value keeps the screen open with the notification title replacing the action bar
        // title.
        if (content.extra.Action.equals("2")) {
            // start intent
            WebBrowserActivity_.intent(mContext).url("")
                    .flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
            this.finish();
        } else {
            // show detail
            actbar_title.setText(content.title);
            txt_content.setText(content.text);
        }
    }

    @Click
    void actbar_btn_back(View v) {
        // Reports RESULT_CANCELED to a caller that started this screen for a result.
        setResult(RESULT_CANCELED);
        finish();
    }
}
