/*
 * Declares car resource endpoints relative to the @Rest root URL, all routed through
 * ServiceHttpMessageConverter and ServiceInterceptor. GetPlatCarCriteria is a GET with no input,
 * GetPlatCars and PublishCar send request bodies by POST, and MatchingCars and CreateCarrier pass
 * ids and paging values in the query string.
 */
package com.dalrarel.vangeeapp.rest.service;

import com.dalrarel.vangeeapp.rest.dto.BaseResponse;
import com.dalrarel.vangeeapp.rest.dto.CarRes.GetPlatCarCriteriaResponse;
import com.dalrarel.vangeeapp.rest.dto.CarRes.GetPlatCarsRequest;
import com.dalrarel.vangeeapp.rest.dto.CarRes.GetPlatCarsResponse;
import com.dalrarel.vangeeapp.rest.dto.CarRes.MatchingCarsResponse;
import com.dalrarel.vangeeapp.rest.dto.CarRes.PublishCarRequest;
import com.dalrarel.vangeeapp.rest.service.base.ServiceHttpMessageConverter;
import com.dalrarel.vangeeapp.rest.service.base.ServiceInterceptor;

import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.Rest;

@Rest(rootUrl = "https://api.logistics.example/", converters = { ServiceHttpMessageConverter.class },
      interceptors = { ServiceInterceptor.class })
public interface CarResService {
    @Get("CarRes/GetPlatCarCriteria")
    GetPlatCarCriteriaResponse GetPlatCarCriteria();

    @Post("CarRes/GetPlatCars")
    GetPlatCarsResponse GetPlatCars(GetPlatCarsRequest request);

    @Post("CarRes/PublishCar")
    BaseResponse PublishCar(PublishCarRequest request);

    // Placeholders match parameters by name, not by position, so MatchingCars(5, 10, 20) gives
    // ?cargoId=5&take=10&skip=20; note the parameter order here is take then skip, the reverse of
    // AssessmentService.
    @Get("CarRes/MatchingCars?cargoId={cargoId}&take={take}&skip={skip}")
    MatchingCarsResponse MatchingCars(long cargoId, int take, int skip);

    // A POST with both ids in the query string and no body.
    @Post("CarRes/CreateCarrier?cargoId={cargoId}&carId={carId}")
    BaseResponse CreateCarrier(long cargoId, long carId);

    // Takes no arguments, so it sends neither query values nor a body.
    @Post("CarRes/SetCarrierRead")
    BaseResponse SetCarrierRead();
}
