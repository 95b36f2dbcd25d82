/*
 * Returns a list of invoice records carrying the CreateInvoiceRequest fields plus Id and
 * Account_Id longs.
 */
package com.dalrarel.vangeeapp.rest.dto.Invoice;

import com.dalrarel.vangeeapp.rest.dto.BaseListResponse;

import java.util.List;

public class GetInvoicesResponse extends BaseListResponse {
    public List<Invoice> Invoices;

    /**
     * Unlike the other list items in these DTOs, this nested class is static, so it can be created
     * without an enclosing GetInvoicesResponse.
     */
    public static class Invoice{
        public long Id;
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
}
