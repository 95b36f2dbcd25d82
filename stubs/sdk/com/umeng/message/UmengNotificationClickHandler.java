/*
 * Stand-in for the Umeng push SDK's click handler (com.umeng.message.UmengNotificationClickHandler):
 * does nothing by default; the app overrides it to react to the user opening a message.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
