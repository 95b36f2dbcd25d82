/*
 * Carries the data for creating an order in one request. It has the same sender, address,
 * coordinate, cargo, node and receiver fields as CreateTransportDealRequest. It also has a receipt
 * flag and an optional ReceiptContent. It has no CreditAmount. Fields are public and set directly.
 */
package com.dalrarel.vangeeapp.rest.dto.PlatOrder;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class CreateTransportGuaranteeRequest {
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
     * Defaults to false; nothing in this class ties it to ReceiptInfo, so the two can disagree.
     */
    public boolean NeedReceipt;
    public int UnloadingLim;
    public BigDecimal CargoCount;
    public String CargoCountUnit;
    public Date LoadingDt;
    public List<OrderNode> Nodes;
    public List<ReciverInfo> Recivers;
    /**
     * Null unless the caller fills it.
     */
    public ReceiptContent ReceiptInfo;

    /**
     * Non-static inner class, so creating one requires an enclosing
     * CreateTransportGuaranteeRequest instance.
     */
    public class ReciverInfo {
        public String Name;
        public String Phone;
    }

    /**
     * Static nested class, constructible without an outer request instance.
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

    /**
     * Static and carrying an Id, unlike the Id-less Receipt in GetPlatOrderDetailResponse.
     */
    public static class ReceiptContent {
        public long Id;
        public int TypeCode;
        public String TitleName;
        public String TinCode;
        public String BankName;
        public String BankCode;
        public String RegTelephone;
        public String RegAddress;
        public String ReceiveAddress;
        public String ReceiverName;
        public String ReceiverPhone;
        public String Comment;

    }
}
