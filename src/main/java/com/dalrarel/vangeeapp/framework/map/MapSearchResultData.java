/*
 * One place from a POI search, built by the search screen and returned as JSON.
 */
package com.dalrarel.vangeeapp.framework.map;

public class MapSearchResultData {

    public Double Lat;
    public Double Lng;
    public String Title;
    public String Detail;
    public int Distance;
    public String ProvinceName;
    public String CityName;
    public String AreaName;


}
