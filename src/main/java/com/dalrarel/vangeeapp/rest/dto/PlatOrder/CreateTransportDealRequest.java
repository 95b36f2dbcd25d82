/*
 * Carries the data for creating an order in one request. It has the same sender, address,
 * coordinate and cargo fields as the info requests, plus CreditAmount, an unloading limit and a
 * list of receivers. No InfoAmount field is present. All fields are public and unchecked.
 */
package com.dalrarel.vangeeapp.rest.dto.PlatOrder;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class CreateTransportDealRequest {
    public long CarId;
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
    public BigDecimal CreditAmount;
    /**
     * Plain int, so a request that never sets it holds 0.
     */
    public int UnloadingLim;
    public BigDecimal CargoCount;
    public String CargoCountUnit;
    public Date LoadingDt;
    public long CargoId;
    public List<OrderNode> Nodes;
    /**
     * Receiver name and phone pairs; the field is null until assigned.
     */
    public List<ReciverInfo> Recivers;

    /**
     * Non-static, unlike OrderNode below, so a ReciverInfo needs an enclosing request instance to
     * be constructed.
     */
    public class ReciverInfo {
        public String Name;
        public String Phone;
    }

    /**
     * Static nested class, so it can be built as new CreateTransportDealRequest.OrderNode()
     * without an outer request.
     */
    public static class OrderNode {
        public int Sequence;
        public String ProvinceName;
        public String CityName;
        public String AreaName;
        public String StreetName;
        public BigDecimal Lng;
        public BigDecimal Lat;
    }
}
