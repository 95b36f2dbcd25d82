/*
 * Declares the REST contract for two utility calls, a GET that fetches the app banner and a POST
 * that uploads a multipart image, both resolved against one root URL with the form and service
 * converters and the cookie interceptor applied to each request.
 */
package com.dalrarel.vangeeapp.rest.service;

import com.dalrarel.vangeeapp.rest.dto.Util.GetAppBannerResponse;
import com.dalrarel.vangeeapp.rest.dto.Util.UploadXiuImageResponse;
import com.dalrarel.vangeeapp.rest.service.base.ServiceHttpMessageConverter;
import com.dalrarel.vangeeapp.rest.service.base.ServiceInterceptor;

import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.Rest;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.util.MultiValueMap;

@Rest(rootUrl = "http://api.freight-service.example/", converters = {FormHttpMessageConverter.class, ServiceHttpMessageConverter.class}, interceptors = { ServiceInterceptor.class })
public interface UtilService {
	@Get("Util/GetAppBanner")
	GetAppBannerResponse GetAppBanner();

	// The parts map goes out as a multipart form body, written by the form converter listed on the
	// interface.
	@Post("Util/UploadXiuImage_APP")
	UploadXiuImageResponse UploadXiuImage(MultiValueMap<String, Object> parts);
}
