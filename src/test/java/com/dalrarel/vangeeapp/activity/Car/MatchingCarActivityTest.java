/*
 * Checks car matching for a published cargo. Cars are placed at latitude offsets north and south
 * of a fixed point. The cargo starts at that point with a required car length. The screen lists
 * only near, fitting cars, nearest first; contact and order actions are tested from the rows. A
 * second case asks for a longer car than any published and expects the no-data text and an empty
 * list. The start helper builds the screen with the cargo id extra.
 */
package com.dalrarel.vangeeapp.activity.Car;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalrarel.vangeeapp.Backend;
import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.activity.PlatOrder.PlatOrderWizardActivity_;
import com.dalrarel.vangeeapp.rest.dto.CargoRes.PublishCargoRequest;
import com.dalrarel.vangeeapp.rest.dto.CargoRes.ReGetCargoCarriersResponse;
import com.dalrarel.vangeeapp.rest.service.CargoResService_;
import com.dalrarel.vangeeapp.view.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;

import static com.dalrarel.vangeeapp.Screens.count;
import static com.dalrarel.vangeeapp.Screens.nextStarted;
import static com.dalrarel.vangeeapp.Screens.row;
import static com.dalrarel.vangeeapp.Screens.rowText;
import static com.dalrarel.vangeeapp.Screens.text;
import static com.dalrarel.vangeeapp.Screens.waitFor;
import static com.dalrarel.vangeeapp.Screens.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MatchingCarActivityTest {
    /** A spot no other test uses (乌鲁木齐), so that only this test's cars stand near it. */
    private static final double LAT = 43.83;
    private static final double LNG = 87.62;

    @Test
    public void listsTheNearestFittingCarsToContactOrOrder() throws Exception {
        // One degree of latitude is about 111.2 km, so 0.07 gives 7.8 km and 0.02 gives 2.2 km,
        // which are the distances asserted below. The car 1.5 degrees away (about 167 km) is
        // expected to be left out.
        Backend.Member far = Backend.publishCar(Backend.driver("远师傅"), LAT + 0.07, LNG);
        Backend.Member near = Backend.publishCar(Backend.driver("近师傅"), LAT + 0.02, LNG);
        Backend.publishCar(Backend.driver("外地师傅"), LAT + 1.5, LNG);
        Backend.Member owner = Backend.cargoOwner("褚货主");
        PublishCargoRequest cargo = Backend.cargo(LAT, LNG, 39.9087, 116.3975);
        // The count of 2 below depends on the published cars meeting this length limit, while the
        // second test's 12.5 excludes them.
        cargo.LimCarLength = new BigDecimal("9.6");
        long cargoId = Backend.publishCargo(owner, cargo);

        MatchingCarActivity_ screen = start(cargoId);
        final PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.lst_match_car);
        // A count of exactly 2 proves the distant car is filtered out, not just sorted last.
        waitFor("the cars", () -> count(list) == 2);
        View first = row(list, 0);
        assertEquals("2.2", ((TextView) first.findViewById(R.id.res_tv_distance)).getText().toString());
        assertEquals("7.8", rowText(list, 1, R.id.res_tv_distance));

        // Contacting the nearest car dials its driver and also records that driver as the cargo's
        // first carrier.
        first.findViewById(R.id.btn_contact).performClick();
        Intent dial = waitForStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + near.phone, dial.getDataString());
        ReGetCargoCarriersResponse carriers = new CargoResService_(RuntimeEnvironment.getApplication()).ReGetCargoCarriers(cargoId);
        assertEquals(near.account.Id, carriers.Carriers.get(0).Id);

        // Ordering from row 1 (the farther car) passes the cargo id and that driver's id, and the
        // matching screen finishes.
        row(list, 1).findViewById(R.id.btn_createorder).performClick();
        Intent order = nextStarted(PlatOrderWizardActivity_.class);
        assertEquals(cargoId, order.getLongExtra("cargoId", 0));
        assertEquals(far.account.Id, order.getLongExtra("driverId", 0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void findsNoCarForACargoThatNeedsALongerOne() throws Exception {
        // This car is only about 2.2 km away, so distance alone would not exclude it; only the
        // 12.5 length limit below does.
        Backend.publishCar(Backend.driver("短车师傅"), LAT - 0.02, LNG);
        Backend.Member owner = Backend.cargoOwner("卫货主");
        PublishCargoRequest cargo = Backend.cargo(LAT, LNG, 39.9087, 116.3975);
        cargo.LimCarLength = new BigDecimal("12.5");
        long cargoId = Backend.publishCargo(owner, cargo);

        final MatchingCarActivity_ screen = start(cargoId);
        // The condition is that the no-data view can be found at all, so the test polls until it
        // exists before reading its text.
        waitFor("the empty list", () -> screen.findViewById(R.id.txt_nodata) != null);
        assertEquals("未能为您配到合适的车源！", text(screen, R.id.txt_nodata));
        assertEquals(0, count((PullToRefreshListView) screen.findViewById(R.id.lst_match_car)));
    }

    /**
     * Builds and sets up the matching screen with the cargo id as its only extra.
     */
    private static MatchingCarActivity_ start(long cargoId) {
        return Robolectric.buildActivity(MatchingCarActivity_.class,
                MatchingCarActivity_.intent(RuntimeEnvironment.getApplication()).cargoId(cargoId).get()).setup().get();
    }
}
