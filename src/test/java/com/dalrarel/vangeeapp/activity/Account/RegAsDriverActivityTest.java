/*
 * Covers driver registration and its form checks, and holds the helpers the company registration
 * tests reuse. The first test goes through the wizard, the send-code countdown, the agreement link
 * and the plate and sex choices before registering. It then checks the account and the driver
 * record. The second test starts the form directly and walks its refusals in order until the
 * server rejects a wrong code. fromWizard, fill and register must be called in that order, and
 * register expects the form's welcome alert.
 */
package com.dalrarel.vangeeapp.activity.Account;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;

import com.dalrarel.vangeeapp.Backend;
import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.framework.WebBrowser.WebBrowserActivity_;
import com.dalrarel.vangeeapp.rest.dto.Account.GetAccountResponse;
import com.dalrarel.vangeeapp.rest.dto.Driver.GetDriverResponse;
import com.dalrarel.vangeeapp.rest.service.DriverService_;
import com.dalrarel.vangeeapp.rest.service.base.ServiceAutoLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static com.dalrarel.vangeeapp.Screens.click;
import static com.dalrarel.vangeeapp.Screens.nextStarted;
import static com.dalrarel.vangeeapp.Screens.pressAlert;
import static com.dalrarel.vangeeapp.Screens.text;
import static com.dalrarel.vangeeapp.Screens.type;
import static com.dalrarel.vangeeapp.Screens.waitFor;
import static com.dalrarel.vangeeapp.Screens.waitForAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegAsDriverActivityTest {

    @Test
    public void registersADriverThroughTheWizard() throws Exception {
        ServiceAutoLogin.logout();
        String phone = Backend.newPhone();
        RegAsDriverActivity_ reg = fromWizard(R.id.btn_reg_driver, 1, RegAsDriverActivity_.class);

        type(reg, R.id.tv_phoneCode, phone);
        click(reg, R.id.btn_valid);
        waitForAlert("验证码已发送到您的手机，请注意查收");
        pressAlert(R.id.dlg_positive_button);
        // After a code is sent, the button is disabled and shows a countdown ending in 秒
        // (seconds).
        assertFalse(reg.btn_valid.isEnabled());
        assertTrue(text(reg, R.id.btn_valid).endsWith("秒"));
        // Advancing the main looper by 60 seconds runs the whole countdown, after which the button
        // reads 重新发送 (resend) and is enabled again.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals("重新发送", text(reg, R.id.btn_valid));
        assertTrue(reg.btn_valid.isEnabled());

        click(reg, R.id.txt_agreement);
        // The agreement text starts WebBrowserActivity_ and passes the page address in the "url"
        // extra.
        assertEquals("http://app.example/about/appagreement", nextStarted(WebBrowserActivity_.class).getStringExtra("url"));

        click(reg, R.id.txt_platenoprovince);
        GridView provinces = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gvContent);
        // Grid position 25 selects 粤 (Guangdong), which is saved as PlateNumPre together with the
        // typed plate number.
        provinces.performItemClick(null, 25, 25);
        assertEquals("粤", text(reg, R.id.txt_platenoprovince));
        type(reg, R.id.txt_plateno, "B12345");
        ((ViewGroup) reg.findViewById(R.id.sc_sex)).getChildAt(1).performClick();
        fill(reg, Backend.smsCode(phone), "刘师傅");
        register(reg);

        GetAccountResponse account = ServiceAutoLogin.getAccountInfo();
        assertEquals(phone, account.Code);
        assertEquals(1, account.AccountType);
        assertEquals("刘师傅", account.RealName);
        // Child 1 of the sex control was clicked above, and it is saved as Sex 2.
        assertEquals(2, account.Sex);
        GetDriverResponse driver = new DriverService_(RuntimeEnvironment.getApplication()).GetDriver();
        assertEquals("粤", driver.PlateNumPre);
        assertEquals("B12345", driver.PlateNumCode);
    }

    @Test
    public void checksTheFormAndRefusesAWrongCode() throws Exception {
        // A driver created first has this phone number, so sending a code to it is refused before
        // any code goes out.
        Backend.Member taken = Backend.driver("老会员");
        ServiceAutoLogin.logout();
        RegAsDriverActivity_ reg = Robolectric.buildActivity(RegAsDriverActivity_.class).setup().get();
        type(reg, R.id.tv_phoneCode, taken.phone);
        click(reg, R.id.btn_valid);
        waitForAlert("该手机号码已经注册");
        pressAlert(R.id.dlg_positive_button);

        String phone = Backend.newPhone();
        type(reg, R.id.tv_phoneCode, phone);
        click(reg, R.id.btn_valid);
        waitForAlert("验证码已发送到您的手机，请注意查收");
        pressAlert(R.id.dlg_positive_button);
        // The wrong code is chosen so that it always differs from the real one: if the real code
        // is 1234, 4321 is used; otherwise 1234 is used.
        String wrong = Backend.smsCode(phone).equals("1234") ? "4321" : "1234";
        fill(reg, wrong, "周师傅");
        type(reg, R.id.txt_plateno, "A11111");
        // Each refusal below fixes the previous fault and brings in one new one, so only one check
        // fails at a time. The order is: agreement unchecked, a three-digit code, mismatched
        // passwords, and finally a well-formed but wrong code that the server rejects.
        reg.ckb_agreement.setChecked(false);
        refused(reg, "请同意《云途物流平台注册协议》协议");
        reg.ckb_agreement.setChecked(true);
        type(reg, R.id.tv_validCode, "123");
        refused(reg, "请输入正确的验证码");
        type(reg, R.id.tv_validCode, wrong);
        type(reg, R.id.txt_confirmpassword, "other");
        refused(reg, "密码和确认密码不相同，请重新填写");
        type(reg, R.id.txt_confirmpassword, Backend.PASSWORD);
        refused(reg, "验证码错误");
        // After the last refusal nobody is logged in and the form stays open.
        assertFalse(ServiceAutoLogin.isLogin());
        assertFalse(reg.isFinishing());
    }

    /** Opens the wizard, picks a kind and answers the form it starts; the wizard reports the kind. */
    static <T extends Activity> T fromWizard(int button, int type, Class<T> form) {
        // Clicking a kind is expected to finish the wizard, and its result intent carries that
        // kind in the "type" extra.
        RegWizardActivity_ wizard = Robolectric.buildActivity(RegWizardActivity_.class).setup().get();
        click(wizard, button);
        assertTrue(wizard.isFinishing());
        assertEquals(type, shadowOf(wizard).getResultIntent().getIntExtra("type", 0));
        // Robolectric does not launch started activities, so the intent the wizard started is
        // fetched and the form is built from it.
        return Robolectric.buildActivity(form, nextStarted(form)).setup().get();
    }

    /** Fills what every registration form asks for, with the agreement accepted. */
    static void fill(Activity reg, String code, String name) {
        // The fields are found by id, so every registration form passed in must use these same
        // view ids.
        type(reg, R.id.tv_validCode, code);
        type(reg, R.id.txt_password, Backend.PASSWORD);
        type(reg, R.id.txt_confirmpassword, Backend.PASSWORD);
        type(reg, R.id.tv_name, name);
        ((CheckBox) reg.findViewById(R.id.ckb_agreement)).setChecked(true);
    }

    /** Registers, confirms the welcome and waits for the form to close logged in. */
    static void register(final Activity reg) throws Exception {
        // Waits for the welcome alert, confirms it and waits until the form is finishing. It then
        // requires RESULT_OK and a logged-in session.
        click(reg, R.id.btn_regedit);
        waitForAlert("恭喜您已经注册成为云途会员！");
        pressAlert(R.id.dlg_positive_button);
        waitFor("the form to close", () -> reg.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
        assertTrue(ServiceAutoLogin.isLogin());
    }

    /**
     * Taps register, waits for the expected refusal and dismisses it, leaving the form open for
     * the next attempt.
     */
    private static void refused(Activity reg, String message) throws Exception {
        click(reg, R.id.btn_regedit);
        waitForAlert(message);
        pressAlert(R.id.dlg_positive_button);
    }
}
