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
    private String rootUrl;
    private RestTemplate restTemplate;

    public PlatOrderService_(Context context) {
        rootUrl = "https://api.freight-app.example/";
        restTemplate = new RestTemplate();
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new ServiceHttpMessageConverter());
        restTemplate.setInterceptors(new ArrayList());
        restTemplate.getInterceptors().add(new ServiceInterceptor());
    }

    @Override
    public GetPlatOrderWaitPayInfoResponse PreConfirmPlatOrder(long id)
    {
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("id", id);
        return ((GetPlatOrderWaitPayInfoResponse) (restTemplate.exchange((new StringBuilder()).append(rootUrl).append("PlatOrder/PreConfirmPlatOrder?id={id}").toString(), HttpMethod.GET, null, GetPlatOrderWaitPayInfoResponse.class, urlVariables).getBody()));
    }

    @Override
    public GetOrdersResponse GetOrders(int skip, int take)
    {
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("take", take);
        urlVariables.put("skip", skip);
        return ((GetOrdersResponse) (restTemplate.exchange((new StringBuilder()).append(rootUrl).append("PlatOrder/GetOrders?skip={skip}&take={take}").toString(), HttpMethod.GET, null, GetOrdersResponse.class, urlVariables).getBody()));
    }

    @Override
    public GetOrdersResponse GetHistoryOrders(int skip, int take)
    {
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("take", take);
        urlVariables.put("skip", skip);
        return ((GetOrdersResponse) (restTemplate.exchange((new StringBuilder()).append(rootUrl).append("PlatOrder/GetHistoryOrders?skip={skip}&take={take}").toString(), HttpMethod.GET, null, GetOrdersResponse.class, urlVariables).getBody()));
    }

    @Override
    public GetOrderCarLocationResponse GetOrderCarLocation(long id)
    {
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("id", id);
        return ((GetOrderCarLocationResponse) (restTemplate.exchange((new StringBuilder()).append(rootUrl).append("PlatOrder/GetOrderCarLocation?id={id}").toString(), HttpMethod.GET, null, GetOrderCarLocationResponse.class, urlVariables).getBody()));
    }

    @Override
    public GetPlatOrderWaitPayInfoResponse GetPlatOrderWaitPayInfo(long id)
    {
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("id", id);
        return ((GetPlatOrderWaitPayInfoResponse) (restTemplate.exchange((new StringBuilder()).append(rootUrl).append("PlatOrder/GetPlatOrderWaitPayInfo?id={id}").toString(), HttpMethod.GET, null, GetPlatOrderWaitPayInfoResponse.class, urlVariables).getBody()));
    }

    @Override
    public InitOrderResponse InitOrder(long cargoId, long driverId)
    {
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("cargoId", cargoId);
        urlVariables.put("driverId", driverId);
        return ((InitOrderResponse) (restTemplate.exchange((new StringBuilder()).append(rootUrl).append("PlatOrder/InitOrder?cargoId={cargoId}&driverId={driverId}").toString(), HttpMethod.GET, null, InitOrderResponse.class, urlVariables).getBody()));
    }

    @Override
    public GetPlatOrderDetailResponse GetPlatOrderDetail(long id)
    {
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("id", id);
        return ((GetPlatOrderDetailResponse) (restTemplate.exchange((new StringBuilder()).append(rootUrl).append("PlatOrder/GetPlatOrderDetail?id={id}").toString(), HttpMethod.GET, null, GetPlatOrderDetailResponse.class, urlVariables).getBody()));
    }

    @Override
    public BaseResponse ConfirmPlatOrder(ConfirmPlatOrderRequest request)
    {
        HttpEntity requestEntity = new HttpEntity(request);
        return ((BaseResponse) (restTemplate.exchange((new StringBuilder()).append(rootUrl).append("PlatOrder/ConfirmPlatOrder").toString(), HttpMethod.POST, requestEntity, BaseResponse.class, new Object[0]).getBody()));
    }

    @Override
    public CreateDealResponse CreateInfoGuarantee(CreateInfoGuaranteeRequest request)
    {
        HttpEntity requestEntity = new HttpEntity(request);
        return ((CreateDealResponse) (restTemplate.exchange((new StringBuilder()).append(rootUrl).append("PlatOrder/CreateInfoGuarantee").toString(), HttpMethod.POST, requestEntity, CreateDealResponse.class, new Object[0]).getBody()));
    }

    @Override
    public BaseResponse AppealPlatOrder(long id)
    {
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("id", id);
        return ((BaseResponse) (restTemplate.exchange((new StringBuilder()).append(rootUrl).append("PlatOrder/AppealPlatOrder?id={id}").toString(), HttpMethod.POST, null, BaseResponse.class, urlVariables).getBody()));
    }

    @Override
    public BaseResponse AssessmentPlatOrder(AssessmentPlatOrderRequest request)
    {
        HttpEntity requestEntity = new HttpEntity(request);
        return ((BaseResponse) (restTemplate.exchange((new StringBuilder()).append(rootUrl).append("PlatOrder/AssessmentPlatOrder").toString(), HttpMethod.POST, requestEntity, BaseResponse.class, new Object[0]).getBody()));
    }

    @Override
    public BaseResponse CompletePlatOrder(long id)
    {
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("id", id);
        return ((BaseResponse) (restTemplate.exchange((new StringBuilder()).append(rootUrl).append("PlatOrder/CompletePlatOrder?id={id}").toString(), HttpMethod.POST, null, BaseResponse.class, urlVariables).getBody()));
    }

    @Override
    public BaseResponse CancelPlatOrder(long id)
    {
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("id", id);
        return ((BaseResponse) (restTemplate.exchange((new StringBuilder()).append(rootUrl).append("PlatOrder/CancelPlatOrder?id={id}").toString(), HttpMethod.POST, null, BaseResponse.class, urlVariables).getBody()));
    }

    @Override
    public CreateDealResponse CreateTransportGuarantee(CreateTransportGuaranteeRequest request)
    {
        HttpEntity requestEntity = new HttpEntity(request);
        return ((CreateDealResponse) (restTemplate.exchange((new StringBuilder()).append(rootUrl).append("PlatOrder/CreateTransportGuarantee").toString(), HttpMethod.POST, requestEntity, CreateDealResponse.class, new Object[0]).getBody()));
    }

    @Override
    public BaseResponse PublisherPayOrder(PublisherPayOrderRequest request)
    {
        HttpEntity requestEntity = new HttpEntity(request);
        return ((BaseResponse) (restTemplate.exchange((new StringBuilder()).append(rootUrl).append("PlatOrder/PublisherPayOrder").toString(), HttpMethod.POST, requestEntity, BaseResponse.class, new Object[0]).getBody()));
    }

    @Override
    public CreateDealResponse CreateInfoDeal(CreateInfoDealRequest request)
    {
        HttpEntity requestEntity = new HttpEntity(request);
        return ((CreateDealResponse) (restTemplate.exchange((new StringBuilder()).append(rootUrl).append("PlatOrder/CreateInfoDeal").toString(), HttpMethod.POST, requestEntity, CreateDealResponse.class, new Object[0]).getBody()));
    }

    @Override
    public BaseResponse UrgesPlatOrder(long id)
    {
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("id", id);
        return ((BaseResponse) (restTemplate.exchange((new StringBuilder()).append(rootUrl).append("PlatOrder/UrgesPlatOrder?id={id}").toString(), HttpMethod.POST, null, BaseResponse.class, urlVariables).getBody()));
    }

    @Override
    public CreateDealResponse CreateTransportDeal(CreateTransportDealRequest request)
    {
        HttpEntity requestEntity = new HttpEntity(request);
        return ((CreateDealResponse) (restTemplate.exchange((new StringBuilder()).append(rootUrl).append("PlatOrder/CreateTransportDeal").toString(), HttpMethod.POST, requestEntity, CreateDealResponse.class, new Object[0]).getBody()));
    }
}
