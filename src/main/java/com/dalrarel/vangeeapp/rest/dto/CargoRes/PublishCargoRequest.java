/*
 * Request to publish a cargo. It carries source and destination address parts with city codes and
 * coordinates, type codes, car limits, a count range with its unit, a loading date and a price.
 */
package com.dalrarel.vangeeapp.rest.dto.CargoRes;

import java.math.BigDecimal;
import java.util.Date;

public class PublishCargoRequest {

    public String SrcProvince;
    public String SrcCity;
    public String SrcCityCode;
    public String SrcArea;
    public String SrcStreet;
    public String DestProvince;
    public String DestCity;
    public String DestCityCode;
    public String DestArea;
    public String DestStreet;

    public BigDecimal SrcLat;
    public BigDecimal SrcLng;
    public BigDecimal DestLat;
    public BigDecimal DestLng;
    /**
     * SubTypeCode and SubTypeName are both sent, and this class does not check that they agree.
     */
    public int SubTypeCode;
    public String SubTypeName;
    public int TypeCode;
    public BigDecimal TotalMileage;
    public BigDecimal LimCarLength;
    public BigDecimal LimCarWidth;
    public int LimCarTypeCode;
    public int RequireCode;
    public BigDecimal MinCount;
    public BigDecimal MaxCount;
    public String CountUnit;
    public Date LoadingDt;
    public BigDecimal Price;
}
