/*
 * Turns each PlatOrderService call into one blocking HTTP exchange with the PlatOrder endpoints
 * under a fixed root URL, and returns the decoded response body. Lookups (order lists, details,
 * car location, pay info, order init) are GETs whose arguments become named query variables.
 * Actions that need only an order id are POSTs with that id in the query string and no body, and
 * the rest POST their request object as the body. Every method uses the one RestTemplate
 * configured in the constructor, and none of them catches exceptions, so any failure thrown by an
 * exchange reaches the caller.
 */
package com.dalrarel.vangeeapp.rest.service;

import android.content.Context;

import com.dalrarel.vangeeapp.rest.dto.BaseResponse;
import com.dalrarel.vangeeapp.rest.dto.PlatOrder.AssessmentPlatOrderRequest;
import com.dalrarel.vangeeapp.rest.dto.PlatOrder.ConfirmPlatOrderRequest;
import com.dalrarel.vangeeapp.rest.dto.PlatOrder.CreateDealResponse;
import com.dalrarel.vangeeapp.rest.dto.PlatOrder.CreateInfoDealRequest;
import com.dalrarel.vangeeapp.rest.dto.PlatOrder.CreateInfoGuaranteeRequest;
import com.dalrarel.vangeeapp.rest.dto.PlatOrder.CreateTransportDealRequest;
import com.dalrarel.vangeeapp.rest.dto.PlatOrder.CreateTransportGuaranteeRequest;
import com.dalrarel.vangeeapp.rest.dto.PlatOrder.GetOrderCarLocationResponse;
import com.dalrarel.vangeeapp.rest.dto.PlatOrder.GetOrdersResponse;
import com.dalrarel.vangeeapp.rest.dto.PlatOrder.GetPlatOrderDetailResponse;
import com.dalrarel.vangeeapp.rest.dto.PlatOrder.GetPlatOrderWaitPayInfoResponse;
import com.dalrarel.vangeeapp.rest.dto.PlatOrder.InitOrderResponse;
import com.dalrarel.vangeeapp.rest.dto.PlatOrder.PublisherPayOrderRequest;
import com.dalrarel.vangeeapp.rest.service.base.ServiceHttpMessageConverter;
import com.dalrarel.vangeeapp.rest.service.base.ServiceInterceptor;

import java.util.ArrayList;
import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.web.client.RestTemplate;

public final class PlatOrderService_ implements PlatOrderService
{
    /**
     * Prefix for every endpoint; each method appends its path straight after it, so the value must
     * keep its trailing slash.
     */
    private String rootUrl;
    /**
     * Shared by all methods; built once in the constructor and never replaced afterwards.
     */
    private RestTemplate restTemplate;

    /**
     * Builds and configures the template before any method can run; every method depends on the
     * converter and interceptor installed here.
     */
    public PlatOrderService_(Context context) {
        rootUrl = "https://api.freight-app.example/";
        restTemplate = new RestTemplate();
        // Removing the default converters leaves ServiceHttpMessageConverter as the only way
        // request bodies are written and response bodies read, so every DTO used below must be a
        // type it can handle.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new ServiceHttpMessageConverter());
        // An empty list is installed first and ServiceInterceptor is then appended to it, so every
        // request from this template passes through that one interceptor.
        restTemplate.setInterceptors(new ArrayList());
        restTemplate.getInterceptors().add(new ServiceInterceptor());
    }

    @Override
    public GetPlatOrderWaitPayInfoResponse PreConfirmPlatOrder(long id)
    {
        // The map key must match the {id} placeholder by name, and RestTemplate substitutes the
        // value: id 42 gives PlatOrder/PreConfirmPlatOrder?id=42. A null entity sends the GET with
        // no body.
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("id", id);
        return restTemplate.exchange(rootUrl + "PlatOrder/PreConfirmPlatOrder?id={id}", HttpMethod.GET, null, GetPlatOrderWaitPayInfoResponse.class, urlVariables).getBody();
    }

    @Override
    public GetOrdersResponse GetOrders(int skip, int take)
    {
        // Variables are looked up by name, so insertion order need not follow the query order:
        // GetOrders(20, 10) requests GetOrders?skip=20&take=10.
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("take", take);
        urlVariables.put("skip", skip);
        return restTemplate.exchange(rootUrl + "PlatOrder/GetOrders?skip={skip}&take={take}", HttpMethod.GET, null, GetOrdersResponse.class, urlVariables).getBody();
    }

    @Override
    public GetOrdersResponse GetHistoryOrders(int skip, int take)
    {
        // Same paging contract and response type as GetOrders, sent to the history endpoint
        // instead.
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("take", take);
        urlVariables.put("skip", skip);
        return restTemplate.exchange(rootUrl + "PlatOrder/GetHistoryOrders?skip={skip}&take={take}", HttpMethod.GET, null, GetOrdersResponse.class, urlVariables).getBody();
    }

    @Override
    public GetOrderCarLocationResponse GetOrderCarLocation(long id)
    {
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("id", id);
        return restTemplate.exchange(rootUrl + "PlatOrder/GetOrderCarLocation?id={id}", HttpMethod.GET, null, GetOrderCarLocationResponse.class, urlVariables).getBody();
    }

    @Override
    public GetPlatOrderWaitPayInfoResponse GetPlatOrderWaitPayInfo(long id)
    {
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("id", id);
        return restTemplate.exchange(rootUrl + "PlatOrder/GetPlatOrderWaitPayInfo?id={id}", HttpMethod.GET, null, GetPlatOrderWaitPayInfoResponse.class, urlVariables).getBody();
    }

