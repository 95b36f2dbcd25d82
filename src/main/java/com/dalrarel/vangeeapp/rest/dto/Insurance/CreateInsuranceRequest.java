/*
 * Carries the fields for a new insurance policy tied to an order by OrderId: holder, insured
 * party, route, cargo, vehicle, invoice and contact details.
 */
package com.dalrarel.vangeeapp.rest.dto.Insurance;

import java.math.BigDecimal;
import java.util.Date;

public class CreateInsuranceRequest {
    public long OrderId;
    public String DestPlace;
    public String SrcPlace;
    public String HolderName;
    public String HolderAddr;
    public String PassNode;
    public Date EffectiveDt;
    /**
     * CarLoad is text here, whereas the driver DTOs hold it as a BigDecimal.
     */
    public String CarLoad;
    public String InsurederCode;
    public String TransportType;
    public String InsurederAddr;
    public String HolderCode;
    public String CargoName;
    public String InsurederName;
    public String CargoCount;
    public String InvoiceCode;
    public String PlateNum;
    /**
     * Price alone is a BigDecimal; CargoCount and the other quantities stay strings.
     */
    public BigDecimal Price;
    public String InvoiceTitle;
    public String CarType;
    public int CargoTypeCode;
    public String CargoTypeName;
    public int SourceCode;
    public String SpecialComment;
    public int CashAssets;
    public String SolutionName;
    public String PackageTypeName;

    public String ContactName;
    public String ContactPhone;
    public String CompanyName;

}
