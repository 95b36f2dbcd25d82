/*
 * Tests the nearby-car tab that a cargo owner's main screen opens on. Cars published around a
 * location come back nearest first, ten to a page; a pull-up adds the next page and a pull-down
 * reloads the first. Each row's buttons dial the driver and notify him, open his credit, and open
 * the car. nearbyCars sets the location, launches the screen, waits for the first load and leaves
 * the fragment in a field, and tearDown resets Screens after each test.
 */
package com.dalrarel.vangeeapp.fragment;

import android.content.Intent;

import com.amap.api.maps2d.model.LatLng;
import com.dalrarel.vangeeapp.AppConfigs;
import com.dalrarel.vangeeapp.Backend;
import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.Screens;
import com.dalrarel.vangeeapp.activity.Account.AccountCreditActivity_;
import com.dalrarel.vangeeapp.activity.Car.CarDetailActivity_;
import com.dalrarel.vangeeapp.activity.Cargo.PublishCargoActivity_;
import com.dalrarel.vangeeapp.activity.MainActivity_;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static com.dalrarel.vangeeapp.Screens.click;
import static com.dalrarel.vangeeapp.Screens.nextStarted;
import static com.dalrarel.vangeeapp.Screens.row;
import static com.dalrarel.vangeeapp.Screens.tap;
import static com.dalrarel.vangeeapp.Screens.waitFor;
import static com.dalrarel.vangeeapp.Screens.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FragmentNearbyCarTest {
    /**
     * Set by nearbyCars; the tests read its loaded car list and its list view.
     */
    private FragmentNearbyCar_ cars;

    /** A cargo owner's main screen, which opens on the nearby cars around (lat, lng). */
    private void nearbyCars(double lat, double lng) throws Exception {
        // Set before launch so the first query is made around this point.
        AppConfigs.shareLocation = new LatLng(lat, lng);
        MainActivity_ main = Screens.launch(MainActivity_.class);
        cars = Screens.fragment(main.getSupportFragmentManager(), FragmentNearbyCar_.class);
        waitFor("the cars", new Callable<Boolean>() {
            public Boolean call() {
                return !cars.mCars.isEmpty();
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        Screens.tearDown();
    }

    @Test
    public void carsAroundTheLocationNearestFirstReloadedAndPaged() throws Exception {
        // A place of its own, with eleven cars 1.1 km apart going north; the nearest is published first.
        double lat = 44 + Math.random();
        double lng = 84 + Math.random();
        Backend.Member[] drivers = new Backend.Member[11];
        for (int i = 0; i < drivers.length; i++) {
            // 0.01° of latitude is about 1.11 km, so car i sits about 1.1 × (i + 1) km north: the
            // first at 1.1 km, the eleventh at about 12.1 km.
            drivers[i] = Backend.publishCar(Backend.driver("司机" + i), lat + 0.01 * (i + 1), lng);
        }
        Backend.cargoOwner("韩女士");

        nearbyCars(lat, lng);
        // Eleven cars published but ten returned shows the page size.
        assertEquals(10, cars.mCars.size());
        for (int i = 0; i < 10; i++) {
            assertEquals(drivers[i].account.Id, cars.mCars.get(i).DriverId);
        }
        // The 0.05 tolerance covers the roughly 1.11 km the offset actually spans.
        assertEquals(1.1, cars.mCars.get(0).Distance, 0.05);

        Screens.pull(cars.lst_nearby, true);
        waitFor("the next page", new Callable<Boolean>() {
            public Boolean call() {
                return cars.mCars.size() > 10;
            }
        });
        assertEquals(drivers[10].account.Id, cars.mCars.get(10).DriverId);

        // Pulling down loads the first page again.
        cars.lst_nearby.setRefreshing();
        // Back to exactly ten means the reload replaced both pages instead of adding to them.
        waitFor("the first page", new Callable<Boolean>() {
            public Boolean call() {
                return cars.mCars.size() == 10;
            }
        });
    }

    @Test
    public void contactDialsTheDriverAndTellsHimTheCreditAndTheCarOpen() throws Exception {
        // A separate random region, so this test's driver is the first car found.
        double lat = 48 + Math.random();
        double lng = 124 + Math.random();
        final Backend.Member driver = Backend.publishCar(Backend.driver("秦师傅"), lat, lng);
        Backend.cargoOwner("许女士");
        nearbyCars(lat, lng);
        assertEquals(driver.account.Id, cars.mCars.get(0).DriverId);

        row(cars.lst_nearby, 0).findViewById(R.id.btn_contact).performClick();
        Intent dial = waitForStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries the driver's phone as a tel: URI.
        assertEquals("tel:" + driver.phone, dial.getDataString());
        waitFor("the driver to be told", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // The notification status is read as that driver through the server endpoint,
                // polled until the unread-contact flag shows.
                return Backend.getAs(driver, "Notification/GetNotificationStatus").contains("\"HaveUnreadContactNotification\":true");
            }
        });

        row(cars.lst_nearby, 0).findViewById(R.id.btn_createorder).performClick();
        Intent credit = nextStarted(AccountCreditActivity_.class);
        // isDriver falls back to false here, so true proves it was set.
        assertTrue(credit.getBooleanExtra("isDriver", false));
        assertEquals(driver.account.Id, credit.getLongExtra("accountId", 0));

        tap(cars.lst_nearby, 0);
        // The car is passed as a JSON string; finding this driver's id in it shows the tapped
        // row's car was sent.
        assertTrue(nextStarted(CarDetailActivity_.class).getStringExtra("car").contains("\"DriverId\":" + driver.account.Id));

        click(cars.getView(), R.id.btn_nav_publishcargo);
        nextStarted(PublishCargoActivity_.class);
    }
}
