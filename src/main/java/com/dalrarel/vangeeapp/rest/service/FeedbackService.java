/*
 * Declares the feedback endpoints: a paged GET of member feedback whose skip and take fill
 * same-named query placeholders, and a POST that sends a CreateFeedbackRequest body.
 * FeedbackService_ implements both.
 */
package com.dalrarel.vangeeapp.rest.service;

import com.dalrarel.vangeeapp.rest.dto.BaseResponse;
import com.dalrarel.vangeeapp.rest.dto.Feedback.CreateFeedbackRequest;
import com.dalrarel.vangeeapp.rest.dto.Feedback.GetMemberFeedsResponse;
import com.dalrarel.vangeeapp.rest.service.base.ServiceHttpMessageConverter;
import com.dalrarel.vangeeapp.rest.service.base.ServiceInterceptor;

import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.Rest;

@Rest(rootUrl="https://api.freight-hub.example/", converters={ServiceHttpMessageConverter.class}, interceptors={ServiceInterceptor.class})
public interface FeedbackService
{
  // Here skip comes first, the reverse of CargoResService.MatchingCargoes(take, skip), so callers
  // must follow each signature.
  @Get("Feedback/GetMemberFeeds?skip={skip}&take={take}")
  public GetMemberFeedsResponse GetMemberFeeds(int skip, int take);

  @Post("Feedback/CreateFeedback")
  public BaseResponse CreateFeedback(CreateFeedbackRequest data);
}
