/*
 * Editable profile fields; mirrors GetAccountBaseResponse without HasAvatar and SexName.
 */
package com.dalrarel.vangeeapp.rest.dto.Account;

public class UpdateAccountBaseRequest {
    public int Sex;
    public String TelPhone;
    public String QqCode;
    public String Email;
    public String AvatarPath;
}
