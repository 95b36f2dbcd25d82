/*
 * Sign-up form for a company account: login fields plus RealName, CompanyName and Code.
 */
package com.dalrarel.vangeeapp.rest.dto.Account;

public class RegCompanyRequest {

    public int Sex;
    public String CellPhone;
    public String ValidCode;
    public String Pwd;

    public String RealName;
    public String CompanyName;
    public String Code;
}
