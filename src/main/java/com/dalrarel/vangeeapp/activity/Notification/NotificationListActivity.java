/*
 * Lists the notifications of one category in pages of ten, with pull-down to reload and pull-up to
 * fetch more. The refresh listener calls getNotifications on a background thread using the shared
 * offset mSkip and page size mTake. getNotificationsComplete then merges the page into
 * mNotifications on the UI thread, sets the paging mode and advances mSkip. Tapping an item
 * serializes it to JSON and opens NotificationActivity with it.
 */
package com.dalrarel.vangeeapp.activity.Notification;

import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.adapter.NotificationAdapter;
import com.dalrarel.vangeeapp.framework.VnetBaseActivity;
import com.dalrarel.vangeeapp.rest.dto.Notification.GetNotificationsResponse;
import com.dalrarel.vangeeapp.rest.service.NotificationService;
import com.dalrarel.vangeeapp.view.pulltorefresh.PullToRefreshBase;
import com.dalrarel.vangeeapp.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.rest.RestService;

/**
 * 消息列表
 */

@EActivity(R.layout.activity_notification_list)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class NotificationListActivity extends VnetBaseActivity {
    /**
     * Category code from 0 to 4 passed by the center screen, sent as the second argument of
     * GetNotifications.
     */
    @Extra
    int type;

    @ViewById
    TextView actbar_title;

    @ViewById
    PullToRefreshListView lst_notifications;

    @RestService
    NotificationService notificationService;

    /**
     * Backing list shared with the adapter; it is cleared and refilled in place rather than
     * replaced, so the adapter keeps the same instance.
     */
    ArrayList<GetNotificationsResponse.Notification> mNotifications = new ArrayList<>();

    NotificationAdapter mAdapter;

    /**
     * Number of items already loaded, used as the server offset; pull-down resets it to 0 and each
     * successful load sets it to the list size.
     */
    int mSkip;

    int mTake = 10;

    @AfterViews
    void initViews() {
        actbar_title.setText("消息列表");

        mAdapter = new NotificationAdapter(this, mNotifications);
        lst_notifications.setAdapter(mAdapter);

        lst_notifications.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With the offset at 0 the completion handler clears the old items before adding
                // the first page.
                mSkip = 0;
                getNotifications();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getNotifications();
            }
        });

        lst_notifications.setRefreshing();
    }


    /**
     * 获取消息
     */

    @Background
    void getNotifications() {
        try {
            // On failure mSkip stays unchanged, so the next pull-up asks for the same page again.
            GetNotificationsResponse response = notificationService.GetNotifications(0, type, mSkip, mTake);
            getNotificationsComplete(response);
        } catch (Exception e) {
            getNotificationsComplete(null);
            e.printStackTrace();
        }
    }

    @UiThread
    void getNotificationsComplete(GetNotificationsResponse response) {
        lst_notifications.onRefreshComplete();
        if (response == null) {
            setNoNetWorkView(lst_notifications);
        } else {
            // response.Notifications must be non-null, since addAll reads it without a check.
            if (mSkip == 0) {
                mNotifications.clear();
            }
            mNotifications.addAll(response.Notifications);
            int size = mNotifications.size();
            if (size == 0) {
                setNoDataView(lst_notifications, "您还没有消息", 0);
                lst_notifications.setMode(PullToRefreshBase.Mode.BOTH);
            } else if (size == response.Total) {
                lst_notifications.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                lst_notifications.setMode(PullToRefreshBase.Mode.BOTH);
            }
            mSkip = size;
        }

        // Runs in both branches, so the list also redraws after a failed load.
        mAdapter.notifyDataSetChanged();
    }

    @ItemClick
    void lst_notifications(GetNotificationsResponse.Notification notification) {
        // The whole item is passed as JSON; NotificationActivity parses it back and marks it read
        // only if its ReadStatus is 0.
        NotificationActivity_.intent(this).notification(new Gson().toJson(notification)).start();
    }

    @Click
    void actbar_btn_back(View v) {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests the refreshing state on every resume, which also covers the first start right
        // after initViews.
        lst_notifications.setRefreshing();
    }
}
