/*
 * Opens the nearby tab of the main screen while logged out and checks its two-page pager. The tab
 * strip names nearby cargo and nearby cars, with the first tab selected at start. Each page is
 * filled from the backend with the cargo and car published just before. Clicking the second tab
 * moves the pager, and tapping a car while logged out leads to the login notice.
 */
package com.dalrarel.vangeeapp.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.dalrarel.vangeeapp.AppConfigs;
import com.dalrarel.vangeeapp.Backend;
import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.Screens;
import com.dalrarel.vangeeapp.activity.MainActivity_;
import com.dalrarel.vangeeapp.activity.Security.LoginNoticeActivity_;
import com.dalrarel.vangeeapp.rest.service.base.ServiceAutoLogin;
import com.dalrarel.vangeeapp.view.ViewPagerTabPageIndicator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import static com.dalrarel.vangeeapp.Screens.click;
import static com.dalrarel.vangeeapp.Screens.nextStarted;
import static com.dalrarel.vangeeapp.Screens.tap;
import static com.dalrarel.vangeeapp.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FragmentNearbyTest {

    @After
    public void tearDown() throws Exception {
        Screens.tearDown();
    }

    @Test
    public void thePagerShowsNearbyCargoAndCarsUnderItsTabs() throws Exception {
        // This test's own degree band keeps its point apart from the points the other tests use.
        double lat = 34 + Math.random();
        double lng = 94 + Math.random();
        Backend.Member owner = Backend.cargoOwner("施女士");
        final long cargoId = Backend.publishCargo(owner, Backend.cargo(lat, lng, 31.23, 121.47));
        // The car is published for a driver, and the logout then leaves the app with no session,
        // so both pages load as a visitor.
        final Backend.Member driver = Backend.publishCar(Backend.driver("张师傅"), lat, lng);
        ServiceAutoLogin.logout();
        AppConfigs.shareLocation = new LatLng(lat, lng);

        MainActivity_ main = Screens.launch(MainActivity_.class);
        click(main, R.id.rbtn_near);
        FragmentNearby_ nearby = Screens.fragment(main.getSupportFragmentManager(), FragmentNearby_.class);
        // Both views live in the fragment's own layout, so they are found through its view rather
        // than the activity.
        ViewPager pager = (ViewPager) nearby.getView().findViewById(R.id.nearViewpager);
        ViewPagerTabPageIndicator tabs = (ViewPagerTabPageIndicator) nearby.getView().findViewById(R.id.tab_indicator);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("附近的货", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("附近的车", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals(0, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(0).isSelected());

        // The pages are child fragments, so they are looked up in the nearby fragment's child
        // manager.
        final FragmentNearbyCargo_ cargo = Screens.fragment(nearby.getChildFragmentManager(), FragmentNearbyCargo_.class);
        waitFor("the cargo page", new Callable<Boolean>() {
            public Boolean call() {
                // Waits for this test's own cargo at the top of the list, not just any row.
                return !cargo.mCargos.isEmpty() && cargo.mCargos.get(0).Id == cargoId;
            }
        });
        // Logged out, the cargo page hides its publish-car button; the car page below follows the
        // same rule for its publish-cargo button.
        assertFalse(cargo.getView().findViewById(R.id.btn_nav_publishcar).getVisibility() == View.VISIBLE);

        tabs.getChildAt(1).performClick();
        // Runs the work the click posted to the main looper, so the pager has moved before the
        // checks.
        ShadowLooper.idleMainLooper();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(1).isSelected());
        final FragmentNearbyCar_ cars = Screens.fragment(nearby.getChildFragmentManager(), FragmentNearbyCar_.class);
        waitFor("the car page", new Callable<Boolean>() {
            public Boolean call() {
                return !cars.mCars.isEmpty() && cars.mCars.get(0).DriverId == driver.account.Id;
            }
        });
        assertFalse(cars.getView().findViewById(R.id.btn_nav_publishcargo).getVisibility() == View.VISIBLE);

        // Logged out, a car asks to log in first.
        tap(cars.lst_nearby, 0);
        nextStarted(LoginNoticeActivity_.class);
    }
}
