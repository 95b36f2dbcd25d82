/*
 * Drives the driver's main screen against a live backend. Each test publishes cargo through
 * Backend near a random point, sets that point as the app's location and launches MainActivity_.
 * It then waits until the nearby-cargo fragment has loaded rows and acts on the list. The tests
 * check the order and paging of results, what each row's buttons start, and the alert shown when a
 * cargo disappears between loading and contacting. Screens.tearDown runs after every test.
 */
package com.dalrarel.vangeeapp.fragment;

import android.content.Intent;

import com.amap.api.maps2d.model.LatLng;
import com.dalrarel.vangeeapp.AppConfigs;
import com.dalrarel.vangeeapp.Backend;
import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.Screens;
import com.dalrarel.vangeeapp.activity.Account.AccountCreditActivity_;
import com.dalrarel.vangeeapp.activity.Cargo.CargoDetailActivity_;
import com.dalrarel.vangeeapp.activity.Cargo.MatchingCargoActivity_;
import com.dalrarel.vangeeapp.activity.MainActivity_;
import com.dalrarel.vangeeapp.rest.service.CargoResService_;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static com.dalrarel.vangeeapp.Screens.click;
import static com.dalrarel.vangeeapp.Screens.nextStarted;
import static com.dalrarel.vangeeapp.Screens.row;
import static com.dalrarel.vangeeapp.Screens.tap;
import static com.dalrarel.vangeeapp.Screens.waitFor;
import static com.dalrarel.vangeeapp.Screens.waitForAlert;
import static com.dalrarel.vangeeapp.Screens.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentNearbyCargoTest {
    /**
     * Set by nearbyCargo, so every test calls that helper before touching this field.
     */
    private FragmentNearbyCargo_ cargoes;

    /** A driver's main screen, which opens on the cargo around (lat, lng). */
    private void nearbyCargo(double lat, double lng) throws Exception {
        // Set before the launch so that the first query the screen makes uses this point.
        AppConfigs.shareLocation = new LatLng(lat, lng);
        MainActivity_ main = Screens.launch(MainActivity_.class);
        cargoes = Screens.fragment(main.getSupportFragmentManager(), FragmentNearbyCargo_.class);
        // Returns only once the fragment's list has items, so callers can read mCargos.get(0)
        // right away.
        waitFor("the cargo", new Callable<Boolean>() {
            public Boolean call() {
                return !cargoes.mCargos.isEmpty();
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        Screens.tearDown();
    }

    @Test
    public void cargoAroundTheLocationNearestSourceFirstAndPaged() throws Exception {
        // Each test takes its own whole-degree band (40/88 here, 38/90 and 36/92 below) plus a
        // random fraction, so its points lie apart from those of the other tests.
        double lat = 40 + Math.random();
        double lng = 88 + Math.random();
        Backend.Member owner = Backend.cargoOwner("杨女士");
        long[] ids = new long[11];
        for (int i = 0; i < ids.length; i++) {
            // Cargo i sits 0.01*(i+1) degrees north of the point: the first at 0.01, the eleventh
            // at 0.11. So ids[] is already in nearest-first order.
            ids[i] = Backend.publishCargo(owner, Backend.cargo(lat + 0.01 * (i + 1), lng, 31.23, 121.47));
        }
        Backend.driver("朱师傅");

        nearbyCargo(lat, lng);
        // Eleven cargoes were published but only ten arrive, so the first page holds ten.
        assertEquals(10, cargoes.mCargos.size());
        for (int i = 0; i < 10; i++) {
            assertEquals(ids[i], cargoes.mCargos.get(i).Id);
        }
        // 0.01 degrees of latitude is about 1.11 km, so the nearest cargo reads 1.1 within 0.05.
        assertEquals(1.1, cargoes.mCargos.get(0).Distance, 0.05);

        // Pulling from the bottom asks for the next page, and the eleventh cargo must be appended
        // after the first ten.
        Screens.pull(cargoes.lst_nearby, true);
        waitFor("the next page", new Callable<Boolean>() {
            public Boolean call() {
                return cargoes.mCargos.size() > 10;
            }
        });
        assertEquals(ids[10], cargoes.mCargos.get(10).Id);
    }

    @Test
    public void contactDialsThePublisherTheCreditAndTheCargoOpen() throws Exception {
        double lat = 38 + Math.random();
        double lng = 90 + Math.random();
        final Backend.Member owner = Backend.cargoOwner("秦女士");
        long id = Backend.publishCargo(owner, Backend.cargo(lat, lng, 31.23, 121.47));
        Backend.driver("尤师傅");
        nearbyCargo(lat, lng);
        assertEquals(id, cargoes.mCargos.get(0).Id);

        // The contact button dials the owner's phone. It also leaves an unread contact
        // notification on the owner's side, which is read back here as the owner.
        row(cargoes.lst_nearby, 0).findViewById(R.id.btn_contact).performClick();
        Intent dial = waitForStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + owner.phone, dial.getDataString());
        assertTrue(Backend.getAs(owner, "Notification/GetNotificationStatus").contains("\"HaveUnreadContactNotification\":true"));

        row(cargoes.lst_nearby, 0).findViewById(R.id.btn_viewcredit).performClick();
        Intent credit = nextStarted(AccountCreditActivity_.class);
        // The default is true, so the check passes only if the extra is set to false explicitly;
        // the default 0 for accountId works the same way.
        assertFalse(credit.getBooleanExtra("isDriver", true));
        assertEquals(owner.account.Id, credit.getLongExtra("accountId", 0));

        // Tapping the row itself, not one of its buttons, opens the cargo's detail.
        tap(cargoes.lst_nearby, 0);
        assertEquals(id, nextStarted(CargoDetailActivity_.class).getLongExtra("cargoId", 0));

        click(cargoes.getView(), R.id.btn_nav_publishcar);
        nextStarted(MatchingCargoActivity_.class);
    }

    @Test
    public void contactingACargoRemovedMeanwhileShowsTheServersMessage() throws Exception {
        double lat = 36 + Math.random();
        double lng = 92 + Math.random();
        Backend.Member owner = Backend.cargoOwner("何女士");
        long id = Backend.publishCargo(owner, Backend.cargo(lat, lng, 31.23, 121.47));
        Backend.Member driver = Backend.driver("吕师傅");
        nearbyCargo(lat, lng);
        assertEquals(id, cargoes.mCargos.get(0).Id);

        // The removal runs in the owner's session. Switching back to the driver before the click
        // keeps the contact request in the driver's name.
        owner.use();
        Backend.ok(new CargoResService_(RuntimeEnvironment.getApplication()).RemoveCargo(id));
        driver.use();

        row(cargoes.lst_nearby, 0).findViewById(R.id.btn_contact).performClick();
        // The server's message appears in an alert, and no dial screen starts.
        assertEquals("货源不存在", waitForAlert());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
