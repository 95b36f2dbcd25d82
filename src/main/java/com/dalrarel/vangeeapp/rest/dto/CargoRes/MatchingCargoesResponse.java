/*
 * Extends the shared list response with PlatCargo entries. Each entry holds a cargo's route,
 * limits, quantity, price, publisher contact and a Distance.
 */
package com.dalrarel.vangeeapp.rest.dto.CargoRes;

import com.dalrarel.vangeeapp.rest.dto.BaseListResponse;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class MatchingCargoesResponse extends BaseListResponse {
    public List<PlatCargo> Cargoes;

    /**
     * Distinct from GetCargoesResponse.PlatCargo, which also has PublisherId, so the two cannot be
     * assigned to each other.
     */
    public class PlatCargo {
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
        /**
         * This is a primitive double, so an unset distance reads 0.0 rather than null.
         */
        public double Distance;
        public String PublisherName;
        public String PublisherPhone;
    }
}
