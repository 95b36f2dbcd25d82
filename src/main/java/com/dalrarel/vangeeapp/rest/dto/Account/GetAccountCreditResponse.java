/*
 * Credit data for an account, on top of BaseResponse's status. It holds the level and score,
 * rating averages, review and deal counts, and one verified flag per document type.
 */
package com.dalrarel.vangeeapp.rest.dto.Account;

import com.dalrarel.vangeeapp.rest.dto.BaseResponse;

import java.math.BigDecimal;

public class GetAccountCreditResponse extends BaseResponse {
    public int Level;
    public int Status;
    public int CreditScore;
    /**
     * These rating averages are BigDecimal, while GetAccountResponse holds its car and cargo
     * ratings as int.
     */
    public BigDecimal SatisfactionVal;
    public BigDecimal ResponseVal;
    public BigDecimal AttitudeVal;
    public int PraiseCount;
    public int MediumCount;
    public int BadCount;
    public int DealCount;

    public boolean CompanyIsAuth;
    public boolean IdCardIsAuth;
    public boolean CarPhotoIsAuth;
    public boolean DrivingLicIsAuth;
    public boolean CarLicIsAuth;
    public boolean CompanyLicIsAuth;
}
