/*
 * Drives the bank-card screens against the test backend. A cargo owner with no cards adds one from
 * the list screen, sees it listed and opens it read-only. The form's checks are then tried one at
 * a time. Each step waits on the list or on an alert before the next click, because results arrive
 * asynchronously. The list and the form are separate activities, linked by handing the form's
 * started intent back to the list as a result.
 */
package com.dalrarel.vangeeapp.activity.Wallet;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dalrarel.vangeeapp.Backend;
import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.view.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static com.dalrarel.vangeeapp.Screens.click;
import static com.dalrarel.vangeeapp.Screens.count;
import static com.dalrarel.vangeeapp.Screens.nextStarted;
import static com.dalrarel.vangeeapp.Screens.pick;
import static com.dalrarel.vangeeapp.Screens.pressAlert;
import static com.dalrarel.vangeeapp.Screens.tap;
import static com.dalrarel.vangeeapp.Screens.text;
import static com.dalrarel.vangeeapp.Screens.type;
import static com.dalrarel.vangeeapp.Screens.waitFor;
import static com.dalrarel.vangeeapp.Screens.waitForAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BankCardActivityTest {

    @Test
    public void addsACardFromTheListAndShowsIt() throws Exception {
        // The member created here is the one the screens act for; its account is read again at the
        // end to check the server-side card count.
        Backend.Member owner = Backend.cargoOwner("钱老板");
        BankCardListActivity_ cards = Robolectric.buildActivity(BankCardListActivity_.class).setup().get();
        final ListView list = ((PullToRefreshListView) cards.findViewById(R.id.lst_bankcard)).getRefreshableView();
        // A visible empty view is the sign that the first load finished with zero cards; a row
        // count of zero alone could be true before loading ends.
        waitFor("no cards", new Callable<Boolean>() {
            public Boolean call() {
                return list.getEmptyView() != null && list.getEmptyView().getVisibility() == View.VISIBLE;
            }
        });

        click(cards, R.id.btn_add_bankcard);
        Intent add = nextStarted(BankCardActivity_.class);
        final BankCardActivity_ form = Robolectric.buildActivity(BankCardActivity_.class, add).setup().get();
        // Index 1 in the bank picker is expected to be the bank asserted on the next line.
        pick(form, R.id.txt_bankname, 1);
        assertEquals("中国工商银行", text(form, R.id.txt_bankname));
        type(form, R.id.txt_accountname, "钱多多");
        type(form, R.id.txt_cardcode, "6222020200112233445");
        click(form, R.id.btn_save);
        assertEquals("保存银行卡成功", waitForAlert());
        pressAlert(R.id.dlg_positive_button);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        // Robolectric does not pass results between activities by itself, so the list is fed the
        // same intent with RESULT_OK; this is what makes it reload.
        shadowOf(cards).receiveResult(add, Activity.RESULT_OK, null);
        waitFor("the new card in the list", new Callable<Boolean>() {
            public Boolean call() {
                return count(list) == 1;
            }
        });
        assertEquals(1, owner.refresh().account.BankCardCount);

        tap(list, 0);
        BankCardActivity_ view = Robolectric.buildActivity(BankCardActivity_.class, nextStarted(BankCardActivity_.class)).setup().get();
        assertEquals("中国工商银行", text(view, R.id.txt_bankname));
        assertEquals("6222020200112233445", text(view, R.id.txt_cardcode));
        // Opened from a row, the form only shows the card, so the save button is hidden.
        assertEquals(View.GONE, view.findViewById(R.id.btn_save).getVisibility());
    }

    @Test
    public void refusesAMissingHolderAWrongNumberAndACardTwice() throws Exception {
        Backend.cargoOwner("孙老板");
        // The card is bound beforehand so that submitting the same number later hits the duplicate
        // check.
        Wallets.addCard("中国银行", "6013820000001111");
        BankCardActivity_ form = Robolectric.buildActivity(BankCardActivity_.class).setup().get();
        pick(form, R.id.txt_bankname, 3);
        type(form, R.id.txt_cardcode, "6013820000001111");
        click(form, R.id.btn_save);
        // The holder name is empty while the number is also a duplicate, and the holder message
        // wins, so the holder check comes before the duplicate check.
        assertEquals("请填写开户姓名", waitForAlert());
        pressAlert(R.id.dlg_positive_button);

        type(form, R.id.txt_accountname, "孙悟空");
        click(form, R.id.btn_save);
        assertEquals("这张银行卡已经绑定过了", waitForAlert());
        pressAlert(R.id.dlg_positive_button);

        // An 8-digit number fails the format check, while the 16- and 19-digit numbers used
        // elsewhere pass.
        type(form, R.id.txt_cardcode, "60138200");
        click(form, R.id.btn_save);
        assertEquals("请填写正确的银行卡号", waitForAlert());
        // A refused save keeps the form open.
        assertFalse(form.isFinishing());
    }
}
