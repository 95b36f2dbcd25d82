/*
 * Tests the home tab of the main screen when logged out, as a driver and as a cargo owner. It
 * covers the banners the tab loads, which buttons show and where each leads, and the driver's
 * take-work flow, which needs a GPS fix and a car profile. It also covers the embedded list of
 * orders in progress. homeTab launches the main activity, selects the home tab and keeps the
 * activity and fragment in fields the helpers read. tearDown resets Screens after each test, and
 * two tests build the activity themselves so they can destroy or recreate it.
 */
package com.dalrarel.vangeeapp.fragment;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.gson.Gson;

import com.dalrarel.vangeeapp.AppConfigs;
import com.dalrarel.vangeeapp.Backend;
import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.Screens;
import com.dalrarel.vangeeapp.activity.Account.DriverInfoActivity_;
import com.dalrarel.vangeeapp.activity.Account.RegWizardActivity_;
import com.dalrarel.vangeeapp.activity.Cargo.MatchingCargoActivity_;
import com.dalrarel.vangeeapp.activity.Cargo.PublishCargoActivity_;
import com.dalrarel.vangeeapp.activity.MainActivity_;
import com.dalrarel.vangeeapp.activity.PlatOrder.PlatOrderDetailActivity_;
import com.dalrarel.vangeeapp.activity.PlatOrder.PlatOrdersActivity_;
import com.dalrarel.vangeeapp.activity.Security.LoginActivity_;
import com.dalrarel.vangeeapp.activity.Security.LoginNoticeActivity_;
import com.dalrarel.vangeeapp.framework.map.MapSearchResultData;
import com.dalrarel.vangeeapp.rest.dto.PlatOrder.CreateDealResponse;
import com.dalrarel.vangeeapp.rest.dto.PlatOrder.CreateInfoDealRequest;
import com.dalrarel.vangeeapp.rest.dto.PlatOrder.GetOrdersResponse;
import com.dalrarel.vangeeapp.rest.service.PlatOrderService_;
import com.dalrarel.vangeeapp.rest.service.base.ServiceAutoLogin;
import com.dalrarel.vangeeapp.view.DalrarelSwipeRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static com.dalrarel.vangeeapp.Screens.click;
import static com.dalrarel.vangeeapp.Screens.nextStarted;
import static com.dalrarel.vangeeapp.Screens.pressAlert;
import static com.dalrarel.vangeeapp.Screens.tap;
import static com.dalrarel.vangeeapp.Screens.waitFor;
import static com.dalrarel.vangeeapp.Screens.waitForAlert;
import static com.dalrarel.vangeeapp.Screens.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentMainTest {
    /**
     * Set by homeTab; the view, shown and checked helpers need homeTab called first.
     */
    private MainActivity_ main;
    private FragmentMain_ home;

    private void homeTab() {
        main = Screens.launch(MainActivity_.class);
        click(main, R.id.rbtn_main);
        home = Screens.fragment(main.getSupportFragmentManager(), FragmentMain_.class);
    }

    /**
     * Searches only the home fragment's own view, not the whole activity.
     */
    private View view(int id) {
        return home.getView().findViewById(id);
    }

    private boolean shown(int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    /**
     * The tabs are radio buttons on the activity, so the checked one tells which tab a button
     * switched to.
     */
    private boolean checked(int radio) {
        return ((RadioButton) main.findViewById(radio)).isChecked();
    }

    @After
    public void tearDown() throws Exception {
        Screens.tearDown();
    }

    @Test
    public void theBannersComeFromTheServer() throws Exception {
        ServiceAutoLogin.logout();
        homeTab();
        waitFor("the server's banners", new Callable<Boolean>() {
            public Boolean call() {
                // Four banners, with the first path ending in the server's banner path, show that
                // the list came from the server response.
                return home.mAppBanners.size() == 4 && home.mAppBanners.get(0).BannerPath.endsWith("/__stub/banners/banner1.png");
            }
        });
        // The slide show holds its ViewPager as first child, and its adapter has one page per
        // banner.
        ViewPager pages = (ViewPager) ((ViewGroup) view(R.id.slideShowView)).getChildAt(0);
        assertEquals(4, pages.getAdapter().getCount());
    }

    @Test
    public void loggedOutTheButtonsOpenTheNearbyTabOrAskToLogIn() {
        ServiceAutoLogin.logout();
        homeTab();
        assertTrue(shown(R.id.no_login));
        assertFalse(shown(R.id.islogin));
        // Swipe-to-refresh is disabled while logged out.
        assertFalse(view(R.id.swipe_container).isEnabled());
        View noLogin = view(R.id.no_login);

        for (int nearby : new int[]{R.id.btn_nav_mycargo, R.id.btn_nav_myintentcargo}) {
            // Each nearby button switches to another tab, so the home tab is selected again before
            // the next click.
            click(main, R.id.rbtn_main);
            click(noLogin, nearby);
            assertTrue(checked(R.id.rbtn_near));
        }
        // Publishing either a car or cargo while logged out goes to the login notice instead.
        click(noLogin, R.id.btn_nav_publishcar);
        nextStarted(LoginNoticeActivity_.class);
        click(noLogin, R.id.btn_nav_publishcargo);
        nextStarted(LoginNoticeActivity_.class);
        click(noLogin, R.id.need_login);
        nextStarted(LoginActivity_.class);
        click(noLogin, R.id.need_register);
        nextStarted(RegWizardActivity_.class);

        // The embedded order list is empty.
        assertEquals(0, ((ListView) view(R.id.lst_orders)).getAdapter().getCount());
        // An empty list while logged out does not show the no-orders view either.
        assertFalse(shown(R.id.no_order));
    }

    @Test
    public void aDriverTakesJobsAndFindsCargo() throws Exception {
        Backend.Member driver = Backend.driver("褚师傅");
        // Clearing the shared location leaves the take-work tap with no position, so it asks for
        // GPS.
        AppConfigs.shareLocation = null;
        AppConfigs.shareLocationInfo = null;
        homeTab();
        assertTrue(shown(R.id.islogin) && shown(R.id.btn_nav_publishcar) && shown(R.id.btn_nav_myintentcargo));
        assertFalse(shown(R.id.no_login) || shown(R.id.btn_nav_publishcargo) || shown(R.id.btn_nav_mycargo));

        click(home.getView(), R.id.btn_nav_myintentcargo);
        assertTrue(checked(R.id.rbtn_nearby_cargo));

        click(main, R.id.rbtn_main);
        click(home.getView(), R.id.btn_nav_publishcar);
        assertEquals("请打开GPS，您才能开始接活", waitForAlert());
        pressAlert(R.id.dlg_positive_button);

        // With a fix, 接活 puts the car on the market; a driver without a car profile is sent to fill it in.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2304);
        here.setLongitude(121.4737);
        // Giving the shadow location manager a last-known GPS position lets the next tap find a
        // fix.
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // It shows a busy spinner meanwhile, so the looper is only run in steps (waitFor).
        view(R.id.btn_nav_publishcar).performClick();
        assertEquals("请先完善您的车辆资料", waitForAlert());
        pressAlert(R.id.dlg_positive_button);
        nextStarted(DriverInfoActivity_.class);

        // Publishing a car fills in the profile, so the same tap now opens cargo matching.
        Backend.publishCar(driver, 39.9, 116.4);
        view(R.id.btn_nav_publishcar).performClick();
        assertEquals(MatchingCargoActivity_.class.getName(), waitForStarted().getComponent().getClassName());
        // The city comes from the device fix set above, not from the car's published position at
        // 39.9, 116.4.
        assertEquals("上海市", AppConfigs.shareLocationInfo.CityName);
    }

    @Test
    public void aCargoOwnerPublishesCargoAndFindsCars() throws Exception {
        Backend.cargoOwner("卫女士");
        homeTab();
        assertTrue(shown(R.id.btn_nav_publishcargo) && shown(R.id.btn_nav_mycargo));
        assertFalse(shown(R.id.btn_nav_publishcar) || shown(R.id.btn_nav_myintentcargo));

        click(home.getView(), R.id.btn_nav_publishcargo);
        nextStarted(PublishCargoActivity_.class);
        click(home.getView(), R.id.nav_box_platorder);
        nextStarted(PlatOrdersActivity_.class);
        click(home.getView(), R.id.btn_nav_mycargo);
        // For an owner, my-cargo switches to the nearby-car tab, as my-intent-cargo switches to
        // nearby cargo for a driver.
        assertTrue(checked(R.id.rbtn_nearby_car));
    }

    @Test
    public void anAnswerToJobsAfterTheScreenIsGoneIsDropped() throws Exception {
        Backend.publishCar(Backend.driver("秦师傅"), 39.9, 116.4);
        // Setting the location info beforehand lets the take-work tap go straight to the server
        // without waiting for a fix.
        AppConfigs.shareLocationInfo = new Gson().fromJson("{Lat:39.9,Lng:116.4,CityName:'北京市'}", MapSearchResultData.class);
        ActivityController<MainActivity_> screen = Robolectric.buildActivity(MainActivity_.class).setup();
        click(screen.get(), R.id.rbtn_main);
        FragmentMain_ gone = Screens.fragment(screen.get().getSupportFragmentManager(), FragmentMain_.class);
        click(gone.getView(), R.id.btn_nav_publishcar);
        // The activity is destroyed while the request is in flight; with no assertions, the test
        // passes as long as settling and idling afterwards raise nothing.
        screen.pause().stop().destroy();
        Screens.settle();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theEmbeddedOrderListIsAddedOnceWhenTheScreenIsMadeAgain() throws Exception {
        ServiceAutoLogin.logout();
        // recreate() rebuilds the activity as on a configuration change, so the fragment manager
        // can hold restored home fragments.
        ActivityController<MainActivity_> screen = Robolectric.buildActivity(MainActivity_.class).setup().recreate();
        int homes = 0;
        for (Fragment f : screen.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentMain_ && f.getView() != null) {
                homes++;
                // Exactly one child in the order container shows the embedded list was not added a
                // second time on recreation.
                assertEquals(1, ((ViewGroup) f.getView().findViewById(R.id.fragment_main_order)).getChildCount());
            }
        }
        // Without this, a loop that found no home fragment with a view would pass without checking
        // anything.
        assertTrue(homes > 0);
        screen.pause().stop().destroy();
    }

    /** An information deal on the owner's cargo with the driver's car, placed by the owner; answers its id. */
    private static long order(Backend.Member owner, long cargoId, Backend.Member driver) {
        // Makes the owner the calling member, so the order is placed by the owner.
        owner.use();
        PlatOrderService_ orders = new PlatOrderService_(RuntimeEnvironment.getApplication());
        Gson gson = new Gson();
        // The InitOrder answer is copied through JSON into a request, so fields with matching
        // names carry over; the rest is set by hand below.
        CreateInfoDealRequest deal = gson.fromJson(gson.toJson(orders.InitOrder(cargoId, driver.account.Id)), CreateInfoDealRequest.class);
        deal.CargoId = cargoId;
        deal.TotalAmount = new BigDecimal("3000");
        deal.InfoAmount = new BigDecimal("100");
        CreateDealResponse made = orders.CreateInfoDeal(deal);
        Backend.ok(made);
        return made.OrderId;
    }

    @Test
    public void theEmbeddedListShowsTheOrdersInProgressAndASwipeReloadsIt() throws Exception {
        Backend.Member owner = Backend.cargoOwner("蒋女士");
        Backend.Member driver = Backend.publishCar(Backend.driver("沈师傅"), 39.9, 116.4);
        long cargoId = Backend.publishCargo(owner, Backend.cargo(39.9, 116.4, 31.23, 121.47));
        long first = order(owner, cargoId, driver);
        homeTab();
        final ListView list = (ListView) view(R.id.lst_orders);
        waitFor("the order", new Callable<Boolean>() {
            public Boolean call() {
                // getChildCount counts laid-out rows, so this waits until the row is actually on
                // screen.
                return list.getChildCount() == 1;
            }
        });
        assertFalse(shown(R.id.no_order));
        tap(list, 0);
        // The detail screen gets the tapped order's id; the 0 default would show if the extra were
        // missing.
        assertEquals(first, nextStarted(PlatOrderDetailActivity_.class).getLongExtra("orderId", 0));

        // A swipe shows the order placed meanwhile, newest first; the spinner stops after 4 s.
        final long second = order(owner, cargoId, driver);
        DalrarelSwipeRefreshLayout swipe = (DalrarelSwipeRefreshLayout) view(R.id.swipe_container);
        assertTrue(swipe.isEnabled());
        // setRefreshing plus onRefresh stands in for the swipe gesture.
        swipe.setRefreshing(true);
        home.onRefresh();
        waitFor("the new order", new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() == 2 && ((GetOrdersResponse.PlatOrder) list.getItemAtPosition(0)).Id == second;
            }
        });
        // The spinner is still turning after the list has reloaded; running 4 s of main-looper
        // time reaches its timer.
        assertTrue(swipe.isRefreshing());
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertFalse(swipe.isRefreshing());

        // Both cancelled: the list empties and says so.
        assertTrue(new PlatOrderService_(RuntimeEnvironment.getApplication()).CancelPlatOrder(first).Result);
        assertTrue(new PlatOrderService_(RuntimeEnvironment.getApplication()).CancelPlatOrder(second).Result);
        home.onRefresh();
        waitFor("no orders", new Callable<Boolean>() {
            public Boolean call() {
                return shown(R.id.no_order);
            }
        });
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(0, list.getChildCount());
    }
}
