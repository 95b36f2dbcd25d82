/*
 * Implements AssessmentService over a RestTemplate that the constructor configures with only
 * ServiceHttpMessageConverter and ServiceInterceptor. Both queries follow one path: fill a map
 * with skip and take, let exchange expand them into the URL, send a GET with no body, and return
 * the response body.
 */
package com.dalrarel.vangeeapp.rest.service;

import android.content.Context;

import com.dalrarel.vangeeapp.rest.dto.Assessment.GetReceiveAssessmentsResponse;
import com.dalrarel.vangeeapp.rest.dto.Assessment.GetSendAssessmentsResponse;
import com.dalrarel.vangeeapp.rest.service.base.ServiceHttpMessageConverter;
import com.dalrarel.vangeeapp.rest.service.base.ServiceInterceptor;

import java.util.ArrayList;
import java.util.HashMap;

import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

public final class AssessmentService_ implements AssessmentService {
    private RestTemplate restTemplate;

    private String rootUrl;

    public AssessmentService_(Context context) {
        rootUrl = "https://api.logistics.example/";
        restTemplate = new RestTemplate();
        // Clearing first leaves ServiceHttpMessageConverter as the sole converter for every
        // response.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new ServiceHttpMessageConverter());
        restTemplate.setInterceptors(new ArrayList());
        restTemplate.getInterceptors().add(new ServiceInterceptor());
    }

    @Override
    public GetSendAssessmentsResponse GetSendAssessments(int skip, int take) {
        HashMap<String, Object> uriVariables = new HashMap<String, Object>();
        // The order of the puts does not matter because placeholders are matched by name, so skip
        // 0, take 15 gives ?skip=0&take=15.
        uriVariables.put("take", take);
        uriVariables.put("skip", skip);
        ResponseEntity<GetSendAssessmentsResponse> _response = restTemplate.exchange(rootUrl + "Assessment/GetSendAssessments?skip={skip}&take={take}", HttpMethod.GET, null, GetSendAssessmentsResponse.class, uriVariables);
        return _response.getBody();
    }

    @Override
    public GetReceiveAssessmentsResponse GetReceiveAssessments(int skip, int take) {
        HashMap<String, Object> uriVariables = new HashMap<String, Object>();
        uriVariables.put("take", take);
        uriVariables.put("skip", skip);
        // getBody() is returned as is, so a response with an empty body yields null.
        ResponseEntity<GetReceiveAssessmentsResponse> _response = restTemplate.exchange(rootUrl + "Assessment/GetReceiveAssessments?skip={skip}&take={take}", HttpMethod.GET, null, GetReceiveAssessmentsResponse.class, uriVariables);
        return _response.getBody();
    }
}
