package stub.backend;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * InvoiceService (Invoice/*): the invoice titles an account keeps for its orders' invoices. Each
 * title belongs to the account that made it; only that account sees, changes or removes it.
 */
final class InvoiceApi {
    /** One invoice title; fields named as GetInvoicesResponse.Invoice. */
    static final class Invoice {
        public long Id;
        /** 1 普通发票, 2 增值税专用发票. */
        public int TypeCode;
        public String TitleName;
        public String TinCode;
        public String RegAddress;
        public String RegTelephone;
        public String BankName;
        public String BankCode;
        public String ReceiverName;
        public String ReceiverPhone;
        public String ReceiveAddress;
        public String Comment;
        public long Account_Id;
    }

    /** Every title, oldest first. */
    static final List<Invoice> INVOICES = new ArrayList<Invoice>();

    private InvoiceApi() {
    }

    static void register(Routes r) {
        r.get("Invoice/GetInvoices", InvoiceApi::getInvoices);
        r.post("Invoice/CreateInvoice", InvoiceApi::create);
        r.post("Invoice/UpdateInvoice", InvoiceApi::update);
        r.post("Invoice/RemoveInvoice", InvoiceApi::remove);
    }

    private static Object getInvoices(Req req) {
        Store.Account a = req.account();
        List<Object> mine = new ArrayList<Object>();
        for (Invoice i : INVOICES) {
            if (i.Account_Id == a.id) {
                mine.add(Json.fields(i));
            }
        }
        return Json.ok("Total", mine.size(), "Invoices", mine);
    }

    /** The refusal for a title missing a required field or of an unknown type, or null. */
    private static String check(Invoice i) {
        if (i.TypeCode != 1 && i.TypeCode != 2) {
            return "请选择发票类型";
        }
        for (String s : new String[] {i.TitleName, i.TinCode, i.RegAddress, i.RegTelephone, i.ReceiveAddress,
                i.ReceiverName, i.ReceiverPhone, i.BankName, i.BankCode}) {
            if (AccountApi.trim(s).isEmpty()) {
                return "请填写完整的发票信息";
            }
        }
        return null;
    }

    private static Object create(Req req) {
        Store.Account a = req.account();
        Invoice i = req.body(Invoice.class);
        String refused = check(i);
        if (refused != null) {
            return Json.refuse(refused);
        }
        i.Id = Store.newId();
        i.Account_Id = a.id;
        INVOICES.add(i);
        return Json.done("发票信息已保存");
    }

    private static Object update(Req req) {
        Store.Account a = req.account();
        Invoice changed = req.body(Invoice.class);
        String refused = check(changed);
        if (refused != null) {
            return Json.refuse(refused);
        }
        for (int n = 0; n < INVOICES.size(); n++) {
            if (INVOICES.get(n).Id == changed.Id && INVOICES.get(n).Account_Id == a.id) {
                changed.Account_Id = a.id;
                INVOICES.set(n, changed);
                return Json.done("发票信息已修改");
            }
        }
        return Json.refuse("发票不存在");
    }

    private static Object remove(Req req) {
        Store.Account a = req.account();
        long id = req.qLong("id");
        for (Iterator<Invoice> it = INVOICES.iterator(); it.hasNext(); ) {
            Invoice i = it.next();
            if (i.Id == id && i.Account_Id == a.id) {
                it.remove();
                return Json.done("发票已删除");
            }
        }
        return Json.refuse("发票不存在");
    }
}
