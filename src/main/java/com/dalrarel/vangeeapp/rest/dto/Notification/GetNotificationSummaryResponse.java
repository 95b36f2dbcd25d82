/*
 * Returns per-type notification counts: each Summary gives an integer TypeCode, its StrTypeCode
 * text and a Total.
 */
package com.dalrarel.vangeeapp.rest.dto.Notification;

import com.dalrarel.vangeeapp.rest.dto.BaseListResponse;

import java.util.List;

public class GetNotificationSummaryResponse extends BaseListResponse {
    public List<Summary> Summaries;

    public class Summary{
        public int TypeCode;
        public String StrTypeCode;
        public int Total;
    }
}
