/*
 * Paged cargo query taking source and destination coordinates; any coordinate left unset remains
 * null.
 */
package com.dalrarel.vangeeapp.rest.dto.CargoRes;

import com.dalrarel.vangeeapp.rest.dto.PagerRequest;

import java.math.BigDecimal;

public class GetCargoesRequest extends PagerRequest {
    public BigDecimal SrcLat;
    public BigDecimal SrcLng;
    public BigDecimal DestLat;
    public BigDecimal DestLng;
}
