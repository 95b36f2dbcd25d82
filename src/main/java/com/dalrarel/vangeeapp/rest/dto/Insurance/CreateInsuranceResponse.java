/*
 * Returns the new insurance id with balance, total and still-needed payment amounts as exact
 * BigDecimal values.
 */
package com.dalrarel.vangeeapp.rest.dto.Insurance;

import com.dalrarel.vangeeapp.rest.dto.BaseResponse;

import java.math.BigDecimal;

public class CreateInsuranceResponse extends BaseResponse {
    public long Id;
    public BigDecimal Balance;
    public BigDecimal TotalPayAmount;
    public BigDecimal NeedPayAmount;
}
