/*
 * Implements the withdrawal contract over one RestTemplate that the constructor sets up with only
 * the service converter and the cookie interceptor. Every method appends its path to the root URL
 * and returns just the body of the exchange. Paging values travel as named URI variables, and the
 * create call wraps its request object in an entity so the converter writes it as the POST body.
 */
package com.dalrarel.vangeeapp.rest.service;

import android.content.Context;

import com.dalrarel.vangeeapp.rest.dto.BaseResponse;
import com.dalrarel.vangeeapp.rest.dto.Withdrawals.CreateWithdrawalsRequest;
import com.dalrarel.vangeeapp.rest.dto.Withdrawals.GetWithdrawalsInitResponse;
import com.dalrarel.vangeeapp.rest.dto.Withdrawals.GetWithdrawalsResponse;
import com.dalrarel.vangeeapp.rest.service.base.ServiceHttpMessageConverter;
import com.dalrarel.vangeeapp.rest.service.base.ServiceInterceptor;

import java.util.ArrayList;
import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.web.client.RestTemplate;

public final class WithdrawalsService_ implements WithdrawalsService {
	private RestTemplate restTemplate;

	public WithdrawalsService_(Context context) {
		restTemplate = new RestTemplate();

		// Clearing removes the default converters, so both the create request body and every
		// response are handled by the service converter alone.
		restTemplate.getMessageConverters().clear();
		restTemplate.getMessageConverters().add(
				new ServiceHttpMessageConverter());

		restTemplate.setInterceptors(new ArrayList<ClientHttpRequestInterceptor>());
		restTemplate.getInterceptors().add(new ServiceInterceptor());
	}

	private String rootUrl = "https://api.freight-service.example/";

	public GetWithdrawalsInitResponse GetWithdrawalsInit() {
		return restTemplate.exchange(
				rootUrl.concat("Withdrawals/GetWithdrawalsInit"),
				HttpMethod.GET,
				null,
				GetWithdrawalsInitResponse.class).getBody();
	}

	public GetWithdrawalsResponse GetWithdrawals(int skip, int take) {
		// The order of insertion does not matter, because RestTemplate expands the placeholders by
		// name; skip 0 and take 15 produce skip=0&take=15.
		HashMap<String, Object> _uriVariables = new HashMap<String, Object>();
		_uriVariables.put("take", take);
		_uriVariables.put("skip", skip);

		return restTemplate.exchange(
				rootUrl.concat("Withdrawals/GetWithdrawals?skip={skip}&take={take}"),
				HttpMethod.GET,
				null,
				GetWithdrawalsResponse.class,
				_uriVariables).getBody();
	}

	public BaseResponse CreateWithdrawals(CreateWithdrawalsRequest request) {
		HttpEntity<CreateWithdrawalsRequest> _httpEntity = new HttpEntity<CreateWithdrawalsRequest>(
				request);

		return restTemplate.exchange(
				rootUrl.concat("Withdrawals/CreateWithdrawals"),
				HttpMethod.POST,
				_httpEntity,
				BaseResponse.class).getBody();
	}
}
