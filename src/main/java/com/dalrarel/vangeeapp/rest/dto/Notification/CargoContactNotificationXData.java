/*
 * Holds cargo-contact notification data: several long ids, a type code and a name.
 */
package com.dalrarel.vangeeapp.rest.dto.Notification;

public class CargoContactNotificationXData {
    public long Id;
    public long AccountId;
    public int TypeCode;
    public long CargoId;
    public long CargoPublisherId;
    public String Name;
}
