/*
 * Implements InvoiceService over a RestTemplate that the constructor configures and every method
 * shares. Update and create send their request objects as POST bodies through
 * ServiceHttpMessageConverter. Removal sends only the id in the query string, and listing is a
 * plain GET. Each method blocks until the reply is decoded and then returns its body.
 */
package com.dalrarel.vangeeapp.rest.service;

import android.content.Context;

import com.dalrarel.vangeeapp.rest.dto.BaseResponse;
import com.dalrarel.vangeeapp.rest.dto.Invoice.CreateInvoiceRequest;
import com.dalrarel.vangeeapp.rest.dto.Invoice.GetInvoicesResponse;
import com.dalrarel.vangeeapp.rest.dto.Invoice.UpdateInvoiceRequest;
import com.dalrarel.vangeeapp.rest.service.base.ServiceHttpMessageConverter;
import com.dalrarel.vangeeapp.rest.service.base.ServiceInterceptor;

import java.util.ArrayList;
import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.web.client.RestTemplate;

public final class InvoiceService_
    implements InvoiceService
{

    private RestTemplate restTemplate;
    private String rootUrl;

    public InvoiceService_(Context context)
    {
        rootUrl = "https://api.cargo-service.example/";
        restTemplate = new RestTemplate();
        // Only ServiceHttpMessageConverter stays registered, so it handles every body in both
        // directions.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new ServiceHttpMessageConverter());
        restTemplate.setInterceptors(new ArrayList());
        restTemplate.getInterceptors().add(new ServiceInterceptor());
    }

    public GetInvoicesResponse GetInvoices()
    {
        // The path has no placeholders, so this exchange overload is called without a variables
        // map.
        return restTemplate.exchange(rootUrl.concat("Invoice/GetInvoices"), HttpMethod.GET, null, GetInvoicesResponse.class).getBody();
    }

    public BaseResponse UpdateInvoice(UpdateInvoiceRequest data)
    {
        HttpEntity<UpdateInvoiceRequest> requestEntity = new HttpEntity<UpdateInvoiceRequest>(data);
        return restTemplate.exchange(rootUrl.concat("Invoice/UpdateInvoice"), HttpMethod.POST, requestEntity, BaseResponse.class).getBody();
    }

    public BaseResponse RemoveInvoice(long id)
    {
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("id", id);
        // The map supplies {id}. Under the default handler, exchange throws on error statuses
        // instead of returning a body.
        return restTemplate.exchange(rootUrl.concat("Invoice/RemoveInvoice?id={id}"), HttpMethod.POST, null, BaseResponse.class, urlVariables).getBody();
    }

    public BaseResponse CreateInvoice(CreateInvoiceRequest data)
    {
        // Create and update both use BaseResponse as their reply type and differ only in path and
        // request class.
        HttpEntity<CreateInvoiceRequest> requestEntity = new HttpEntity<CreateInvoiceRequest>(data);
        return restTemplate.exchange(rootUrl.concat("Invoice/CreateInvoice"), HttpMethod.POST, requestEntity, BaseResponse.class).getBody();
    }
}
