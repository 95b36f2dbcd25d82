package com.dalrarel.vangeeapp.rest.dto.PlatOrder;

import com.dalrarel.vangeeapp.rest.dto.BaseResponse;

import java.math.BigDecimal;

/**
 * Payment summary before paying; NeedRecharge says whether AccountBalance falls short of
 * TotalPayAmount.
 */
public class GetPlatOrderWaitPayInfoResponse extends BaseResponse {
    /// <summary>
    /// 订单Id
    /// </summary>
    public long OrderId;
    /// <summary>
    /// 订单编号
    /// </summary>
    public String OrderCode;

    /// <summary>
    /// 总支付金额
    /// </summary>
    public BigDecimal TotalPayAmount;

    /// <summary>
    /// 账户余额
    /// </summary>
    public BigDecimal AccountBalance;

    /// <summary>
    /// 是否需要充值
    /// </summary>
    public boolean NeedRecharge;

    /// <summary>
    /// 支付争取时的提示信息
    /// </summary>
    public String PayMsg;

    /// <summary>
    /// 是否设置支付密码
    /// </summary>
    public boolean HasCashPwd;

}
