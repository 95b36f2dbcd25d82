/*
 * Edits a cargo owner's base info: it picks a new avatar, changes sex, phone, QQ code and email,
 * and saves. It then reads the account back through AccountService_ and fetches the stored avatar
 * over HTTP to prove the upload landed. The screen counts as loaded once btn_save is enabled.
 */
package com.dalrarel.vangeeapp.activity.Account;

import android.app.Activity;
import android.view.ViewGroup;

import com.dalrarel.vangeeapp.Backend;
import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.rest.dto.Account.GetAccountBaseResponse;
import com.dalrarel.vangeeapp.rest.service.AccountService_;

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
public class MemberBaseinfoActivityTest {

    @Test
    public void savesBaseInfoWithANewAvatar() throws Exception {
        Backend.Member owner = Backend.cargoOwner("赵女士");
        final MemberBaseinfoActivity_ info = Robolectric.buildActivity(MemberBaseinfoActivity_.class).setup().get();
        waitFor("the base info", () -> info.btn_save.isEnabled());
        // The sex control starts on index 1 for this member. Clicking child 0 below is saved as
        // Sex 1, and RegAsDriverActivityTest saves child 1 as Sex 2, so in both tests the stored
        // value is the index plus one.
        assertEquals(1, info.sc_sex.getCurrentIndex());
        assertEquals("赵女士", text(info, R.id.et_name));
        assertEquals(owner.phone, text(info, R.id.et_phone));

        // Picks a new photo for the avatar view, which is what makes HasAvatar true after the
        // save.
        pickPhoto(info, R.id.img_face);
        ((ViewGroup) info.sc_sex).getChildAt(0).performClick();
        type(info, R.id.et_phone, "13800001111");
        type(info, R.id.et_qqcode, "10001");
        type(info, R.id.txt_email, "zhao@example.com");
        click(info, R.id.btn_save);
        waitForAlert("基本信息保存成功");
        pressAlert(R.id.dlg_positive_button);
        assertTrue(info.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());

        GetAccountBaseResponse saved = new AccountService_(RuntimeEnvironment.getApplication()).GetAccountBase();
        assertEquals(1, saved.Sex);
        assertEquals("13800001111", saved.TelPhone);
        assertEquals("10001", saved.QqCode);
        assertEquals("zhao@example.com", saved.Email);
        assertTrue(saved.HasAvatar);
        // A GET on the saved AvatarPath must return a non-empty body, which shows the picture was
        // actually stored and is served, not just flagged.
        assertFalse(Backend.http("GET", saved.AvatarPath, null, null).isEmpty());
    }
}
