/*
 * Stand-in for the Umeng push SDK (com.umeng.message.PushAgent): Umeng's push service can't be
 * reached here. It keeps this install's registration id (made by enable()) and the no-disturb
 * hours in the app's SharedPreferences, and hands messages to the registered handlers on the
 * main thread. In place of the service, deliverMessage (a message arrives) and openMessage (the
 * user opens it) are the entry points tests use to deliver a push.
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.entity.UMessage;

import java.util.UUID;

public class PushAgent {
    static final String PREFS = "umeng_push";
    static final String KEY_REGISTRATION_ID = "registration_id";

    private static PushAgent instance;

    private final Context context;
    private UmengMessageHandler messageHandler;
    private UmengNotificationClickHandler notificationClickHandler;

    private PushAgent(Context context) {
        this.context = context;
    }

    /** One agent per application: a new application (e.g. the next test) gets a fresh one. */
    public static synchronized PushAgent getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new PushAgent(app);
        }
        return instance;
    }

    /** Umeng counts app starts for its statistics; there is nothing to count here. */
    public void onAppStart() {
    }

    /** Turns push on for this install; the first time it gives the install its registration id. */
    public void enable() {
        SharedPreferences prefs = prefs(context);
        if (!prefs.contains(KEY_REGISTRATION_ID)) {
            // AMap is not involved; Umeng's service would issue this id, while here it is a random
            // hyphen-free UUID made on the device and kept until the app's data is cleared.
            prefs.edit().putString(KEY_REGISTRATION_ID, UUID.randomUUID().toString().replace("-", "")).apply();
        }
    }

    public int getNoDisturbStartHour() {
        return prefs(context).getInt("no_disturb_start_hour", 23);
    }

    public int getNoDisturbEndHour() {
        return prefs(context).getInt("no_disturb_end_hour", 7);
    }

    public void setNoDisturbMode(int startHour, int startMinute, int endHour, int endMinute) {
        prefs(context).edit()
                .putInt("no_disturb_start_hour", startHour)
                .putInt("no_disturb_start_minute", startMinute)
                .putInt("no_disturb_end_hour", endHour)
                .putInt("no_disturb_end_minute", endMinute)
                .apply();
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    /** A push message arrives: the message handler gets it on the main thread. */
    public void deliverMessage(final UMessage msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (messageHandler != null) {
                    messageHandler.dealWithNotificationMessage(context, msg);
                }
            }
        });
    }

    /** The user opens a push message: the click handler gets it on the main thread. */
    public void openMessage(final UMessage msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (notificationClickHandler != null) {
                    notificationClickHandler.dealWithCustomAction(context, msg);
                }
            }
        });
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
