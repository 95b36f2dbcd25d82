/*
 * Robolectric test of the route screen: it builds the screen with a JSON route (start, one
 * waypoint, end) in the strPoints extra. It waits for the busy dialog to go, then checks the three
 * markers and the camera position.
 */
package com.dalrarel.vangeeapp.framework.map;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.dalrarel.vangeeapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static com.dalrarel.vangeeapp.Screens.text;
import static com.dalrarel.vangeeapp.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MapRouteActivityTest {

    @Test
    public void drawsTheDrivingRouteThroughItsPoints() throws Exception {
        String points = "{\"StartPoint\":{\"Lat\":39.9087,\"Lng\":116.3975},"
                + "\"CrossPoints\":[{\"Lat\":30.25,\"Lng\":120.14}],"
                + "\"EndPoint\":{\"Lat\":31.2316,\"Lng\":121.4724}}";
        MapRouteActivity_ screen = Robolectric.buildActivity(MapRouteActivity_.class,
                MapRouteActivity_.intent(RuntimeEnvironment.getApplication()).strPoints(points).get()).setup().get();
        assertEquals("货源地图", text(screen, R.id.actbar_title));
        final AMap map = ((MapView) screen.findViewById(R.id.mapView)).getMap();
        // A null busyDlg also counts as done, so the wait ends whether or not a dialog was ever
        // created.
        waitFor("the route", () -> screen.busyDlg == null || !screen.busyDlg.isShowing());
        Map<String, LatLng> stops = new HashMap<String, LatLng>();
        // The markers are keyed by title (起点 start, 途经点 waypoint, 终点 end), so each stop can be
        // checked against its point in the JSON.
        for (Marker m : map.getMapScreenMarkers()) {
            stops.put(m.getTitle(), m.getPosition());
        }
        assertEquals(39.9087, stops.get("起点").latitude, 1e-6);
        assertEquals(120.14, stops.get("途经点").longitude, 1e-6);
        assertEquals(121.4724, stops.get("终点").longitude, 1e-6);
        // The camera target must lie strictly inside the box the stops span: latitude between
        // 30.25 and 39.9087, longitude between 116.3975 and 121.4724. So the map is not centred on
        // any single stop.
        LatLng centre = map.getCameraPosition().target;
        assertTrue(centre.latitude > 30.25 && centre.latitude < 39.9087);
        assertTrue(centre.longitude > 116.3975 && centre.longitude < 121.4724);
    }
}
