/*
 * Paged query that combines a coordinate with car filter values. The BigDecimal fields stay null
 * when unset, while TypeCode defaults to 0.
 */
package com.dalrarel.vangeeapp.rest.dto.CarRes;

import com.dalrarel.vangeeapp.rest.dto.PagerRequest;

import java.math.BigDecimal;

public class GetPlatCarsRequest extends PagerRequest {
    public BigDecimal Lat;
    public BigDecimal Lng;
    public int TypeCode;
    public BigDecimal MinCarLoad;
    public BigDecimal MaxCarLoad;
    public BigDecimal CarWidth;
    public BigDecimal MinCarLength;
    public BigDecimal MaxCarLength;
}
