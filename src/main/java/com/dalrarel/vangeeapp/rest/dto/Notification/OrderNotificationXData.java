/*
 * Holds order notification data: a type code, a long Id and a string Code.
 */
package com.dalrarel.vangeeapp.rest.dto.Notification;

public class OrderNotificationXData {
    public int TypeCode;
    public long Id;
    public String Code;
}
