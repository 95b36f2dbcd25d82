/*
 * Drives the login-password recovery screen through Robolectric against the test backend. The
 * first test types a registered phone, asks for an SMS code, reads that code back from Backend,
 * sets a new password and checks with canLogIn that the new password works. The second test covers
 * the refusals: first an unregistered phone, then a wrong code, after which the old password must
 * still log in. Each test logs out first, and title() reads the heading of the latest dialog so
 * success alerts can be told apart.
 */
package com.dalrarel.vangeeapp.activity.Security;

import android.app.Activity;
import android.widget.TextView;

import com.dalrarel.vangeeapp.Backend;
import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.rest.service.base.ServiceAutoLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.dalrarel.vangeeapp.Screens.click;
import static com.dalrarel.vangeeapp.Screens.pressAlert;
import static com.dalrarel.vangeeapp.Screens.type;
import static com.dalrarel.vangeeapp.Screens.waitForAlert;
import static com.dalrarel.vangeeapp.activity.Security.ChangeLoginPasswordActivityTest.canLogIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FindLoginPasswordActivityTest {

    @Test
    public void resetsThePasswordWithAnSmsCode() throws Exception {
        Backend.Member driver = Backend.driver("卫师傅");
        // Logging out before building the screen makes the recovery run with no session, as it
        // would for a user who cannot sign in.
        ServiceAutoLogin.logout();
        FindLoginPasswordActivity_ find = Robolectric.buildActivity(FindLoginPasswordActivity_.class).setup().get();
        type(find, R.id.tv_phoneCode, driver.phone);
        click(find, R.id.btn_valid);
        waitForAlert("验证码已发送到您的手机，请注意查收");
        assertEquals("成功", title());
        pressAlert(R.id.dlg_positive_button);
        // Once a code has been sent, the send button is expected to stay disabled, so a second
        // request cannot be fired at once.
        assertFalse(find.findViewById(R.id.btn_valid).isEnabled());

        // The code is read from the backend for this phone, so the test does not depend on any
        // fixed value.
        type(find, R.id.tv_validCode, Backend.smsCode(driver.phone));
        type(find, R.id.txt_newpassword, "found123");
        type(find, R.id.txt_confirmpassword, "found123");
        click(find, R.id.btn_save);
        waitForAlert("登录密码已重置，请用新密码登录");
        assertEquals("成功", title());
        pressAlert(R.id.dlg_positive_button);
        assertTrue(find.isFinishing());
        // RESULT_OK is what tells the calling screen that the reset went through.
        assertEquals(Activity.RESULT_OK, shadowOf(find).getResultCode());
        assertTrue(canLogIn(driver.phone, "found123"));
    }

    @Test
    public void refusesAWrongCodeAndAnUnknownPhone() throws Exception {
        Backend.Member driver = Backend.driver("蒋师傅");
        ServiceAutoLogin.logout();
        FindLoginPasswordActivity_ find = Robolectric.buildActivity(FindLoginPasswordActivity_.class).setup().get();
        type(find, R.id.tv_phoneCode, Backend.newPhone());
        click(find, R.id.btn_valid);
        waitForAlert("该手机号码尚未注册");
        pressAlert(R.id.dlg_positive_button);

        type(find, R.id.tv_phoneCode, driver.phone);
        click(find, R.id.btn_valid);
        waitForAlert("验证码已发送到您的手机，请注意查收");
        pressAlert(R.id.dlg_positive_button);
        String code = Backend.smsCode(driver.phone);
        // Picks whichever fixed code differs from the real one: if the sent code is "1234" it
        // types "4321", otherwise "1234", so the typed code is wrong in every case.
        type(find, R.id.tv_validCode, code.equals("1234") ? "4321" : "1234");
        type(find, R.id.txt_newpassword, "found123");
        type(find, R.id.txt_confirmpassword, "found123");
        click(find, R.id.btn_save);
        waitForAlert("验证码错误");
        assertFalse(find.isFinishing());
        // The old password still logging in proves that the refused reset changed nothing.
        assertTrue(canLogIn(driver.phone, Backend.PASSWORD));
    }

    /**
     * Reads the dlg_title text of the dialog Robolectric recorded last, so it must be called while
     * the alert under test is that latest dialog.
     */
    private static String title() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_title)).getText().toString();
    }
}
