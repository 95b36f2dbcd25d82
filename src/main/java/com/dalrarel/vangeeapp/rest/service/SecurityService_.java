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
    private RestErrorHandler restErrorHandler;

    public SecurityService_(Context context) {
        rootUrl = "https://api.freight-app.example/";
        restTemplate = new RestTemplate();
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new ServiceHttpMessageConverter());
        restTemplate.setInterceptors(new ArrayList());
        restTemplate.getInterceptors().add(new ServiceInterceptor());
    }

    @Override
    public void setRestErrorHandler(RestErrorHandler errorHandler) {
        restErrorHandler = errorHandler;
    }

    @Override
    public BaseResponse ModifyLoginPwd(ModifyLoginPwdRequest request) {
        BaseResponse baseResponse;
        try {
            HttpEntity requestEntity = new HttpEntity(request);
            ResponseEntity baseResponseResponseEntity = restTemplate.exchange((new StringBuilder()).append(rootUrl).append("Security/ModifyLoginPwd").toString(), HttpMethod.POST, requestEntity, BaseResponse.class, new Object[0]);
            baseResponse = (BaseResponse)baseResponseResponseEntity.getBody();
            return baseResponse;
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
    public BaseResponse CreateLoginPwdSmsCode(String phoneNum) {
        BaseResponse baseResponse;
        try {
            HashMap urlVariables = new HashMap();
            urlVariables.put("phoneNum", phoneNum);
            ResponseEntity baseResponseResponseEntity = restTemplate.exchange((new StringBuilder()).append(rootUrl).append("Util/CreateLoginPwdSmsCode_APP?phoneNum={phoneNum}").toString(), HttpMethod.POST, null, BaseResponse.class, urlVariables);
            baseResponse = (BaseResponse)baseResponseResponseEntity.getBody();
            return baseResponse;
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
        BaseResponse baseResponse;
        try {
            HttpEntity requestEntity = new HttpEntity(request);
            ResponseEntity baseResponseResponseEntity = restTemplate.exchange((new StringBuilder()).append(rootUrl).append("Security/DeviceLogin").toString(), HttpMethod.POST, requestEntity, BaseResponse.class, new Object[0]);
            baseResponse = (BaseResponse)baseResponseResponseEntity.getBody();
            return baseResponse;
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
        BaseResponse baseResponse;
        try {
            HttpEntity requestEntity = new HttpEntity(request);
            ResponseEntity baseResponseResponseEntity = restTemplate.exchange((new StringBuilder()).append(rootUrl).append("Security/SetPayPwdWithSms").toString(), HttpMethod.POST, requestEntity, BaseResponse.class, new Object[0]);
            baseResponse = (BaseResponse)baseResponseResponseEntity.getBody();
            return baseResponse;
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
        BaseResponse baseResponse;
        try {
            HttpEntity requestEntity = new HttpEntity(request);
            ResponseEntity baseResponseResponseEntity = restTemplate.exchange((new StringBuilder()).append(rootUrl).append("Util/CreatePayPwdSmsCode_APP").toString(), HttpMethod.POST, requestEntity, BaseResponse.class, new Object[0]);
            baseResponse = (BaseResponse)baseResponseResponseEntity.getBody();
            return baseResponse;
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
        BaseResponse baseResponse;
        try {
            HttpEntity requestEntity = new HttpEntity(request);
            ResponseEntity baseResponseResponseEntity = restTemplate.exchange((new StringBuilder()).append(rootUrl).append("Security/SetPayPwd").toString(), HttpMethod.POST, requestEntity, BaseResponse.class, new Object[0]);
            baseResponse = (BaseResponse)baseResponseResponseEntity.getBody();
            return baseResponse;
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
        BaseResponse baseResponse;
        try {
            HttpEntity requestEntity = new HttpEntity(request);
            ResponseEntity baseResponseResponseEntity = restTemplate.exchange((new StringBuilder()).append(rootUrl).append("Security/SetLoginPwdWithSms").toString(), HttpMethod.POST, requestEntity, BaseResponse.class, new Object[0]);
            baseResponse = (BaseResponse)baseResponseResponseEntity.getBody();
            return baseResponse;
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
        GetAccountResponse voGetAccountResponse;
        try {
            HttpEntity requestEntity = new HttpEntity(request);
            ResponseEntity voGetAccountResponseResponseEntity = restTemplate.exchange((new StringBuilder()).append(rootUrl).append("Security/Login_APP").toString(), HttpMethod.POST, requestEntity, GetAccountResponse.class, new Object[0]);
            voGetAccountResponse = (GetAccountResponse)voGetAccountResponseResponseEntity.getBody();
            return voGetAccountResponse;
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
        BaseResponse baseResponse;
        try {
            ResponseEntity baseResponseResponseEntity = restTemplate.exchange((new StringBuilder()).append(rootUrl).append("Security/Logout_APP").toString(), HttpMethod.POST, null, BaseResponse.class, new Object[0]);
            baseResponse = (BaseResponse)baseResponseResponseEntity.getBody();
            return baseResponse;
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
