/*
 * Declares the driver endpoints relative to the shared root URL. They are a GET for the driver's
 * record and two POSTs that each send a request object as the body and return a BaseResponse.
 * DriverService_ implements them.
 */
package com.dalrarel.vangeeapp.rest.service;

import com.dalrarel.vangeeapp.rest.dto.BaseResponse;
import com.dalrarel.vangeeapp.rest.dto.Driver.GetDriverResponse;
import com.dalrarel.vangeeapp.rest.dto.Driver.ReSetCarLocationRequest;
import com.dalrarel.vangeeapp.rest.dto.Driver.UpdateDriverRequest;
import com.dalrarel.vangeeapp.rest.service.base.ServiceHttpMessageConverter;
import com.dalrarel.vangeeapp.rest.service.base.ServiceInterceptor;

import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.Rest;

@Rest(rootUrl="https://api.freight-hub.example/", converters={ServiceHttpMessageConverter.class}, interceptors={ServiceInterceptor.class})
public interface DriverService
{
  // Resetting a location is a POST whose whole input is the ReSetCarLocationRequest body, since
  // the path has no placeholders.
  @Post("Driver/ReSetCarLocation")
  public BaseResponse ReSetCarLocation(ReSetCarLocationRequest data);

  @Post("Driver/UpdateDriver")
  public BaseResponse UpdateDriver(UpdateDriverRequest request);

  @Get("Driver/GetDriver")
  public GetDriverResponse GetDriver();
}
