/*
 * Request that sends a device token together with an integer DeviceType code.
 */
package com.dalrarel.vangeeapp.rest.dto.Security;

public class DeviceLoginRequest {
    public String DeviceToken;
    public int DeviceType;
}
