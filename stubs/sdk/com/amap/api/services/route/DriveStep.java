/*
 * Stand-in for AMap's search services (com.amap.api.services.route.DriveStep): one leg of a
 * route, as the map's DrivingRouteOverlay draws it.
 */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class DriveStep {
    private final String instruction;
    private final String road;
    private final String action;
    private final List<LatLonPoint> polyline;

    DriveStep(String instruction, String road, String action, List<LatLonPoint> polyline) {
        this.instruction = instruction;
        this.road = road;
        this.action = action;
        this.polyline = polyline;
    }

    public String getInstruction() {
        return instruction;
    }

    public String getRoad() {
        return road;
    }

    public String getAction() {
        return action;
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }
}
