/*
 * Application subclass run once per process before any activity. It keeps the application context
 * in a static field, restores the saved login, and wires up the push callbacks. An arriving push
 * message only sends a local broadcast. Tapping a notification opens the notification screen with
 * the message's custom payload.
 */
package com.dalrarel.vangeeapp;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.dalrarel.vangeeapp.activity.Notification.NotificationActivity_;
import com.dalrarel.vangeeapp.adapter.FragmentTabAdapter;
import com.dalrarel.vangeeapp.rest.service.base.ServiceAutoLogin;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

public class DalrarelApp extends Application {
    /**
     * Assigned in onCreate, so getAppContext returns null if it is called before the Application
     * has been created.
     */
    private static Context mAppContext;

    // 主界面的标签页容器，由 MainActivity 设置
    public FragmentTabAdapter fragmentContainer;

    public static Context getAppContext() {
        return mAppContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mAppContext = getApplicationContext();

        // 恢复保存的登录状态
        ServiceAutoLogin.login();

        PushAgent pushAgent = PushAgent.getInstance(this);
        // 收到推送：点亮通知铃铛
        pushAgent.setMessageHandler(new UmengMessageHandler() {
            @Override
            public void dealWithNotificationMessage(Context context, UMessage msg) {
                // Only a local broadcast goes out here; receivers registered in this process
                // decide what the bell does with it.
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("dalrarel.notificaton.bell.notify"));
            }
        });
        // 打开推送：显示该通知
        pushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                // The handler's context need not be an activity, so FLAG_ACTIVITY_NEW_TASK is
                // required to start an activity from it.
                NotificationActivity_.intent(context).servernotification(msg.custom)
                        .flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
            }
        });
    }
}
