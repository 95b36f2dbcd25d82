/*
 * Both tests log out, take an unused phone number and reach their form through fromWizard, shared
 * with RegAsDriverActivityTest. Each then requests an SMS code and fills the common fields with
 * fill() plus a company name. After register() they check the logged-in account and the company
 * record it created. The two forms differ in the wizard button, the account type they produce and
 * the wording of the code-sent alert.
 */
package com.dalrarel.vangeeapp.activity.Account;

import android.app.Activity;

import com.dalrarel.vangeeapp.Backend;
import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.rest.dto.Company.GetCompanyResponse;
import com.dalrarel.vangeeapp.rest.service.CompanyService_;
import com.dalrarel.vangeeapp.rest.service.base.ServiceAutoLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.dalrarel.vangeeapp.Screens.click;
import static com.dalrarel.vangeeapp.Screens.pressAlert;
import static com.dalrarel.vangeeapp.Screens.type;
import static com.dalrarel.vangeeapp.Screens.waitForAlert;
import static com.dalrarel.vangeeapp.activity.Account.RegAsDriverActivityTest.fill;
import static com.dalrarel.vangeeapp.activity.Account.RegAsDriverActivityTest.fromWizard;
import static com.dalrarel.vangeeapp.activity.Account.RegAsDriverActivityTest.register;
import static org.junit.Assert.assertEquals;

/** Registration as a cargo owner (RegAsCargoOwnerActivity) and as a logistics company (RegAsLogisticsCompanyActivity). */
@RunWith(RobolectricTestRunner.class)
public class RegAsCompanyActivitiesTest {

    @Test
    public void registersACargoOwner() throws Exception {
        ServiceAutoLogin.logout();
        String phone = Backend.newPhone();
        // The wizard must report type 2 for the cargo owner button; the logistics company button
        // reports 3.
        RegAsCargoOwnerActivity_ reg = fromWizard(R.id.btn_reg_cargoowner, 2, RegAsCargoOwnerActivity_.class);
        sendCode(reg, phone);
        // The cargo owner form masks the middle of the phone number in its alert, keeping the
        // first three digits and everything from index 7 on. For example, 13800001111 shows as
        // 138****1111. The logistics form shows a fixed message instead.
        waitForAlert("验证码已发送到" + phone.substring(0, 3) + "****" + phone.substring(7) + "，请注意查收");
        pressAlert(R.id.dlg_positive_button);
        // Backend.smsCode returns the code that was sent to this phone, so the form receives the
        // correct one.
        fill(reg, Backend.smsCode(phone), "何女士");
        type(reg, R.id.tv_companyname, "何氏商贸");
        register(reg);

        // The account type matches the type the wizard reported, and the login code is the phone
        // number.
        assertEquals(2, ServiceAutoLogin.getAccountInfo().AccountType);
        assertEquals(phone, ServiceAutoLogin.getAccountCode());
        assertEquals("何氏商贸", company().Name);
    }

    @Test
    public void registersALogisticsCompany() throws Exception {
        ServiceAutoLogin.logout();
        String phone = Backend.newPhone();
        RegAsLogisticsCompanyActivity_ reg = fromWizard(R.id.btn_reg_logisticscompany, 3, RegAsLogisticsCompanyActivity_.class);
        sendCode(reg, phone);
        waitForAlert("验证码已发送到您的手机，请注意查收");
        pressAlert(R.id.dlg_positive_button);
        fill(reg, Backend.smsCode(phone), "吕经理");
        type(reg, R.id.tv_companyname, "吕氏货运代理");
        register(reg);

        assertEquals(3, ServiceAutoLogin.getAccountInfo().AccountType);
        assertEquals("吕经理", ServiceAutoLogin.getAccountInfo().RealName);
        assertEquals("吕氏货运代理", company().Name);
    }

    /**
     * Types the phone number and taps the send-code button; the caller waits for and dismisses the
     * resulting alert.
     */
    private static void sendCode(Activity reg, String phone) {
        type(reg, R.id.tv_phoneCode, phone);
        click(reg, R.id.btn_valid);
    }

    /**
     * Reads the company of whichever member is currently logged in, which after register() is the
     * newly created account.
     */
    private static GetCompanyResponse company() {
        return new CompanyService_(RuntimeEnvironment.getApplication()).GetCompany();
    }
}
