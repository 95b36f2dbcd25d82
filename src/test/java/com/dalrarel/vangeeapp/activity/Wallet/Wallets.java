/*
 * Binds a bank card directly through the app's card service for test setup, skipping the card
 * form.
 */
package com.dalrarel.vangeeapp.activity.Wallet;

import com.dalrarel.vangeeapp.Backend;
import com.dalrarel.vangeeapp.rest.dto.BankCard.AddCardRequest;
import com.dalrarel.vangeeapp.rest.service.BankCardService_;

import org.robolectric.RuntimeEnvironment;

/** Bank cards added through the app's service for the current member. */
final class Wallets {
    /**
     * Holds only a static helper, so it is not instantiated.
     */
    private Wallets() {
    }

    /**
     * Holder name and type code are fixed and only bank and number vary; a number bound here is
     * refused as a duplicate if entered again in the form.
     */
    static void addCard(String bank, String code) {
        AddCardRequest request = new AddCardRequest();
        request.BankName = bank;
        request.HolderName = "张三";
        request.CardCode = code;
        request.TypeCode = 1;
        Backend.ok(new BankCardService_(RuntimeEnvironment.getApplication()).AddCard(request));
    }
}
