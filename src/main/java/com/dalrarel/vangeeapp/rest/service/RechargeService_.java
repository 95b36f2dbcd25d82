/*
 * Implements RechargeService with one RestTemplate set up in the constructor, where a single
 * converter replaces the defaults and one interceptor sees every request. GetCapitalRecords sends
 * skip and take as named query variables on a GET, while SavePreRecharge posts its request object
 * as the body. This type offers no error-handler hook, so exceptions from either exchange go
 * straight to the caller.
 */
package com.dalrarel.vangeeapp.rest.service;

import android.content.Context;

import com.dalrarel.vangeeapp.rest.dto.Recharge.GetCapitalRecordsResponse;
import com.dalrarel.vangeeapp.rest.dto.Recharge.SavePreRechargeRequest;
import com.dalrarel.vangeeapp.rest.dto.Recharge.SavePreRechargeResponse;
import com.dalrarel.vangeeapp.rest.service.base.ServiceHttpMessageConverter;
import com.dalrarel.vangeeapp.rest.service.base.ServiceInterceptor;

import java.util.ArrayList;
import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.web.client.RestTemplate;

public final class RechargeService_ implements RechargeService
{
    private String rootUrl;
    private RestTemplate restTemplate;

    public RechargeService_(Context context) {
        rootUrl = "http://api.freight-app.example/";
        restTemplate = new RestTemplate();
        // After this clear, ServiceHttpMessageConverter is the only converter, so both DTO pairs
        // here must be types it can read and write.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new ServiceHttpMessageConverter());
        restTemplate.setInterceptors(new ArrayList());
        restTemplate.getInterceptors().add(new ServiceInterceptor());
    }

    @Override
    public GetCapitalRecordsResponse GetCapitalRecords(int skip, int take)
    {
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("take", take);
        urlVariables.put("skip", skip);
        // The query lists take before skip, the reverse of the PlatOrder paging URLs; matching is
        // by name, so GetCapitalRecords(0, 15) yields take=15&skip=0.
        return restTemplate.exchange(rootUrl + "Recharge/GetCapitalRecords?take={take}&skip={skip}", HttpMethod.GET, null, GetCapitalRecordsResponse.class, urlVariables).getBody();
    }

    @Override
    public SavePreRechargeResponse SavePreRecharge(SavePreRechargeRequest request)
    {
        // The request is sent as the whole body with no extra headers.
        HttpEntity<SavePreRechargeRequest> requestEntity = new HttpEntity<SavePreRechargeRequest>(request);
        return restTemplate.exchange(rootUrl + "Recharge/SavePreRecharge_App", HttpMethod.POST, requestEntity, SavePreRechargeResponse.class).getBody();
    }
}
