/*
 * Implements the company read and update calls on one RestTemplate. The constructor restricts that
 * template to ServiceHttpMessageConverter and ServiceInterceptor before any request is made. Each
 * method joins its path to rootUrl and returns the response body.
 */
package com.dalrarel.vangeeapp.rest.service;

import android.content.Context;

import com.dalrarel.vangeeapp.rest.dto.BaseResponse;
import com.dalrarel.vangeeapp.rest.dto.Company.GetCompanyResponse;
import com.dalrarel.vangeeapp.rest.dto.Company.UpdateCompanyRequest;
import com.dalrarel.vangeeapp.rest.service.base.ServiceHttpMessageConverter;
import com.dalrarel.vangeeapp.rest.service.base.ServiceInterceptor;

import java.util.ArrayList;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.web.client.RestTemplate;

public final class CompanyService_
  implements CompanyService
{
  private RestTemplate restTemplate = new RestTemplate();
  private String rootUrl;

  public CompanyService_(Context context)
  {
    this.rootUrl = "https://api.freight-hub.example/";
    // Without clearing, the default converters would stay in the list and could be chosen ahead of
    // ServiceHttpMessageConverter, which is appended last.
    this.restTemplate.getMessageConverters().clear();
    this.restTemplate.getMessageConverters().add(new ServiceHttpMessageConverter());
    this.restTemplate.setInterceptors(new ArrayList());
    this.restTemplate.getInterceptors().add(new ServiceInterceptor());
  }

  public GetCompanyResponse GetCompany()
  {
    return this.restTemplate.exchange(this.rootUrl.concat("Company/GetCompany"), HttpMethod.GET, null, GetCompanyResponse.class).getBody();
  }

  public BaseResponse UpdateCompany(UpdateCompanyRequest data)
  {
    // The update object becomes the POST body; the BaseResponse is the server's decoded reply, and
    // a 4xx or 5xx status throws instead.
    return this.restTemplate.exchange(this.rootUrl.concat("Company/UpdateCompany"), HttpMethod.POST, new HttpEntity<UpdateCompanyRequest>(data), BaseResponse.class).getBody();
  }
}
