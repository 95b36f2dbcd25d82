/*
 * Returns a list of insurance records with company, amounts, cargo, a numeric ProgressCode with
 * its StrProgressCode text, and a NeedPayHandle flag.
 */
package com.dalrarel.vangeeapp.rest.dto.Insurance;

import com.dalrarel.vangeeapp.rest.dto.BaseListResponse;

import java.math.BigDecimal;
import java.util.List;

public class GetInsurancesResponse extends BaseListResponse {
    public List<Insurance> Insurances;

    /**
     * Non-static inner class, so an instance needs an enclosing GetInsurancesResponse.
     */
    public class Insurance{
        public long Id;

        public String CompanyName;

        public BigDecimal Amount; //保额
        public BigDecimal Rate;//运保费

        public String CargoName;
        public BigDecimal CargoPrice;

        public int ProgressCode;

        public String StrProgressCode;

        public boolean NeedPayHandle;//是否需要支付手续费
    }
}
