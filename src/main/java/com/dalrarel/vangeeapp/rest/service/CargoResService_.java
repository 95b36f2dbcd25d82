/*
 * Implements CargoResService by turning each call into one RestTemplate exchange against rootUrl
 * plus a fixed path, and returns the decoded response body. The methods follow three patterns.
 * Plain GETs send no input. Id and paging calls fill named query placeholders from a HashMap.
 * POSTs wrap a request object in an HttpEntity as the body. All of them share the single template
 * configured in the constructor, so its converter and interceptor apply to every call.
 */
package com.dalrarel.vangeeapp.rest.service;

import android.content.Context;

import com.dalrarel.vangeeapp.rest.dto.BaseResponse;
import com.dalrarel.vangeeapp.rest.dto.CargoRes.GetCargoDetailsResponse;
import com.dalrarel.vangeeapp.rest.dto.CargoRes.GetCargoesRequest;
import com.dalrarel.vangeeapp.rest.dto.CargoRes.GetCargoesResponse;
import com.dalrarel.vangeeapp.rest.dto.CargoRes.GetCarrierCargoesResponse;
import com.dalrarel.vangeeapp.rest.dto.CargoRes.GetInitCargoResponse;
import com.dalrarel.vangeeapp.rest.dto.CargoRes.GetShipperCargoesResponse;
import com.dalrarel.vangeeapp.rest.dto.CargoRes.MatchingCargoesResponse;
import com.dalrarel.vangeeapp.rest.dto.CargoRes.PublishCargoRequest;
import com.dalrarel.vangeeapp.rest.dto.CargoRes.ReGetCargoCarriersResponse;
import com.dalrarel.vangeeapp.rest.dto.CargoRes.RemoveCarrierRequest;
import com.dalrarel.vangeeapp.rest.dto.CargoRes.UpdateCarrierQuoteRequest;
import com.dalrarel.vangeeapp.rest.service.base.ServiceHttpMessageConverter;
import com.dalrarel.vangeeapp.rest.service.base.ServiceInterceptor;

import java.util.ArrayList;
import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.web.client.RestTemplate;

public final class CargoResService_
  implements CargoResService
{
  private RestTemplate restTemplate = new RestTemplate();
  private String rootUrl;

  public CargoResService_(Context context)
  {
    this.rootUrl = "https://api.freight-hub.example/";
    // Clearing before adding leaves ServiceHttpMessageConverter as the only reader and writer of
    // bodies; a request or response type it cannot handle makes exchange throw instead of reaching
    // a default converter.
    this.restTemplate.getMessageConverters().clear();
    this.restTemplate.getMessageConverters().add(new ServiceHttpMessageConverter());
    // A new empty list replaces any existing interceptors, so ServiceInterceptor is the only one
    // and runs on every request made through this template.
    this.restTemplate.setInterceptors(new ArrayList());
    this.restTemplate.getInterceptors().add(new ServiceInterceptor());
  }

  public GetShipperCargoesResponse GetShipperCargoes()
  {
    // With a null entity only the URL is sent; an error status surfaces as an exception from the
    // template's default error handler, never as a returned body.
    return this.restTemplate.exchange(this.rootUrl.concat("CargoRes/GetShipperCargoes"), HttpMethod.GET, null, GetShipperCargoesResponse.class).getBody();
  }

  public BaseResponse RemoveCargo(long id)
  {
    // Each map key must equal a placeholder name in the URL; id 15 expands to
    // CargoRes/RemoveCargo?id=15, sent as a POST with no body.
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("id", id);

    return this.restTemplate.exchange(this.rootUrl.concat("CargoRes/RemoveCargo?id={id}"), HttpMethod.POST, null, BaseResponse.class, params).getBody();
  }

  public ReGetCargoCarriersResponse ReGetCargoCarriers(long id)
  {
    HashMap<String, Object> params = new HashMap<String, Object>();
    // Same id-to-placeholder binding as RemoveCargo, but sent as a GET.
    params.put("id", id);

    return this.restTemplate.exchange(this.rootUrl.concat("CargoRes/ReGetCargoCarriers?id={id}"), HttpMethod.GET, null, ReGetCargoCarriersResponse.class, params).getBody();
  }

  public GetInitCargoResponse GetInitCargo()
  {
    return this.restTemplate.exchange(this.rootUrl.concat("CargoRes/GetInitCargo"), HttpMethod.GET, null, GetInitCargoResponse.class).getBody();
  }

  public MatchingCargoesResponse MatchingCargoes(int take, int skip)
  {
    // Keys are looked up by name, so insertion order does not matter: take 10 and skip 30 give
    // CargoRes/MatchingCargoes?skip=30&take=10.
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("skip", skip);
    params.put("take", take);

    return this.restTemplate.exchange(this.rootUrl.concat("CargoRes/MatchingCargoes?skip={skip}&take={take}"), HttpMethod.GET, null, MatchingCargoesResponse.class, params).getBody();
  }

  public GetCargoDetailsResponse GetCargoDetails(long id)
  {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("id", id);

    return this.restTemplate.exchange(this.rootUrl.concat("CargoRes/GetCargoDetails?id={id}"), HttpMethod.GET, null, GetCargoDetailsResponse.class, params).getBody();
  }

  public GetCarrierCargoesResponse GetCarrierCargoes()
  {
    return this.restTemplate.exchange(this.rootUrl.concat("CargoRes/GetCarrierCargoes"), HttpMethod.GET, null, GetCarrierCargoesResponse.class).getBody();
  }

  public BaseResponse PublishCargo(PublishCargoRequest data)
  {
    // The HttpEntity carries only the request object as its body, with no headers of its own, and
    // the converter serializes it.
    return this.restTemplate.exchange(this.rootUrl.concat("CargoRes/PublishCargo"), HttpMethod.POST, new HttpEntity<PublishCargoRequest>(data), BaseResponse.class).getBody();
  }

  public BaseResponse UpdateCarrierQuote(UpdateCarrierQuoteRequest data)
  {
    // The quote update travels entirely in the body; the path carries no placeholders.
    return this.restTemplate.exchange(this.rootUrl.concat("CargoRes/UpdateCarrierQuote"), HttpMethod.POST, new HttpEntity<UpdateCarrierQuoteRequest>(data), BaseResponse.class).getBody();
  }

  public BaseResponse RemoveCarrier(RemoveCarrierRequest data)
  {
    return this.restTemplate.exchange(this.rootUrl.concat("CargoRes/RemoveCarrier"), HttpMethod.POST, new HttpEntity<RemoveCarrierRequest>(data), BaseResponse.class).getBody();
  }

  public BaseResponse CreateCarrier(long id)
  {
    // Unlike CarResService_.CreateCarrier, which sends both cargoId and carId, this call sends a
    // single id in the query string of a bodiless POST.
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("id", id);

    return this.restTemplate.exchange(this.rootUrl.concat("CargoRes/CreateCarrier?id={id}"), HttpMethod.POST, null, BaseResponse.class, params).getBody();
  }

  public GetCargoesResponse GetCargoes(GetCargoesRequest data)
  {
    // Fetching cargoes goes out as a POST so the GetCargoesRequest filter can ride in the body.
    return this.restTemplate.exchange(this.rootUrl.concat("CargoRes/GetCargoes"), HttpMethod.POST, new HttpEntity<GetCargoesRequest>(data), GetCargoesResponse.class).getBody();
  }
}
