/*
 * Checks the cargo detail screen. An owner publishes a cargo with a car type, a length limit and
 * requirement bits, then a newly created driver opens it. The test checks the shown fields and
 * requirement markers, the route hand-off carrying the cargo's coordinates, and dialing the
 * publisher, which must register that driver as the only carrier. A second case has a non-driver
 * member press contact and expects an alert and no started activity.
 */
package com.dalrarel.vangeeapp.activity.Cargo;

import android.content.Intent;
import android.view.View;

import com.dalrarel.vangeeapp.Backend;
import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.framework.map.MapRouteActivity_;
import com.dalrarel.vangeeapp.framework.map.MapRoutePoint;
import com.dalrarel.vangeeapp.rest.dto.CargoRes.PublishCargoRequest;
import com.dalrarel.vangeeapp.rest.dto.CargoRes.ReGetCargoCarriersResponse;
import com.dalrarel.vangeeapp.rest.service.CargoResService_;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.dalrarel.vangeeapp.Screens.click;
import static com.dalrarel.vangeeapp.Screens.nextStarted;
import static com.dalrarel.vangeeapp.Screens.text;
import static com.dalrarel.vangeeapp.Screens.waitFor;
import static com.dalrarel.vangeeapp.Screens.waitForAlert;
import static com.dalrarel.vangeeapp.Screens.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CargoDetailActivityTest {

    @Test
    public void showsTheCargoAndContactsItsPublisher() throws Exception {
        Backend.Member owner = Backend.cargoOwner("王货主");
        PublishCargoRequest request = Backend.cargo(39.9087, 116.3975, 31.2316, 121.4724);
        // Type code 3 is expected to show as the box-truck text asserted below.
        request.LimCarTypeCode = 3;
        request.LimCarLength = new java.math.BigDecimal("9.6");
        // This gives 17, with bits 1 and 16 set. The assertions pair bit 1 with tvs_1 and bit 16
        // (the fifth bit) with tvs_5, while tvs_2, for the unset bit 2, stays gone.
        request.RequireCode = 1 | 16;
        long cargoId = Backend.publishCargo(owner, request);
        // The driver is created last, just before the screen opens, and the carrier check at the
        // end expects this driver's id.
        Backend.Member driver = Backend.driver("赵师傅");

        final CargoDetailActivity_ detail = Robolectric.buildActivity(CargoDetailActivity_.class,
                CargoDetailActivity_.intent(RuntimeEnvironment.getApplication()).cargoId(cargoId).get()).setup().get();
        // The detail loads asynchronously; an empty source field means it has not arrived yet.
        waitFor("the cargo", () -> !text(detail, R.id.tv_sourceplace).isEmpty());
        assertEquals("北京市东城区", text(detail, R.id.tv_sourceplace));
        assertEquals("上海市黄浦区", text(detail, R.id.tv_destplace));
        assertEquals("普通货物[重货]", text(detail, R.id.tv_cargoname));
        // The count of 10 and the price of 3000 come from the backend's default cargo, since this
        // request does not set them.
        assertEquals("10", text(detail, R.id.tv_cargocount));
        assertEquals("厢式车", text(detail, R.id.tv_cartype));
        assertEquals("9.6米", text(detail, R.id.tv_carlength_limited));
        // No width limit was set, so the screen shows the unlimited text.
        assertEquals("不限", text(detail, R.id.tv_carwidth_limited));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tvs_1).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.tvs_2).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tvs_5).getVisibility());
        assertEquals("王货主", text(detail, R.id.tv_publisher_name));
        assertEquals("3000元", text(detail, R.id.tv_price));

        click(detail, R.id.btn_route);
        // The route goes to the map screen as a JSON MapRoutePoint string, and each coordinate
        // must match the published cargo to within 1e-9.
        MapRoutePoint route = new Gson().fromJson(nextStarted(MapRouteActivity_.class).getStringExtra("strPoints"), MapRoutePoint.class);
        assertEquals(39.9087, route.getStartPoint().getLat(), 1e-9);
        assertEquals(116.3975, route.getStartPoint().getLng(), 1e-9);
        assertEquals(31.2316, route.getEndPoint().getLat(), 1e-9);
        assertEquals(121.4724, route.getEndPoint().getLng(), 1e-9);

        click(detail, R.id.btn_contactAccount);
        Intent dial = waitForStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + owner.phone, dial.getDataString());

        // Carriers are read as the owner, and exactly one must exist: contacting once adds one
        // entry.
        owner.use();
        ReGetCargoCarriersResponse carriers = new CargoResService_(RuntimeEnvironment.getApplication()).ReGetCargoCarriers(cargoId);
        assertEquals(1, carriers.Carriers.size());
        assertEquals(driver.account.Id, carriers.Carriers.get(0).Id);
    }

    @Test
    public void refusesAContactThatIsNotADrivers() throws Exception {
        Backend.Member owner = Backend.cargoOwner("李货主");
        long cargoId = Backend.publishCargo(owner, Backend.cargo(39.9087, 116.3975, 31.2316, 121.4724));
        // The second owner is created last, so the contact attempt below is not made as a driver.
        Backend.cargoOwner("另一货主");

        final CargoDetailActivity_ detail = Robolectric.buildActivity(CargoDetailActivity_.class,
                CargoDetailActivity_.intent(RuntimeEnvironment.getApplication()).cargoId(cargoId).get()).setup().get();
        waitFor("the cargo", () -> !text(detail, R.id.tv_sourceplace).isEmpty());
        click(detail, R.id.btn_contactAccount);
        assertEquals("只有车主才能承运货源", waitForAlert());
        // No dial intent may be started when the contact is refused.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }
}
