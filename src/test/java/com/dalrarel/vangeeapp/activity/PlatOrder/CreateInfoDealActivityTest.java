/*
 * Checks placing an information order from the create screen. A new destination comes back from
 * the map picker, and the distance must be recalculated from the old Shanghai value to over 1800.
 * The count unit is switched to 方, freight and information fee are typed, and the order is saved.
 * After the alert the screen finishes without starting any payment screen. The new order is then
 * read back as the owner: it must be an information deal waiting for confirmation, with the picked
 * city and area, the chosen unit, the original loading date and a fee of 100.
 */
package com.dalrarel.vangeeapp.activity.PlatOrder;

import android.app.Activity;
import android.content.Intent;

import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.framework.map.MapPointActivity_;
import com.dalrarel.vangeeapp.rest.dto.PlatOrder.GetPlatOrderDetailResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.dalrarel.vangeeapp.Screens.click;
import static com.dalrarel.vangeeapp.Screens.nextStarted;
import static com.dalrarel.vangeeapp.Screens.pick;
import static com.dalrarel.vangeeapp.Screens.pressAlert;
import static com.dalrarel.vangeeapp.Screens.text;
import static com.dalrarel.vangeeapp.Screens.type;
import static com.dalrarel.vangeeapp.Screens.waitFor;
import static com.dalrarel.vangeeapp.Screens.waitForAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreateInfoDealActivityTest {

    @Test
    public void placesAnOrderToAPickedPlaceWithoutPayingFirst() throws Exception {
        Orders o = Orders.between("褚货主", "卫师傅");
        final CreateInfoDealActivity_ c = o.create(CreateInfoDealActivity_.class);
        // The distance is saved first so the wait below can tell when the recalculated value has
        // replaced it.
        final String toShanghai = text(c, R.id.txt_distance);

        click(c, R.id.txt_destination);
        Intent picker = nextStarted(MapPointActivity_.class);
        // The picker opens on the current destination, so its mLat extra equals the Shanghai
        // latitude in Orders.
        assertEquals(Orders.SHANGHAI[0], picker.getDoubleExtra("mLat", 0), 0.001);
        // The picker's answer is a JSON point under ResultData; the screen shows its Title and
        // builds the destination from the province, city and area names.
        shadowOf(c).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("ResultData",
                "{\"Lat\":23.125,\"Lng\":113.269,\"Title\":\"北京路200号\",\"Detail\":\"北京路200号\","
                        + "\"ProvinceName\":\"广东省\",\"CityName\":\"广州市\",\"AreaName\":\"越秀区\"}"));
        assertEquals("北京路200号", text(c, R.id.txt_destination));
        waitFor("the new distance", () -> !text(c, R.id.txt_distance).equals(toShanghai));
        assertTrue(Double.parseDouble(text(c, R.id.txt_distance)) > 1800);

        // Index 1 of the unit choices is 方.
        pick(c, R.id.txt_countunit, 1);
        assertEquals("方", text(c, R.id.txt_countunit));
        type(c, R.id.txt_totalamount, "3000");
        type(c, R.id.txt_infoamount, "100");
        click(c, R.id.btn_save);
        assertEquals("您成功生成了订单", waitForAlert());
        pressAlert(R.id.dlg_positive_button);
        assertTrue(c.isFinishing());
        // An information deal waits for the driver, so saving starts no payment screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        o.owner.use();
        // GetOrders lists newest first, so element 0 is the order just placed.
        long orderId = Orders.as(o.owner).GetOrders(0, 10).PlatOrders.get(0).Id;
        GetPlatOrderDetailResponse d = o.detail(o.owner, orderId);
        assertEquals("信息交易", d.StrTypeCode);
        assertEquals("待确认", d.StrProgressCode);
        // The stored destination name joins city and area, 广州市 + 越秀区, not the street title.
        assertEquals("广州市越秀区", d.CargoInfo.DestName);
        assertEquals("方", d.CargoInfo.CountUnit);
        // No date is picked on this screen, so the order keeps the loading date the screen opened
        // with.
        assertEquals("2027-02-01", d.StrLoadingDt);
        // compareTo is used because it ignores the scale, so 100 and 100.00 are equal.
        assertEquals(0, d.InfoAmount.compareTo(new java.math.BigDecimal("100")));
    }
}
