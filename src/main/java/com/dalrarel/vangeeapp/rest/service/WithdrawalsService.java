/*
 * Declares the withdrawal endpoints: a GET for initial withdrawal data, a paged GET that lists
 * withdrawals by skip and take, and a POST that creates a withdrawal from a request object, all
 * read and written by the service converter with the cookie interceptor applied.
 */
package com.dalrarel.vangeeapp.rest.service;

import com.dalrarel.vangeeapp.rest.dto.BaseResponse;
import com.dalrarel.vangeeapp.rest.dto.Withdrawals.CreateWithdrawalsRequest;
import com.dalrarel.vangeeapp.rest.dto.Withdrawals.GetWithdrawalsInitResponse;
import com.dalrarel.vangeeapp.rest.dto.Withdrawals.GetWithdrawalsResponse;
import com.dalrarel.vangeeapp.rest.service.base.ServiceHttpMessageConverter;
import com.dalrarel.vangeeapp.rest.service.base.ServiceInterceptor;

import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.Rest;

@Rest(rootUrl = "https://api.freight-service.example/", converters = { ServiceHttpMessageConverter.class }, interceptors = { ServiceInterceptor.class })
public interface WithdrawalsService {
	@Get("Withdrawals/GetWithdrawalsInit")
	GetWithdrawalsInitResponse GetWithdrawalsInit();

	// Skip and take fill the query placeholders by name, so a call with 20 and 10 sends
	// skip=20&take=10.
	@Get("Withdrawals/GetWithdrawals?skip={skip}&take={take}")
	GetWithdrawalsResponse GetWithdrawals(int skip, int take);

	@Post("Withdrawals/CreateWithdrawals")
	BaseResponse CreateWithdrawals(CreateWithdrawalsRequest request);
}
