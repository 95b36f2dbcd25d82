/*
 * Shows unread counts per category as badges and opens the notification list for the category
 * picked. A pull-to-refresh on the scroll view calls getSummary on a background thread, which
 * hands the server summary, or null after any exception, to getSummaryComplete on the UI thread.
 * That method ends the refresh, shows an alert on failure, and otherwise sets each badge's text
 * and visibility from its category total. Tapping a category hides its badge at once and starts
 * NotificationListActivity with the matching type code from 0 to 4. onResume reruns initViews, so
 * the setup and refresh request happen again whenever the screen returns.
 */
package com.dalrarel.vangeeapp.activity.Notification;

import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.framework.VnetBaseActivity;
import com.dalrarel.vangeeapp.framework.dialog.VnetAlertDialog;
import com.dalrarel.vangeeapp.rest.dto.Notification.GetNotificationSummaryResponse;
import com.dalrarel.vangeeapp.rest.service.NotificationService;
import com.dalrarel.vangeeapp.view.pulltorefresh.PullToRefreshBase;
import com.dalrarel.vangeeapp.view.pulltorefresh.PullToRefreshScrollView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.rest.RestService;

@EActivity(R.layout.activity_notification_center)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class NotificationCenterActivity extends VnetBaseActivity {

    /**
     * The same request code is used for all five categories; onActivityResult leaves results
     * unhandled.
     */
    private static final int NOTIFICATION_REQUESTCODE = 1;

    @ViewById
    TextView actbar_title;

    /**
     * One badge per category for codes 0 to 4 in this order, with dot_red_person_arrow_gray
     * carrying the count for code 4.
     */
    @ViewById
    TextView dot_red_system_badge, dot_red_platorder_badge, dot_red_insurance_badge,
            dot_red_wallet_badge, dot_red_person_arrow_gray;

    @ViewById
    PullToRefreshScrollView lst_notifications;

    @RestService
    NotificationService notificationService;


    @AfterViews
    void initViews() {
        actbar_title.setText("消息中心");

        // The listener is set on every call, and onResume calls this method too, so each resume
        // replaces the listener before requesting a refresh.
        lst_notifications.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getSummary();
            }
        });

        // Opens the screen in the refreshing state; getSummaryComplete ends it with
        // onRefreshComplete on success and on failure alike.
        lst_notifications.setRefreshing();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reruns initViews, and with it setRefreshing, each time the screen comes back to the
        // foreground, including right after the first AfterViews call.
        initViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * 获取消息概览
     */
    @Background
    void getSummary() {
        // Any exception, from the network or from parsing, becomes a null response, so the UI
        // thread shows a single network error alert.
        try {
            GetNotificationSummaryResponse response = notificationService.GetNotificationSummary();
            getSummaryComplete(response);
        } catch (Exception e) {
            getSummaryComplete(null);
            e.printStackTrace();
        }
    }

    @UiThread
    void getSummaryComplete(GetNotificationSummaryResponse response) {
        // The refresh state is ended first so the spinner stops whichever branch follows.
        lst_notifications.onRefreshComplete();
        if (response == null) {
            Alert(getWindow().getContext(), "错误", "网络连接错误", VnetAlertDialog.ICON_STOP);
        } else if (response.Result) {
            // Summaries must be non-null when Result is true; codes outside 0 to 4 have no case
            // and are skipped, and categories missing from the response keep their previous badge.
            for (GetNotificationSummaryResponse.Summary summary : response.Summaries) {
                switch (summary.TypeCode) {
                    case 0:
                        // system
                        if (summary.Total > 0) {
                            dot_red_system_badge.setVisibility(View.VISIBLE);
                        } else {
                            dot_red_system_badge.setVisibility(View.GONE);
                        }
                        dot_red_system_badge.setText("" + summary.Total);
                        break;
                    case 1:
                        // platorder
                        if (summary.Total > 0) {
                            dot_red_platorder_badge.setVisibility(View.VISIBLE);
                        } else {
                            dot_red_platorder_badge.setVisibility(View.GONE);
                        }
                        dot_red_platorder_badge.setText("" + summary.Total);
                        break;
                    case 2:
                        // insurance
                        if (summary.Total > 0) {
                            dot_red_insurance_badge.setVisibility(View.VISIBLE);
                        } else {
                            dot_red_insurance_badge.setVisibility(View.GONE);
                        }
                        dot_red_insurance_badge.setText("" + summary.Total);
                        break;
                    case 3:
                        // wallet
                        if (summary.Total > 0) {
                            dot_red_wallet_badge.setVisibility(View.VISIBLE);
                        } else {
                            dot_red_wallet_badge.setVisibility(View.GONE);
                        }
                        dot_red_wallet_badge.setText("" + summary.Total);
                        break;
                    case 4:
                        // cargo
                        if (summary.Total > 0) {
                            dot_red_person_arrow_gray.setVisibility(View.VISIBLE);
                        } else {
                            dot_red_person_arrow_gray.setVisibility(View.GONE);
                        }
                        dot_red_person_arrow_gray.setText("" + summary.Total);
                        break;
                }
            }
        } else {
            // A false Result shows the server's Msg with the error icon, unlike the stop icon used
            // when the call itself failed.
            Alert(getWindow().getContext(), "错误", response.Msg, VnetAlertDialog.ICON_ERROR);
        }
    }

    @Click
    void actbar_btn_back(View v) {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Click
    void nav_box_system_notification() {
        NotificationListActivity_.intent(this).type(0)
                .startForResult(NOTIFICATION_REQUESTCODE);
        // The badge is hidden before the list has loaded and shows again only if a later summary
        // still reports a positive total for this category.
        dot_red_system_badge.setVisibility(View.GONE);
    }

    @Click
    void nav_box_platorder_notification() {
        NotificationListActivity_.intent(this).type(1)
                .startForResult(NOTIFICATION_REQUESTCODE);
        dot_red_platorder_badge.setVisibility(View.GONE);
    }

    @Click
    void nav_box_insurance_notification() {
        NotificationListActivity_.intent(this).type(2)
                .startForResult(NOTIFICATION_REQUESTCODE);
        dot_red_insurance_badge.setVisibility(View.GONE);
    }

    @Click
    void nav_box_wallet_notification() {
        NotificationListActivity_.intent(this).type(3)
                .startForResult(NOTIFICATION_REQUESTCODE);
        dot_red_wallet_badge.setVisibility(View.GONE);
    }

    @Click
    void nav_box_contact_notification() {
        NotificationListActivity_.intent(this).type(4)
                .startForResult(NOTIFICATION_REQUESTCODE);
        dot_red_person_arrow_gray.setVisibility(View.GONE);
    }
}
