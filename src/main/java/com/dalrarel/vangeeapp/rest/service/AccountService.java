/*
 * Declares the account endpoints as annotated methods, each @Get or @Post path being relative to
 * the root URL in @Rest, with ServiceHttpMessageConverter and ServiceInterceptor named for every
 * call. AccountService_ in this package implements each method using the same path strings, so a
 * path changed here must be changed there too. GET methods take no body and pass their inputs
 * through path placeholders, while the POST methods send their request object as the body.
 */
package com.dalrarel.vangeeapp.rest.service;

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

import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.Rest;

@Rest(rootUrl = "https://api.logistics.example/", converters = { ServiceHttpMessageConverter.class },
        interceptors = { ServiceInterceptor.class })
public interface AccountService {
    @Get("Account/GetAccount")
    GetAccountResponse GetAccount();

    @Get("Account/GetAccountBase")
    GetAccountBaseResponse GetAccountBase();

    // {id} is filled from the parameter of the same name, e.g. id 42 gives
    // Account/GetAccountCredit?id=42.
    @Get("Account/GetAccountCredit?id={id}")
    GetAccountCreditResponse GetAccountCredit(long id);

    @Post("Account/RegDriver")
    BaseResponse RegDriver(RegDriverRequest request);

    @Post("Account/RegCompany")
    BaseResponse RegCompany(RegCompanyRequest request);

    @Post("Account/RegLogisticsCompany")
    BaseResponse RegLogisticsCompany(RegLogisticsCompanyRequest request);

    @Post("Account/UpdateAccountBase")
    BaseResponse UpdateAccountBase(UpdateAccountBaseRequest request);

    // Sits under the Util path rather than Account even though it is declared here; phoneNum goes
    // into the query string.
    @Get("Util/CreateRegSmsCode?phoneNum={phoneNum}")
    BaseResponse CreateRegSmsCode(String phoneNum);
}
