/*
 * Implements SecurityService by posting to the Security and Util endpoints through one
 * RestTemplate, configured in the constructor like the other services. Each method wraps its
 * exchange in the same try/catch. A NestedRuntimeException, the Spring base class of
 * RestClientException, is passed to the RestErrorHandler and null is returned when a handler is
 * set; otherwise the exception is rethrown. Callers that install a handler must therefore treat a
 * null result as a failed call that has already been reported.
 */
package com.dalrarel.vangeeapp.rest.service;

import android.content.Context;

import com.dalrarel.vangeeapp.rest.dto.Account.GetAccountResponse;
import com.dalrarel.vangeeapp.rest.dto.BaseResponse;
import com.dalrarel.vangeeapp.rest.dto.Security.CreatePayPwdSmsCodeRequest;
import com.dalrarel.vangeeapp.rest.dto.Security.DeviceLoginRequest;
import com.dalrarel.vangeeapp.rest.dto.Security.LoginRequest;
import com.dalrarel.vangeeapp.rest.dto.Security.ModifyLoginPwdRequest;
import com.dalrarel.vangeeapp.rest.dto.Security.SetLoginPwdWithSmsRequest;
import com.dalrarel.vangeeapp.rest.dto.Security.SetPayPwdRequest;
import com.dalrarel.vangeeapp.rest.dto.Security.SetPayPwdWithSmsRequest;
import com.dalrarel.vangeeapp.rest.service.base.ServiceHttpMessageConverter;
import com.dalrarel.vangeeapp.rest.service.base.ServiceInterceptor;

import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.api.rest.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

public final class SecurityService_ implements SecurityService
{
    private String rootUrl;
    private RestTemplate restTemplate;
    /**
     * Null until setRestErrorHandler is called. It is read on each failure, so setting or clearing
     * it changes how later calls fail.
     */
    private RestErrorHandler restErrorHandler;

