/*
 * Tests the nearby-places screen for type code 1, titled as nearby parking. With a fixed shared
 * location, it waits for two parking places and checks their order and the markers on the map. It
 * then taps the second row to move the camera there and opens the full map from that place's info
 * window. markers filters the map's on-screen markers by title, with null meaning all of them.
 */
package com.dalrarel.vangeeapp.activity.Service;

import android.content.Intent;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.dalrarel.vangeeapp.AppConfigs;
import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.framework.map.MapBaseActivity;
import com.dalrarel.vangeeapp.view.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.dalrarel.vangeeapp.Screens.count;
import static com.dalrarel.vangeeapp.Screens.nextStarted;
import static com.dalrarel.vangeeapp.Screens.rowText;
import static com.dalrarel.vangeeapp.Screens.tap;
import static com.dalrarel.vangeeapp.Screens.text;
import static com.dalrarel.vangeeapp.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NearbyPlaceActivityTest {

    @Test
    public void showsTheParkingAroundOnTheMapAndOpensTheMapAtOne() throws Exception {
        // A fixed shared location makes the places returned, and their order, the same on every
        // run.
        AppConfigs.shareLocation = new LatLng(39.9141, 116.4109);
        NearbyPlaceActivity_ screen = Robolectric.buildActivity(NearbyPlaceActivity_.class,
                NearbyPlaceActivity_.intent(RuntimeEnvironment.getApplication()).nearByTypeCode(1).get()).setup().get();
        assertEquals("附近停车场", text(screen, R.id.actbar_title));
        final PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.lst_places);
        waitFor("the parking places", () -> count(list) == 2);
        assertEquals("王府井地下停车场", rowText(list, 0, R.id.txt_placeTitle));
        assertEquals("前门东大街公共停车场", rowText(list, 1, R.id.txt_placeTitle));
        AMap map = ((MapView) screen.findViewById(R.id.mapView)).getMap();
        assertEquals(3, markers(map, null).size());

        // Tapping a row is expected to move the camera to that place and to add a marker titled
        // with it.
        tap(list, 1);
        LatLng at = map.getCameraPosition().target;
        assertEquals(39.8986, at.latitude, 1e-4);
        List<Marker> chosen = markers(map, "前门东大街公共停车场");
        // After the tap, two markers carry the chosen title, and the second one is used below.
        assertEquals(2, chosen.size());

        // The info-window listener is called directly, standing for a tap on the marker's window.
        screen.onInfoWindowClick(chosen.get(1));
        Intent open = nextStarted(MapBaseActivity.class);
        assertTrue(screen.isFinishing());
        // The full map is built from the intent the screen started, so its camera and first marker
        // are expected at the chosen place's coordinates.
        MapBaseActivity base = Robolectric.buildActivity(MapBaseActivity.class, open).setup().get();
        AMap baseMap = ((MapView) base.findViewById(R.id.mapView)).getMap();
        assertEquals(39.8986, baseMap.getCameraPosition().target.latitude, 1e-4);
        assertEquals(116.4007, baseMap.getMapScreenMarkers().get(0).getPosition().longitude, 1e-4);
    }

    /**
     * Only markers currently on screen are searched; a null title returns them all, and any other
     * title must match exactly.
     */
    private static List<Marker> markers(AMap map, String title) {
        List<Marker> found = new ArrayList<Marker>();
        for (Marker m : map.getMapScreenMarkers()) {
            if (title == null || title.equals(m.getTitle())) {
                found.add(m);
            }
        }
        return found;
    }
}
