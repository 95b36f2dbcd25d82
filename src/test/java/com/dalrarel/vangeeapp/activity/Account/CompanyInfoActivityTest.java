/*
 * Runs a cargo owner through the company profile screen. It checks the values loaded for the
 * member, then hits each save check one missing item at a time, and then saves. It reads the
 * record back through CompanyService_ and opens the screen a second time to see verified items
 * locked. open() is the shared entry point: it waits until btn_save is enabled, which it treats as
 * the end of loading.
 */
package com.dalrarel.vangeeapp.activity.Account;

import android.app.Activity;

import com.dalrarel.vangeeapp.Backend;
import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.rest.dto.Company.GetCompanyResponse;
import com.dalrarel.vangeeapp.rest.service.CompanyService_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.dalrarel.vangeeapp.Screens.click;
import static com.dalrarel.vangeeapp.Screens.pickPhoto;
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
public class CompanyInfoActivityTest {

    @Test
    public void uploadsAndSavesTheCompanyThenLocksVerifiedItems() throws Exception {
        Backend.Member owner = Backend.cargoOwner("钱经理");
        CompanyInfoActivity_ info = open();
        assertEquals("钱经理", text(info, R.id.txt_realname));
        assertEquals("钱经理商贸", text(info, R.id.txt_companyname));
        assertEquals(owner.phone, text(info, R.id.txt_telephone));
        // The store photo has not been verified yet, so its label invites an upload ("not verified
        // / tap to upload").
        assertEquals("未认证/点击上传", text(info, R.id.tv_store_auth_text));
        // With nothing picked, a save stops at the first check, the ID card photo. Each alert must
        // be dismissed before the next click so the next waitForAlert sees a new dialog.
        click(info, R.id.btn_save);
        waitForAlert("请选择身份证照片");
        pressAlert(R.id.dlg_positive_button);

        // Picks a photo for the ID card, business licence and store image views, which fills all
        // three photo checks at once.
        for (int id : new int[] {R.id.imgview_idcard, R.id.imgview_bizlicense, R.id.imgview_store}) {
            pickPhoto(info, id);
        }
        type(info, R.id.txt_idcardcode, "110101198001011234");
        type(info, R.id.txt_regaddress, "北京市东城区一号");
        click(info, R.id.btn_save);
        // Once the photos, ID number and address are filled, the only check still failing is the
        // business licence number.
        waitForAlert("请填写营业执照号码");
        pressAlert(R.id.dlg_positive_button);
        type(info, R.id.txt_bizlicense, "91110000000000000X");
        click(info, R.id.btn_save);
        waitForAlert("信息已更新至服务器，请等待我们的审核！");
        pressAlert(R.id.dlg_positive_button);
        // A successful save finishes the screen with RESULT_OK once its alert is confirmed.
        assertTrue(info.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());

        GetCompanyResponse saved = new CompanyService_(RuntimeEnvironment.getApplication()).GetCompany();
        assertEquals("110101198001011234", saved.IdCardCode);
        assertEquals("北京市东城区一号", saved.RegAddress);
        assertEquals("91110000000000000X", saved.BizLicense);
        // All three auth flags come back true after the save, and the reopened screen below is
        // expected to show every item as verified.
        assertTrue(saved.IdCardIsAuth && saved.BizLicIsAuth && saved.StoreIsAuth);

        CompanyInfoActivity_ again = open();
        for (int id : new int[] {R.id.tv_idcard_auth_text, R.id.tv_bizlic_auth_text, R.id.tv_store_auth_text}) {
            assertEquals("已认证", text(again, id));
        }
        // The verified name, company name and licence fields are disabled and the verified images
        // no longer take clicks, while the telephone field stays editable.
        assertFalse(again.txt_realname.isEnabled() || again.txt_companyname.isEnabled() || again.txt_bizlicense.isEnabled());
        assertFalse(again.imgview_idcard.isClickable() || again.imgview_store.isClickable());
        assertTrue(again.txt_telephone.isEnabled());
    }

    private static CompanyInfoActivity_ open() throws Exception {
        final CompanyInfoActivity_ info = Robolectric.buildActivity(CompanyInfoActivity_.class).setup().get();
        waitFor("the company", () -> info.btn_save.isEnabled());
        return info;
    }
}
