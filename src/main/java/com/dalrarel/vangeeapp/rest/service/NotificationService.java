/*
 * Declares the notification REST calls for AndroidAnnotations under the root address, converter
 * and interceptor fixed in @Rest. NotificationService_ implements these calls with the same paths.
 */
package com.dalrarel.vangeeapp.rest.service;

import com.dalrarel.vangeeapp.rest.dto.BaseResponse;
import com.dalrarel.vangeeapp.rest.dto.Notification.GetNotificationStatusResponse;
import com.dalrarel.vangeeapp.rest.dto.Notification.GetNotificationSummaryResponse;
import com.dalrarel.vangeeapp.rest.dto.Notification.GetNotificationsResponse;
import com.dalrarel.vangeeapp.rest.service.base.ServiceHttpMessageConverter;
import com.dalrarel.vangeeapp.rest.service.base.ServiceInterceptor;

import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.Rest;

@Rest(rootUrl = "https://api.cargo-service.example/", converters = {ServiceHttpMessageConverter.class}, interceptors = {ServiceInterceptor.class})
public interface NotificationService {

    @Get("Notification/GetNotificationSummary")
    public GetNotificationSummaryResponse GetNotificationSummary();

    // Each of the four int parameters fills the query placeholder that carries its name.
    @Get("Notification/GetNotifications?status={status}&type={type}&skip={skip}&take={take}")
    public GetNotificationsResponse GetNotifications(int status, int type, int skip, int take);

    @Get("Notification/GetNotificationStatus")
    public GetNotificationStatusResponse GetNotificationStatus();

    // Marking a notification as read is a POST that carries only the id in the query string.
    @Post("Notification/SetReadStatus?id={id}")
    public BaseResponse SetReadStatus(long id);
}
