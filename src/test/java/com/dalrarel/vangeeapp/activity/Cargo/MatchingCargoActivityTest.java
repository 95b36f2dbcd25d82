/*
 * Checks paging on the cargo-matching screen for a driver's car at a fixed point. Eleven fitting
 * cargoes are placed at 0.01-degree steps north of the car. One cargo needing another car type and
 * one about a degree away must both be left out. The first page shows ten rows; pulling up adds
 * the eleventh. Tapping the nearest row opens its detail.
 */
package com.dalrarel.vangeeapp.activity.Cargo;

import com.dalrarel.vangeeapp.Backend;
import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.rest.dto.CargoRes.PublishCargoRequest;
import com.dalrarel.vangeeapp.rest.service.CargoResService_;
import com.dalrarel.vangeeapp.view.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.dalrarel.vangeeapp.Screens.count;
import static com.dalrarel.vangeeapp.Screens.nextStarted;
import static com.dalrarel.vangeeapp.Screens.pull;
import static com.dalrarel.vangeeapp.Screens.rowText;
import static com.dalrarel.vangeeapp.Screens.tap;
import static com.dalrarel.vangeeapp.Screens.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MatchingCargoActivityTest {
    /** A spot no other test uses (兰州), so that only this test's cargo lies near it. */
    private static final double LAT = 36.06;
    private static final double LNG = 103.83;

    @Test
    public void pagesTheCargoNearTheCarThatFitsIt() throws Exception {
        Backend.Member driver = Backend.publishCar(Backend.driver("冯师傅"), LAT, LNG);
        Backend.Member owner = Backend.cargoOwner("陈货主");
        CargoResService_ cargoes = new CargoResService_(RuntimeEnvironment.getApplication());
        long nearest = 0;
        // The loop counts down, so the offsets run from 0.11 to 0.01 degrees (about 12.2 km to 1.1
        // km). The last one published is the nearest, and nearest keeps its id.
        for (int i = 10; i >= 0; i--) {
            nearest = Backend.publishCargo(owner, Backend.cargo(LAT + 0.01 * (i + 1), LNG, 31.2316, 121.4724));
        }
        PublishCargoRequest refrigerated = Backend.cargo(LAT, LNG, 31.2316, 121.4724);
        refrigerated.LimCarTypeCode = 4;
        // This cargo sits right at the car but needs another car type. It must not appear, even
        // though it would sort first by distance.
        cargoes.PublishCargo(refrigerated);
        // One degree is about 111 km, expected to be beyond the match range, so the total stays at
        // 11.
        cargoes.PublishCargo(Backend.cargo(LAT + 1, LNG, 31.2316, 121.4724));
        driver.use();

        MatchingCargoActivity_ screen = Robolectric.buildActivity(MatchingCargoActivity_.class).setup().get();
        final PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.lst_match_cargo);
        waitFor("the first page", () -> count(list) == 10);
        // Row 0 at 1.1 km and row 9 at 11.1 km show the list sorted nearest first, in 0.01-degree
        // (about 1.1 km) steps.
        assertEquals("1.1", rowText(list, 0, R.id.tv_distance));
        assertEquals("11.1", rowText(list, 9, R.id.tv_distance));

        // Pulling with true loads the next page, which must add only the one remaining fitting
        // cargo.
        pull(list, true);
        waitFor("the second page", () -> count(list) == 11);
        assertEquals("12.2", rowText(list, 10, R.id.tv_distance));

        tap(list, 0);
        // The nearest row is the last cargo published, not the first.
        assertEquals(nearest, nextStarted(CargoDetailActivity_.class).getLongExtra("cargoId", 0));
    }
}
