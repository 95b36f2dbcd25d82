/*
 * Returns the values that prefill a new order. It covers cargo type and quantity, the loading date
 * and unit choices, source and destination addresses with coordinates, stored receipts, and the
 * driver and car. Nested Receipt and Dict are non-static inner classes created through an instance
 * of this response. List fields are null until assigned.
 */
package com.dalrarel.vangeeapp.rest.dto.PlatOrder;

import com.dalrarel.vangeeapp.rest.dto.BaseResponse;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class InitOrderResponse extends BaseResponse {
    public int CargoTypeCode;
    public String StrCargoTypeCode;
    public long CargoId;
    public String CargoSubTypeName;
    public BigDecimal CargoCount;
    public String CargoCountUnit;
    public Date LoadDt;
    /**
     * Code and name pairs for choosing the cargo count unit.
     */
    public List<Dict> CargoCountUnitDicts;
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
    /**
     * Receipt entries that include an Id, matching the Id field in ReceiptContent of the transport
     * guarantee request.
     */
    public List<Receipt> Receipts;

    /**
     * Driver and car block; DriverId and CarId are 0 when no driver or car is filled in.
     */
    public long DriverId;
    public String DriverName;
    public long CarId;
    public String CarTypeName;
    public String CarPlateNum;
    public BigDecimal CarLength;
    public BigDecimal CarWidth;
    public BigDecimal CarLoad;

    /**
     * Non-static inner class; instances need an enclosing InitOrderResponse.
     */
    public class Receipt {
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

    /**
     * Plain integer code with a display name.
     */
    public class Dict {
        public int Code;
        public String Name;
    }
}
