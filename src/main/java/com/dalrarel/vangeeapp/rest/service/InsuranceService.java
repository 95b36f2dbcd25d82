/*
 * Declares the insurance REST calls for AndroidAnnotations. @Rest fixes the root address, the
 * single converter and the request interceptor, and each @Get or @Post path names placeholders
 * that are filled from the parameters with the same names. InsuranceService_ implements these
 * calls with the same paths.
 */
package com.dalrarel.vangeeapp.rest.service;

import com.dalrarel.vangeeapp.rest.dto.BaseResponse;
import com.dalrarel.vangeeapp.rest.dto.Insurance.CheckExistInsuranceResponse;
import com.dalrarel.vangeeapp.rest.dto.Insurance.CreateInsuranceRequest;
import com.dalrarel.vangeeapp.rest.dto.Insurance.CreateInsuranceResponse;
import com.dalrarel.vangeeapp.rest.dto.Insurance.GetInitInsuranceResponse;
import com.dalrarel.vangeeapp.rest.dto.Insurance.GetInsurancesResponse;
import com.dalrarel.vangeeapp.rest.dto.Insurance.GetPayInsuranceResponse;
import com.dalrarel.vangeeapp.rest.service.base.ServiceHttpMessageConverter;
import com.dalrarel.vangeeapp.rest.service.base.ServiceInterceptor;

import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.Rest;

@Rest(rootUrl = "https://api.cargo-service.example/", converters = {ServiceHttpMessageConverter.class}, interceptors = {ServiceInterceptor.class})
public interface InsuranceService {

    // Binding is by name, so skip and take appear in the query in the reverse of the parameter
    // order without being swapped.
    @Get("Insurance/GetInsurances?skip={skip}&take={take}")
    public GetInsurancesResponse GetInsurances(int take, int skip);

    // The path segment ends in Response while the method name does not; the two are not linked, so
    // renaming the method leaves the URL unchanged.
    @Get("Insurance/CheckExistInsuranceResponse?id={id}")
    public CheckExistInsuranceResponse CheckExistInsurance(long id);

    @Get("Insurance/GetInitInsurance?id={id}")
    public GetInitInsuranceResponse GetInitInsurance(long id);

    @Get("Insurance/GetPayInsurance?id={id}")
    public GetPayInsuranceResponse GetPayInsurance(long id);

    @Post("Insurance/PayInsurance?id={id}")
    public BaseResponse PayInsurance(long id);

    @Post("Insurance/CreateInsurance")
    public CreateInsuranceResponse CreateInsurance(CreateInsuranceRequest data);
}
