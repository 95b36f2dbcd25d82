/*
 * Returns a page of orders on top of BaseListResponse, each order a flat PlatOrder row. Several
 * values appear twice, once raw and once as a Str-prefixed string. The list is null until
 * assigned.
 */
package com.dalrarel.vangeeapp.rest.dto.PlatOrder;

import com.dalrarel.vangeeapp.rest.dto.BaseListResponse;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class GetOrdersResponse extends BaseListResponse {
    public List<PlatOrder> PlatOrders;

    /**
     * Non-static inner class, so rows are created through a GetOrdersResponse instance.
     */
    public class PlatOrder {
        public long Id;
        public String Code;
        public String CargoSubTypeName;
        /**
         * A String here, whereas the create requests and InitOrderResponse hold cargo count as
         * BigDecimal.
         */
        public String CargoCount;
        public String PublisherName;
        public String DriverName;
        public String DestPlace;
        public BigDecimal TotalMileage;
        /**
         * TypeCode and StrTypeCode, ProgressCode and StrProgressCode, CreateDt and StrCreateDt,
         * TotalMileage and StrTotalMileage, TotalAmount and StrTotalAmount form raw and display
         * pairs; nothing here keeps each pair in step.
         */
        public String StrTypeCode;
        public String StrCreateDt;
        public BigDecimal TotalAmount;
        public Date CreateDt;
        public int TypeCode;
        public int ProgressCode;
        public String StrProgressCode;
        public String StrTotalMileage;
        public String StrTotalAmount;
    }
}
