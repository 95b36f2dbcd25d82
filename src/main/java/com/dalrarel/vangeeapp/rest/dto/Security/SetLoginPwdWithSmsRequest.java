/*
 * Request that resets the login password from a phone number, a new Pwd and an SMS ValidCode.
 */
package com.dalrarel.vangeeapp.rest.dto.Security;

public class SetLoginPwdWithSmsRequest {
    public String PhoneNum;
    public String Pwd;
    public String ValidCode;
}
