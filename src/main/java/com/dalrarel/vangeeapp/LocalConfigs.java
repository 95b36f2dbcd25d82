/*
 * Declares string preference keys that AndroidAnnotations turns into one app-wide preference
 * store.
 */
package com.dalrarel.vangeeapp;

import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(value = SharedPref.Scope.UNIQUE)
public interface LocalConfigs {
    // 已显示过的引导页版本
    String splashAppGuideVersion();

    // 推送服务的设备号
    String deviceToken();
}
