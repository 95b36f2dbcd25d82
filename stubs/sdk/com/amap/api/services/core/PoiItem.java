/*
 * Stand-in for AMap's search services (com.amap.api.services.core.PoiItem): one place of the
 * PlaceTable as a search answer. The snippet is its street address; the distance is in metres
 * from the search centre, -1 when the search had none.
 */
package com.amap.api.services.core;

public class PoiItem {
    private final PlaceTable.Place place;
    private final int distance;

    PoiItem(PlaceTable.Place place, int distance) {
        this.place = place;
        this.distance = distance;
    }

    public String getTitle() {
        return place.name;
    }

    public String getSnippet() {
        return place.street + place.number;
    }

    public LatLonPoint getLatLonPoint() {
        return place.point;
    }

    public String getProvinceName() {
        return place.province;
    }

    public String getCityName() {
        return place.city;
    }

    public String getAdName() {
        return place.district;
    }

    public int getDistance() {
        return distance;
    }
}
