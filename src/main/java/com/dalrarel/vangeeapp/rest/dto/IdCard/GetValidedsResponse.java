/*
 * Returns identity-card check records, each with a name, card code, integer ResultCode with its
 * StrResultCode text, and a creation Date.
 */
package com.dalrarel.vangeeapp.rest.dto.IdCard;

import com.dalrarel.vangeeapp.rest.dto.BaseListResponse;

import java.util.Date;
import java.util.List;

public class GetValidedsResponse extends BaseListResponse {
    public List<Record> Records;

    public class Record{
        public String Name;
        public String Code;
        public int ResultCode;
        public String StrResultCode;
        public Date CreateDt;
    }
}
