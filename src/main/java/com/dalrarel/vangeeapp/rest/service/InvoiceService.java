/*
 * Declares the invoice REST calls for AndroidAnnotations, sharing the root address, converter and
 * interceptor set in @Rest. InvoiceService_ implements these calls.
 */
package com.dalrarel.vangeeapp.rest.service;

import com.dalrarel.vangeeapp.rest.dto.BaseResponse;
import com.dalrarel.vangeeapp.rest.dto.Invoice.CreateInvoiceRequest;
import com.dalrarel.vangeeapp.rest.dto.Invoice.GetInvoicesResponse;
import com.dalrarel.vangeeapp.rest.dto.Invoice.UpdateInvoiceRequest;
import com.dalrarel.vangeeapp.rest.service.base.ServiceHttpMessageConverter;
import com.dalrarel.vangeeapp.rest.service.base.ServiceInterceptor;

import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.Rest;

@Rest(rootUrl = "https://api.cargo-service.example/", converters = {ServiceHttpMessageConverter.class}, interceptors = {ServiceInterceptor.class})
public interface InvoiceService {

    // This call takes no parameters, so its path has no placeholders to fill.
    @Get("Invoice/GetInvoices")
    public GetInvoicesResponse GetInvoices();

    @Post("Invoice/UpdateInvoice")
    public BaseResponse UpdateInvoice(UpdateInvoiceRequest data);

    // Removal is a POST that carries the id in the query string and has no body.
    @Post("Invoice/RemoveInvoice?id={id}")
    public BaseResponse RemoveInvoice(long id);

    @Post("Invoice/CreateInvoice")
    public BaseResponse CreateInvoice(CreateInvoiceRequest data);
}
