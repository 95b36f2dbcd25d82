/*
 * Calls the ID card endpoints of the REST server through Spring's RestTemplate, implementing
 * IDCardService. The constructor builds one template that both methods share. Each method joins
 * rootUrl with a path, fills any {name} placeholders from a map, sends a blocking request and
 * returns the decoded reply body.
 */
package com.dalrarel.vangeeapp.rest.service;

import android.content.Context;

import com.dalrarel.vangeeapp.rest.dto.BaseResponse;
import com.dalrarel.vangeeapp.rest.dto.IdCard.GetValidedsResponse;
import com.dalrarel.vangeeapp.rest.dto.IdCard.ValidIdCardRequest;
import com.dalrarel.vangeeapp.rest.service.base.ServiceHttpMessageConverter;
import com.dalrarel.vangeeapp.rest.service.base.ServiceInterceptor;

import java.util.ArrayList;
import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.web.client.RestTemplate;

public final class IDCardService_
    implements IDCardService
{

    private RestTemplate restTemplate;
    private String rootUrl;

    public IDCardService_(Context context)
    {
        rootUrl = "https://api.cargo-service.example/";
        restTemplate = new RestTemplate();
        // Clearing the default converters leaves ServiceHttpMessageConverter as the only one that
        // writes request bodies and reads replies.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new ServiceHttpMessageConverter());
        // A fresh list replaces the interceptors, so ServiceInterceptor is the only one and sees
        // every request.
        restTemplate.setInterceptors(new ArrayList());
        restTemplate.getInterceptors().add(new ServiceInterceptor());
    }

    public GetValidedsResponse GetValideds(int take, int skip)
    {
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("take", take);
        urlVariables.put("skip", skip);
        // Placeholders bind by map key, not by position, so GetValideds(20, 40) requests
        // IDCard/GetValideds?take=20&skip=40 after rootUrl.
        return restTemplate.exchange(rootUrl.concat("IDCard/GetValideds?take={take}&skip={skip}"), HttpMethod.GET, null, GetValidedsResponse.class, urlVariables).getBody();
    }

    public BaseResponse ValidIdCard(ValidIdCardRequest record)
    {
        HttpEntity<ValidIdCardRequest> requestEntity = new HttpEntity<ValidIdCardRequest>(record);
        return restTemplate.exchange(rootUrl.concat("IDCard/ValidIdCard"), HttpMethod.POST, requestEntity, BaseResponse.class).getBody();
    }
}
