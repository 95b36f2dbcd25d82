/*
 * Implements the two feedback calls on a RestTemplate whose converter and interceptor lists the
 * constructor replaces before use. The paged read fills query placeholders from a map, and the
 * create call posts its request object.
 */
package com.dalrarel.vangeeapp.rest.service;

import android.content.Context;

import com.dalrarel.vangeeapp.rest.dto.BaseResponse;
import com.dalrarel.vangeeapp.rest.dto.Feedback.CreateFeedbackRequest;
import com.dalrarel.vangeeapp.rest.dto.Feedback.GetMemberFeedsResponse;
import com.dalrarel.vangeeapp.rest.service.base.ServiceHttpMessageConverter;
import com.dalrarel.vangeeapp.rest.service.base.ServiceInterceptor;

import java.util.ArrayList;
import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.web.client.RestTemplate;

public final class FeedbackService_
  implements FeedbackService
{
  private RestTemplate restTemplate = new RestTemplate();
  private String rootUrl;

  public FeedbackService_(Context context)
  {
    this.rootUrl = "https://api.freight-hub.example/";
    // Emptying the list first leaves ServiceHttpMessageConverter as the only converter for both
    // the paging response and the feedback body.
    this.restTemplate.getMessageConverters().clear();
    this.restTemplate.getMessageConverters().add(new ServiceHttpMessageConverter());
    this.restTemplate.setInterceptors(new ArrayList());
    this.restTemplate.getInterceptors().add(new ServiceInterceptor());
  }

  public GetMemberFeedsResponse GetMemberFeeds(int skip, int take)
  {
    // Placeholders resolve by key, not by position: skip 0 and take 20 yield
    // Feedback/GetMemberFeeds?skip=0&take=20.
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("take", take);
    params.put("skip", skip);

    return this.restTemplate.exchange(this.rootUrl.concat("Feedback/GetMemberFeeds?skip={skip}&take={take}"), HttpMethod.GET, null, GetMemberFeedsResponse.class, params).getBody();
  }

  public BaseResponse CreateFeedback(CreateFeedbackRequest data)
  {
    // The new feedback is serialized as the POST body; the BaseResponse is the decoded reply, and
    // an error status throws from the template instead of returning.
    return this.restTemplate.exchange(this.rootUrl.concat("Feedback/CreateFeedback"), HttpMethod.POST, new HttpEntity<CreateFeedbackRequest>(data), BaseResponse.class).getBody();
  }
}
