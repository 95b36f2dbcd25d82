/*
 * Tests start-up. On the first run, the splash screen waits 3 seconds and then opens the guide,
 * recording the guide version in LocalConfigs_. Once that version is stored, later runs open the
 * main screen instead. A second test shows that the app's onCreate restores a login saved in the
 * "security" preferences, as a session the backend still accepts.
 */
package com.dalrarel.vangeeapp.activity;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalrarel.vangeeapp.Backend;
import com.dalrarel.vangeeapp.DalrarelApp;
import com.dalrarel.vangeeapp.LocalConfigs_;
import com.dalrarel.vangeeapp.rest.service.AccountService_;
import com.dalrarel.vangeeapp.rest.service.base.ServiceAutoLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static com.dalrarel.vangeeapp.Screens.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void firstRunOpensTheGuideAndRecordsItsVersionLaterRunsOpenMain() {
        LocalConfigs_ prefs = new LocalConfigs_(RuntimeEnvironment.getApplication());
        // A clean run has no stored guide version, which is what makes this count as the first
        // start.
        assertFalse(prefs.splashAppGuideVersion().exists());

        SplashActivity_ splash = Robolectric.buildActivity(SplashActivity_.class).setup().get();
        // After 2900 ms the splash must still be open and after 100 ms more it must be finishing,
        // so the delay ends between 2.9 and 3 seconds.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertFalse(splash.isFinishing());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(splash.isFinishing());
        nextStarted(AppGuidePage_.class);
        // The stored version is what later starts check, and why the second splash below skips the
        // guide.
        assertEquals("1.0.0.0", prefs.splashAppGuideVersion().get());

        splash = Robolectric.buildActivity(SplashActivity_.class).setup().get();
        // Idling a full 3 seconds covers the same delay for the second start.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());
        nextStarted(MainActivity_.class);
    }

    @Test
    public void theSavedLoginIsRestoredAtStart() throws Exception {
        Backend.Member driver = Backend.driver("赵师傅");
        SharedPreferences saved = RuntimeEnvironment.getApplication().getSharedPreferences("security", Context.MODE_PRIVATE);
        String cookie = saved.getString("cookie", "");
        String account = saved.getString("account", "");
        // A new start: the last run's session is only in the saved preferences.
        ServiceAutoLogin.logout();
        // logout clears the live session; writing the saved values back leaves them only in
        // preferences, as after a restart.
        saved.edit().putString("cookie", cookie).putString("account", account).commit();
        assertFalse(ServiceAutoLogin.isLogin());

        ((DalrarelApp) RuntimeEnvironment.getApplication()).onCreate();

        // Running the app's onCreate by hand replays the start that reads these preferences and
        // signs in again.
        assertTrue(ServiceAutoLogin.isLogin());
        assertEquals(driver.account.Id, ServiceAutoLogin.getAccountId());
        // The restored cookie is a live session at the backend.
        assertEquals(driver.account.Id, new AccountService_(RuntimeEnvironment.getApplication()).GetAccount().Id);
    }
}
