/*
 * Response to saving a pre-recharge: the new RechargeId plus a PaySign block.
 */
package com.dalrarel.vangeeapp.rest.dto.Recharge;

import com.dalrarel.vangeeapp.rest.dto.BaseResponse;

public class SavePreRechargeResponse extends BaseResponse {
    public long RechargeId;
    public PaySign PaySign;

    /**
     * Every PaySign field is a String, including tradeAmount and tradeTime, so callers must parse
     * those values before doing arithmetic or date handling with them.
     */
    public class PaySign {
        public String tradeNum;
        public String tradeName;
        public String currency;
        public String tradeAmount;
        public String tradeTime;
        public String tradeDescription;
        public String version;
        public String notifyUrl;
        public String successCallbackUrl;
        public String failCallbackUrl;
        public String merchantNum;
        public String merchantRemark;
        public String merchantSign;
        public String token;
    }
}
