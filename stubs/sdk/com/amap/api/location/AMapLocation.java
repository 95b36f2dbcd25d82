/*
 * Stand-in for the AMap location SDK's fix (com.amap.api.location.AMapLocation): an Android
 * Location with AMap's error code (0 = success) and the address parts the app reads ("" when
 * unknown).
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    int errorCode;
    String province = "";
    String city = "";
    String district = "";
    String road = "";
    String poiName = "";

    AMapLocation(Location location) {
        super(location);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getRoad() {
        return road;
    }

    public String getPoiName() {
        return poiName;
    }
}
