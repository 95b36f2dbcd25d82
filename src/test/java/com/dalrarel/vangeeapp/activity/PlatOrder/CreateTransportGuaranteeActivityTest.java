/*
 * Checks placing a transport guarantee order, whose invoice is chosen from the invoice list. With
 * only the freight typed, the save is refused because an invoice is required. The invoice list
 * then answers with an invoice as JSON, and the receipt field shows its title with the comment
 * below it. The save now succeeds and starts PublisherPayActivity_. The order read back must be of
 * type 货运诚信, need a receipt and carry the chosen title and tax code.
 */
package com.dalrarel.vangeeapp.activity.PlatOrder;

import android.app.Activity;
import android.content.Intent;

import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.activity.Invoice.InvoiceListActivity_;
import com.dalrarel.vangeeapp.rest.dto.PlatOrder.GetPlatOrderDetailResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
public class CreateTransportGuaranteeActivityTest {

    @Test
    public void placesAnOrderWithTheInvoiceChosenFromTheList() throws Exception {
        Orders o = Orders.between("冯货主", "陈师傅");
        final CreateTransportGuaranteeActivity_ c = o.create(CreateTransportGuaranteeActivity_.class);
        type(c, R.id.txt_totalamount, "3000");
        click(c, R.id.btn_save);
        // This order type asks for an invoice by default, so a missing invoice blocks the save
        // even with the freight typed.
        assertEquals("你选择需要开发票，请填写发票信息", waitForAlert());
        pressAlert(R.id.dlg_positive_button);

        click(c, R.id.txt_receipt);
        // The chosen invoice comes back as JSON under the "invoice" extra.
        shadowOf(c).receiveResult(nextStarted(InvoiceListActivity_.class), Activity.RESULT_OK, new Intent().putExtra("invoice",
                "{\"Id\":5,\"TypeCode\":1,\"TitleName\":\"冯氏商贸有限公司\",\"TinCode\":\"91110000123456789X\",\"Comment\":\"运输费\"}"));
        // The field shows the title, a line break and the comment in brackets.
        assertEquals("冯氏商贸有限公司\n(运输费)", text(c, R.id.txt_receipt));
        click(c, R.id.btn_save);
        assertEquals("你成功生成订单", waitForAlert());
        pressAlert(R.id.dlg_positive_button);
        // This order also goes to the owner's payment screen, which gets the order id as its
        // orderId extra.
        long orderId = nextStarted(PublisherPayActivity_.class).getLongExtra("orderId", 0);
        assertTrue(c.isFinishing());

        GetPlatOrderDetailResponse d = o.detail(o.owner, orderId);
        assertEquals("货运诚信", d.StrTypeCode);
        assertTrue(d.NeedReceipt);
        assertEquals("冯氏商贸有限公司", d.ReceiptInfo.TitleName);
        assertEquals("91110000123456789X", d.ReceiptInfo.TinCode);
    }
}
