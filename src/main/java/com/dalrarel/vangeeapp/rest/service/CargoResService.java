/*
 * Declares the cargo-resource endpoints as annotated methods, each binding a relative path to an
 * HTTP verb, and CargoResService_ implements every one of them with a RestTemplate. A path
 * placeholder such as {id} is tied to the method parameter of the same name. A method that takes a
 * request object sends it as the POST body.
 */
package com.dalrarel.vangeeapp.rest.service;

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

import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.Rest;

/**
 * The root URL, the single converter and the single interceptor named here are the same three that
 * CargoResService_ installs in its constructor, so a change on one side must be repeated on the
 * other.
 */
@Rest(rootUrl="https://api.freight-hub.example/", converters={ServiceHttpMessageConverter.class}, interceptors={ServiceInterceptor.class})
public interface CargoResService
{
  @Get("CargoRes/GetShipperCargoes")
  public GetShipperCargoesResponse GetShipperCargoes();

  // Removal is a POST whose only input is the id in the query string; no body is sent.
  @Post("CargoRes/RemoveCargo?id={id}")
  public BaseResponse RemoveCargo(long id);

  @Get("CargoRes/GetInitCargo")
  public GetInitCargoResponse GetInitCargo();

  @Post("CargoRes/RemoveCarrier")
  public BaseResponse RemoveCarrier(RemoveCarrierRequest request);

  // The parameter order (take, skip) differs from the query order (skip, take); binding is by
  // name, so MatchingCargoes(10, 20) requests skip=20&take=10.
  @Get("CargoRes/MatchingCargoes?skip={skip}&take={take}")
  public MatchingCargoesResponse MatchingCargoes(int take, int skip);

  @Post("CargoRes/CreateCarrier?id={id}")
  public BaseResponse CreateCarrier(long id);

  @Get("CargoRes/GetCarrierCargoes")
  public GetCarrierCargoesResponse GetCarrierCargoes();

  // The id fills the {id} query placeholder of this GET; no body is sent.
  @Get("CargoRes/ReGetCargoCarriers?id={id}")
  public ReGetCargoCarriersResponse ReGetCargoCarriers(long id);

  @Post("CargoRes/UpdateCarrierQuote")
  public BaseResponse UpdateCarrierQuote(UpdateCarrierQuoteRequest request);

  // Listing cargoes is a POST because the filter travels as a GetCargoesRequest body rather than
  // as query parameters.
  @Post("CargoRes/GetCargoes")
  public GetCargoesResponse GetCargoes(GetCargoesRequest request);

  @Get("CargoRes/GetCargoDetails?id={id}")
  public GetCargoDetailsResponse GetCargoDetails(long id);

  @Post("CargoRes/PublishCargo")
  public BaseResponse PublishCargo(PublishCargoRequest request);
}
