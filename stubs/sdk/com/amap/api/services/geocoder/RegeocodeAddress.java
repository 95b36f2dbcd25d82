/*
 * Stand-in for AMap's search services (com.amap.api.services.geocoder.RegeocodeAddress): the
 * address of the nearest PlaceTable place and the places around the query point.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PlaceTable;
import com.amap.api.services.core.PoiItem;

import java.util.List;

public class RegeocodeAddress {
    private final PlaceTable.Place place;
    private final List<PoiItem> pois;

    RegeocodeAddress(PlaceTable.Place place, List<PoiItem> pois) {
        this.place = place;
        this.pois = pois;
    }

    /** e.g. 北京市东城区正义路2号 (a municipality's name once). */
    public String getFormatAddress() {
        String city = place.city.equals(place.province) ? "" : place.city;
        return place.province + city + place.district + place.street + place.number;
    }

    public String getProvince() {
        return place.province;
    }

    public String getCity() {
        return place.city;
    }

    public String getDistrict() {
        return place.district;
    }

    public StreetNumber getStreetNumber() {
        return new StreetNumber(place.street, place.number);
    }

    public List<PoiItem> getPois() {
        return pois;
    }
}
