/*
 * Implements NotificationService with a RestTemplate that is configured once in the constructor
 * and reused by all four methods. The summary and status calls are bare GETs, the list call fills
 * four query placeholders from a map, and SetReadStatus posts the id with no body. Each call
 * blocks the caller and returns the decoded reply body.
 */
package com.dalrarel.vangeeapp.rest.service;

import android.content.Context;

import com.dalrarel.vangeeapp.rest.dto.BaseResponse;
import com.dalrarel.vangeeapp.rest.dto.Notification.GetNotificationStatusResponse;
import com.dalrarel.vangeeapp.rest.dto.Notification.GetNotificationSummaryResponse;
import com.dalrarel.vangeeapp.rest.dto.Notification.GetNotificationsResponse;
import com.dalrarel.vangeeapp.rest.service.base.ServiceHttpMessageConverter;
import com.dalrarel.vangeeapp.rest.service.base.ServiceInterceptor;

import java.util.ArrayList;
import java.util.HashMap;

import org.springframework.http.HttpMethod;
import org.springframework.web.client.RestTemplate;

public final class NotificationService_
    implements NotificationService
{

    private RestTemplate restTemplate;
    private String rootUrl;

    public NotificationService_(Context context)
    {
        rootUrl = "https://api.cargo-service.example/";
        restTemplate = new RestTemplate();
        // Clearing the defaults makes ServiceHttpMessageConverter the only reader of every reply.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new ServiceHttpMessageConverter());
        restTemplate.setInterceptors(new ArrayList());
        // ServiceInterceptor is added to a fresh list, so it is the only interceptor and sees
        // every request.
        restTemplate.getInterceptors().add(new ServiceInterceptor());
    }

    public GetNotificationSummaryResponse GetNotificationSummary()
    {
        return restTemplate.exchange(rootUrl.concat("Notification/GetNotificationSummary"), HttpMethod.GET, null, GetNotificationSummaryResponse.class).getBody();
    }

    public GetNotificationsResponse GetNotifications(int status, int type, int skip, int take)
    {
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("take", take);
        urlVariables.put("skip", skip);
        urlVariables.put("type", type);
        urlVariables.put("status", status);
        // Keys are matched to placeholders by name, so the put order above has no effect;
        // GetNotifications(0, 1, 20, 10) requests ...?status=0&type=1&skip=20&take=10.
        return restTemplate.exchange(rootUrl.concat("Notification/GetNotifications?status={status}&type={type}&skip={skip}&take={take}"), HttpMethod.GET, null, GetNotificationsResponse.class, urlVariables).getBody();
    }

    public GetNotificationStatusResponse GetNotificationStatus()
    {
        return restTemplate.exchange(rootUrl.concat("Notification/GetNotificationStatus"), HttpMethod.GET, null, GetNotificationStatusResponse.class).getBody();
    }

    public BaseResponse SetReadStatus(long id)
    {
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("id", id);
        // No request entity is passed, so the POST goes out without a body.
        return restTemplate.exchange(rootUrl.concat("Notification/SetReadStatus?id={id}"), HttpMethod.POST, null, BaseResponse.class, urlVariables).getBody();
    }
}
