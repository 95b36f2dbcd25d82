/*
 * Implements AccountService with a Spring RestTemplate: each method appends its endpoint path to
 * rootUrl, calls exchange with GET or POST, and returns the deserialized body. The constructor
 * builds the template and fixes its single converter and single interceptor, and every method then
 * shares that one template. Path values go through a map keyed by placeholder name, and POST
 * bodies are wrapped in an HttpEntity.
 */
package com.dalrarel.vangeeapp.rest.service;

import android.content.Context;

import com.dalrarel.vangeeapp.rest.dto.Account.GetAccountBaseResponse;
import com.dalrarel.vangeeapp.rest.dto.Account.GetAccountCreditResponse;
import com.dalrarel.vangeeapp.rest.dto.Account.GetAccountResponse;
import com.dalrarel.vangeeapp.rest.dto.Account.RegCompanyRequest;
import com.dalrarel.vangeeapp.rest.dto.Account.RegDriverRequest;
import com.dalrarel.vangeeapp.rest.dto.Account.RegLogisticsCompanyRequest;
import com.dalrarel.vangeeapp.rest.dto.Account.UpdateAccountBaseRequest;
import com.dalrarel.vangeeapp.rest.dto.BaseResponse;
import com.dalrarel.vangeeapp.rest.service.base.ServiceHttpMessageConverter;
import com.dalrarel.vangeeapp.rest.service.base.ServiceInterceptor;

import java.util.ArrayList;
import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

public final class AccountService_ implements AccountService {
    /**
     * One template shared by all calls, configured once in the constructor.
     */
    private RestTemplate restTemplate;

    /**
     * Base that every request path is appended to; it ends with a slash, so the paths are written
     * without a leading one.
     */
    private String rootUrl;

    public AccountService_(Context context) {
        rootUrl = "https://api.logistics.example/";
        restTemplate = new RestTemplate();
        // Removing the default converters means ServiceHttpMessageConverter alone reads and writes
        // every body; a type it cannot handle makes exchange throw instead of falling back to
        // another converter.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new ServiceHttpMessageConverter());
        // Installs a fresh list before adding, so ServiceInterceptor is the only interceptor on
        // this template.
        restTemplate.setInterceptors(new ArrayList());
        restTemplate.getInterceptors().add(new ServiceInterceptor());
    }

    @Override
    public GetAccountCreditResponse GetAccountCredit(long id) {
        HashMap<String, Object> uriVariables = new HashMap<String, Object>();
        // RestTemplate expands {id} from this map by name; id 42 yields
        // Account/GetAccountCredit?id=42.
        uriVariables.put("id", id);
        // A null request entity sends no body. Non-2xx responses and I/O failures surface as
        // exceptions thrown from exchange, not as a null result.
        ResponseEntity<GetAccountCreditResponse> _response = restTemplate.exchange(rootUrl + "Account/GetAccountCredit?id={id}", HttpMethod.GET, null, GetAccountCreditResponse.class, uriVariables);
        return _response.getBody();
    }

    @Override
    public BaseResponse CreateRegSmsCode(String phoneNum) {
        HashMap<String, Object> uriVariables = new HashMap<String, Object>();
        // Expanded by name into the query string of a Util path, not an Account path.
        uriVariables.put("phoneNum", phoneNum);
        ResponseEntity<BaseResponse> _response = restTemplate.exchange(rootUrl + "Util/CreateRegSmsCode?phoneNum={phoneNum}", HttpMethod.GET, null, BaseResponse.class, uriVariables);
        return _response.getBody();
    }

    @Override
    public GetAccountBaseResponse GetAccountBase() {
        // No placeholders in this path, so the exchange overload without a variables map is used.
        ResponseEntity<GetAccountBaseResponse> _response = restTemplate.exchange(rootUrl + "Account/GetAccountBase", HttpMethod.GET, null, GetAccountBaseResponse.class);
        return _response.getBody();
    }

    @Override
    public GetAccountResponse GetAccount() {
        ResponseEntity<GetAccountResponse> _response = restTemplate.exchange(rootUrl + "Account/GetAccount", HttpMethod.GET, null, GetAccountResponse.class);
        return _response.getBody();
    }

    @Override
    public BaseResponse RegDriver(RegDriverRequest request) {
        // Wrapping the request in an HttpEntity makes it the POST body that the converter
        // serializes; no extra headers are set here.
        HttpEntity<RegDriverRequest> _httpEntity = new HttpEntity<RegDriverRequest>(request);
        ResponseEntity<BaseResponse> _response = restTemplate.exchange(rootUrl + "Account/RegDriver", HttpMethod.POST, _httpEntity, BaseResponse.class);
        return _response.getBody();
    }

    @Override
    public BaseResponse RegCompany(RegCompanyRequest request) {
        HttpEntity<RegCompanyRequest> _httpEntity = new HttpEntity<RegCompanyRequest>(request);
        ResponseEntity<BaseResponse> _response = restTemplate.exchange(rootUrl + "Account/RegCompany", HttpMethod.POST, _httpEntity, BaseResponse.class);
        return _response.getBody();
    }

    @Override
    public BaseResponse UpdateAccountBase(UpdateAccountBaseRequest request) {
        // Same POST-with-body pattern as RegDriver; only the path and the request type differ.
        HttpEntity<UpdateAccountBaseRequest> _httpEntity = new HttpEntity<UpdateAccountBaseRequest>(request);
        ResponseEntity<BaseResponse> _response = restTemplate.exchange(rootUrl + "Account/UpdateAccountBase", HttpMethod.POST, _httpEntity, BaseResponse.class);
        return _response.getBody();
    }

    @Override
    public BaseResponse RegLogisticsCompany(RegLogisticsCompanyRequest request) {
        HttpEntity<RegLogisticsCompanyRequest> _httpEntity = new HttpEntity<RegLogisticsCompanyRequest>(request);
        ResponseEntity<BaseResponse> _response = restTemplate.exchange(rootUrl + "Account/RegLogisticsCompany", HttpMethod.POST, _httpEntity, BaseResponse.class);
        return _response.getBody();
    }
}
