/*
 * List response of withdrawal records, each with the card's bank and number, a progress code with
 * its display text, the processing result and the creation time.
 */
package com.dalrarel.vangeeapp.rest.dto.Withdrawals;

import com.dalrarel.vangeeapp.rest.dto.BaseListResponse;

import java.util.Date;
import java.util.List;

public class GetWithdrawalsResponse extends BaseListResponse {
    public List<Record> Records;

    public class Record{
        public String BankName;
        public String CardCode;
        public int ProgressCode;
        public String StrProgressCode;
        public String DealResult;
        public Date CreateDt;

        /**
         * Prints every field in a Record{...} form; string fields are wrapped in single quotes, so
         * a null one prints as 'null', while ProgressCode and CreateDt print without quotes.
         */
        @Override
        public String toString() {
            return "Record{" +
                    "BankName='" + BankName + '\'' +
                    ", CardCode='" + CardCode + '\'' +
                    ", ProgressCode=" + ProgressCode +
                    ", StrProgressCode='" + StrProgressCode + '\'' +
                    ", DealResult='" + DealResult + '\'' +
                    ", CreateDt=" + CreateDt +
                    '}';
        }
    }
}
