/*
 * Checks the carrier list of one cargo. Two drivers contact it in turn, and the owner opens the
 * screen, newest first. Row 0 is used to test quote validation and saving, and the quote field is
 * checked on a reused row view. Row 1 is used to dial and to order. Finally row 0's carrier is
 * removed, leaving the other.
 */
package com.dalrarel.vangeeapp.activity.Cargo;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrarel.vangeeapp.Backend;
import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.activity.PlatOrder.PlatOrderWizardActivity_;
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
import static com.dalrarel.vangeeapp.Screens.pressAlert;
import static com.dalrarel.vangeeapp.Screens.recycledRow;
import static com.dalrarel.vangeeapp.Screens.row;
import static com.dalrarel.vangeeapp.Screens.rowText;
import static com.dalrarel.vangeeapp.Screens.waitFor;
import static com.dalrarel.vangeeapp.Screens.waitForAlert;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyIntentCarrierActivityTest {

    @Test
    public void quotesDialsOrdersAndRemovesTheCargosCarriers() throws Exception {
        Backend.Member owner = Backend.cargoOwner("郑货主");
        long cargoId = Backend.publishCargo(owner, Backend.cargo(39.9087, 116.3975, 31.2316, 121.4724));
        Backend.Member first = Backend.driver("周师傅");
        new CargoResService_(RuntimeEnvironment.getApplication()).CreateCarrier(cargoId);
        // The second contact is the newest, so this driver is expected in row 0.
        Backend.Member latest = Backend.driver("吴师傅");
        new CargoResService_(RuntimeEnvironment.getApplication()).CreateCarrier(cargoId);
        owner.use();

        MyIntentCarrierActivity_ screen = Robolectric.buildActivity(MyIntentCarrierActivity_.class,
                MyIntentCarrierActivity_.intent(RuntimeEnvironment.getApplication()).cargoId(cargoId).get()).setup().get();
        final PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.lst_carrier);
        waitFor("the carriers", () -> count(list) == 2);
        View row = row(list, 0);
        assertEquals("吴师傅", ((TextView) row.findViewById(R.id.tv_contact_name)).getText().toString());

        row.findViewById(R.id.btn_quote).performClick();
        // An empty quote is refused with an alert, which must be dismissed before retrying.
        assertEquals("请填写报价", waitForAlert());
        pressAlert(R.id.dlg_positive_button);
        ((EditText) row.findViewById(R.id.txt_quote)).setText("2500");
        row.findViewById(R.id.btn_quote).performClick();
        // After a valid quote the saved value is read back through the service.
        assertEquals("修改价格成功", waitForAlert());
        pressAlert(R.id.dlg_positive_button);
        ReGetCargoCarriersResponse carriers = new CargoResService_(RuntimeEnvironment.getApplication()).ReGetCargoCarriers(cargoId);
        // compareTo ignores BigDecimal scale, so 2500 matches a returned 2500.00, which equals
        // would reject.
        assertEquals(0, new BigDecimal("2500").compareTo(carriers.Carriers.get(0).Quote));
        // The carrier with no quote yet shows none, also on a recycled row that showed a price.
        View quoted = row(list, 0);
        ((EditText) quoted.findViewById(R.id.txt_quote)).setText("2500");
        assertEquals("", ((EditText) recycledRow(list, 1, quoted).findViewById(R.id.txt_quote)).getText().toString());

        View other = row(list, 1);
        other.findViewById(R.id.btn_contact).performClick();
        // The started activity is read straight from the shadow without waiting, so the dial
        // intent is expected synchronously.
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + first.phone, dial.getDataString());
        other.findViewById(R.id.btn_createorder).performClick();
        Intent order = nextStarted(PlatOrderWizardActivity_.class);
        assertEquals(cargoId, order.getLongExtra("cargoId", 0));
        // Ordering from row 1 passes the first-contacting driver's id with the cargo id.
        assertEquals(first.account.Id, order.getLongExtra("driverId", 0));

        // The row variable still holds row 0's view, so this removes the newest carrier.
        row.findViewById(R.id.btn_removecarrier).performClick();
        assertEquals("删除联系人完成", waitForAlert());
        waitFor("one carrier left", () -> count(list) == 1);
        assertEquals("周师傅", rowText(list, 0, R.id.tv_contact_name));
        // carriers is the response fetched before the removal, so this checks that earlier
        // snapshot, where the newest carrier came first.
        assertEquals(latest.account.Id, carriers.Carriers.get(0).Id);
    }
}
