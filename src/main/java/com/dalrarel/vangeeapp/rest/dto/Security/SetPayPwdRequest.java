/*
 * Request to change the payment password from OldPwd to NewPwd.
 */
package com.dalrarel.vangeeapp.rest.dto.Security;

public class SetPayPwdRequest {
    public String OldPwd;
    public String NewPwd;
}
