/*
 * Tests the settings screen: the no-disturb toggle on the push agent, the link to changing the
 * login password, and logout after a confirmation. Before logging out, it takes the session cookie
 * from the "security" preferences. After logout it puts that cookie back and expects the account
 * call to fail with 401, showing that the server ended the session and not just the client. A
 * second screen built while signed out answers logout with a not-logged-in alert.
 */
package com.dalrarel.vangeeapp.activity.Security;

import android.content.Context;

import com.dalrarel.vangeeapp.Backend;
import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.rest.service.AccountService_;
import com.dalrarel.vangeeapp.rest.service.base.ServiceAutoLogin;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

import static com.dalrarel.vangeeapp.Screens.click;
import static com.dalrarel.vangeeapp.Screens.nextStarted;
import static com.dalrarel.vangeeapp.Screens.pressAlert;
import static com.dalrarel.vangeeapp.Screens.waitFor;
import static com.dalrarel.vangeeapp.Screens.waitForAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void setsNoDisturbAndLogsOutAfterAConfirm() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Backend.driver("冯师傅");
        // The cookie is read while the session is still live, because it is reused after logout to
        // probe the server.
        String cookie = app.getSharedPreferences("security", Context.MODE_PRIVATE).getString("cookie", "");
        final SettingActivity_ settings = Robolectric.buildActivity(SettingActivity_.class).setup().get();

        click(settings, R.id.is_no_plush);
        assertEquals("您已经改变了消息提醒状态，请注意查看消息通知", ShadowToast.getTextOfLatestToast());
        // The first click sets the quiet hours to start at 8 and end at 22; the second click sets
        // both back to 0.
        assertEquals(8, PushAgent.getInstance(app).getNoDisturbStartHour());
        assertEquals(22, PushAgent.getInstance(app).getNoDisturbEndHour());
        click(settings, R.id.is_no_plush);
        assertEquals(0, PushAgent.getInstance(app).getNoDisturbStartHour());
        assertEquals(0, PushAgent.getInstance(app).getNoDisturbEndHour());

        click(settings, R.id.nav_box_modify_pwd);
        nextStarted(ChangeLoginPasswordActivity_.class);

        click(settings, R.id.nav_box_logout);
        waitForAlert("注销登录后,不会删除任何历史数据，下次登录依然可以使用本账号，是否继续？");
        pressAlert(R.id.dlg_positive_button);
        // The logout completes asynchronously and then closes the screen, so the test waits for
        // finishing before checking the session.
        waitFor("the settings to close", () -> settings.isFinishing());
        assertFalse(ServiceAutoLogin.isLogin());

        // The server has ended the session too.
        ServiceAutoLogin.saveAccountCookie(cookie);
        try {
            new AccountService_(app).GetAccount();
            fail("the old session still works");
        } catch (HttpClientErrorException e) {
            assertEquals(HttpStatus.UNAUTHORIZED, e.getStatusCode());
        }
        // Logging out again removes the restored dead cookie before the signed-out part of the
        // test.
        ServiceAutoLogin.logout();

        // Logged out, there is nothing to log out of.
        SettingActivity_ again = Robolectric.buildActivity(SettingActivity_.class).setup().get();
        click(again, R.id.nav_box_logout);
        waitForAlert("您尚未登录。");
    }
}
