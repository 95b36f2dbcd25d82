/*
 * Holds the start point, end point and ordered crossing points that MapRouteActivity parses from
 * JSON, read and written through plain getters and setters.
 */
package com.dalrarel.vangeeapp.framework.map;

import java.util.ArrayList;
import java.util.List;

/**
 * 路径点信息.
 */
public class MapRoutePoint {

    MapLatLngPoint StartPoint;

    /**
     * 经过点.
     */
    List<MapLatLngPoint> CrossPoints=new ArrayList<MapLatLngPoint>();

    MapLatLngPoint EndPoint;


    /**
     * Empty by default, so an object built without CrossPoints still yields a usable empty list.
     */
    public List<MapLatLngPoint> getCrossPoints() {
        return CrossPoints;
    }

    /**
     * Stores the given list itself, not a copy.
     */
    public void setCrossPoints(List<MapLatLngPoint> crossPoints) {
        CrossPoints = crossPoints;
    }

    public MapLatLngPoint getEndPoint() {
        return EndPoint;
    }

    public void setEndPoint(MapLatLngPoint endPoint) {
        EndPoint = endPoint;
    }

    public MapLatLngPoint getStartPoint() {
        return StartPoint;
    }

    public void setStartPoint(MapLatLngPoint startPoint) {
        StartPoint = startPoint;
    }
}
