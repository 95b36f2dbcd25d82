/*
 * Checks the driver's list of contacted cargoes. Two owners each publish a cargo. The driver
 * contacts the first owner's cargo (CreateCarrier with only a cargo id). The second owner names
 * the driver's car as carrier of their own cargo (CreateCarrier with a cargo id and a car id).
 * Then, acting as the driver, the screen lists both. The test checks row contents, the red contact
 * dot, rebinding of a reused row view, and the hand-offs to the credit screen, the dialer and the
 * cargo detail.
 */
package com.dalrarel.vangeeapp.activity.Car;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalrarel.vangeeapp.Backend;
import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.activity.Account.AccountCreditActivity_;
import com.dalrarel.vangeeapp.activity.Cargo.CargoDetailActivity_;
import com.dalrarel.vangeeapp.rest.dto.CarRes.GetPlatCarsRequest;
import com.dalrarel.vangeeapp.rest.dto.CargoRes.GetCarrierCargoesResponse;
import com.dalrarel.vangeeapp.rest.service.CarResService_;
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
import static com.dalrarel.vangeeapp.Screens.item;
import static com.dalrarel.vangeeapp.Screens.recycledRow;
import static com.dalrarel.vangeeapp.Screens.row;
import static com.dalrarel.vangeeapp.Screens.tap;
import static com.dalrarel.vangeeapp.Screens.waitFor;
import static com.dalrarel.vangeeapp.Screens.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class CarrierCargoesActivityTest {

    @Test
    public void listsTheContactedCargoesWithTheirPublishers() throws Exception {
        Backend.Member called = Backend.cargoOwner("韩货主");
        long calledCargo = Backend.publishCargo(called, Backend.cargo(39.9087, 116.3975, 31.2316, 121.4724));
        Backend.Member caller = Backend.cargoOwner("杨货主");
        long callerCargo = Backend.publishCargo(caller, Backend.cargo(31.2316, 121.4724, 22.543, 114.059));
        Backend.Member driver = Backend.publishCar(Backend.driver("朱师傅"), 25.04, 102.71);
        // This contact happens right after the driver is created and before any member switch. The
        // dial check on row 1 expects it to reach the first owner.
        new CargoResService_(RuntimeEnvironment.getApplication()).CreateCarrier(calledCargo);
        caller.use();
        GetPlatCarsRequest near = new GetPlatCarsRequest();
        near.Lat = new BigDecimal("25.04");
        near.Lng = new BigDecimal("102.71");
        near.Take = 1;
        CarResService_ cars = new CarResService_(RuntimeEnvironment.getApplication());
        // The car id comes from the nearby search at the driver's own point. With Take of 1 it is
        // the driver's car, so the owner's carrier request targets that driver.
        cars.CreateCarrier(callerCargo, cars.GetPlatCars(near).PlatCars.get(0).Id);
        driver.use();

        final CarrierCargoesActivity_ screen = Robolectric.buildActivity(CarrierCargoesActivity_.class).setup().get();
        final PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.lst_cargoes);
        waitFor("the cargoes", () -> count(list) == 2);
        // Row 0 is the cargo whose owner made the contact. Its destination matches the second
        // cargo's end point, and only this row shows the red dot.
        View byOwner = row(list, 0);
        assertEquals("深圳市福田区", ((TextView) byOwner.findViewById(R.id.res_tv_destplace)).getText().toString());
        assertEquals(View.VISIBLE, byOwner.findViewById(R.id.dot_red_contact_cargo).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.dot_red_contact_cargo).getVisibility());
        // A one-character type code shows on a recycled row too.
        ((GetCarrierCargoesResponse.CarrierCargo) item(list, 1)).StrTypeCode = "轻";
        // Row 0's view is reused for item 1, so the check fails if binding leaves row 0's type
        // label in place.
        assertEquals("轻", ((TextView) recycledRow(list, 1, row(list, 0)).findViewById(R.id.tb_main_type)).getText().toString());

        // The credit screen must open for the owner who made contact, and isDriver must be
        // explicitly false because the read defaults to true.
        byOwner.findViewById(R.id.btn_viewcredit).performClick();
        Intent credit = nextStarted(AccountCreditActivity_.class);
        assertEquals(caller.account.Id, credit.getLongExtra("accountId", 0));
        assertFalse(credit.getBooleanExtra("isDriver", true));

        // Row 1 is the cargo the driver contacted, so its contact button dials that cargo's owner.
        row(list, 1).findViewById(R.id.btn_contact).performClick();
        assertEquals("tel:" + called.phone, waitForStarted().getDataString());

        // Tapping the row itself, not a button, opens the cargo detail with that cargo's id.
        tap(list, 1);
        assertEquals(calledCargo, nextStarted(CargoDetailActivity_.class).getLongExtra("cargoId", 0));
    }
}
