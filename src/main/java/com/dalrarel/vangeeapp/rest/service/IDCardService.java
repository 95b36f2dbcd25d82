/*
 * Declares the ID-card endpoints: a paged GET whose take and skip fill the query placeholders by
 * name, and a POST that sends a ValidIdCardRequest as its body and returns a BaseResponse.
 */
package com.dalrarel.vangeeapp.rest.service;

import com.dalrarel.vangeeapp.rest.dto.BaseResponse;
import com.dalrarel.vangeeapp.rest.dto.IdCard.GetValidedsResponse;
import com.dalrarel.vangeeapp.rest.dto.IdCard.ValidIdCardRequest;
import com.dalrarel.vangeeapp.rest.service.base.ServiceHttpMessageConverter;
import com.dalrarel.vangeeapp.rest.service.base.ServiceInterceptor;

import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.Rest;

@Rest(rootUrl="https://api.freight-hub.example/", converters={ServiceHttpMessageConverter.class}, interceptors={ServiceInterceptor.class})
public interface IDCardService
{
  // Parameter order (take, skip) matches the query order here, so GetValideds(10, 0) requests
  // take=10&skip=0.
  @Get("IDCard/GetValideds?take={take}&skip={skip}")
  public GetValidedsResponse GetValideds(int take, int skip);

  // The validation request travels only as the POST body; the path has no placeholders.
  @Post("IDCard/ValidIdCard")
  public BaseResponse ValidIdCard(ValidIdCardRequest request);
}
