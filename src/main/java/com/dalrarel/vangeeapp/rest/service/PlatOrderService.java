/*
 * Declares the platform order REST calls for AndroidAnnotations, with the root address, converter
 * and interceptor fixed in @Rest. Reads such as order lists, detail, pay info and car location are
 * GETs keyed by paging values or an id. Actions either POST a request object as the body or POST
 * an id in the query string. Each {name} in a path is filled from the parameter with the same
 * name.
 */
package com.dalrarel.vangeeapp.rest.service;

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

import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.Rest;

@Rest(rootUrl = "https://api.cargo-service.example/", converters = {ServiceHttpMessageConverter.class}, interceptors = {ServiceInterceptor.class})
public interface PlatOrderService {

    // Parameters are bound by name, so skip and take appear in the query in the reverse of the
    // parameter order.
    @Get("PlatOrder/GetOrders?skip={skip}&take={take}")
    public GetOrdersResponse GetOrders(int take, int skip);

    // History orders use the same GetOrdersResponse and paging scheme as GetOrders; only the path
    // differs.
    @Get("PlatOrder/GetHistoryOrders?skip={skip}&take={take}")
    public GetOrdersResponse GetHistoryOrders(int take, int skip);

    @Get("PlatOrder/GetPlatOrderDetail?id={id}")
    public GetPlatOrderDetailResponse GetPlatOrderDetail(long id);

    @Get("PlatOrder/GetPlatOrderWaitPayInfo?id={id}")
    public GetPlatOrderWaitPayInfoResponse GetPlatOrderWaitPayInfo(long id);

    // Returns the same reply type as GetPlatOrderWaitPayInfo, so both calls are decoded into one
    // shape.
    @Get("PlatOrder/PreConfirmPlatOrder?id={id}")
    public GetPlatOrderWaitPayInfoResponse PreConfirmPlatOrder(long id);

    @Get("PlatOrder/GetOrderCarLocation?id={id}")
    public GetOrderCarLocationResponse GetOrderCarLocation(long id);

    // The transport and info deal and guarantee calls each post a request body and return
    // CreateDealResponse.
    @Post("PlatOrder/CreateTransportDeal")
    public CreateDealResponse CreateTransportDeal(CreateTransportDealRequest data);

    // Fills two placeholders, cargoId and driverId, from the matching long parameters in a GET.
    @Get("PlatOrder/InitOrder?cargoId={cargoId}&driverId={driverId}")
    public InitOrderResponse InitOrder(long cargoId, long driverId);

    @Post("PlatOrder/CreateInfoDeal")
    public CreateDealResponse CreateInfoDeal(CreateInfoDealRequest data);

    @Post("PlatOrder/CreateTransportGuarantee")
    public CreateDealResponse CreateTransportGuarantee(CreateTransportGuaranteeRequest data);

    @Post("PlatOrder/CreateInfoGuarantee")
    public CreateDealResponse CreateInfoGuarantee(CreateInfoGuaranteeRequest data);

    // Cancel, complete, appeal and urge each send a POST with only the id in the query string and
    // no body.
    @Post("PlatOrder/CancelPlatOrder?id={id}")
    public BaseResponse CancelPlatOrder(long id);

    @Post("PlatOrder/ConfirmPlatOrder")
    public BaseResponse ConfirmPlatOrder(ConfirmPlatOrderRequest data);

    @Post("PlatOrder/AssessmentPlatOrder")
    public BaseResponse AssessmentPlatOrder(AssessmentPlatOrderRequest data);

    @Post("PlatOrder/CompletePlatOrder?id={id}")
    public BaseResponse CompletePlatOrder(long id);

    @Post("PlatOrder/AppealPlatOrder?id={id}")
    public BaseResponse AppealPlatOrder(long id);

    @Post("PlatOrder/UrgesPlatOrder?id={id}")
    public BaseResponse UrgesPlatOrder(long id);

    // Like ConfirmPlatOrder and AssessmentPlatOrder, this call posts its request object as the
    // body and returns BaseResponse.
    @Post("PlatOrder/PublisherPayOrder")
    public BaseResponse PublisherPayOrder(PublisherPayOrderRequest data);
}
