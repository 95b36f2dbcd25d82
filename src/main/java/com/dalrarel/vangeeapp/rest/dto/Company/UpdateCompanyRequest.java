/*
 * Carries editable company fields, matching GetCompanyResponse's strings but without its auth
 * flags or Status.
 */
package com.dalrarel.vangeeapp.rest.dto.Company;

public class UpdateCompanyRequest {
    public String RealName;
    public String IdCardCode;
    public String IdCardPath;

    public String Name;
    public String Telephone;
    public String RegAddress;
    public String BizLicense;
    public String BizLicensePath;
    public String StorePath;
}
