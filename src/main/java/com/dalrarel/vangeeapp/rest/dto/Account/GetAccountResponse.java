/*
 * Full account record with BaseResponse's status. It carries identity and login data, money and
 * points, review counts, per-document verification flags and separate deal and rating figures for
 * car and cargo.
 */
package com.dalrarel.vangeeapp.rest.dto.Account;

import com.dalrarel.vangeeapp.rest.dto.BaseResponse;

import java.math.BigDecimal;
import java.util.Date;

public class GetAccountResponse extends BaseResponse {

    public long Id;
    public String Code;
    public int Status;
    public String Cellphone;
    public Date LastLoginDt;
    public int LoginCount;
    public int AccountType;
    /**
     * AccountType and Sex come both as codes and as display strings (StrAccountType, StrSex).
     */
    public String StrAccountType;
    public int LevelCode;
    public int CreditScore;
    public int ExpValue;
    /**
     * Coupon and Balance use BigDecimal so decimal amounts keep their exact value.
     */
    public BigDecimal Coupon;
    public BigDecimal Balance;
    public int PlatPoints;
    public Date RegDt;
    public int BankCardCount;
    public String RealName;
    public int Sex;
    public String StrSex;
    public String AvatarPath;

    public int PraiseCount;
    public int MediumCount;
    public int BadCount;

    /**
     * Same six verification flags as GetAccountCreditResponse.
     */
    public boolean CompanyIsAuth;
    public boolean IdCardIsAuth;
    public boolean CarPhotoIsAuth;
    public boolean DrivingLicIsAuth;
    public boolean CarLicIsAuth;
    public boolean CompanyLicIsAuth;

    /**
     * The car and cargo figures are split by kind of dealing, where GetAccountCreditResponse gives
     * a single set of averages.
     */
    public int CarDealCount;
    public int CarSatisfactionVal;
    public int CarResponseVal;
    public int CarAttitudeVal;
    public int CargoDealCount;
    public int CargoSatisfactionVal;
    public int CargoResponseVal;
    public int CargoAttitudeVal;

}
