/*
 * Declares two assessment queries, one for sent and one for received assessments, each passing
 * skip and take as query parameters to the root URL given in @Rest, with the shared converter and
 * interceptor named.
 */
package com.dalrarel.vangeeapp.rest.service;

import com.dalrarel.vangeeapp.rest.dto.Assessment.GetReceiveAssessmentsResponse;
import com.dalrarel.vangeeapp.rest.dto.Assessment.GetSendAssessmentsResponse;
import com.dalrarel.vangeeapp.rest.service.base.ServiceHttpMessageConverter;
import com.dalrarel.vangeeapp.rest.service.base.ServiceInterceptor;

import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Rest;

@Rest(rootUrl = "https://api.logistics.example/", converters = { ServiceHttpMessageConverter.class },
      interceptors = { ServiceInterceptor.class })
public interface AssessmentService {
    // Values are substituted by name, e.g. skip 20, take 10 yields
    // Assessment/GetSendAssessments?skip=20&take=10.
    @Get("Assessment/GetSendAssessments?skip={skip}&take={take}")
    GetSendAssessmentsResponse GetSendAssessments(int skip, int take);

    @Get("Assessment/GetReceiveAssessments?skip={skip}&take={take}")
    GetReceiveAssessmentsResponse GetReceiveAssessments(int skip, int take);
}
