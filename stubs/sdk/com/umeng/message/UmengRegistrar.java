/*
 * Stand-in for the Umeng push SDK's registrar (com.umeng.message.UmengRegistrar): the
 * registration id is the one PushAgent.enable() gave this install, "" before that.
 */
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {

    public static String getRegistrationId(Context context) {
        return PushAgent.prefs(context).getString(PushAgent.KEY_REGISTRATION_ID, "");
    }
}
