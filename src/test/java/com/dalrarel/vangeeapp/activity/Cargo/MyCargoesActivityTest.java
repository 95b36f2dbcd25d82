/*
 * Checks the owner's own cargo list. Two cargoes are published; a driver contacts the first; then
 * the owner opens the list, newest first. The test checks destinations, carrier counts on the
 * buttons, the unread-contact dot and rebinding of a reused row. It then follows the carriers
 * button, which must clear the unread flag, the match-car button, and delete with confirmation.
 * The shipperCargo helper re-reads a cargo from the service to see the backend state.
 */
package com.dalrarel.vangeeapp.activity.Cargo;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.dalrarel.vangeeapp.Backend;
import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.activity.Car.MatchingCarActivity_;
import com.dalrarel.vangeeapp.rest.dto.CargoRes.GetShipperCargoesResponse;
import com.dalrarel.vangeeapp.rest.service.CargoResService_;
import com.dalrarel.vangeeapp.view.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.dalrarel.vangeeapp.Screens.count;
import static com.dalrarel.vangeeapp.Screens.nextStarted;
import static com.dalrarel.vangeeapp.Screens.pressAlert;
import static com.dalrarel.vangeeapp.Screens.item;
import static com.dalrarel.vangeeapp.Screens.recycledRow;
import static com.dalrarel.vangeeapp.Screens.row;
import static com.dalrarel.vangeeapp.Screens.waitFor;
import static com.dalrarel.vangeeapp.Screens.waitForAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class MyCargoesActivityTest {

    @Test
    public void listsTheOwnersCargoesOpensTheirCarriersAndDeletesOne() throws Exception {
        Backend.Member owner = Backend.cargoOwner("钱货主");
        long toShanghai = Backend.publishCargo(owner, Backend.cargo(39.9087, 116.3975, 31.2316, 121.4724));
        // Published second, so it is the newest and sits in row 0.
        long toGuangzhou = Backend.publishCargo(owner, Backend.cargo(39.9087, 116.3975, 23.1064, 113.3245));
        Backend.driver("孙师傅");
        // A driver created just before contacts the first cargo, giving it one carrier and an
        // unread contact; the owner is then made the acting member again.
        new CargoResService_(RuntimeEnvironment.getApplication()).CreateCarrier(toShanghai);
        owner.use();

        MyCargoesActivity_ screen = Robolectric.buildActivity(MyCargoesActivity_.class).setup().get();
        final PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.lst_cargoes);
        waitFor("the cargoes", () -> count(list) == 2);
        View newest = row(list, 0);
        View contacted = row(list, 1);
        assertEquals("广州市海珠区", ((android.widget.TextView) newest.findViewById(R.id.res_tv_destplace)).getText().toString());
        assertEquals("意向承运人(0)", ((Button) newest.findViewById(R.id.btn_mycarriers)).getText().toString());
        // Each button shows its cargo's carrier count: 0 for the newest, 1 for the contacted one.
        assertEquals("意向承运人(1)", ((Button) contacted.findViewById(R.id.btn_mycarriers)).getText().toString());
        assertEquals(View.VISIBLE, contacted.findViewById(R.id.dot_red_contact_cargoes).getVisibility());
        // A one-character type code shows on a recycled row too.
        ((GetShipperCargoesResponse.ShipperCargo) item(list, 1)).StrTypeCode = "轻";
        assertEquals("轻", ((android.widget.TextView) recycledRow(list, 1, row(list, 0)).findViewById(R.id.tb_main_type)).getText().toString());

        contacted.findViewById(R.id.btn_mycarriers).performClick();
        assertEquals(toShanghai, nextStarted(MyIntentCarrierActivity_.class).getLongExtra("cargoId", 0));
        final CargoResService_ cargoes = new CargoResService_(RuntimeEnvironment.getApplication());
        // Opening the carriers screen must mark the contact as read in the backend, so the flag is
        // polled through the service until it clears.
        waitFor("the contact to be read", () -> !shipperCargo(cargoes, toShanghai).HasUnReadContactRecord);

        newest.findViewById(R.id.btn_matchcar).performClick();
        Intent match = nextStarted(MatchingCarActivity_.class);
        assertEquals(toGuangzhou, match.getLongExtra("cargoId", 0));

        newest.findViewById(R.id.btn_deletecargo).performClick();
        // Deleting asks for confirmation first, and only the positive button goes ahead.
        assertEquals("您确定删除货源?", waitForAlert());
        pressAlert(R.id.dlg_positive_button);
        waitFor("the list without it", () -> count(list) == 1);
        // The contacted cargo must still be listed after the other one is removed.
        assertEquals(toShanghai, shipperCargo(cargoes, toShanghai).Id);
        // The deleted cargo's detail request must now report failure.
        assertFalse(cargoes.GetCargoDetails(toGuangzhou).Result);
    }

    /**
     * Scans the owner's cargoes from the service for the given id and returns the first match, or
     * null when none has it.
     */
    private static GetShipperCargoesResponse.ShipperCargo shipperCargo(CargoResService_ service, long id) {
        for (GetShipperCargoesResponse.ShipperCargo c : service.GetShipperCargoes().Cargoes) {
            if (c.Id == id) {
                return c;
            }
        }
        return null;
    }
}
