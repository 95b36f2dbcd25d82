/*
 * Returns two flags: whether unread notifications exist, and whether unread contact notifications
 * exist.
 */
package com.dalrarel.vangeeapp.rest.dto.Notification;

import com.dalrarel.vangeeapp.rest.dto.BaseResponse;

public class GetNotificationStatusResponse extends BaseResponse {
    public boolean HaveUnreadNotification;
    public boolean HaveUnreadContactNotification;
}
