/*
 * Stand-in for the Umeng push SDK's message handler (com.umeng.message.UmengMessageHandler):
 * does nothing by default; the app overrides it to react to an arriving message.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    /**
     * Umeng's handler shows the notification by default; this one shows nothing.
     */
    public void dealWithNotificationMessage(Context context, UMessage msg) {
    }
}
