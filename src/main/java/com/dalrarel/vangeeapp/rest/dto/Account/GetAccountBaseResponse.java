/*
 * Account profile fields from the server; unlike most responses here, it has no BaseResponse
 * status fields.
 */
package com.dalrarel.vangeeapp.rest.dto.Account;

public class GetAccountBaseResponse {
    public boolean HasAvatar;
    public int Sex;
    public String SexName;
    public String TelPhone;
    public String QqCode;
    public String Email;
    public String AvatarPath;
}
