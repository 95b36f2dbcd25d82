/*
 * Answers an existence check with a single long InsuranceId.
 */
package com.dalrarel.vangeeapp.rest.dto.Insurance;

import com.dalrarel.vangeeapp.rest.dto.BaseResponse;

public class CheckExistInsuranceResponse extends BaseResponse {
    public long InsuranceId;
}
