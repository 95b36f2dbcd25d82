/*
 * Extends the shared list response with CarrierCargo entries. Each holds the cargo's route,
 * limits, quantity, price and publisher, plus CallTypeCode and an unread-contact flag.
 */
package com.dalrarel.vangeeapp.rest.dto.CargoRes;

import com.dalrarel.vangeeapp.rest.dto.BaseListResponse;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class GetCarrierCargoesResponse extends BaseListResponse {

    public List<CarrierCargo> Cargoes;

    /**
     * Inner class, so creating one requires an enclosing response instance.
     */
    public class CarrierCargo {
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
        public Date CreateDt;
        public String StrCreateDt;
        public BigDecimal Price;
        public String StrPrice;
        public String StrCount;
        public long PublisherId;
        public String PublisherName;
        public String PublisherPhone;
        /**
         * This int code's values are not defined in this class, and it defaults to 0.
         */
        public int CallTypeCode;
        /**
         * This is a primitive boolean, so an entry built without setting it reports false.
         */
        public boolean HasUnReadContactRecord;
    }
}
