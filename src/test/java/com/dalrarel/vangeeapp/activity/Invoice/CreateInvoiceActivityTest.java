/*
 * Saves an invoice title through the create screen and reads it back from the invoice service. It
 * also checks that saving without a title is refused and the screen stays open. Each test creates
 * its own cargo owner first, so the invoices read back belong to that owner.
 */
package com.dalrarel.vangeeapp.activity.Invoice;

import com.dalrarel.vangeeapp.Backend;
import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.rest.dto.Invoice.GetInvoicesResponse;
import com.dalrarel.vangeeapp.rest.service.InvoiceService_;
import com.dalrarel.vangeeapp.view.SegmentControl.SegmentControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.dalrarel.vangeeapp.Screens.click;
import static com.dalrarel.vangeeapp.Screens.pressAlert;
import static com.dalrarel.vangeeapp.Screens.type;
import static com.dalrarel.vangeeapp.Screens.waitForAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CreateInvoiceActivityTest {

    @Test
    public void addsATitle() throws Exception {
        Backend.Member owner = Backend.cargoOwner("褚货主");
        final CreateInvoiceActivity_ create = Robolectric.buildActivity(CreateInvoiceActivity_.class).setup().get();
        ((SegmentControl) create.findViewById(R.id.sc_type)).setCurrentIndex(1);
        type(create, R.id.txt_invoicetitle, "褚氏贸易有限公司");
        type(create, R.id.txt_tin, "91110000200000000Y");
        type(create, R.id.txt_regaddress, "上海市浦东新区");
        type(create, R.id.txt_regtelephone, "021-87654321");
        type(create, R.id.txt_receiveraddress, "上海市徐汇区");
        type(create, R.id.txt_receivername, "褚出纳");
        type(create, R.id.txt_receiverphone, owner.phone);
        type(create, R.id.txt_bankname, "招商银行");
        type(create, R.id.txt_bankcode, "6225880000000000");
        click(create, R.id.btn_save);
        assertEquals("发票信息已保存", waitForAlert());
        // The screen finishes only after the confirmation alert's positive button is pressed.
        pressAlert(R.id.dlg_positive_button);
        assertTrue(create.isFinishing());

        // The new owner has only this one invoice, so the first entry is the one just saved.
        GetInvoicesResponse.Invoice saved = new InvoiceService_(RuntimeEnvironment.getApplication()).GetInvoices().Invoices.get(0);
        assertEquals("褚氏贸易有限公司", saved.TitleName);
        assertEquals(2, saved.TypeCode);
        assertEquals(owner.account.Id, saved.Account_Id);
    }

    @Test
    public void asksForTheTitleFirst() throws Exception {
        Backend.cargoOwner("卫货主");
        CreateInvoiceActivity_ create = Robolectric.buildActivity(CreateInvoiceActivity_.class).setup().get();
        // A tax number is filled in so the refusal shows that the title is needed even when other
        // fields are present.
        type(create, R.id.txt_tin, "91110000200000000Y");
        click(create, R.id.btn_save);
        assertEquals("请填写发票抬头", waitForAlert());
        assertFalse(create.isFinishing());
    }
}
