/*
 * Carries editable driver and vehicle fields, mirroring GetDriverResponse's values but without its
 * Status, auth flags, CarTypeName or choice lists.
 */
package com.dalrarel.vangeeapp.rest.dto.Driver;

import java.math.BigDecimal;

public class UpdateDriverRequest {
    public String RealName;
    public String IdCardCode;
    public String IdCardPath;

    public String DriverType;
    public String Telephone;
    public String DrivingLicPath;
    public String CarLicPath;

    public int CarType;
    public String PlateNumPre;
    public String PlateNumCode;
    public BigDecimal CarLoad;
    public BigDecimal CarLength;
    public BigDecimal CarWidth;
    public String CarPhotoPath;
}
