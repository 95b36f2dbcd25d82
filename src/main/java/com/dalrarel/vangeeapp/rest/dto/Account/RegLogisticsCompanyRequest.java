/*
 * Sign-up form shaped like RegCompanyRequest, with an extra CompanyType code for the kind of
 * company.
 */
package com.dalrarel.vangeeapp.rest.dto.Account;

public class RegLogisticsCompanyRequest {

    public int Sex;
    public String CellPhone;
    public String ValidCode;
    public String Pwd;

    public int CompanyType;
    public String RealName;
    public String CompanyName;
    public String Code;
}
