/*
 * Returns a driver's identity, licence and vehicle details with per-document auth flags, plus four
 * choice lists whose code fields share the types of CarType, PlateNumPre, CarLength and CarWidth.
 */
package com.dalrarel.vangeeapp.rest.dto.Driver;

import com.dalrarel.vangeeapp.rest.dto.BaseResponse;

import java.math.BigDecimal;
import java.util.List;

public class GetDriverResponse extends BaseResponse {

    public int Status;
    public String RealName;
    public String IdCardCode;
    public String IdCardPath;
    public boolean IdCardIsAuth;

    public String DriverType;
    public String Telephone;
    public String DrivingLicPath;
    public boolean DrivingLicIsAuth;
    public String CarLicPath;
    public boolean CarLicIsAuth;

    public String CarTypeName;
    public int CarType;
    public String PlateNumPre;
    public String PlateNumCode;
    /**
     * BigDecimal keeps load and dimensions as exact decimals, with no binary rounding.
     */
    public BigDecimal CarLoad;
    public BigDecimal CarLength;
    public BigDecimal CarWidth;
    public String CarPhotoPath;

    public boolean CarIsAuth;

    public List<CarTypeDict> CarTypeDicts;

    public List<PlateNumPreDict> PlateNumPreDicts;

    public List<DecimalDict> CarLengthDicts;

    public List<DecimalDict> CarWidthDicts;

    /**
     * Non-static inner class, so creating one needs an enclosing GetDriverResponse instance; the
     * same holds for PlateNumPreDict and DecimalDict.
     */
    public class CarTypeDict{
        public int TypeCode;
        public String TypeName;
    }

    public class PlateNumPreDict{
        public String Code;
    }

    public class DecimalDict{
        public BigDecimal Code;
        public String Name;
    }
}
