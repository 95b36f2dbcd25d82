/*
 * Stand-in for AMap's search services (com.amap.api.services.geocoder.RegeocodeQuery): a point,
 * the radius in metres to gather places in, and the point's coordinate type.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    final LatLonPoint point;
    final float radius;

    /**
     * The latLonType is ignored here, while AMap's query keeps it.
     */
    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
        this.radius = radius;
    }
}
