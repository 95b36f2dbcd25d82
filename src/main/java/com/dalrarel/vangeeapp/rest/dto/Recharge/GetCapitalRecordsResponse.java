/*
 * Response listing capital records with an overall Balance; each Record carries its time, Amount,
 * a numeric ActType with its text, a subtype name, a Balance of its own and a Comment.
 */
package com.dalrarel.vangeeapp.rest.dto.Recharge;

import com.dalrarel.vangeeapp.rest.dto.BaseListResponse;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class GetCapitalRecordsResponse extends BaseListResponse{
    public BigDecimal Balance;
    public List<Record> Records;

    public class Record{
        public Date CreateDt;
        public BigDecimal Amount;
        public int ActType;
        public String StrActType;
        public String ActSubTypeName;
        public BigDecimal Balance;
        public String Comment;
    }
}
