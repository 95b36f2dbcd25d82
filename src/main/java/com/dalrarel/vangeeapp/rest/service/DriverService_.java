/*
 * Implements the driver calls on one RestTemplate configured in the constructor. Every method
 * concatenates a fixed path onto rootUrl, sends either nothing or one request object, and returns
 * the body decoded by ServiceHttpMessageConverter.
 */
package com.dalrarel.vangeeapp.rest.service;

import android.content.Context;

import com.dalrarel.vangeeapp.rest.dto.BaseResponse;
import com.dalrarel.vangeeapp.rest.dto.Driver.GetDriverResponse;
import com.dalrarel.vangeeapp.rest.dto.Driver.ReSetCarLocationRequest;
import com.dalrarel.vangeeapp.rest.dto.Driver.UpdateDriverRequest;
import com.dalrarel.vangeeapp.rest.service.base.ServiceHttpMessageConverter;
import com.dalrarel.vangeeapp.rest.service.base.ServiceInterceptor;

import java.util.ArrayList;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.web.client.RestTemplate;

public final class DriverService_
  implements DriverService
{
  private RestTemplate restTemplate = new RestTemplate();
  private String rootUrl;

  public DriverService_(Context context)
  {
    this.rootUrl = "https://api.freight-hub.example/";
    // Clearing leaves ServiceHttpMessageConverter as the sole converter, so every driver request
    // and response passes through it.
    this.restTemplate.getMessageConverters().clear();
    this.restTemplate.getMessageConverters().add(new ServiceHttpMessageConverter());
    // Setting a fresh list before adding means ServiceInterceptor is the only interceptor and runs
    // once per request.
    this.restTemplate.setInterceptors(new ArrayList());
    this.restTemplate.getInterceptors().add(new ServiceInterceptor());
  }

  /**
   * A bodiless GET; an error status is thrown by the template's default error handler instead of
   * being returned, and a response without a body yields null.
   */
  public GetDriverResponse GetDriver()
  {
    // getBody returns whatever the converter produced for GetDriverResponse.
    return this.restTemplate.exchange(this.rootUrl.concat("Driver/GetDriver"), HttpMethod.GET, null, GetDriverResponse.class).getBody();
  }

  public BaseResponse ReSetCarLocation(ReSetCarLocationRequest data)
  {
    // The location request is wrapped as the POST body with no custom headers.
    return this.restTemplate.exchange(this.rootUrl.concat("Driver/ReSetCarLocation"), HttpMethod.POST, new HttpEntity<ReSetCarLocationRequest>(data), BaseResponse.class).getBody();
  }

  public BaseResponse UpdateDriver(UpdateDriverRequest data)
  {
    return this.restTemplate.exchange(this.rootUrl.concat("Driver/UpdateDriver"), HttpMethod.POST, new HttpEntity<UpdateDriverRequest>(data), BaseResponse.class).getBody();
  }
}
