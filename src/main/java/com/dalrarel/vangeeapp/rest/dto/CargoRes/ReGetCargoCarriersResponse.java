/*
 * Extends the shared list response with only the Carrier entries, each carrying a name, phone,
 * quote and type code.
 */
package com.dalrarel.vangeeapp.rest.dto.CargoRes;

import com.dalrarel.vangeeapp.rest.dto.BaseListResponse;

import java.math.BigDecimal;
import java.util.List;

public class ReGetCargoCarriersResponse extends BaseListResponse {

    public List<Carrier> Carriers;

    public class Carrier {
        public long Id;
        public String Name;
        public String Phone;
        public BigDecimal Quote;
        public int TypeCode;
    }
}
