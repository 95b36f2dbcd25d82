/*
 * Exercises withdrawals for a cargo owner. One test withdraws to a chosen card, lowering the
 * balance, and finds the withdrawal pending in the records. Another shows the prompts that bind a
 * card and then set a pay password when either is missing. A third covers refusals for a missing
 * or wrong password and for an amount above the balance. The withdraw button becoming enabled is
 * the sign that the card list has loaded.
 */
package com.dalrarel.vangeeapp.activity.Wallet;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.dalrarel.vangeeapp.Backend;
import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.activity.Security.ChangePayPasswordActivity_;
import com.dalrarel.vangeeapp.view.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.concurrent.Callable;

import static com.dalrarel.vangeeapp.Screens.click;
import static com.dalrarel.vangeeapp.Screens.count;
import static com.dalrarel.vangeeapp.Screens.nextStarted;
import static com.dalrarel.vangeeapp.Screens.pick;
import static com.dalrarel.vangeeapp.Screens.pressAlert;
import static com.dalrarel.vangeeapp.Screens.rowText;
import static com.dalrarel.vangeeapp.Screens.text;
import static com.dalrarel.vangeeapp.Screens.type;
import static com.dalrarel.vangeeapp.Screens.waitFor;
import static com.dalrarel.vangeeapp.Screens.waitForAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WalletWithdrawActivityTest {
    /**
     * One pay password, both set on the member and typed into the form, so the two always match.
     */
    private static final String PAY_PWD = "246810";

    @Test
    public void withdrawsToTheChosenCardAndListsItAsPending() throws Exception {
        Backend.Member owner = Backend.cargoOwner("郑老板").recharge("100").payPwd(PAY_PWD);
        Wallets.addCard("中国银行", "6013820000002222");
        Wallets.addCard("交通银行", "6222600000003333");

        final WalletWithdrawActivity_ withdraw = Robolectric.buildActivity(WalletWithdrawActivity_.class).setup().get();
        waitFor("the first card", new Callable<Boolean>() {
            public Boolean call() {
                return withdraw.findViewById(R.id.btn_withdraw).isEnabled();
            }
        });
        assertEquals("100.0", text(withdraw, R.id.txt_availableamount));
        // Index 1 picks the second card added, which is shown as bank name and number on two
        // lines.
        pick(withdraw, R.id.txt_bankcard, 1);
        assertEquals("交通银行\n(6222600000003333)", text(withdraw, R.id.txt_bankcard));
        type(withdraw, R.id.txt_withdraw_amount, "30.5");
        type(withdraw, R.id.txt_password, PAY_PWD);
        click(withdraw, R.id.btn_withdraw);
        assertEquals("提现申请成功", waitForAlert());
        pressAlert(R.id.dlg_positive_button);
        assertEquals(Activity.RESULT_OK, shadowOf(withdraw).getResultCode());
        // 100 minus 30.5 leaves 69.50; compareTo ignores the scale.
        assertEquals(0, new BigDecimal("69.50").compareTo(owner.refresh().account.Balance));

        // The records screen is built directly and loads the withdrawal just made.
        WalletWithdrawRecordsActivity_ records = Robolectric.buildActivity(WalletWithdrawRecordsActivity_.class).setup().get();
        final ListView list = ((PullToRefreshListView) records.findViewById(R.id.lst_records)).getRefreshableView();
        waitFor("the pending withdrawal", new Callable<Boolean>() {
            public Boolean call() {
                return count(list) == 1;
            }
        });
        assertEquals("交通银行", rowText(list, 0, R.id.bankName));
        // A new withdrawal is listed with the pending status.
        assertEquals("待处理", rowText(list, 0, R.id.strProgressCode));
    }

    @Test
    public void asksForACardAndAPayPasswordFirst() throws Exception {
        Backend.cargoOwner("冯老板").recharge("10");
        final WalletWithdrawActivity_ withdraw = Robolectric.buildActivity(WalletWithdrawActivity_.class).setup().get();
        // With no card bound, the screen asks to bind one at once, and confirming starts the card
        // form.
        assertEquals("您还没有绑定一张银行卡，现在开始绑定", waitForAlert());
        pressAlert(R.id.dlg_positive_button);
        Intent add = nextStarted(BankCardActivity_.class);
        BankCardActivity_ form = Robolectric.buildActivity(BankCardActivity_.class, add).setup().get();
        pick(form, R.id.txt_bankname, 0);
        type(form, R.id.txt_accountname, "冯一");
        type(form, R.id.txt_cardcode, "6217000000004444");
        click(form, R.id.btn_save);
        waitForAlert("保存银行卡成功");
        pressAlert(R.id.dlg_positive_button);
        // Handing the form's result back is what moves the withdraw screen on to the pay-password
        // check.
        shadowOf(withdraw).receiveResult(add, Activity.RESULT_OK, null);

        waitForAlert("您还没有设定资金密码，现在开始设定?");
        // The button is already enabled once a card exists, even before a password is set.
        assertTrue(withdraw.findViewById(R.id.btn_withdraw).isEnabled());
        pressAlert(R.id.dlg_positive_button);
        Intent setPwd = nextStarted(ChangePayPasswordActivity_.class);
        ChangePayPasswordActivity_ pwd = Robolectric.buildActivity(ChangePayPasswordActivity_.class, setPwd).setup().get();
        type(pwd, R.id.txt_newpassword, "135790");
        type(pwd, R.id.txt_confirmpassword, "135790");
        click(pwd, R.id.btn_save);
        waitForAlert("密码修改成功");
        pressAlert(R.id.dlg_positive_button);
        // With the password set and the result returned, the withdrawal goes through using that
        // new password.
        shadowOf(withdraw).receiveResult(setPwd, Activity.RESULT_OK, null);

        type(withdraw, R.id.txt_withdraw_amount, "10");
        type(withdraw, R.id.txt_password, "135790");
        click(withdraw, R.id.btn_withdraw);
        waitForAlert("提现申请成功");
    }

    @Test
    public void refusesAWrongPayPasswordAndMoreThanTheBalance() throws Exception {
        Backend.Member owner = Backend.cargoOwner("陈老板").recharge("100").payPwd(PAY_PWD);
        Wallets.addCard("中国银行", "6013820000005555");
        final WalletWithdrawActivity_ withdraw = Robolectric.buildActivity(WalletWithdrawActivity_.class).setup().get();
        waitFor("the card", new Callable<Boolean>() {
            public Boolean call() {
                return withdraw.findViewById(R.id.btn_withdraw).isEnabled();
            }
        });
        type(withdraw, R.id.txt_withdraw_amount, "20");
        click(withdraw, R.id.btn_withdraw);
        // The checks run in this order: missing password, then wrong password, then balance.
        assertEquals("请填写支付密码", waitForAlert());
        pressAlert(R.id.dlg_positive_button);

        type(withdraw, R.id.txt_password, "000000");
        click(withdraw, R.id.btn_withdraw);
        assertEquals("支付密码不正确", waitForAlert());
        pressAlert(R.id.dlg_positive_button);

        // 100.01 exceeds the balance of 100 by one cent.
        type(withdraw, R.id.txt_withdraw_amount, "100.01");
        type(withdraw, R.id.txt_password, PAY_PWD);
        click(withdraw, R.id.btn_withdraw);
        assertEquals("您的余额不足", waitForAlert());
        assertFalse(withdraw.isFinishing());
        // None of the refused attempts changed the balance.
        assertEquals(0, new BigDecimal("100").compareTo(owner.refresh().account.Balance));
    }
}
