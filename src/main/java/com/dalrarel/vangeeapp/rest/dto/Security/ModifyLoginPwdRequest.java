/*
 * Request to change the login password, carrying the old and the new value.
 */
package com.dalrarel.vangeeapp.rest.dto.Security;

public class ModifyLoginPwdRequest {
    public String OldPwd;
    public String NewPwd;
}
