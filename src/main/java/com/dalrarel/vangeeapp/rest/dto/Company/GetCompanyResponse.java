/*
 * Carries a company profile back to the caller: identity-card and business details with their
 * image paths, a boolean auth flag for the ID card, business licence and store, plus an integer
 * Status.
 */
package com.dalrarel.vangeeapp.rest.dto.Company;

import com.dalrarel.vangeeapp.rest.dto.BaseResponse;

public class GetCompanyResponse extends BaseResponse {

    public String RealName;
    public String IdCardCode;
    public String IdCardPath;
    public boolean IdCardIsAuth;

    public String Name;
    public String Telephone;
    public String RegAddress;
    public String BizLicense;
    public String BizLicensePath;
    public String StorePath;
    public boolean BizLicIsAuth;
    public boolean StoreIsAuth;

    public int Status;
}
