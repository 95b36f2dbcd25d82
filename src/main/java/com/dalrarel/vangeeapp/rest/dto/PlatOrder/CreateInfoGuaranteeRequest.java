/*
 * Carries the data for creating an order in one request. It has the same sender, address,
 * coordinate, cargo, loading-date and node fields as CreateInfoDealRequest, plus a CreditAmount.
 * Every field is public with no validation. Unset ids default to 0 and unset references to null.
 */
package com.dalrarel.vangeeapp.rest.dto.PlatOrder;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class CreateInfoGuaranteeRequest {
    public long CarId;
    public long CargoId;
    public String SenderName;
    public String SenderCompany;
    public String SenderPhone;
    public String Comment;
    public String SrcProvinceName;
    public String SrcCityName;
    public String SrcAreaName;
    public String SrcStreetName;
    public String DestProvinceName;
    public String DestCityName;
    public String DestAreaName;
    public String DestStreetName;
    public BigDecimal SrcLng;
    public BigDecimal SrcLat;
    public BigDecimal DestLng;
    public BigDecimal DestLat;
    public BigDecimal TotalAmount;
    public BigDecimal TotalMileage;
    /**
     * Sits next to InfoAmount; CreateInfoDealRequest has InfoAmount but no CreditAmount.
     */
    public BigDecimal CreditAmount;
    public BigDecimal InfoAmount;
    public BigDecimal CargoCount;
    public String CargoCountUnit;
    public Date LoadingDt;
    public List<OrderNode> Nodes;
    
    /**
     * Non-static inner class, so an OrderNode can only be created through an existing
     * CreateInfoGuaranteeRequest instance.
     */
    public class OrderNode {
        public int Sequence;
        public String ProvinceName;
        public String CityName;
        public String AreaName;
        public String StreetName;
        public BigDecimal Lng;
        public BigDecimal Lat;
    }
}
