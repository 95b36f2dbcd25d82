/*
 * Implements InsuranceService with Spring's RestTemplate, making one blocking HTTP call per method
 * and returning the decoded reply body. The constructor builds the template that every method
 * shares, so all calls use the same root address, ServiceHttpMessageConverter and
 * ServiceInterceptor. The GET calls and the id-only POST put their arguments in the query string
 * through a name-to-value map. CreateInsurance is the only call that sends a request body.
 */
package com.dalrarel.vangeeapp.rest.service;

import android.content.Context;

import com.dalrarel.vangeeapp.rest.dto.BaseResponse;
import com.dalrarel.vangeeapp.rest.dto.Insurance.CheckExistInsuranceResponse;
import com.dalrarel.vangeeapp.rest.dto.Insurance.CreateInsuranceRequest;
import com.dalrarel.vangeeapp.rest.dto.Insurance.CreateInsuranceResponse;
import com.dalrarel.vangeeapp.rest.dto.Insurance.GetInitInsuranceResponse;
import com.dalrarel.vangeeapp.rest.dto.Insurance.GetInsurancesResponse;
import com.dalrarel.vangeeapp.rest.dto.Insurance.GetPayInsuranceResponse;
import com.dalrarel.vangeeapp.rest.service.base.ServiceHttpMessageConverter;
import com.dalrarel.vangeeapp.rest.service.base.ServiceInterceptor;

import java.util.ArrayList;
import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.web.client.RestTemplate;

public final class InsuranceService_
    implements InsuranceService
{

    private RestTemplate restTemplate;
    private String rootUrl;

    public InsuranceService_(Context context)
    {
        rootUrl = "https://api.cargo-service.example/";
        restTemplate = new RestTemplate();
        // With the default converters removed, ServiceHttpMessageConverter is the only way bodies
        // are written and replies are read.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new ServiceHttpMessageConverter());
        // A fresh list replaces the template's interceptors before ServiceInterceptor is added,
        // which makes it the only interceptor.
        restTemplate.setInterceptors(new ArrayList());
        restTemplate.getInterceptors().add(new ServiceInterceptor());
    }

    public GetInsurancesResponse GetInsurances(int take, int skip)
    {
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("take", take);
        urlVariables.put("skip", skip);
        // Map keys are matched to placeholders by name, so GetInsurances(10, 30) requests
        // ...?skip=30&take=10.
        return restTemplate.exchange(rootUrl.concat("Insurance/GetInsurances?skip={skip}&take={take}"), HttpMethod.GET, null, GetInsurancesResponse.class, urlVariables).getBody();
    }

    public CheckExistInsuranceResponse CheckExistInsurance(long id)
    {
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("id", id);
        // Under the template's default error handler, server error statuses are thrown as
        // exceptions from exchange, and getBody gives null when the reply has no body.
        return restTemplate.exchange(rootUrl.concat("Insurance/CheckExistInsuranceResponse?id={id}"), HttpMethod.GET, null, CheckExistInsuranceResponse.class, urlVariables).getBody();
    }

    public GetInitInsuranceResponse GetInitInsurance(long id)
    {
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("id", id);
        return restTemplate.exchange(rootUrl.concat("Insurance/GetInitInsurance?id={id}"), HttpMethod.GET, null, GetInitInsuranceResponse.class, urlVariables).getBody();
    }

    public GetPayInsuranceResponse GetPayInsurance(long id)
    {
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("id", id);
        return restTemplate.exchange(rootUrl.concat("Insurance/GetPayInsurance?id={id}"), HttpMethod.GET, null, GetPayInsuranceResponse.class, urlVariables).getBody();
    }

    public BaseResponse PayInsurance(long id)
    {
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("id", id);
        // The id travels in the query string and the POST has no body, so nothing passes through
        // the converter on the way out.
        return restTemplate.exchange(rootUrl.concat("Insurance/PayInsurance?id={id}"), HttpMethod.POST, null, BaseResponse.class, urlVariables).getBody();
    }

    public CreateInsuranceResponse CreateInsurance(CreateInsuranceRequest data)
    {
        // The entity wraps only the request object and carries no headers of its own.
        HttpEntity<CreateInsuranceRequest> requestEntity = new HttpEntity<CreateInsuranceRequest>(data);
        return restTemplate.exchange(rootUrl.concat("Insurance/CreateInsurance"), HttpMethod.POST, requestEntity, CreateInsuranceResponse.class).getBody();
    }
}
