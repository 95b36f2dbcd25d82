/*
 * Carries everything needed to create an order in one request. It holds car and cargo ids, sender
 * contact, source and destination addresses with coordinates, monetary amounts, cargo quantity and
 * unit, the loading date and a list of route nodes. All fields are public and set directly with no
 * checks. Unset numeric ids stay 0 and unset references stay null.
 */
package com.dalrarel.vangeeapp.rest.dto.PlatOrder;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class CreateInfoDealRequest {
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
    public BigDecimal InfoAmount;
    public BigDecimal CargoCount;
    public String CargoCountUnit;
    public Date LoadingDt;
    public long CargoId;
    /**
     * Starts null, so a request without nodes leaves it null rather than empty; each OrderNode
     * carries its own Sequence, address parts and coordinates.
     */
    public List<OrderNode> Nodes;

    /**
     * Non-static inner class, so code outside an instance of the enclosing request must write
     * request.new OrderNode() to create one.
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
