package com.dalrarel.vangeeapp.rest.dto.PlatOrder;

import com.dalrarel.vangeeapp.rest.dto.BaseResponse;

import java.math.BigDecimal;

/**
 * Amounts shown before confirming; NeedPayAmount is what the balance does not cover, for example a
 * TotalAmount of 500 with 300 in balance leaves 200.
 */
public class PreConfirmPlatOrderResponse extends BaseResponse {
    /// <summary>
    /// 订单Id
    /// </summary>
    public long OrderId;
    /// <summary>
    /// 订单编号
    /// </summary>
    public String OrderCode;

    /// <summary>
    /// 运单总额
    /// </summary>
    public BigDecimal TotalAmount;

    /// <summary>
    /// 账户余额
    /// </summary>
    public BigDecimal AccountBalance;

    /// <summary>
    /// 需要支付金额
    /// </summary>
    public BigDecimal NeedPayAmount;

    /// <summary>
    /// 总支付金额
    /// </summary>
    public BigDecimal TotalPayAmount;

    /// <summary>
    /// 是否设置支付密码
    /// </summary>
    public boolean HasCashPwd;
}
