/*
 * Extends the shared list response with PlatCargo entries. Each entry joins publisher contact,
 * route names, car limits, quantity range, price and a Distance.
 */
package com.dalrarel.vangeeapp.rest.dto.CargoRes;

import com.dalrarel.vangeeapp.rest.dto.BaseListResponse;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class GetCargoesResponse extends BaseListResponse {
    public List<PlatCargo> Cargoes;

    /**
     * Non-static inner class. Another PlatCargo type lives in MatchingCargoesResponse, and the two
     * are not interchangeable.
     */
    public class PlatCargo {
        public long Id;
        public long PublisherId;
        public String PublisherName;
        public String PublisherPhone;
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
         * This is a primitive double, so it reads 0.0 when the producer never fills it.
         */
        public double Distance;
    }

}
