/*
 * Covers the personal tab of the main screen in three states: a cargo owner whose account is
 * refreshed from the server, a driver whose rows each open a screen, and a visitor with no
 * session. meTab launches MainActivity_, clicks the tab and keeps the activity and fragment in
 * fields. text, shown and waitForText read the fragment's views, so they only work after meTab.
 * Balances are changed through Backend so that each refresh path shows a new, known sum.
 */
package com.dalrarel.vangeeapp.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalrarel.vangeeapp.Backend;
import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.Screens;
import com.dalrarel.vangeeapp.activity.Account.CompanyInfoActivity_;
import com.dalrarel.vangeeapp.activity.Account.DriverInfoActivity_;
import com.dalrarel.vangeeapp.activity.Account.MemberBaseinfoActivity_;
import com.dalrarel.vangeeapp.activity.Account.RegWizardActivity_;
import com.dalrarel.vangeeapp.activity.MainActivity_;
import com.dalrarel.vangeeapp.activity.PlatOrder.AssessmentToMeListActivity_;
import com.dalrarel.vangeeapp.activity.PlatOrder.PlatOrdersActivity_;
import com.dalrarel.vangeeapp.activity.Security.AboutActivity_;
import com.dalrarel.vangeeapp.activity.Security.FeedbackActivity_;
import com.dalrarel.vangeeapp.activity.Security.LoginActivity_;
import com.dalrarel.vangeeapp.activity.Security.LoginNoticeActivity_;
import com.dalrarel.vangeeapp.activity.Security.SettingActivity_;
import com.dalrarel.vangeeapp.activity.Wallet.WalletActivity_;
import com.dalrarel.vangeeapp.rest.dto.Account.GetAccountResponse;
import com.dalrarel.vangeeapp.rest.service.base.ServiceAutoLogin;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static com.dalrarel.vangeeapp.Screens.click;
import static com.dalrarel.vangeeapp.Screens.nextStarted;
import static com.dalrarel.vangeeapp.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentPersonalTest {
    /**
     * Kept so that activity results can be delivered to it during a test.
     */
    private MainActivity_ main;
    private FragmentPersonal_ me;

    /**
     * Must run before text, shown or waitForText, which all read this fragment's view.
     */
    private void meTab() {
        main = Screens.launch(MainActivity_.class);
        click(main, R.id.rbtn_mime);
        me = Screens.fragment(main.getSupportFragmentManager(), FragmentPersonal_.class);
    }

    private String text(int id) {
        return ((TextView) me.getView().findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return me.getView().findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * The expected string doubles as the wait's label; the wait lasts until the view shows exactly
     * that text.
     */
    private void waitForText(final int id, final String expected) throws Exception {
        waitFor(expected, new Callable<Boolean>() {
            public Boolean call() {
                return text(id).equals(expected);
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        Screens.tearDown();
    }

    @Test
    public void showsTheAccountFromTheServerAndRefreshesIt() throws Exception {
        Backend.Member owner = Backend.cargoOwner("郑女士");
        // The account as fetched before the recharge. Handing it back to the app below leaves the
        // app holding a stale balance.
        GetAccountResponse cached = owner.account;
        owner.recharge("100");
        // The app still holds the account as it was before the recharge.
        ServiceAutoLogin.setAccountInfo(cached);
        meTab();
        // Shows 100.00 even though the cached account predates the recharge, so the screen must
        // have fetched the account from the server.
        waitForText(R.id.tv_balance, "100.00");
        assertEquals("郑女士", text(R.id.tv_account_name));
        // A cargo owner's layout: the type label reads cargo owner, the store and business-licence
        // rows are shown, and the driver and car rows are hidden.
        assertEquals("货主", text(R.id.tv_account_type));
        assertEquals("0", text(R.id.tv_coupon));
        assertEquals("0", text(R.id.tv_credit));
        // Index 2 of getCompoundDrawables is the right-hand drawable, which must be present.
        assertNotNull(((TextView) me.getView().findViewById(R.id.tv_account_name)).getCompoundDrawables()[2]);
        assertEquals("未认证", text(R.id.tv_auth_idcard));
        assertTrue(shown(R.id.box_total_cargo) && shown(R.id.box_auth_store) && shown(R.id.box_auth_biz_lic));
        assertFalse(shown(R.id.box_total_car) || shown(R.id.box_auth_driver_lic) || shown(R.id.box_auth_car));
        assertFalse(shown(R.id.box_unlogin));

        // Swipe to refresh.
        owner.recharge("50");
        // A recharge alone does not change the screen; only the refresh below picks it up, giving
        // 100 + 50 = 150.
        assertEquals("100.00", text(R.id.tv_balance));
        me.onRefresh();
        waitForText(R.id.tv_balance, "150.00");

        // Back from the base info screen.
        click(me.getView(), R.id.btn_nav_base);
        Intent base = nextStarted(MemberBaseinfoActivity_.class);
        owner.recharge("25");
        // Delivers an OK result for the base info intent to the main activity, which makes the
        // fragment reload: 150 + 25 = 175.
        shadowOf(main).receiveResult(base, Activity.RESULT_OK, null);
        waitForText(R.id.tv_balance, "175.00");
    }

    @Test
    public void eachRowOpensItsScreen() throws Exception {
        Backend.driver("冯师傅");
        meTab();
        // A driver gets the car and licence rows in place of the cargo owner's store rows.
        assertTrue(shown(R.id.box_total_car) && shown(R.id.box_auth_driver_lic) && shown(R.id.box_auth_car_lic));
        assertFalse(shown(R.id.box_total_cargo) || shown(R.id.box_auth_store));
        // rows and screens are paired by index, so both arrays must keep the same length and
        // order. The order row and the order history row both open PlatOrdersActivity_.
        int[] rows = {R.id.nav_box_wallet, R.id.nav_box_auth, R.id.nav_box_platorder, R.id.nav_box_platorder_history,
                R.id.nav_box_assessment, R.id.nav_box_setting, R.id.nav_box_feedback, R.id.nav_box_about};
        Class<?>[] screens = {WalletActivity_.class, DriverInfoActivity_.class, PlatOrdersActivity_.class, PlatOrdersActivity_.class,
                AssessmentToMeListActivity_.class, SettingActivity_.class, FeedbackActivity_.class, AboutActivity_.class};
        for (int i = 0; i < rows.length; i++) {
            click(me.getView(), rows[i]);
            // asSubclass turns the Class<?> element into a Class of an Activity subtype, and
            // throws ClassCastException for any other class.
            nextStarted(screens[i].asSubclass(Activity.class));
        }
        // Other account types verify their company.
        Screens.settle();
        // Creating a cargo owner leaves the app on that account, so the same auth row now opens
        // the company screen instead of the driver one.
        Backend.cargoOwner("蒋女士");
        click(me.getView(), R.id.nav_box_auth);
        nextStarted(CompanyInfoActivity_.class);
    }

    @Test
    public void loggedOutOffersLoginAndRegisterAndChecksTheVersion() throws Exception {
        ServiceAutoLogin.logout();
        meTab();
        // A visitor sees only the login/register box; the account, wallet, auth and order boxes
        // are hidden.
        assertTrue(shown(R.id.box_unlogin));
        assertFalse(shown(R.id.box_logined) || shown(R.id.box_wallet) || shown(R.id.box_auth) || shown(R.id.box_platorder));

        click(me.getView(), R.id.btn_nav_login);
        nextStarted(LoginActivity_.class);
        click(me.getView(), R.id.btn_nav_reg);
        nextStarted(RegWizardActivity_.class);
        // Settings need a session, so the visitor gets the login notice, while the about screen
        // opens without one.
        click(me.getView(), R.id.nav_box_setting);
        nextStarted(LoginNoticeActivity_.class);
        click(me.getView(), R.id.nav_box_about);
        nextStarted(AboutActivity_.class);

        click(me.getView(), R.id.nav_box_version);
        // The version row answers with a toast saying there is no update.
        assertEquals("没有更新", ShadowToast.getTextOfLatestToast());

        // A swipe without a login asks nothing and stops the spinner.
        android.support.v4.widget.SwipeRefreshLayout swipe = (android.support.v4.widget.SwipeRefreshLayout) me.getView().findViewById(R.id.swipe_container);
        // The spinner is turned on by hand first, so the assert shows that onRefresh itself turned
        // it off.
        swipe.setRefreshing(true);
        me.onRefresh();
        assertFalse(swipe.isRefreshing());
    }
}
