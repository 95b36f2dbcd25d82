/*
 * Carries the CreateInvoiceRequest fields plus the long Id of the invoice to change; it has no
 * Account_Id.
 */
package com.dalrarel.vangeeapp.rest.dto.Invoice;

public class UpdateInvoiceRequest {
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
}
