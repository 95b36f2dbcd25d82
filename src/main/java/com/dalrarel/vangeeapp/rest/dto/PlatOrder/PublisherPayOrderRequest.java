package com.dalrarel.vangeeapp.rest.dto.PlatOrder;

/**
 * Publisher pays order Id using the payment password.
 */
public class PublisherPayOrderRequest {
    /// <summary>
    /// 订单ID
    /// </summary>
    public long Id;

    /// <summary>
    /// 支付密码
    /// </summary>
    public String PayPwd;
}
