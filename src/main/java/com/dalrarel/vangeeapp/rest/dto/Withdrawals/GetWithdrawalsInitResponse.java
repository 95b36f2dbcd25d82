/*
 * Data for starting a withdrawal: the user's bank cards, Balance and AvailableAmount as separate
 * BigDecimals, and flags telling whether a payment password and a bank card exist.
 */
package com.dalrarel.vangeeapp.rest.dto.Withdrawals;

import com.dalrarel.vangeeapp.rest.dto.BaseResponse;

import java.math.BigDecimal;
import java.util.List;

public class GetWithdrawalsInitResponse extends BaseResponse {
    public List<BankCard> Cards;
    public BigDecimal Balance;
    public BigDecimal AvailableAmount;
    public boolean HasPayPwd;
    public boolean HasBankCard;
    public class BankCard{
       public long Id;
       public String BankName;
       public String CardCode;
       public int TypeCode;
       public String StrTypeCode;
    }
}
