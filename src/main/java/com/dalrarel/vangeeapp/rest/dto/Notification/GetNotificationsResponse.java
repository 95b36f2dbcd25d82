/*
 * Returns notifications with type and read-status codes beside their text forms, plus title,
 * content, an ActionType and an XData string.
 */
package com.dalrarel.vangeeapp.rest.dto.Notification;

import com.dalrarel.vangeeapp.rest.dto.BaseListResponse;

import java.util.Date;
import java.util.List;

public class GetNotificationsResponse extends BaseListResponse {
    public List<Notification> Notifications;

    public class Notification{
        public long Id;
        public int TypeCode;
        public String StrTypeCode;
        public int ReadStatus;
        public String StrReadStatus;
        public Date CreateDt;
        /**
         * CreateDt and StrCreateDt both hold the creation time, once as a Date and once as text.
         */
        public String StrCreateDt;

        public String Title;
        public String Content;

        public int ActionType;
        public String XData;
    }
}
