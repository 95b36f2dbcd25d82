/*
 * Returns holder, insured-party, route, cargo, vehicle, invoice and contact details that overlap
 * CreateInsuranceRequest's fields; every value here is a String, CarLoad included.
 */
package com.dalrarel.vangeeapp.rest.dto.Insurance;

import com.dalrarel.vangeeapp.rest.dto.BaseResponse;

public class GetInitInsuranceResponse extends BaseResponse {
    public String HolderAddr;

    public String HolderName;

    public String HolderCode;

    public String InsurederNameAddr;

    public String InsurederName;

    public String InsurederCode;

    public String DestPlace;

    public String SrcPlace;

    public String PassNode;

    public String CarLoad;

    public String CarType;

    public String CargoName;

    public String CargoCount;

    public String InvoiceCode;

    public String PlateNum;

    public String ContactName;
    public String ContactPhone;
}
