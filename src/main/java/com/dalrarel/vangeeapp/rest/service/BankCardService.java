/*
 * Declares bank card endpoints that list the cards, remove one by id, and add one from a request
 * body, each relative to the @Rest root URL and routed through ServiceHttpMessageConverter and
 * ServiceInterceptor.
 */
package com.dalrarel.vangeeapp.rest.service;

import com.dalrarel.vangeeapp.rest.dto.BankCard.AddCardRequest;
import com.dalrarel.vangeeapp.rest.dto.BankCard.GetBankCardsResponse;
import com.dalrarel.vangeeapp.rest.dto.BaseResponse;
import com.dalrarel.vangeeapp.rest.service.base.ServiceHttpMessageConverter;
import com.dalrarel.vangeeapp.rest.service.base.ServiceInterceptor;

import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.Rest;

@Rest(rootUrl = "https://api.logistics.example/", converters = { ServiceHttpMessageConverter.class },
        interceptors = { ServiceInterceptor.class })
public interface BankCardService {
    @Get("BankCard/GetBankCards")
    GetBankCardsResponse GetBankCards();

    // A POST whose only input is the id in the query string; it carries no body.
    @Post("BankCard/RemoveCard?id={id}")
    BaseResponse RemoveCard(long id);

    @Post("BankCard/AddCard")
    BaseResponse AddCard(AddCardRequest request);
}
