/*
 * Extends the shared base response with the created order's id, its code and a flag saying whether
 * payment is needed.
 */
package com.dalrarel.vangeeapp.rest.dto.PlatOrder;

import com.dalrarel.vangeeapp.rest.dto.BaseResponse;

public class CreateDealResponse extends BaseResponse{
    public long OrderId;
    public String OrderCode;
    public boolean IsNeedPay;
}
