/*
 * Opens the invoice screen with an invoice handed over as JSON, first read-only and then for
 * editing. It checks that an edit is saved only for the invoice's own account. The invoice is
 * created for one owner and then reopened after a second owner is set up.
 */
package com.dalrarel.vangeeapp.activity.Invoice;

import android.view.View;

import com.dalrarel.vangeeapp.Backend;
import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.rest.dto.Invoice.GetInvoicesResponse;
import com.dalrarel.vangeeapp.rest.service.InvoiceService_;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.dalrarel.vangeeapp.Screens.click;
import static com.dalrarel.vangeeapp.Screens.pressAlert;
import static com.dalrarel.vangeeapp.Screens.text;
import static com.dalrarel.vangeeapp.Screens.type;
import static com.dalrarel.vangeeapp.Screens.waitForAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InvoiceActivityTest {

    /**
     * The screen receives the invoice serialized by Gson together with a read-only flag, so the
     * same object can be reopened as often as needed.
     */
    private static InvoiceActivity_ open(GetInvoicesResponse.Invoice invoice, boolean readOnly) {
        return Robolectric.buildActivity(InvoiceActivity_.class, InvoiceActivity_.intent(RuntimeEnvironment.getApplication())
                .invoice(new Gson().toJson(invoice)).readOnly(readOnly).get()).setup().get();
    }

    @Test
    public void showsAndEditsATitle() throws Exception {
        Backend.Member owner = Backend.cargoOwner("蒋货主");
        GetInvoicesResponse.Invoice invoice = InvoiceListActivityTest.invoice(owner, "蒋氏商贸有限公司", "");

        // In read-only mode the title is shown but the save button is hidden.
        InvoiceActivity_ view = open(invoice, true);
        assertEquals("蒋氏商贸有限公司", text(view, R.id.txt_invoicetitle));
        assertEquals(View.GONE, view.findViewById(R.id.btn_save).getVisibility());

        InvoiceActivity_ edit = open(invoice, false);
        type(edit, R.id.txt_invoicetitle, "蒋氏实业有限公司");
        click(edit, R.id.btn_save);
        assertEquals("发票信息已修改", waitForAlert());
        pressAlert(R.id.dlg_positive_button);
        assertTrue(edit.isFinishing());
        // The owner's first invoice now carries the new title.
        assertEquals("蒋氏实业有限公司", new InvoiceService_(RuntimeEnvironment.getApplication()).GetInvoices().Invoices.get(0).TitleName);

        // 别人的发票抬头不能改
        Backend.cargoOwner("沈货主");
        // The JSON still describes the first owner's invoice, so saving it while the new owner is
        // current is refused.
        click(open(invoice, false), R.id.btn_save);
        assertEquals("发票不存在", waitForAlert());
    }
}
