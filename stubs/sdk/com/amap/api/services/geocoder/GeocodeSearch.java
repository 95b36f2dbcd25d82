/*
 * Stand-in for AMap's search services (com.amap.api.services.geocoder.GeocodeSearch): reverse
 * geocoding over the PlaceTable instead of AMap's online service. The answer holds the address of
 * the nearest place and the places within the query's radius, nearest first; it arrives on the
 * main thread with result code 0 (success).
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PlaceTable;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
    /** The query point is in AMap's (GCJ-02) coordinates, which is all the table knows. */
    public static final String AMAP = "autonavi";

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        List<PoiItem> pois = new ArrayList<PoiItem>();
        for (PlaceTable.Place place : PlaceTable.nearby(query.point, query.radius)) {
            pois.add(place.toPoiItem(query.point));
        }
        final OnGeocodeSearchListener l = listener;
        final RegeocodeResult result = new RegeocodeResult(
                new RegeocodeAddress(PlaceTable.addressAt(query.point), pois));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onRegeocodeSearched(result, 0);
                }
            }
        });
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
