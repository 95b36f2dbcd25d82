/*
 * Tests setting, changing and recovering the pay password through the menu screen and its
 * sub-screens, checking each result against the server with payPasswordIs. The first test sets a
 * password with no old one, so the old-password field is hidden. It then opens the change screen
 * with hasPayPwd(true) and walks through a missing old password, a wrong one and the right one.
 * The second test goes through SMS recovery and refuses a phone that belongs to another member.
 * fill types the old, new and confirm fields in one call.
 */
package com.dalrarel.vangeeapp.activity.Security;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dalrarel.vangeeapp.Backend;
import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.rest.dto.Security.SetPayPwdRequest;
import com.dalrarel.vangeeapp.rest.service.SecurityService_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.dalrarel.vangeeapp.Screens.click;
import static com.dalrarel.vangeeapp.Screens.nextStarted;
import static com.dalrarel.vangeeapp.Screens.pressAlert;
import static com.dalrarel.vangeeapp.Screens.type;
import static com.dalrarel.vangeeapp.Screens.waitForAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayPasswordActivityTest {

    @Test
    public void setsThenChangesThePayPassword() throws Exception {
        Backend.driver("沈师傅");
        PayPasswordActivity_ menu = Robolectric.buildActivity(PayPasswordActivity_.class,
                PayPasswordActivity_.intent(RuntimeEnvironment.getApplication()).hasPayPwd(false).get()).setup().get();
        click(menu, R.id.nav_box_modify_pwd);
        ChangePayPasswordActivity_ set = Robolectric.buildActivity(ChangePayPasswordActivity_.class,
                nextStarted(ChangePayPasswordActivity_.class)).setup().get();
        assertEquals(View.GONE, set.findViewById(R.id.layout_oldpassword).getVisibility());
        // The old password is left empty because its field is hidden; the new and confirm fields
        // get the same value.
        fill(set, "", "123456");
        click(set, R.id.btn_save);
        waitForAlert("密码修改成功");
        pressAlert(R.id.dlg_positive_button);
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());

        // Once one exists, the old one is asked for and checked.
        Intent withPwd = ChangePayPasswordActivity_.intent(RuntimeEnvironment.getApplication()).hasPayPwd(true).get();
        ChangePayPasswordActivity_ change = Robolectric.buildActivity(ChangePayPasswordActivity_.class, withPwd).setup().get();
        assertEquals(View.VISIBLE, change.findViewById(R.id.layout_oldpassword).getVisibility());
        // Leaving the old password blank first brings up the prompt that asks for it.
        fill(change, "", "654321");
        click(change, R.id.btn_save);
        waitForAlert("请填写原来密码");
        pressAlert(R.id.dlg_positive_button);
        // "111111" is not the "123456" set above, so the server is expected to refuse it.
        fill(change, "111111", "654321");
        click(change, R.id.btn_save);
        waitForAlert("原支付密码不正确");
        pressAlert(R.id.dlg_positive_button);
        fill(change, "123456", "654321");
        click(change, R.id.btn_save);
        waitForAlert("密码修改成功");
        pressAlert(R.id.dlg_positive_button);
        assertTrue(change.isFinishing());
        // The server, not the screen, confirms that the new password is now the one in force.
        assertTrue(payPasswordIs("654321"));
    }

    @Test
    public void findsThePayPasswordWithAnSmsCode() throws Exception {
        Backend.Member driver = Backend.driver("韩师傅");
        Backend.Member other = Backend.driver("杨师傅");
        // With both members created, driver.use() selects the first driver for the screens that
        // follow; the other member's phone then serves as a real but foreign number.
        driver.use();
        PayPasswordActivity_ menu = Robolectric.buildActivity(PayPasswordActivity_.class).setup().get();
        click(menu, R.id.nav_box_find_pwd);
        FindPayPasswordActivity_ find = Robolectric.buildActivity(FindPayPasswordActivity_.class,
                nextStarted(FindPayPasswordActivity_.class)).setup().get();

        // A phone registered to another account is refused, because recovery accepts only the
        // phone of the account in use.
        type(find, R.id.tv_phoneCode, other.phone);
        click(find, R.id.btn_valid);
        waitForAlert("请输入您账户的手机号码");
        pressAlert(R.id.dlg_positive_button);

        type(find, R.id.tv_phoneCode, driver.phone);
        click(find, R.id.btn_valid);
        waitForAlert("验证码已发送到您的手机，请注意查收");
        pressAlert(R.id.dlg_positive_button);
        String code = Backend.smsCode(driver.phone);
        // The pay recovery code is expected to be six characters long.
        assertEquals(6, code.length());
        type(find, R.id.tv_validCode, code);
        type(find, R.id.txt_newpassword, "246810");
        type(find, R.id.txt_confirmpassword, "246810");
        click(find, R.id.btn_save);
        waitForAlert("支付密码已重置");
        pressAlert(R.id.dlg_positive_button);
        assertTrue(find.isFinishing());
        // A value never set here must be refused, which shows that payPasswordIs can tell a wrong
        // password from the right one.
        assertFalse(payPasswordIs("000000"));
        assertTrue(payPasswordIs("246810"));
    }

    private static void fill(Activity a, String oldPwd, String newPwd) {
        type(a, R.id.txt_oldpassword, oldPwd);
        type(a, R.id.txt_newpassword, newPwd);
        type(a, R.id.txt_confirmpassword, newPwd);
    }

    /** Whether pwd is the pay password: the server takes it as the old one (and keeps it). */
    private static boolean payPasswordIs(String pwd) {
        SetPayPwdRequest request = new SetPayPwdRequest();
        request.OldPwd = pwd;
        request.NewPwd = pwd;
        // The reply's Result flag is returned as it is, so a refused old password reads as false.
        return new SecurityService_(RuntimeEnvironment.getApplication()).SetPayPwd(request).Result;
    }
}
