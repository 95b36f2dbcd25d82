/*
 * Sends the car-resource HTTP calls through one Spring RestTemplate and returns each decoded
 * response body. Each method joins a fixed relative path onto rootUrl and picks GET or POST. It
 * then either wraps a request object as the body or fills named query placeholders from a map. The
 * constructor sets the template's converter and interceptor lists, so every method shares that
 * setup.
 */
package com.dalrarel.vangeeapp.rest.service;

import android.content.Context;

import com.dalrarel.vangeeapp.rest.dto.BaseResponse;
import com.dalrarel.vangeeapp.rest.dto.CarRes.GetPlatCarCriteriaResponse;
import com.dalrarel.vangeeapp.rest.dto.CarRes.GetPlatCarsRequest;
import com.dalrarel.vangeeapp.rest.dto.CarRes.GetPlatCarsResponse;
import com.dalrarel.vangeeapp.rest.dto.CarRes.MatchingCarsResponse;
import com.dalrarel.vangeeapp.rest.dto.CarRes.PublishCarRequest;
import com.dalrarel.vangeeapp.rest.service.base.ServiceHttpMessageConverter;
import com.dalrarel.vangeeapp.rest.service.base.ServiceInterceptor;

import java.util.ArrayList;
import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.web.client.RestTemplate;

public final class CarResService_
  implements CarResService
{
  /**
   * One template per service instance, shared by every method; it carries the converter and
   * interceptor lists installed in the constructor.
   */
  private RestTemplate restTemplate = new RestTemplate();
  private String rootUrl;

  public CarResService_(Context context)
  {
    this.rootUrl = "https://api.freight-hub.example/";
    // Clearing first leaves ServiceHttpMessageConverter as the only converter, so it writes every
    // request body and reads every response; a type it cannot handle makes exchange throw rather
    // than fall back to a default converter.
    this.restTemplate.getMessageConverters().clear();
    this.restTemplate.getMessageConverters().add(new ServiceHttpMessageConverter());
    // Replacing the list with a fresh one before adding leaves ServiceInterceptor as the sole
    // interceptor, so it sees every request sent from this class.
    this.restTemplate.setInterceptors(new ArrayList());
    this.restTemplate.getInterceptors().add(new ServiceInterceptor());
  }

  public GetPlatCarCriteriaResponse GetPlatCarCriteria()
  {
    // A null request entity sends no body and no extra headers; a 4xx or 5xx status is raised as
    // an exception by the template's default error handler, so getBody is reached only when the
    // call succeeds.
    return this.restTemplate.exchange(this.rootUrl.concat("CarRes/GetPlatCarCriteria"), HttpMethod.GET, null, GetPlatCarCriteriaResponse.class).getBody();
  }

  public GetPlatCarsResponse GetPlatCars(GetPlatCarsRequest data)
  {
    return this.restTemplate.exchange(this.rootUrl.concat("CarRes/GetPlatCars"), HttpMethod.POST, new HttpEntity<GetPlatCarsRequest>(data), GetPlatCarsResponse.class).getBody();
  }

  public MatchingCarsResponse MatchingCars(long cargoId, int take, int skip)
  {
    // Placeholders are matched by key, so the put order need not follow the query order: cargoId
    // 42, take 10, skip 20 expands to CarRes/MatchingCars?cargoId=42&take=10&skip=20.
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("take", take);
    params.put("cargoId", cargoId);
    params.put("skip", skip);

    return this.restTemplate.exchange(this.rootUrl.concat("CarRes/MatchingCars?cargoId={cargoId}&take={take}&skip={skip}"), HttpMethod.GET, null, MatchingCarsResponse.class, params).getBody();
  }

  public BaseResponse PublishCar(PublishCarRequest data)
  {
    return this.restTemplate.exchange(this.rootUrl.concat("CarRes/PublishCar"), HttpMethod.POST, new HttpEntity<PublishCarRequest>(data), BaseResponse.class).getBody();
  }

  public BaseResponse SetCarrierRead()
  {
    // A POST with neither a body nor query parameters of its own; the path alone selects the
    // operation.
    return this.restTemplate.exchange(this.rootUrl.concat("CarRes/SetCarrierRead"), HttpMethod.POST, null, BaseResponse.class).getBody();
  }

  public BaseResponse CreateCarrier(long cargoId, long carId)
  {
    // Both ids travel in the query string rather than the body even though this is a POST: cargoId
    // 7 and carId 3 give CarRes/CreateCarrier?cargoId=7&carId=3.
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("cargoId", cargoId);
    params.put("carId", carId);

    return this.restTemplate.exchange(this.rootUrl.concat("CarRes/CreateCarrier?cargoId={cargoId}&carId={carId}"), HttpMethod.POST, null, BaseResponse.class, params).getBody();
  }
}
