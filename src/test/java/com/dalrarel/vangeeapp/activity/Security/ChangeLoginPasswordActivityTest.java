/*
 * Tests the change-login-password screen against the backend for a freshly created driver. A
 * successful change must make only the new password log in. A mismatched confirmation and a wrong
 * old password must both be refused, leaving the old password valid. fill types the three fields,
 * and canLogIn checks a password by calling the login service directly rather than through a
 * screen.
 */
package com.dalrarel.vangeeapp.activity.Security;

import android.app.Activity;

import com.dalrarel.vangeeapp.Backend;
import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.rest.dto.Security.LoginRequest;
import com.dalrarel.vangeeapp.rest.service.SecurityService_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.dalrarel.vangeeapp.Screens.click;
import static com.dalrarel.vangeeapp.Screens.pressAlert;
import static com.dalrarel.vangeeapp.Screens.type;
import static com.dalrarel.vangeeapp.Screens.waitForAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChangeLoginPasswordActivityTest {

    @Test
    public void changesTheLoginPassword() throws Exception {
        Backend.Member driver = Backend.driver("陈师傅");
        ChangeLoginPasswordActivity_ change = Robolectric.buildActivity(ChangeLoginPasswordActivity_.class).setup().get();
        fill(change, Backend.PASSWORD, "newpass2", "newpass2");
        click(change, R.id.btn_save);
        waitForAlert("密码修改成功");
        pressAlert(R.id.dlg_positive_button);
        assertTrue(change.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());

        // Both checks are needed: the new password works and the old one no longer does.
        assertTrue(canLogIn(driver.phone, "newpass2"));
        assertFalse(canLogIn(driver.phone, Backend.PASSWORD));
    }

    @Test
    public void refusesAWrongOldPasswordAndAMismatchedConfirmation() throws Exception {
        Backend.Member driver = Backend.driver("褚师傅");
        ChangeLoginPasswordActivity_ change = Robolectric.buildActivity(ChangeLoginPasswordActivity_.class).setup().get();
        // The old password is correct here, so the refusal can only come from the mismatched
        // confirmation.
        fill(change, Backend.PASSWORD, "newpass2", "newpass3");
        click(change, R.id.btn_save);
        waitForAlert("新密码和确认密码不相同，请重新填写");
        pressAlert(R.id.dlg_positive_button);

        // The confirmation now matches, so this refusal is due to the wrong old password alone.
        fill(change, "not-mine", "newpass2", "newpass2");
        click(change, R.id.btn_save);
        waitForAlert("原密码不正确");
        assertFalse(change.isFinishing());
        // The refused attempts must leave the original password in force.
        assertTrue(canLogIn(driver.phone, Backend.PASSWORD));
    }

    private static void fill(Activity a, String oldPwd, String newPwd, String confirm) {
        type(a, R.id.txt_oldpassword, oldPwd);
        type(a, R.id.txt_newpassword, newPwd);
        type(a, R.id.txt_confirmpassword, confirm);
    }

    /**
     * Builds a login request with the phone as Code and returns the service's Result flag.
     */
    static boolean canLogIn(String phone, String pwd) {
        LoginRequest request = new LoginRequest();
        request.Code = phone;
        request.Pwd = pwd;
        return new SecurityService_(RuntimeEnvironment.getApplication()).Login(request).Result;
    }
}
