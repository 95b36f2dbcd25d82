/*
 * Implements the utility contract over a single RestTemplate built in the constructor, with its
 * converters replaced by the form and service converters and the cookie interceptor wrapping each
 * call. Each method appends its path to the root URL, runs exchange and returns only the
 * deserialized body, so status and headers are not passed back to the caller.
 */
package com.dalrarel.vangeeapp.rest.service;

import android.content.Context;

import com.dalrarel.vangeeapp.rest.dto.Util.GetAppBannerResponse;
import com.dalrarel.vangeeapp.rest.dto.Util.UploadXiuImageResponse;
import com.dalrarel.vangeeapp.rest.service.base.ServiceHttpMessageConverter;
import com.dalrarel.vangeeapp.rest.service.base.ServiceInterceptor;

import java.util.ArrayList;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

public final class UtilService_ implements UtilService {
	private RestTemplate restTemplate;

	public UtilService_(Context context) {
		restTemplate = new RestTemplate();

		// Clearing first drops the template's default converters, so requests and responses go
		// only through the two registered here, and the form converter is tried before the service
		// converter.
		restTemplate.getMessageConverters().clear();
		restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
		restTemplate.getMessageConverters().add(
				new ServiceHttpMessageConverter());

		restTemplate.setInterceptors(new ArrayList<ClientHttpRequestInterceptor>());
		restTemplate.getInterceptors().add(new ServiceInterceptor());
	}

	private String rootUrl = "http://api.freight-service.example/";

	@Override
	public GetAppBannerResponse GetAppBanner() {
		// The null entity means no body is sent; the cookie header is added by the interceptor
		// instead.
		return restTemplate.exchange(
				rootUrl.concat("Util/GetAppBanner"),
				HttpMethod.GET,
				null,
				GetAppBannerResponse.class).getBody();
	}

	@Override
	public UploadXiuImageResponse UploadXiuImage(
			MultiValueMap<String, Object> parts) {
		// Wrapping the map in an entity lets the form converter write it as the POST body.
		HttpEntity<MultiValueMap<String, Object>> _httpEntity = new HttpEntity<MultiValueMap<String, Object>>(
				parts);

		return restTemplate.exchange(
				rootUrl.concat("Util/UploadXiuImage_APP"),
				HttpMethod.POST,
				_httpEntity,
				UploadXiuImageResponse.class).getBody();
	}
}
