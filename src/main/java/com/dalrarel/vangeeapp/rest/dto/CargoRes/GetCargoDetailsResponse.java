/*
 * Single-cargo result that extends the shared base response. It holds route endpoints with
 * coordinates, car limits, a count range, publisher contact and price.
 */
package com.dalrarel.vangeeapp.rest.dto.CargoRes;

import com.dalrarel.vangeeapp.rest.dto.BaseResponse;

import java.math.BigDecimal;
import java.util.Date;

public class GetCargoDetailsResponse extends BaseResponse {

    public long Id;
    public String SrcName;
    public String DestName;
    public BigDecimal SrcLat;
    public BigDecimal SrcLng;
    public BigDecimal DestLat;
    public BigDecimal DestLng;
    public String SubTypeName;
    /**
     * TypeCode, LimCarTypeCode and RequireCode are ints, so they default to 0 when unset.
     */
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
    public String PublisherName;
    public String PublisherPhone;
    /**
     * The Date and its string form StrCreateDt are both carried here, and this class does not
     * derive one from the other.
     */
    public Date CreateDt;
    public String StrCreateDt;
    public BigDecimal Price;
    public String StrPrice;
    public String StrCount;
}
