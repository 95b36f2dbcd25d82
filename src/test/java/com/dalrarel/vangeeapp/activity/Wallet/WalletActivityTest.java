/*
 * Opens the wallet for a cargo owner with 100 on account and one bound card, and checks the
 * balance and card count. It then refreshes after a further recharge and clicks each entry to see
 * which activity it starts. The balance text is polled because an asynchronous load fills it in.
 */
package com.dalrarel.vangeeapp.activity.Wallet;

import android.support.v4.widget.SwipeRefreshLayout;

import com.dalrarel.vangeeapp.Backend;
import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.activity.Security.PayPasswordActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static com.dalrarel.vangeeapp.Screens.click;
import static com.dalrarel.vangeeapp.Screens.drag;
import static com.dalrarel.vangeeapp.Screens.nextStarted;
import static com.dalrarel.vangeeapp.Screens.text;
import static com.dalrarel.vangeeapp.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WalletActivityTest {

    @Test
    public void showsBalanceAndCardsRefreshesAndOpensEachScreen() throws Exception {
        // No pay password is set for this member, which is why the pay-password entry at the end
        // passes hasPayPwd as false.
        Backend.Member owner = Backend.cargoOwner("王老板").recharge("100");
        Wallets.addCard("招商银行", "6225880112345678");

        final WalletActivity_ wallet = Robolectric.buildActivity(WalletActivity_.class).setup().get();
        waitFor("the balance", new Callable<Boolean>() {
            public Boolean call() {
                return text(wallet, R.id.tv_ammount).equals("100.0");
            }
        });
        assertEquals("1", text(wallet, R.id.tv_bankcard_count));

        // Money that arrives meanwhile shows after a swipe down. The swipe sets the spinner going;
        // SwipeRefreshLayout calls onRefresh when the spinner's view animation ends, which
        // Robolectric does not run, so the test calls it in its place.
        owner.recharge("20.5");
        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) wallet.findViewById(R.id.swipe_container);
        drag(swipe, 50, 450);
        assertTrue(swipe.isRefreshing());
        wallet.onRefresh();
        waitFor("the new balance", new Callable<Boolean>() {
            public Boolean call() {
                // 100 plus 20.5 gives 120.5; requiring the spinner to be off as well shows the
                // refresh finished, not just that the text changed.
                return text(wallet, R.id.tv_ammount).equals("120.5") && !swipe.isRefreshing();
            }
        });

        click(wallet, R.id.btn_charge);
        nextStarted(WalletChargeActivity_.class);
        click(wallet, R.id.btn_withdraw);
        nextStarted(WalletWithdrawActivity_.class);
        // The capitals and capital-records entries both open the same record activity.
        click(wallet, R.id.nav_box_capitals);
        nextStarted(CapitalRecordActivity_.class);
        click(wallet, R.id.nav_box_capital_records);
        nextStarted(CapitalRecordActivity_.class);
        click(wallet, R.id.nav_box_bankcard);
        nextStarted(BankCardListActivity_.class);
        click(wallet, R.id.nav_box_withdraw_records);
        nextStarted(WalletWithdrawRecordsActivity_.class);
        click(wallet, R.id.nav_box_pay_pwd);
        // getBooleanExtra falls back to true here, so the assertion passes only if the extra was
        // put explicitly as false.
        assertFalse(nextStarted(PayPasswordActivity_.class).getBooleanExtra("hasPayPwd", true));
    }
}
