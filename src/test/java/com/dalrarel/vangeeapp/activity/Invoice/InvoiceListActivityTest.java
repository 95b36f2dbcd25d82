package com.dalrarel.vangeeapp.activity.Invoice;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.dalrarel.vangeeapp.Backend;
import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.rest.dto.BaseResponse;
import com.dalrarel.vangeeapp.rest.dto.Invoice.CreateInvoiceRequest;
import com.dalrarel.vangeeapp.rest.dto.Invoice.GetInvoicesResponse;
import com.dalrarel.vangeeapp.rest.service.InvoiceService_;
import com.dalrarel.vangeeapp.view.pulltorefresh.PullToRefreshListView;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.dalrarel.vangeeapp.Screens.click;
import static com.dalrarel.vangeeapp.Screens.count;
import static com.dalrarel.vangeeapp.Screens.item;
import static com.dalrarel.vangeeapp.Screens.nextStarted;
import static com.dalrarel.vangeeapp.Screens.pressAlert;
import static com.dalrarel.vangeeapp.Screens.tap;
import static com.dalrarel.vangeeapp.Screens.text;
import static com.dalrarel.vangeeapp.Screens.type;
import static com.dalrarel.vangeeapp.Screens.waitFor;
import static com.dalrarel.vangeeapp.Screens.waitForAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InvoiceListActivityTest {

    /** An invoice title of the member's, made through the app's service. */
    static GetInvoicesResponse.Invoice invoice(Backend.Member m, String title, String comment) {
        // The titles are created under this member's account.
        m.use();
        CreateInvoiceRequest r = new CreateInvoiceRequest();
        r.TypeCode = 1;
        r.TitleName = title;
        r.TinCode = "91110000100000000X";
        r.RegAddress = "北京市朝阳区";
        r.RegTelephone = "010-12345678";
        r.ReceiveAddress = "北京市海淀区";
        r.ReceiverName = "李会计";
        r.ReceiverPhone = m.phone;
        r.BankName = "中国银行";
        r.BankCode = "6216600000000000";
        r.Comment = comment;
        InvoiceService_ service = new InvoiceService_(RuntimeEnvironment.getApplication());
        // Create answers only Result, so the new title is read back as the last one in the
        // member's list.
        assertTrue(service.CreateInvoice(r).Result);
        GetInvoicesResponse all = service.GetInvoices();
        return all.Invoices.get(all.Invoices.size() - 1);
    }

    /**
     * Waits until the list shows exactly the given number of rows, since loading is asynchronous.
     */
    private static InvoiceListActivity_ open(int titles) throws Exception {
        InvoiceListActivity_ list = Robolectric.buildActivity(InvoiceListActivity_.class).setup().get();
        final View rows = list.findViewById(R.id.lst_invoices);
        waitFor("the titles", () -> count(rows) == titles);
        return list;
    }

    @Test
    public void picksATitleForAnOrder() throws Exception {
        Backend.Member owner = Backend.cargoOwner("郑货主");
        invoice(owner, "郑氏商贸有限公司", "月结");
        GetInvoicesResponse.Invoice second = invoice(owner, "郑氏物流有限公司", "");

        InvoiceListActivity_ list = open(2);
        // The comment box starts with the first title's comment before any row is tapped.
        assertEquals("月结", text(list, R.id.txt_comment));
        // Picking row 1 takes the second title. The comment typed after the pick goes out in place
        // of its stored empty comment.
        tap(list.findViewById(R.id.lst_invoices), 1);
        type(list, R.id.txt_comment, "开运费发票");
        click(list, R.id.btn_save);

        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // The chosen title comes back in the result as Gson JSON under "invoice", carrying the
        // typed comment.
        GetInvoicesResponse.Invoice picked = new Gson().fromJson(shadowOf(list).getResultIntent().getStringExtra("invoice"),
                GetInvoicesResponse.Invoice.class);
        assertEquals(second.Id, picked.Id);
        assertEquals("开运费发票", picked.Comment);

        click(list, R.id.actbar_btn_right);
        nextStarted(CreateInvoiceActivity_.class);
    }

    @Test
    public void removesATitleOfItsOwnAccountOnly() throws Exception {
        Backend.Member owner = Backend.cargoOwner("冯货主");
        GetInvoicesResponse.Invoice first = invoice(owner, "冯氏商贸有限公司", "");
        invoice(owner, "冯氏物流有限公司", "");

        Backend.cargoOwner("陈货主");
        // Another member cannot remove the title. Result is false and both titles stay, as open(2)
        // confirms below.
        BaseResponse refused = new InvoiceService_(RuntimeEnvironment.getApplication()).RemoveInvoice(first.Id);
        assertFalse(refused.Result);

        // The delete in the list must run as the owner, so the login switches back first.
        owner.use();
        InvoiceListActivity_ list = open(2);
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.lst_invoices)).getRefreshableView();
        // Child 1 is the row of the first title made, which the alert text below confirms.
        rows.getChildAt(1).findViewById(R.id.btn_delete).performClick();
        assertTrue(waitForAlert().contains("冯氏商贸有限公司"));
        pressAlert(R.id.dlg_positive_button);
        // The list reloads after the confirmed delete, leaving only the second title as item 0.
        waitFor("the list without it", () -> count(rows) == 1);
        assertEquals("冯氏物流有限公司", ((GetInvoicesResponse.Invoice) item(rows, 0)).TitleName);
    }
}
