/*
 * Pairs an order id with a payment password for a confirm request.
 */
package com.dalrarel.vangeeapp.rest.dto.PlatOrder;

public class ConfirmPlatOrderRequest {
    public long Id;
    public String PayPwd;
}
