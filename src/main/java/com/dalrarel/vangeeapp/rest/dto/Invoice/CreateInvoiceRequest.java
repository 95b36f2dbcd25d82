/*
 * Carries new invoice details: integer type, title and tax code, registered address and phone,
 * bank, receiver and a comment.
 */
package com.dalrarel.vangeeapp.rest.dto.Invoice;

public class CreateInvoiceRequest {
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
