/*
 * Extends the shared list response with ShipperCargo entries. Each entry nests its own list of
 * Carrier entries with their quotes, so one response carries cargoes and their carriers together.
 */
package com.dalrarel.vangeeapp.rest.dto.CargoRes;

import com.dalrarel.vangeeapp.rest.dto.BaseListResponse;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class GetShipperCargoesResponse extends BaseListResponse {
    public List<ShipperCargo> Cargoes;

    public class ShipperCargo {
        public long Id;
        public String SrcName;
        public String DestName;
        public String SubTypeName;
        public int TypeCode;
        public String StrTypeCode;
        public BigDecimal TotalMileage;
        public BigDecimal LimCarLength;
        public BigDecimal LimCarWidth;
        public int LimCarTypeCode;
        public String LimCarTypeName;
        public int RequireCode;
        public BigDecimal MinCount;
        public BigDecimal MaxCount;
        public String CountUnit;
        /**
         * TotalCarriers is stored separately, and this class does not derive it from the Carriers
         * list.
         */
        public int TotalCarriers;
        public Date CreateDt;
        public String StrCreateDt;
        public BigDecimal Price;
        public String StrPrice;
        public String StrCount;
        /**
         * This flag is set at cargo level, and each Carrier also has its own
         * HasUnReadContactRecord.
         */
        public boolean HasUnReadContactRecord;
        public String PublisherName;
        public String PublisherPhone;

        public List<Carrier> Carriers;
    }

    /**
     * Has the same fields as ReGetCargoCarriersResponse.Carrier plus the unread flag, but is a
     * distinct type.
     */
    public class Carrier {
        public long Id;
        public String Name;
        public String Phone;
        public BigDecimal Quote;
        public int TypeCode;
        public boolean HasUnReadContactRecord;
    }
}
