/*
 * Declares the two company endpoints: a GET that reads the company, and a POST that sends an
 * UpdateCompanyRequest body and returns a BaseResponse. CompanyService_ implements both.
 */
package com.dalrarel.vangeeapp.rest.service;

import com.dalrarel.vangeeapp.rest.dto.BaseResponse;
import com.dalrarel.vangeeapp.rest.dto.Company.GetCompanyResponse;
import com.dalrarel.vangeeapp.rest.dto.Company.UpdateCompanyRequest;
import com.dalrarel.vangeeapp.rest.service.base.ServiceHttpMessageConverter;
import com.dalrarel.vangeeapp.rest.service.base.ServiceInterceptor;

import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.Rest;

/**
 * The root URL, converter and interceptor named here match what CompanyService_ sets up by hand.
 */
@Rest(rootUrl="https://api.freight-hub.example/", converters={ServiceHttpMessageConverter.class}, interceptors={ServiceInterceptor.class})
public interface CompanyService
{
  @Post("Company/UpdateCompany")
  public BaseResponse UpdateCompany(UpdateCompanyRequest request);

  @Get("Company/GetCompany")
  public GetCompanyResponse GetCompany();
}
