/*
 * Carries a car's new coordinates plus province, city, area and street names.
 */
package com.dalrarel.vangeeapp.rest.dto.Driver;

public class ReSetCarLocationRequest {
    public double Lat;
    public double Lng;
    public String ProvinceName;
    public String CityName;
    public String AreaName;
    public String StreetName;
}
