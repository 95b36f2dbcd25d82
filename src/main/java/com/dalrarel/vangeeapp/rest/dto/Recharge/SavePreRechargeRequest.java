/*
 * Request body carrying a recharge Amount, a PayTypeCode and the chosen bank's code and name.
 */
package com.dalrarel.vangeeapp.rest.dto.Recharge;

import java.math.BigDecimal;

public class SavePreRechargeRequest {
    public BigDecimal Amount;
    public int PayTypeCode;
    public String BankCode;
    public String BankName;
}
