/*
 * Adds the combined session cookies to each request, runs it, then feeds the response back into
 * the session. A 401 while logged in forces a kick-off, and each Set-Cookie value is saved as the
 * device cookie if it contains "DevCookie", otherwise as the account cookie.
 */
package com.dalrarel.vangeeapp.rest.service.base;

import java.io.IOException;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpRequest;
import org.springframework.http.HttpStatus;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

public class ServiceInterceptor implements ClientHttpRequestInterceptor {

	@Override
	public ClientHttpResponse intercept(HttpRequest request, byte[] body,
			ClientHttpRequestExecution execution) throws IOException {
		request.getHeaders().add("Cookie", ServiceAutoLogin.getCOOKIE());

		ClientHttpResponse response = execution.execute(request, body);

		// A 401 while logged out is passed on unchanged, so calls made before login raise no
		// expired-token prompt.
		if (response.getStatusCode() == HttpStatus.UNAUTHORIZED
				&& ServiceAutoLogin.isLogin()) {
			// 当前的登陆状态下，一定不应该返回是401
			ServiceAutoLogin.kickOff();
		}

		HttpHeaders headers = response.getHeaders();
		if (headers.containsKey("set-cookie")) {
			for (String cookie : headers.get("set-cookie")) {
				if (cookie.contains("DevCookie")) {
					ServiceAutoLogin.saveDeviceCookie(cookie);
				} else {
					ServiceAutoLogin.saveAccountCookie(cookie);
				}
			}
		}

		return response;
	}
}
