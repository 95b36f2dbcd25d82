/*
 * Stand-in for the JD WePay SDK's payment result (com.wangyin.wepay.TradeResultInfo), handed
 * back as the "payResult" extra. resultStatus: 1 paid, -1 not paid.
 */
package com.wangyin.wepay;

import java.io.Serializable;

public class TradeResultInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public int resultStatus;
}
