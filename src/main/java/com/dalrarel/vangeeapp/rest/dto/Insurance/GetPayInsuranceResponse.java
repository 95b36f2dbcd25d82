/*
 * Returns an insurance id with balance, total and still-needed payment amounts, the same fields as
 * CreateInsuranceResponse.
 */
package com.dalrarel.vangeeapp.rest.dto.Insurance;

import com.dalrarel.vangeeapp.rest.dto.BaseResponse;

import java.math.BigDecimal;

public class GetPayInsuranceResponse extends BaseResponse {
    public long Id;
    public BigDecimal Balance;
    public BigDecimal TotalPayAmount;
    public BigDecimal NeedPayAmount;
}
