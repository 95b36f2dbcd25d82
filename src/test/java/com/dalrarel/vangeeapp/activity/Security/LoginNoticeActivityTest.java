/*
 * Tests the login prompt that ServiceAutoLogin.loginAndPerformAction raises for a signed-out user,
 * and the prompt shown when the server has ended a session. An AtomicInteger counts runs of the
 * deferred action. Accepting the prompt and logging in must run the action exactly once, and
 * declining must never run it, even after a later login. notice() builds the next started
 * LoginNoticeActivity_ from its intent and checks the alert text, and logIn() fills in and submits
 * a login screen.
 */
package com.dalrarel.vangeeapp.activity.Security;

import android.app.Activity;

import com.dalrarel.vangeeapp.Backend;
import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.activity.Account.MemberBaseinfoActivity_;
import com.dalrarel.vangeeapp.activity.Account.RegWizardActivity_;
import com.dalrarel.vangeeapp.rest.service.SecurityService_;
import com.dalrarel.vangeeapp.rest.service.base.ServiceAutoLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static com.dalrarel.vangeeapp.Screens.alertMessage;
import static com.dalrarel.vangeeapp.Screens.click;
import static com.dalrarel.vangeeapp.Screens.nextStarted;
import static com.dalrarel.vangeeapp.Screens.pressAlert;
import static com.dalrarel.vangeeapp.Screens.type;
import static com.dalrarel.vangeeapp.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginNoticeActivityTest {

    @Test
    public void runsTheAskedActionOnceTheLoginCompletes() throws Exception {
        Backend.Member driver = Backend.driver("吴师傅");
        ServiceAutoLogin.logout();
        // An AtomicInteger gives the action a counter it can bump through a method reference and
        // that can be read from any thread.
        final AtomicInteger runs = new AtomicInteger();

        ServiceAutoLogin.loginAndPerformAction(RuntimeEnvironment.getApplication(), runs::incrementAndGet);
        LoginNoticeActivity_ now = notice("您还未登录，暂不可使用该功能，您现在登录吗？");
        pressAlert(R.id.dlg_positive_button);
        assertTrue(now.isFinishing());
        // The login screen is built from the intent the notice started, so the login runs as it
        // would when reached through the prompt.
        logIn(Robolectric.buildActivity(LoginActivity_.class, nextStarted(LoginActivity_.class)).setup().get(), driver);

        waitFor("the asked action", () -> runs.get() > 0);
        // Idling the main looper for two more seconds gives a duplicate run time to happen before
        // the count is checked as exactly 1.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(1, runs.get());
        assertTrue(ServiceAutoLogin.isLogin());
    }

    @Test
    public void aDeclinedActionDoesNotRunAtALaterLogin() throws Exception {
        Backend.Member driver = Backend.driver("冯师傅");
        ServiceAutoLogin.logout();
        final AtomicInteger runs = new AtomicInteger();

        // "稍候再说" closes the notice, and the action runs neither then nor at a later login.
        ServiceAutoLogin.loginAndPerformAction(RuntimeEnvironment.getApplication(), runs::incrementAndGet);
        LoginNoticeActivity_ later = notice("您还未登录，暂不可使用该功能，您现在登录吗？");
        pressAlert(R.id.dlg_neutral_button);
        assertTrue(later.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(later).getResultCode());
        // Here a fresh login screen is used, not one opened by the notice, to show that a later,
        // unrelated login leaves the declined action alone.
        logIn(Robolectric.buildActivity(LoginActivity_.class).setup().get(), driver);

        waitFor("the login", ServiceAutoLogin::isLogin);
        // The same idle as above, so a late run of the declined action would still be counted.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(0, runs.get());
    }

    @Test
    public void anExpiredSessionAsksToLogInAgain() throws Exception {
        Backend.driver("郑师傅");
        // The server ends the session while the app still holds it.
        new SecurityService_(RuntimeEnvironment.getApplication()).Logout();
        // Only the server knows the session has ended; the client still reports a login.
        assertTrue(ServiceAutoLogin.isLogin());

        Robolectric.buildActivity(MemberBaseinfoActivity_.class).setup();
        // The profile screen's request meets the ended session, and the test waits until some
        // activity has been started in response.
        waitFor("the login notice", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        LoginNoticeActivity_ notice = notice("您的自动登陆令牌已经过期，您需要重新登录!");
        // After the expiry is detected, the client is expected to have dropped the account, which
        // shows as -1.
        assertEquals(-1, ServiceAutoLogin.getAccountId());
        pressAlert(R.id.dlg_negative_button);
        nextStarted(RegWizardActivity_.class);
        assertTrue(notice.isFinishing());
    }

    private static void logIn(LoginActivity_ login, Backend.Member m) {
        type(login, R.id.txtCode, m.phone);
        type(login, R.id.txtPwd, Backend.PASSWORD);
        click(login, R.id.btnlogin);
    }

    /**
     * nextStarted supplies the intent the app started, which both checks the target class and lets
     * the notice be built exactly as launched.
     */
    private static LoginNoticeActivity_ notice(String message) {
        LoginNoticeActivity_ notice = Robolectric.buildActivity(LoginNoticeActivity_.class, nextStarted(LoginNoticeActivity_.class)).setup().get();
        assertEquals(message, alertMessage());
        return notice;
    }
}
