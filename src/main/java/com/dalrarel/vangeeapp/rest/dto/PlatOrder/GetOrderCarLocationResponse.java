/*
 * Extends the base response with a car's plate number, its longitude and latitude, and an integer
 * location type.
 */
package com.dalrarel.vangeeapp.rest.dto.PlatOrder;

import com.dalrarel.vangeeapp.rest.dto.BaseResponse;

import java.math.BigDecimal;

public class GetOrderCarLocationResponse extends BaseResponse{
    public String PlateNum;
    public BigDecimal Lng;
    public BigDecimal Lat;
    public int LocationType;
}
