/*
 * Declares the login, logout, password and SMS-code endpoints through AndroidAnnotations REST
 * annotations, every one of them a POST. Extending RestClientErrorHandling adds
 * setRestErrorHandler, which lets SecurityService_ report client exceptions to a handler instead
 * of throwing them.
 */
package com.dalrarel.vangeeapp.rest.service;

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

import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.Rest;
import org.androidannotations.api.rest.RestClientErrorHandling;

@Rest(converters = {ServiceHttpMessageConverter.class}, interceptors = {ServiceInterceptor.class}, rootUrl = "https://api.freight-app.example/")
public interface SecurityService extends RestClientErrorHandling {
    @Post("Security/ModifyLoginPwd")
    BaseResponse ModifyLoginPwd(ModifyLoginPwdRequest request);

    // The phone number is the only input here passed in the URL rather than a body; {phoneNum} is
    // filled from the parameter of the same name.
    @Post("Util/CreateLoginPwdSmsCode_APP?phoneNum={phoneNum}")
    BaseResponse CreateLoginPwdSmsCode(String phoneNum);

    @Post("Security/DeviceLogin")
    BaseResponse DeviceLogin(DeviceLoginRequest request);

    @Post("Security/SetPayPwdWithSms")
    BaseResponse SetPayPwdWithSms(SetPayPwdWithSmsRequest request);

    @Post("Util/CreatePayPwdSmsCode_APP")
    BaseResponse CreatePayPwdSmsCode(CreatePayPwdSmsCodeRequest request);

    @Post("Security/SetPayPwd")
    BaseResponse SetPayPwd(SetPayPwdRequest request);

    @Post("Security/SetLoginPwdWithSms")
    BaseResponse SetLoginPwdWithSms(SetLoginPwdWithSmsRequest request);

    // Login is the one method here that decodes into GetAccountResponse instead of BaseResponse.
    @Post("Security/Login_APP")
    GetAccountResponse Login(LoginRequest request);

    // Takes no arguments and sends no body.
    @Post("Security/Logout_APP")
    BaseResponse Logout();
}
