/*
 * Checks the login screen and the scheme of requests that carry passwords. The login test records
 * the URLs opened while the button is clicked, asserts that the login request went over HTTPS, and
 * then checks that the session holds the driver's account id. Another test calls the pay and
 * withdrawal services directly and compares the exact URL list. The last two cover a wrong
 * password (server alert, no session) and the empty-field toasts, plus the links to password
 * recovery and registration.
 */
package com.dalrarel.vangeeapp.activity.Security;

import android.app.Activity;
import android.content.Context;

import com.dalrarel.vangeeapp.Backend;
import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.activity.Account.RegWizardActivity_;
import com.dalrarel.vangeeapp.rest.dto.PlatOrder.PublisherPayOrderRequest;
import com.dalrarel.vangeeapp.rest.dto.Withdrawals.CreateWithdrawalsRequest;
import com.dalrarel.vangeeapp.rest.service.PlatOrderService_;
import com.dalrarel.vangeeapp.rest.service.WithdrawalsService_;
import com.dalrarel.vangeeapp.rest.service.base.ServiceAutoLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static com.dalrarel.vangeeapp.Screens.click;
import static com.dalrarel.vangeeapp.Screens.nextStarted;
import static com.dalrarel.vangeeapp.Screens.type;
import static com.dalrarel.vangeeapp.Screens.waitFor;
import static com.dalrarel.vangeeapp.Screens.waitForAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void logsInWithPhoneAndPassword() throws Exception {
        Backend.Member driver = Backend.driver("张师傅");
        ServiceAutoLogin.logout();

        final LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        type(login, R.id.txtCode, driver.phone);
        type(login, R.id.txtPwd, Backend.PASSWORD);
        // Only requests opened while the lambda runs are returned. The lambda has to yield a
        // value, hence the return null.
        List<String> urls = Backend.urlsOpenedDuring(() -> {
            click(login, R.id.btnlogin);
            // The login reply arrives asynchronously and closes the screen, so the test waits for
            // finishing before checking the session.
            waitFor("the login screen to close", () -> login.isFinishing());
            return null;
        });
        // Passing urls.toString() as the message shows every URL that was opened when the check
        // fails.
        assertTrue(urls.toString(), urls.contains("https://api.freight-app.example/Security/Login_APP"));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(ServiceAutoLogin.isLogin());
        // Comparing ids checks that the session belongs to the driver who typed the phone, not to
        // just any account.
        assertEquals(driver.account.Id, ServiceAutoLogin.getAccountId());
    }

    @Test
    public void payPasswordsTooTravelOverHttps() throws Exception {
        Backend.driver("钱师傅");
        final Context app = RuntimeEnvironment.getApplication();
        List<String> urls = Backend.urlsOpenedDuring(() -> {
            // Empty requests are enough, because only the URLs are asserted and not the outcome of
            // the calls.
            new PlatOrderService_(app).PublisherPayOrder(new PublisherPayOrderRequest());
            return new WithdrawalsService_(app).CreateWithdrawals(new CreateWithdrawalsRequest());
        });
        // List equality fixes both count and order: exactly these two requests, each over https,
        // going to two different hosts.
        assertEquals(Arrays.asList("https://api.freight-app.example/PlatOrder/PublisherPayOrder",
                "https://api.freight-service.example/Withdrawals/CreateWithdrawals"), urls);
    }

    @Test
    public void showsTheServersMessageForAWrongPassword() throws Exception {
        Backend.Member driver = Backend.driver("李师傅");
        ServiceAutoLogin.logout();

        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        type(login, R.id.txtCode, driver.phone);
        type(login, R.id.txtPwd, "wrong-password");
        click(login, R.id.btnlogin);

        // The alert text comes from the server, so only its presence is asserted, not its wording.
        assertFalse(waitForAlert().isEmpty());
        assertFalse(ServiceAutoLogin.isLogin());
        assertFalse(login.isFinishing());
    }

    @Test
    public void asksForEmptyFieldsAndLinksToRecoveryAndRegistration() throws Exception {
        ServiceAutoLogin.logout();
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();

        click(login, R.id.btnlogin);
        assertEquals("请输入您的用户名", ShadowToast.getTextOfLatestToast());
        type(login, R.id.txtCode, "13900000000");
        // A password made only of spaces is expected to count as empty and to bring up the
        // password toast.
        type(login, R.id.txtPwd, "   ");
        click(login, R.id.btnlogin);
        assertEquals("请输入您的密码", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        click(login, R.id.btn_forgetpassword);
        nextStarted(FindLoginPasswordActivity_.class);
        click(login, R.id.btn_reg_account);
        nextStarted(RegWizardActivity_.class);
        // The screen is expected to finish only after the registration link; after the recovery
        // link it stays open.
        assertTrue(login.isFinishing());
    }
}