    public SecurityService_(Context context) {
        // Configured the same way as in PlatOrderService_, so these calls get the same converter
        // and interceptor behaviour, though on a separate template instance.
        rootUrl = "https://api.freight-app.example/";
        restTemplate = new RestTemplate();
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new ServiceHttpMessageConverter());
        restTemplate.setInterceptors(new ArrayList());
        restTemplate.getInterceptors().add(new ServiceInterceptor());
    }

    /**
     * Passing null restores the rethrowing behaviour.
     */
    @Override
    public void setRestErrorHandler(RestErrorHandler errorHandler) {
        restErrorHandler = errorHandler;
    }

    @Override
    public BaseResponse ModifyLoginPwd(ModifyLoginPwdRequest request) {
        // Only NestedRuntimeException and its subclasses are caught; any other runtime exception
        // thrown during the exchange passes through untouched.
        try {
            HttpEntity<ModifyLoginPwdRequest> requestEntity = new HttpEntity<ModifyLoginPwdRequest>(request);
            ResponseEntity<BaseResponse> responseEntity = restTemplate.exchange(rootUrl + "Security/ModifyLoginPwd", HttpMethod.POST, requestEntity, BaseResponse.class);
            return responseEntity.getBody();
        }
        catch(NestedRuntimeException e) {
            if(restErrorHandler != null) {
                // Because null is returned after reporting, a caller cannot tell a reported
                // failure from a response with no body by the return value alone.
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                // Rethrowing the same instance keeps its original type and stack trace for the
                // caller.
                throw e;
            }
        }
    }

    @Override
    public BaseResponse CreateLoginPwdSmsCode(String phoneNum) {
        try {
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            // The phone number replaces {phoneNum}: "12345" gives
            // Util/CreateLoginPwdSmsCode_APP?phoneNum=12345. The POST itself carries no body.
            urlVariables.put("phoneNum", phoneNum);
            ResponseEntity<BaseResponse> responseEntity = restTemplate.exchange(rootUrl + "Util/CreateLoginPwdSmsCode_APP?phoneNum={phoneNum}", HttpMethod.POST, null, BaseResponse.class, urlVariables);
            return responseEntity.getBody();
        }
        catch(NestedRuntimeException e) {
            if(restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    @Override
    public BaseResponse DeviceLogin(DeviceLoginRequest request) {
        try {
            HttpEntity<DeviceLoginRequest> requestEntity = new HttpEntity<DeviceLoginRequest>(request);
            ResponseEntity<BaseResponse> responseEntity = restTemplate.exchange(rootUrl + "Security/DeviceLogin", HttpMethod.POST, requestEntity, BaseResponse.class);
            return responseEntity.getBody();
        }
        catch(NestedRuntimeException e) {
            if(restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    @Override
    public BaseResponse SetPayPwdWithSms(SetPayPwdWithSmsRequest request) {
        try {
            // Each body-carrying method follows the same three steps: wrap the request as the
            // body, POST it to a fixed path, and return the decoded body.
            HttpEntity<SetPayPwdWithSmsRequest> requestEntity = new HttpEntity<SetPayPwdWithSmsRequest>(request);
            ResponseEntity<BaseResponse> responseEntity = restTemplate.exchange(rootUrl + "Security/SetPayPwdWithSms", HttpMethod.POST, requestEntity, BaseResponse.class);
            return responseEntity.getBody();
        }
        catch(NestedRuntimeException e) {
            if(restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    @Override
    public BaseResponse CreatePayPwdSmsCode(CreatePayPwdSmsCodeRequest request) {
        try {
            // Unlike CreateLoginPwdSmsCode, the pay-password code request carries its data in the
            // body rather than in the query string.
            HttpEntity<CreatePayPwdSmsCodeRequest> requestEntity = new HttpEntity<CreatePayPwdSmsCodeRequest>(request);
            ResponseEntity<BaseResponse> responseEntity = restTemplate.exchange(rootUrl + "Util/CreatePayPwdSmsCode_APP", HttpMethod.POST, requestEntity, BaseResponse.class);
            return responseEntity.getBody();
        }
        catch(NestedRuntimeException e) {
            if(restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    @Override
    public BaseResponse SetPayPwd(SetPayPwdRequest request) {
        try {
            HttpEntity<SetPayPwdRequest> requestEntity = new HttpEntity<SetPayPwdRequest>(request);
            ResponseEntity<BaseResponse> responseEntity = restTemplate.exchange(rootUrl + "Security/SetPayPwd", HttpMethod.POST, requestEntity, BaseResponse.class);
            return responseEntity.getBody();
        }
        catch(NestedRuntimeException e) {
            if(restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    @Override
    public BaseResponse SetLoginPwdWithSms(SetLoginPwdWithSmsRequest request) {
        try {
            HttpEntity<SetLoginPwdWithSmsRequest> requestEntity = new HttpEntity<SetLoginPwdWithSmsRequest>(request);
            // If the exchange throws, the return is skipped, so no partial result leaves the
            // method before the catch chooses between returning null and rethrowing.
            ResponseEntity<BaseResponse> responseEntity = restTemplate.exchange(rootUrl + "Security/SetLoginPwdWithSms", HttpMethod.POST, requestEntity, BaseResponse.class);
            return responseEntity.getBody();
        }
        catch(NestedRuntimeException e) {
            if(restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    @Override
    public GetAccountResponse Login(LoginRequest request) {
        try {
            HttpEntity<LoginRequest> requestEntity = new HttpEntity<LoginRequest>(request);
            // Under a registered handler, a failed login returns null rather than an account
            // response, so callers must check for null before reading account data.
            ResponseEntity<GetAccountResponse> responseEntity = restTemplate.exchange(rootUrl + "Security/Login_APP", HttpMethod.POST, requestEntity, GetAccountResponse.class);
            return responseEntity.getBody();
        }
        catch(NestedRuntimeException e) {
            if(restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    @Override
    public BaseResponse Logout() {
        try {
            // No entity is passed, so the POST goes out with an empty body and only the headers
            // that the template and its interceptor supply.
            ResponseEntity<BaseResponse> responseEntity = restTemplate.exchange(rootUrl + "Security/Logout_APP", HttpMethod.POST, null, BaseResponse.class);
            return responseEntity.getBody();
        }
        catch(NestedRuntimeException e) {
            if(restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }
}
