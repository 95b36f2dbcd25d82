/*
 * Runs the car detail screen in Robolectric against the test backend. A driver publishes a car,
 * and an owner publishes two cargoes. The car is fetched through the nearby-cars service and
 * passed to the screen as Gson JSON. The test then checks the car's fields, the owner's cargo
 * list, the two contact buttons and the hand-off to the order wizard. A second case opens the
 * screen with no car extra and expects contacting to be disabled and ordering to be refused. Both
 * cases poll the list adapter because the cargoes arrive after the screen is set up.
 */
package com.dalrarel.vangeeapp.activity.Car;

import android.content.Intent;
import android.widget.ListView;

import com.dalrarel.vangeeapp.Backend;
import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.activity.PlatOrder.PlatOrderWizardActivity_;
import com.dalrarel.vangeeapp.rest.dto.CarRes.GetPlatCarsRequest;
import com.dalrarel.vangeeapp.rest.dto.CarRes.GetPlatCarsResponse;
import com.dalrarel.vangeeapp.rest.service.CarResService_;
import com.dalrarel.vangeeapp.rest.service.CargoResService_;
import com.dalrarel.vangeeapp.rest.service.NotificationService_;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;

import static com.dalrarel.vangeeapp.Screens.click;
import static com.dalrarel.vangeeapp.Screens.nextStarted;
import static com.dalrarel.vangeeapp.Screens.row;
import static com.dalrarel.vangeeapp.Screens.rowText;
import static com.dalrarel.vangeeapp.Screens.text;
import static com.dalrarel.vangeeapp.Screens.waitFor;
import static com.dalrarel.vangeeapp.Screens.waitForAlert;
import static com.dalrarel.vangeeapp.Screens.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CarDetailActivityTest {

    @Test
    public void showsTheCarAndTheOwnersCargoesToContactOrOrder() throws Exception {
        // The car stands at exactly the point queried below, so with Take set to 1 the nearest car
        // is expected to be this one; the DriverId assertion confirms it before the screen is
        // built.
        Backend.Member driver = Backend.publishCar(Backend.driver("蒋师傅"), 29.65, 91.13);
        Backend.Member owner = Backend.cargoOwner("沈货主");
        // The older cargo is published first. Later steps rely on the list showing the newer one
        // in row 0: contacting row 0 registers a carrier on the newer cargo, and ordering from row
        // 1 sends the older cargo's id.
        long older = Backend.publishCargo(owner, Backend.cargo(39.9087, 116.3975, 31.2316, 121.4724));
        long newer = Backend.publishCargo(owner, Backend.cargo(39.9087, 116.3975, 30.25, 120.14));
        GetPlatCarsRequest near = new GetPlatCarsRequest();
        near.Lat = new BigDecimal("29.65");
        near.Lng = new BigDecimal("91.13");
        near.Take = 1;
        GetPlatCarsResponse.PlatCar car = new CarResService_(RuntimeEnvironment.getApplication()).GetPlatCars(near).PlatCars.get(0);
        assertEquals(driver.account.Id, car.DriverId);

        // The car goes to the screen as a JSON string in the car extra, so the screen shows
        // exactly the fields the service returned.
        final CarDetailActivity_ screen = Robolectric.buildActivity(CarDetailActivity_.class,
                CarDetailActivity_.intent(RuntimeEnvironment.getApplication()).car(new Gson().toJson(car)).get()).setup().get();
        // The expected plate is the prefix plus the driver's phone from index 6 on; an
        // eleven-digit phone contributes its last five digits.
        assertEquals("京A" + driver.phone.substring(6), text(screen, R.id.tv_plateno));
        assertEquals("厢式车", text(screen, R.id.tv_cartype));
        assertEquals("9.6米", text(screen, R.id.tv_carlength));
        assertEquals("20.0吨", text(screen, R.id.tv_carload));
        final ListView cargoes = (ListView) screen.findViewById(R.id.lst_cargoes);
        // The adapter fills asynchronously after setup, so the count is polled rather than read
        // once.
        waitFor("the owner's cargoes", () -> cargoes.getAdapter().getCount() == 2);
        assertEquals("普通货物(重货)", rowText(cargoes, 0, R.id.tv_strtypecode));

        row(cargoes, 0).findViewById(R.id.btn_contact).performClick();
        assertEquals("tel:" + driver.phone, waitForStarted().getDataString());
        // Contacting from row 0 must also record the driver as the first carrier of the newer
        // cargo, not only open the dialer.
        assertEquals(driver.account.Id, new CargoResService_(RuntimeEnvironment.getApplication()).ReGetCargoCarriers(newer).Carriers.get(0).Id);

        // The screen-level contact button is only checked for starting a dial intent; its number
        // is not asserted.
        click(screen, R.id.btn_contactAccount);
        assertEquals(Intent.ACTION_DIAL, waitForStarted().getAction());

        // Row 1 holds the older cargo. The order wizard must get both that cargo's id and the
        // car's driver id, and the detail screen finishes itself.
        row(cargoes, 1).findViewById(R.id.btn_makeorder).performClick();
        Intent order = nextStarted(PlatOrderWizardActivity_.class);
        assertEquals(older, order.getLongExtra("cargoId", 0));
        assertEquals(driver.account.Id, order.getLongExtra("driverId", 0));
        assertTrue(screen.isFinishing());

        // The notification total is read after switching to the driver. It is expected to be 2
        // after the actions above.
        driver.use();
        assertEquals(2, new NotificationService_(RuntimeEnvironment.getApplication()).GetNotifications(0, 4, 0, 10).Total);
    }

    @Test
    public void withoutACarTheOwnersCargoesCannotBeOrdered() throws Exception {
        Backend.Member owner = Backend.cargoOwner("朱货主");
        Backend.publishCargo(owner, Backend.cargo(39.9087, 116.3975, 31.2316, 121.4724));
        // Built with no intent extras, so the screen has no car to work with.
        CarDetailActivity_ screen = Robolectric.buildActivity(CarDetailActivity_.class).setup().get();
        final ListView cargoes = (ListView) screen.findViewById(R.id.lst_cargoes);
        waitFor("the owner's cargo", () -> cargoes.getAdapter().getCount() == 1);
        // Without a car the contact button must be disabled from the start.
        assertFalse(screen.findViewById(R.id.btn_contactAccount).isEnabled());
        row(cargoes, 0).findViewById(R.id.btn_makeorder).performClick();
        // Ordering without a car shows the data-error alert instead of starting the wizard, and
        // the screen stays open.
        assertEquals("数据错误", waitForAlert());
        assertFalse(screen.isFinishing());
    }
}
