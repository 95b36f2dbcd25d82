/*
 * Stand-in for the JD WePay SDK's trade (com.wangyin.wepay.TradeInfo): the trade fields the
 * merchant's backend hands out and the app passes to WePay.pay.
 */
package com.wangyin.wepay;

import java.io.Serializable;

public class TradeInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String token;
    public String merchantSign;
    public String merchantNum;
    public String merchantRemark;
    public String tradeNum;
    public String tradeName;
    public String tradeDescription;
    public String tradeTime;
    public long tradeAmount;
    public String currency;
    public String notifyUrl;
}
