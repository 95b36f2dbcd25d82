/*
 * Sign-up form for a driver: the same login fields as the company form, plus PlateNum.
 */
package com.dalrarel.vangeeapp.rest.dto.Account;

public class RegDriverRequest {

    public int Sex;
    public String CellPhone;
    public String ValidCode;
    public String Pwd;

    public String RealName;
    public String PlateNum;
    public String Code;

}
