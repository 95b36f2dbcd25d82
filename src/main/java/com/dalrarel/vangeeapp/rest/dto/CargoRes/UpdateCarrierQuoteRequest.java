/*
 * Pairs cargo and carrier ids with a new BigDecimal quote.
 */
package com.dalrarel.vangeeapp.rest.dto.CargoRes;

import java.math.BigDecimal;

public class UpdateCarrierQuoteRequest {
    public long CargoId;
    public long CarrierId;
    public BigDecimal Quote;
}
