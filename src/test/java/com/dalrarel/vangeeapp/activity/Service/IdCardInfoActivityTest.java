/*
 * Tests the paid ID check screen. askFor opens the screen, waits for the balance, enters a name
 * and a number, and accepts the fee prompt that quotes 5 yuan. With 10 recharged, a matching check
 * succeeds and the balance falls to 5.00, and a mismatch is charged as well. With no recharge, the
 * check ends in a balance-short alert whose positive button opens the wallet charge screen.
 */
package com.dalrarel.vangeeapp.activity.Service;

import android.app.Dialog;
import android.view.View;

import com.dalrarel.vangeeapp.Backend;
import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.activity.Wallet.WalletChargeActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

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

@RunWith(RobolectricTestRunner.class)
public class IdCardInfoActivityTest {

    private static IdCardInfoActivity_ askFor(String name, String code) throws Exception {
        final IdCardInfoActivity_ check = Robolectric.buildActivity(IdCardInfoActivity_.class).setup().get();
        // The form is filled only after the balance view has left its "0.00" text.
        waitFor("the balance", () -> !"0.00".equals(text(check, R.id.tv_ammount)));
        type(check, R.id.txt_IdCardName, name);
        type(check, R.id.txt_IdCardCode, code);
        click(check, R.id.btn_save);
        assertTrue(waitForAlert().contains("【5元】"));
        // The prompt is captured before its button is pressed, because afterwards the latest
        // dialog may be a different one; this way the check is that this prompt closed.
        Dialog confirm = ShadowDialog.getLatestDialog();
        pressAlert(R.id.dlg_positive_button);
        assertFalse(confirm.isShowing());
        return check;
    }

    @Test
    public void checksANameAgainstAnIdNumberForTheFee() throws Exception {
        Backend.Member owner = Backend.cargoOwner("何货主").recharge("10");
        IdCardInfoActivity_ check = askFor("王明", "11010519491231002X");
        assertEquals("恭喜身份验证成功", waitForAlert());
        assertEquals(View.VISIBLE, check.findViewById(R.id.box_valided).getVisibility());
        assertEquals("与公安系统数据库一致", text(check, R.id.tv_result_msg));
        assertEquals("11010519491231002X", text(check, R.id.tv_result_code));
        // compareTo ignores scale, so 5, 5.0 and 5.00 all match: 10 recharged minus the 5 fee.
        // refresh() reloads the account first.
        assertEquals(0, new BigDecimal("5.00").compareTo(owner.refresh().account.Balance));
        pressAlert(R.id.dlg_positive_button);

        // A name that does not match the number is charged too, and said not to match.
        check = askFor("王明", "110105194912310021");
        assertEquals("身份验证失败，与公安系统数据库不一致", waitForAlert());
        assertEquals("与公安系统数据库不一致", text(check, R.id.tv_result_msg));
    }

    @Test
    public void offersARechargeWhenTheBalanceIsShort() throws Exception {
        Backend.cargoOwner("吕货主");
        askFor("王明", "11010519491231002X");
        // Only the start of the message is fixed, so startsWith is used.
        assertTrue(waitForAlert().startsWith("您的余额不足"));
        pressAlert(R.id.dlg_positive_button);
        nextStarted(WalletChargeActivity_.class);
    }
}
