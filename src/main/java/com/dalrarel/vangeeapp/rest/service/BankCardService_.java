/*
 * Implements BankCardService on one RestTemplate built in the constructor. GetBankCards is a plain
 * GET, RemoveCard is a POST whose id travels in the URL with no body, and AddCard is a POST whose
 * AddCardRequest is the body; each returns the converted response body.
 */
package com.dalrarel.vangeeapp.rest.service;

import android.content.Context;

import com.dalrarel.vangeeapp.rest.dto.BankCard.AddCardRequest;
import com.dalrarel.vangeeapp.rest.dto.BankCard.GetBankCardsResponse;
import com.dalrarel.vangeeapp.rest.dto.BaseResponse;
import com.dalrarel.vangeeapp.rest.service.base.ServiceHttpMessageConverter;
import com.dalrarel.vangeeapp.rest.service.base.ServiceInterceptor;

import java.util.ArrayList;
import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

public final class BankCardService_ implements BankCardService {
    private RestTemplate restTemplate;

    private String rootUrl;

    public BankCardService_(Context context) {
        rootUrl = "https://api.logistics.example/";
        restTemplate = new RestTemplate();
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new ServiceHttpMessageConverter());
        // Replacing the list before adding leaves ServiceInterceptor as the only interceptor.
        restTemplate.setInterceptors(new ArrayList());
        restTemplate.getInterceptors().add(new ServiceInterceptor());
    }

    @Override
    public GetBankCardsResponse GetBankCards() {
        ResponseEntity<GetBankCardsResponse> _response = restTemplate.exchange(rootUrl + "BankCard/GetBankCards", HttpMethod.GET, null, GetBankCardsResponse.class);
        return _response.getBody();
    }

    @Override
    public BaseResponse RemoveCard(long id) {
        HashMap<String, Object> uriVariables = new HashMap<String, Object>();
        // Expanded by name into the query string, so id 7 gives BankCard/RemoveCard?id=7.
        uriVariables.put("id", id);
        // The null entity sends an empty POST body, so the server sees only the id parameter.
        ResponseEntity<BaseResponse> _response = restTemplate.exchange(rootUrl + "BankCard/RemoveCard?id={id}", HttpMethod.POST, null, BaseResponse.class, uriVariables);
        return _response.getBody();
    }

    @Override
    public BaseResponse AddCard(AddCardRequest request) {
        // The converter serializes this wrapped request as the POST body.
        HttpEntity<AddCardRequest> _httpEntity = new HttpEntity<AddCardRequest>(request);
        ResponseEntity<BaseResponse> _response = restTemplate.exchange(rootUrl + "BankCard/AddCard", HttpMethod.POST, _httpEntity, BaseResponse.class);
        return _response.getBody();
    }
}