    @Override
    public InitOrderResponse InitOrder(long cargoId, long driverId)
    {
        // Both ids go into the query string: cargoId 7 and driverId 3 produce
        // InitOrder?cargoId=7&driverId=3.
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("cargoId", cargoId);
        urlVariables.put("driverId", driverId);
        return restTemplate.exchange(rootUrl + "PlatOrder/InitOrder?cargoId={cargoId}&driverId={driverId}", HttpMethod.GET, null, InitOrderResponse.class, urlVariables).getBody();
    }

    @Override
    public GetPlatOrderDetailResponse GetPlatOrderDetail(long id)
    {
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("id", id);
        return restTemplate.exchange(rootUrl + "PlatOrder/GetPlatOrderDetail?id={id}", HttpMethod.GET, null, GetPlatOrderDetailResponse.class, urlVariables).getBody();
    }

    @Override
    public BaseResponse ConfirmPlatOrder(ConfirmPlatOrderRequest request)
    {
        // The request object is wrapped as the body with no headers of its own, so how it is
        // serialized is left entirely to the converter.
        HttpEntity<ConfirmPlatOrderRequest> requestEntity = new HttpEntity<ConfirmPlatOrderRequest>(request);
        return restTemplate.exchange(rootUrl + "PlatOrder/ConfirmPlatOrder", HttpMethod.POST, requestEntity, BaseResponse.class).getBody();
    }

    @Override
    public CreateDealResponse CreateInfoGuarantee(CreateInfoGuaranteeRequest request)
    {
        HttpEntity<CreateInfoGuaranteeRequest> requestEntity = new HttpEntity<CreateInfoGuaranteeRequest>(request);
        return restTemplate.exchange(rootUrl + "PlatOrder/CreateInfoGuarantee", HttpMethod.POST, requestEntity, CreateDealResponse.class).getBody();
    }

    @Override
    public BaseResponse AppealPlatOrder(long id)
    {
        // A POST with a null entity: the order id travels only in the query string and the body is
        // empty. CompletePlatOrder, CancelPlatOrder and UrgesPlatOrder follow the same pattern.
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("id", id);
        return restTemplate.exchange(rootUrl + "PlatOrder/AppealPlatOrder?id={id}", HttpMethod.POST, null, BaseResponse.class, urlVariables).getBody();
    }

    @Override
    public BaseResponse AssessmentPlatOrder(AssessmentPlatOrderRequest request)
    {
        HttpEntity<AssessmentPlatOrderRequest> requestEntity = new HttpEntity<AssessmentPlatOrderRequest>(request);
        return restTemplate.exchange(rootUrl + "PlatOrder/AssessmentPlatOrder", HttpMethod.POST, requestEntity, BaseResponse.class).getBody();
    }

    @Override
    public BaseResponse CompletePlatOrder(long id)
    {
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("id", id);
        // Nothing here checks the order's state before sending, so whether completion is accepted
        // is decided only by the response the server returns.
        return restTemplate.exchange(rootUrl + "PlatOrder/CompletePlatOrder?id={id}", HttpMethod.POST, null, BaseResponse.class, urlVariables).getBody();
    }

    @Override
    public BaseResponse CancelPlatOrder(long id)
    {
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("id", id);
        return restTemplate.exchange(rootUrl + "PlatOrder/CancelPlatOrder?id={id}", HttpMethod.POST, null, BaseResponse.class, urlVariables).getBody();
    }

    @Override
    public CreateDealResponse CreateTransportGuarantee(CreateTransportGuaranteeRequest request)
    {
        HttpEntity<CreateTransportGuaranteeRequest> requestEntity = new HttpEntity<CreateTransportGuaranteeRequest>(request);
        // CreateInfoGuarantee, CreateTransportGuarantee, CreateInfoDeal and CreateTransportDeal
        // all decode their replies into CreateDealResponse.
        return restTemplate.exchange(rootUrl + "PlatOrder/CreateTransportGuarantee", HttpMethod.POST, requestEntity, CreateDealResponse.class).getBody();
    }

    @Override
    public BaseResponse PublisherPayOrder(PublisherPayOrderRequest request)
    {
        HttpEntity<PublisherPayOrderRequest> requestEntity = new HttpEntity<PublisherPayOrderRequest>(request);
        // Payment is posted as a body-carrying request and yields only a BaseResponse.
        return restTemplate.exchange(rootUrl + "PlatOrder/PublisherPayOrder", HttpMethod.POST, requestEntity, BaseResponse.class).getBody();
    }

    @Override
    public CreateDealResponse CreateInfoDeal(CreateInfoDealRequest request)
    {
        HttpEntity<CreateInfoDealRequest> requestEntity = new HttpEntity<CreateInfoDealRequest>(request);
        return restTemplate.exchange(rootUrl + "PlatOrder/CreateInfoDeal", HttpMethod.POST, requestEntity, CreateDealResponse.class).getBody();
    }

    @Override
    public BaseResponse UrgesPlatOrder(long id)
    {
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("id", id);
        // Same id-in-query POST with an empty body as AppealPlatOrder.
        return restTemplate.exchange(rootUrl + "PlatOrder/UrgesPlatOrder?id={id}", HttpMethod.POST, null, BaseResponse.class, urlVariables).getBody();
    }

    @Override
    public CreateDealResponse CreateTransportDeal(CreateTransportDealRequest request)
    {
        HttpEntity<CreateTransportDealRequest> requestEntity = new HttpEntity<CreateTransportDealRequest>(request);
        // Like the other body-carrying methods, this sends its request unchanged and returns
        // whatever body the converter decodes.
        return restTemplate.exchange(rootUrl + "PlatOrder/CreateTransportDeal", HttpMethod.POST, requestEntity, CreateDealResponse.class).getBody();
    }
}
