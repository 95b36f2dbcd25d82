/*
 * Holds a card's type code, card code, bank name and holder name.
 */
package com.dalrarel.vangeeapp.rest.dto.BankCard;

public class AddCardRequest {
    public int TypeCode;
    public String CardCode;
    public String BankName;
    public String HolderName;
}
