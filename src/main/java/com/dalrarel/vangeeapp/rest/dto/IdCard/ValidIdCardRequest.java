/*
 * Carries a name and identity-card code to be checked.
 */
package com.dalrarel.vangeeapp.rest.dto.IdCard;

public class ValidIdCardRequest {
    public String Name;
    public String Code;
}
