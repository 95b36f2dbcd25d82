/*
 * Checks placing a transport order that passes through a point on the way and goes on to payment.
 * The create screen must open with the source, destination, cargo type, count and unit of the
 * cargo, and a distance over 1000. The pass-by screen is given an empty JSON list and returns one
 * node in Hangzhou, shown as a count. A save without freight is refused. With freight, deposit and
 * sender typed in, the save starts PublisherPayActivity_ with the new order id. The stored order
 * is then checked for type 货运交易, progress 待支付, the deposit, the node and the contacts.
 */
package com.dalrarel.vangeeapp.activity.PlatOrder;

import android.app.Activity;
import android.content.Intent;

import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.framework.PassbyNodesActivity_;
import com.dalrarel.vangeeapp.rest.dto.PlatOrder.GetPlatOrderDetailResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import static com.dalrarel.vangeeapp.Screens.click;
import static com.dalrarel.vangeeapp.Screens.nextStarted;
import static com.dalrarel.vangeeapp.Screens.pressAlert;
import static com.dalrarel.vangeeapp.Screens.text;
import static com.dalrarel.vangeeapp.Screens.type;
import static com.dalrarel.vangeeapp.Screens.waitForAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreateTransportDealActivityTest {

    @Test
    public void placesAnOrderWithPassByPointsAndGoesOnToPaying() throws Exception {
        Orders o = Orders.between("周货主", "吴师傅");
        final CreateTransportDealActivity_ c = o.create(CreateTransportDealActivity_.class);
        // These fields come from the cargo the test published, not from input on the screen.
        assertEquals("东长安街1号", text(c, R.id.txt_source));
        assertEquals("人民大道120号", text(c, R.id.txt_destination));
        assertEquals("普通货物(重货)", text(c, R.id.txt_type));
        assertEquals("10", text(c, R.id.txt_cargocount));
        assertEquals("吨", text(c, R.id.txt_countunit));
        assertTrue(Double.parseDouble(text(c, R.id.txt_distance)) > 1000);

        click(c, R.id.txt_passbynodes);
        Intent passby = nextStarted(PassbyNodesActivity_.class);
        // With no pass-by points yet, the pass-by screen gets a JSON array with no items.
        assertEquals("[]", passby.getStringExtra("passbyNodes"));
        // The pass-by screen returns its points as a JSON array in the "nodes" extra.
        shadowOf(c).receiveResult(passby, Activity.RESULT_OK, new Intent().putExtra("nodes",
                "[{\"Lat\":30.262,\"Lng\":120.165,\"Title\":\"延安路500号\",\"Detail\":\"延安路500号\","
                        + "\"ProvinceName\":\"浙江省\",\"CityName\":\"杭州市\",\"AreaName\":\"上城区\"}]"));
        assertEquals("共1个途径点", text(c, R.id.txt_passbynodes));

        click(c, R.id.btn_save);
        // Freight is checked before the other fields, so this is the first alert when nothing is
        // typed.
        assertEquals("请填写正确的运费", waitForAlert());
        pressAlert(R.id.dlg_positive_button);
        type(c, R.id.txt_totalamount, "3000");
        type(c, R.id.txt_creditamount, "200");
        type(c, R.id.txt_sendername, "郑发货");
        type(c, R.id.txt_senderphone, "13800000001");
        click(c, R.id.btn_save);
        assertEquals("订单已生成", waitForAlert());
        pressAlert(R.id.dlg_positive_button);
        // A transport deal is paid by the owner first, so the payment screen gets the order id as
        // its orderId extra.
        long orderId = nextStarted(PublisherPayActivity_.class).getLongExtra("orderId", 0);
        assertTrue(c.isFinishing());

        GetPlatOrderDetailResponse d = o.detail(o.owner, orderId);
        assertEquals("货运交易", d.StrTypeCode);
        assertEquals("待支付", d.StrProgressCode);
        assertEquals(0, d.CarCreditAmount.compareTo(new BigDecimal("200")));
        assertEquals(1, d.Nodes.size());
        assertEquals("杭州市", d.Nodes.get(0).CityName);
        assertEquals("郑发货", d.SenderContact.Name);
        // The sender is the name typed on the screen, while the creator is the owner who placed
        // the order.
        assertEquals("周货主", d.CreatorContact.Name);
    }
}
