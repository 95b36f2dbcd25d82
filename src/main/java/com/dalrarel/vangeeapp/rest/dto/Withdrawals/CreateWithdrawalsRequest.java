/*
 * Withdrawal request carrying the amount, the target bank card's id and the payment password.
 */
package com.dalrarel.vangeeapp.rest.dto.Withdrawals;

import java.math.BigDecimal;

public class CreateWithdrawalsRequest {
    public BigDecimal Amount;
    public long CardId;
    public String PayPwd;
}
