/*
 * Request pairing a phone number with a ValidCode, used to obtain an SMS code for the payment
 * password.
 */
package com.dalrarel.vangeeapp.rest.dto.Security;

public class CreatePayPwdSmsCodeRequest {
    public String PhoneNum;
    public String ValidCode;
}
