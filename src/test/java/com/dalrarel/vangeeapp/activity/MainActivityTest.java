/*
 * Exercises the main screen's tabs, buttons and badges, the device login with the push
 * registration id, the location fix and the back-key prompt, using members made by Backend. Each
 * test starts the screen through start(), which idles the main looper so posted work has run
 * before the first assertion. Screens.tearDown runs after every test. Each test first fixes the
 * login state, by logging out or by creating a member, because the tabs shown depend on who is
 * logged in.
 */
package com.dalrarel.vangeeapp.activity;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioButton;

import com.dalrarel.vangeeapp.AppConfigs;
import com.dalrarel.vangeeapp.Backend;
import com.dalrarel.vangeeapp.LocalConfigs_;
import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.Screens;
import com.dalrarel.vangeeapp.activity.Car.CarrierCargoesActivity_;
import com.dalrarel.vangeeapp.activity.Cargo.MyCargoesActivity_;
import com.dalrarel.vangeeapp.activity.Notification.NotificationCenterActivity_;
import com.dalrarel.vangeeapp.activity.Security.LoginNoticeActivity_;
import com.dalrarel.vangeeapp.fragment.FragmentMain_;
import com.dalrarel.vangeeapp.fragment.FragmentNearbyCar_;
import com.dalrarel.vangeeapp.fragment.FragmentNearbyCargo_;
import com.dalrarel.vangeeapp.fragment.FragmentNearby_;
import com.dalrarel.vangeeapp.fragment.FragmentPersonal_;
import com.dalrarel.vangeeapp.fragment.FragmentService_;
import com.dalrarel.vangeeapp.rest.dto.CarRes.GetPlatCarsRequest;
import com.dalrarel.vangeeapp.rest.dto.CarRes.GetPlatCarsResponse;
import com.dalrarel.vangeeapp.rest.service.CarResService_;
import com.dalrarel.vangeeapp.rest.service.CargoResService_;
import com.dalrarel.vangeeapp.rest.service.base.ServiceAutoLogin;
import com.umeng.message.UmengRegistrar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static com.dalrarel.vangeeapp.Screens.click;
import static com.dalrarel.vangeeapp.Screens.nextStarted;
import static com.dalrarel.vangeeapp.Screens.pressAlert;
import static com.dalrarel.vangeeapp.Screens.waitFor;
import static com.dalrarel.vangeeapp.Screens.waitForAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Launches the screen and runs the tasks queued on the main looper, so the layout reflects the
     * login state before the caller checks it.
     */
    private static MainActivity_ start() {
        MainActivity_ main = Screens.launch(MainActivity_.class);
        ShadowLooper.idleMainLooper();
        return main;
    }

    /**
     * Only View.VISIBLE counts, so both INVISIBLE and GONE read as hidden.
     */
    private static boolean shown(MainActivity_ main, int id) {
        return main.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * A tab counts as showing only if its fragment has been added to the support fragment manager
     * and is visible; a fragment that was never added comes back null, which gives false.
     */
    private static boolean tabShows(MainActivity_ main, Class<? extends Fragment> tab) {
        Fragment f = Screens.fragment(main.getSupportFragmentManager(), tab);
        return f != null && f.isVisible();
    }

    @After
    public void tearDown() throws Exception {
        Screens.tearDown();
    }

    @Test
    public void loggedOutTheSixTabsSwitchTheirFragments() {
        ServiceAutoLogin.logout();
        MainActivity_ main = start();
        assertTrue(shown(main, R.id.rbtn_near));
        // While logged out, only the near tab is offered; the account-specific tabs and buttons
        // stay hidden.
        for (int hidden : new int[]{R.id.rbtn_nearby_car, R.id.rbtn_nearby_cargo, R.id.btn_mycargoes, R.id.btn_contact_cargoes}) {
            assertFalse(shown(main, hidden));
        }
        assertTrue(tabShows(main, FragmentMain_.class));

        // Buttons and fragments are paired by index, and each click must show its fragment and
        // hide the one shown before. The hidden nearby-car and nearby-cargo buttons are clicked as
        // well, and the loop starts from the main fragment and ends by returning to it.
        int[] buttons = {R.id.rbtn_near, R.id.rbtn_service, R.id.rbtn_mime, R.id.rbtn_nearby_car, R.id.rbtn_nearby_cargo, R.id.rbtn_main};
        Class<?>[] tabs = {FragmentNearby_.class, FragmentService_.class, FragmentPersonal_.class, FragmentNearbyCar_.class, FragmentNearbyCargo_.class, FragmentMain_.class};
        Class<?> before = FragmentMain_.class;
        for (int i = 0; i < buttons.length; i++) {
            click(main, buttons[i]);
            assertTrue(tabs[i].getSimpleName(), tabShows(main, tabs[i].asSubclass(Fragment.class)));
            assertFalse(tabShows(main, before.asSubclass(Fragment.class)));
            before = tabs[i];
        }

        // The bell asks to log in first.
        click(main, R.id.btn_notification);
        nextStarted(LoginNoticeActivity_.class);
    }

    @Test
    public void theLayoutFollowsTheLoginAndTheAccountType() throws Exception {
        ServiceAutoLogin.logout();
        MainActivity_ main = start();

        // Creating a driver and signalling the completed login switches the screen without
        // restarting it, and idling the looper applies the change.
        Backend.driver("钱师傅");
        ServiceAutoLogin.loginComplete();
        ShadowLooper.idleMainLooper();
        // A driver gets the nearby-cargo tab, already checked and showing, plus the
        // contact-cargoes button, while the near, nearby-car and my-cargoes items are hidden.
        assertTrue(shown(main, R.id.rbtn_nearby_cargo));
        assertTrue(((RadioButton) main.findViewById(R.id.rbtn_nearby_cargo)).isChecked());
        assertTrue(tabShows(main, FragmentNearbyCargo_.class));
        assertTrue(shown(main, R.id.btn_contact_cargoes));
        for (int hidden : new int[]{R.id.rbtn_near, R.id.rbtn_nearby_car, R.id.btn_mycargoes}) {
            assertFalse(shown(main, hidden));
        }

        Screens.settle();
        // Logging out returns the screen to the main fragment with the driver's items hidden
        // again.
        ServiceAutoLogin.logout();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(main, R.id.rbtn_near));
        assertFalse(shown(main, R.id.rbtn_nearby_cargo));
        assertFalse(shown(main, R.id.btn_contact_cargoes));
        assertTrue(tabShows(main, FragmentMain_.class));

        Screens.settle();
        // A cargo owner gets the opposite layout to a driver: the nearby-car tab and the
        // my-cargoes button.
        Backend.cargoOwner("孙女士");
        ServiceAutoLogin.loginComplete();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(main, R.id.rbtn_nearby_car));
        assertTrue(tabShows(main, FragmentNearbyCar_.class));
        assertTrue(shown(main, R.id.btn_mycargoes));
        for (int hidden : new int[]{R.id.rbtn_near, R.id.rbtn_nearby_cargo, R.id.btn_contact_cargoes}) {
            assertFalse(shown(main, hidden));
        }
    }

    @Test
    public void theBadgesShowUnreadMessagesTheBellAndMyCargoesOpenThem() throws Exception {
        Backend.Member owner = Backend.cargoOwner("周女士");
        // The cargo runs from about 39.9, 116.4 to 31.23, 121.47, and the driver created next
        // contacts it, which leaves unread news for the owner.
        long cargo = Backend.publishCargo(owner, Backend.cargo(39.9, 116.4, 31.23, 121.47));
        Backend.driver("陈师傅");
        assertTrue(new CargoResService_(RuntimeEnvironment.getApplication()).CreateCarrier(cargo).Result);
        // The owner is made the current member again before start(), so the badges shown are the
        // owner's.
        owner.use();
        final MainActivity_ main = start();
        // The badges are filled asynchronously, so the test polls until both the bell's dot and
        // the my-cargoes dot appear; the contacts dot stays hidden for an owner.
        waitFor("the badges", new Callable<Boolean>() {
            public Boolean call() {
                return shown(main, R.id.dot_red) && shown(main, R.id.dot_red_mycargoes);
            }
        });
        assertFalse(shown(main, R.id.dot_red_contact_cargoes));

        // Opening the notification centre clears the bell's dot, and opening my cargoes clears its
        // own dot.
        click(main, R.id.btn_notification);
        nextStarted(NotificationCenterActivity_.class);
        assertFalse(shown(main, R.id.dot_red));
        click(main, R.id.btn_mycargoes);
        nextStarted(MyCargoesActivity_.class);
        assertFalse(shown(main, R.id.dot_red_mycargoes));
    }

    @Test
    public void aDriverCalledByAShipperSeesTheContactsBadge() throws Exception {
        // A random latitude between 46 and 47 gives this car a spot of its own, so the nearest car
        // found with Take = 1 is expected to be this driver's.
        double lat = 46 + Math.random();
        Backend.Member driver = Backend.publishCar(Backend.driver("魏师傅"), lat, 82);
        // The cargo owner made here is the current member who contacts the car.
        Backend.cargoOwner("沈女士");
        CarResService_ cars = new CarResService_(RuntimeEnvironment.getApplication());
        GetPlatCarsRequest near = new GetPlatCarsRequest();
        near.Lat = BigDecimal.valueOf(lat);
        near.Lng = BigDecimal.valueOf(82);
        near.Take = 1;
        // The owner contacts the nearest car, passing 0L for the cargo.
        assertTrue(cars.CreateCarrier(0L, cars.GetPlatCars(near).PlatCars.get(0).Id).Result);
        // Switching back to the driver makes the contact appear on his contacts badge and not on
        // my-cargoes.
        driver.use();
        final MainActivity_ main = start();
        waitFor("the contacts badge", new Callable<Boolean>() {
            public Boolean call() {
                return shown(main, R.id.dot_red_contact_cargoes);
            }
        });
        assertFalse(shown(main, R.id.dot_red_mycargoes));
        click(main, R.id.btn_contact_cargoes);
        nextStarted(CarrierCargoesActivity_.class);
        assertFalse(shown(main, R.id.dot_red_contact_cargoes));
    }

    @Test
    public void thePushRegistrationIdIsSentWithDeviceLogin() throws Exception {
        ServiceAutoLogin.logout();
        start();
        // Waiting for the id does not hold up the UI thread.
        long before = System.nanoTime();
        // ShadowLooper moves the looper clock on by two seconds and runs whatever falls due, so
        // real time stays under 900 ms unless a queued task blocks the main thread.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(System.nanoTime() - before < TimeUnit.MILLISECONDS.toNanos(900));
        final Context app = RuntimeEnvironment.getApplication();
        // The registration id is then stored as the device token, and the device login sets a
        // cookie that contains DevCookie=.
        waitFor("the stored device token", () -> new LocalConfigs_(app).deviceToken().exists());
        waitFor("the device cookie of DeviceLogin", new Callable<Boolean>() {
            public Boolean call() {
                return ServiceAutoLogin.getCOOKIE().contains("DevCookie=");
            }
        });
        // The stored token must be exactly the push registration id, and that id must not be
        // empty.
        assertFalse(UmengRegistrar.getRegistrationId(app).isEmpty());
        assertEquals(UmengRegistrar.getRegistrationId(app), new LocalConfigs_(app).deviceToken().get());
    }

    @Test
    public void aLocationFixFillsTheSharedLocationAndADriverReportsIt() throws Exception {
        // The driver's car was last put on the market in Shanghai.
        final Backend.Member driver = Backend.publishCar(Backend.driver("吴师傅"), 31.23, 121.47);
        // The shared location is cleared so the assertions below can pass only if this start()
        // fills it.
        AppConfigs.shareLocation = null;
        AppConfigs.shareLocationInfo = null;
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9087);
        here.setLongitude(116.3975);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The GPS fix is given as the last known location, so the screen has it as soon as it
        // asks.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        start();
        assertNotNull(AppConfigs.shareLocation);
        assertEquals(39.9087, AppConfigs.shareLocation.latitude, 1e-6);
        assertEquals(116.3975, AppConfigs.shareLocationInfo.Lng, 1e-6);
        // City, area and title come from looking up the fix's coordinates.
        assertEquals("北京市", AppConfigs.shareLocationInfo.CityName);
        assertEquals("东城区", AppConfigs.shareLocationInfo.AreaName);
        assertEquals("天安门", AppConfigs.shareLocationInfo.Title);

        // The fix reached the backend: the car is listed where the driver now is.
        waitFor("the car in Beijing", new Callable<Boolean>() {
            public Boolean call() {
                GetPlatCarsRequest near = new GetPlatCarsRequest();
                near.Lat = BigDecimal.valueOf(39.9087);
                near.Lng = BigDecimal.valueOf(116.3975);
                // Take = 1000 lists enough cars to find this driver's car among the others near
                // the point.
                near.Take = 1000;
                for (GetPlatCarsResponse.PlatCar car : new CarResService_(RuntimeEnvironment.getApplication()).GetPlatCars(near).PlatCars) {
                    if (car.DriverId == driver.account.Id) {
                        // The car counts as moved when it lies within 0.1 of the fix and its
                        // current place is city, area and title joined: 北京市 + 东城区 + 天安门.
                        return car.Distance < 0.1 && car.CurPlace.equals("北京市东城区天安门");
                    }
                }
                // While the driver's car is not listed yet, false makes waitFor poll again.
                return false;
            }
        });
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        ServiceAutoLogin.logout();
        MainActivity_ main = start();
        // Back shows a confirmation first: the negative button keeps the screen open and the
        // positive one finishes it.
        main.onBackPressed();
        assertEquals("您确认要退出示例应用吗？", waitForAlert());
        pressAlert(R.id.dlg_negative_button);
        assertFalse(main.isFinishing());

        main.onBackPressed();
        // The alert's text was already checked above, so this time the test only waits for it to
        // appear.
        waitForAlert();
        pressAlert(R.id.dlg_positive_button);
        assertTrue(main.isFinishing());
    }
}
