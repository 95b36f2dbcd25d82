/*
 * Adds a list of Card entries to the shared list response fields.
 */
package com.dalrarel.vangeeapp.rest.dto.BankCard;

import com.dalrarel.vangeeapp.rest.dto.BaseListResponse;

import java.util.List;

public class GetBankCardsResponse extends BaseListResponse {
    public List<Card> Cards;

    /**
     * Card is a non-static inner class, so each instance needs an enclosing response object.
     */
    public class Card {
        public long Id;
        public String Code;
        public int TypeCode;
        public String StrTypeCode;
        public String BankName;
    }
}
