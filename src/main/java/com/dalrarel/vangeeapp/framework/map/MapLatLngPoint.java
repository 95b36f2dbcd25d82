/*
 * A plain value holder for one map coordinate; each getter returns its public field unchanged.
 */
package com.dalrarel.vangeeapp.framework.map;

/**
 * 经纬度点，Gson 按字段名 Lat、Lng 读写.
 */
public class MapLatLngPoint {

    public double Lat;

    public double Lng;

    public double getLat() {
        return Lat;
    }

    public double getLng() {
        return Lng;
    }
}
