/*
 * Stand-in for AMap's search services (com.amap.api.services.route.RouteSearch): drive routes
 * without AMap's online service. A route runs start -> pass-by points -> end as one DrivePath with
 * one straight DriveStep per leg; lengths are great-circle metres, each step names the road of the
 * PlaceTable address nearest its end. The answer arrives on the main thread with result code 0
 * (success). Only the three callbacks of the older services SDK the app was written for.
 */
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RouteSearch {
    public static final int DrivingDefault = 0;

    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        List<LatLonPoint> stops = new ArrayList<LatLonPoint>();
        stops.add(query.fromAndTo.from);
        if (query.passedByPoints != null) {
            stops.addAll(query.passedByPoints);
        }
        stops.add(query.fromAndTo.to);

        List<DriveStep> steps = new ArrayList<DriveStep>();
        float total = 0;
        for (int i = 1; i < stops.size(); i++) {
            LatLonPoint a = stops.get(i - 1);
            LatLonPoint b = stops.get(i);
            float distance = Math.round(PlaceTable.distance(a, b));
            String road = PlaceTable.addressAt(b).street;
            String instruction = (road.isEmpty() ? "" : "沿" + road) + "行驶" + Math.round(distance / 100) / 10.0
                    + "公里，到达" + (i == stops.size() - 1 ? "终点" : "途经点");
            // Every step's action is the fixed 直行 (go straight), whereas AMap's service gives each
            // step its real turn.
            steps.add(new DriveStep(instruction, road, "直行", Arrays.asList(a, b)));
            total += distance;
        }

        final OnRouteSearchListener l = listener;
        final DriveRouteResult result = new DriveRouteResult(query.fromAndTo.from, query.fromAndTo.to,
                Collections.singletonList(new DrivePath(total, steps)));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    // Always code 0 here, even with no route; AMap's service reports failures such
                    // as network errors with other codes.
                    l.onDriveRouteSearched(result, 0);
                }
            }
        });
    }

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int rCode);

        void onDriveRouteSearched(DriveRouteResult result, int rCode);

        void onWalkRouteSearched(WalkRouteResult result, int rCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;
        private final List<LatLonPoint> passedByPoints;

        /** The mode, areas and road to avoid don't change a straight route. */
        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.passedByPoints = passedByPoints;
        }

        public List<LatLonPoint> getPassedByPoints() {
            return passedByPoints;
        }
    }
}
