/*
 * Drives the credit screen for a new driver and for a cargo owner whose company record was first
 * updated through the REST services. It checks the title, the counters, the verification labels
 * and which verification box is shown. Each test creates a member through Backend, then opens the
 * screen with the generated intent builder, passing an isDriver flag and an account id. It reads
 * views only after the load has ended. An account id that matches no member ends in an alert
 * instead of data.
 */
package com.dalrarel.vangeeapp.activity.Account;

import android.content.Context;
import android.view.View;

import com.dalrarel.vangeeapp.Backend;
import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.rest.dto.Company.UpdateCompanyRequest;
import com.dalrarel.vangeeapp.rest.service.CompanyService_;
import com.dalrarel.vangeeapp.rest.service.UtilService_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.springframework.core.io.FileSystemResource;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

import java.io.File;
import java.nio.file.Files;

import static com.dalrarel.vangeeapp.Screens.text;
import static com.dalrarel.vangeeapp.Screens.waitFor;
import static com.dalrarel.vangeeapp.Screens.waitForAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AccountCreditActivityTest {

    @Test
    public void showsADriversCreditAndVerifications() throws Exception {
        // The member has just been created and has no deals or ratings yet, so level 1, zero
        // counts and a 0.0 satisfaction are the values the screen is expected to show.
        Backend.Member driver = Backend.driver("孙师傅");
        AccountCreditActivity_ credit = open(true, driver.account.Id);
        assertEquals("司机信用", text(credit, R.id.actbar_title));
        assertEquals("1", text(credit, R.id.tv_level));
        assertEquals("0", text(credit, R.id.tv_credit_score));
        assertEquals("0", text(credit, R.id.tv_deal_count));
        assertEquals("0.0", text(credit, R.id.tv_satisfaction));
        assertEquals("未认证", text(credit, R.id.tv_auth_idcard));
        assertEquals("未认证", text(credit, R.id.tv_auth_driver_lic));
        // With isDriver true, the driver box holding the ID card and driving licence items is
        // visible and the company box is gone; the second test checks the reverse for isDriver
        // false.
        assertEquals(View.VISIBLE, credit.box_auth_driver.getVisibility());
        assertEquals(View.GONE, credit.box_auth_company.getVisibility());
    }

    @Test
    public void showsACompanysVerificationsAndAnUnknownAccount() throws Exception {
        Backend.Member owner = Backend.cargoOwner("孔经理");
        Context app = RuntimeEnvironment.getApplication();
        // The store photo is a four-byte temporary file. Its content is never checked; the upload
        // only has to return a PicPath that UpdateCompany can store.
        File photo = File.createTempFile("store", ".jpg");
        Files.write(photo.toPath(), new byte[] {1, 2, 3, 4});
        MultiValueMap<String, Object> params = new LinkedMultiValueMap<String, Object>();
        params.add("userImage", new FileSystemResource(photo.getPath()));
        UpdateCompanyRequest company = new UpdateCompanyRequest();
        company.Name = "孔氏物流";
        company.RealName = "孔经理";
        company.StorePath = new UtilService_(app).UploadXiuImage(params).PicPath;
        // The company is saved before the screen opens, so the screen loads the updated record.
        // Below, the company item is expected to read as verified, while the company licence,
        // which is never uploaded here, stays unverified.
        assertTrue(new CompanyService_(app).UpdateCompany(company).Result);

        AccountCreditActivity_ credit = open(false, owner.account.Id);
        assertEquals("货主信用", text(credit, R.id.actbar_title));
        assertEquals("已认证", text(credit, R.id.tv_auth_company));
        assertEquals("未认证", text(credit, R.id.tv_auth_company_lic));
        assertEquals(View.GONE, credit.box_auth_driver.getVisibility());
        assertEquals(View.VISIBLE, credit.box_auth_company.getVisibility());

        // The id -7 matches no account, so the screen shows the "member does not exist" alert. The
        // activity itself is not kept, because only the alert is checked.
        Robolectric.buildActivity(AccountCreditActivity_.class,
                AccountCreditActivity_.intent(app).isDriver(false).accountId(-7).get()).setup();
        waitForAlert("该会员不存在");
    }

    /**
     * Builds the screen with both intent extras set and returns it only once busyDlg is null,
     * which this helper treats as the end of the load. Reading views any earlier could return the
     * layout's defaults instead of the member's data.
     */
    private static AccountCreditActivity_ open(boolean isDriver, long accountId) throws Exception {
        final AccountCreditActivity_ credit = Robolectric.buildActivity(AccountCreditActivity_.class,
                AccountCreditActivity_.intent(RuntimeEnvironment.getApplication()).isDriver(isDriver).accountId(accountId).get()).setup().get();
        waitFor("the credit", () -> credit.busyDlg == null);
        return credit;
    }
}
