/*
 * Login credentials, made of an account Code, a password and a ValidCode, all sent as strings.
 */
package com.dalrarel.vangeeapp.rest.dto.Security;

public class LoginRequest {
    public String Code;
    public String Pwd;
    public String ValidCode;
}
