/*
 * Declares the two recharge endpoints through AndroidAnnotations REST annotations: a paged GET of
 * capital records and a POST of a pre-recharge request. Both share the converter, interceptor and
 * root URL that RechargeService_ also sets.
 */
package com.dalrarel.vangeeapp.rest.service;

import com.dalrarel.vangeeapp.rest.dto.Recharge.GetCapitalRecordsResponse;
import com.dalrarel.vangeeapp.rest.dto.Recharge.SavePreRechargeRequest;
import com.dalrarel.vangeeapp.rest.dto.Recharge.SavePreRechargeResponse;
import com.dalrarel.vangeeapp.rest.service.base.ServiceHttpMessageConverter;
import com.dalrarel.vangeeapp.rest.service.base.ServiceInterceptor;

import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.Rest;

@Rest(converters = {ServiceHttpMessageConverter.class}, interceptors = {ServiceInterceptor.class}, rootUrl = "http://api.freight-app.example/")
public interface RechargeService
{
    // {take} and {skip} are filled from the parameters with the same names, whatever order those
    // parameters are declared in.
    @Get("Recharge/GetCapitalRecords?take={take}&skip={skip}")
    GetCapitalRecordsResponse GetCapitalRecords(int skip, int take);

    @Post("Recharge/SavePreRecharge_App")
    SavePreRechargeResponse SavePreRecharge(SavePreRechargeRequest request);
}
