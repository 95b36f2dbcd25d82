/*
 * Robolectric tests of the point-picking screen and the keyword search screen it launches. The
 * first test lists places around a preset location, moves the map to reload the list, and taps a
 * row. The second test walks through search: an empty-keyword alert, a list of cities, then places
 * in one city. The search screen's result is handed back to the point screen by hand. Both tests
 * read the chosen place from the finishing screen's "ResultData" extra as JSON.
 */
package com.dalrarel.vangeeapp.framework.map;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.dalrarel.vangeeapp.AppConfigs;
import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.view.pulltorefresh.PullToRefreshListView;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.dalrarel.vangeeapp.Screens.click;
import static com.dalrarel.vangeeapp.Screens.count;
import static com.dalrarel.vangeeapp.Screens.nextStarted;
import static com.dalrarel.vangeeapp.Screens.pressAlert;
import static com.dalrarel.vangeeapp.Screens.rowText;
import static com.dalrarel.vangeeapp.Screens.tap;
import static com.dalrarel.vangeeapp.Screens.type;
import static com.dalrarel.vangeeapp.Screens.waitFor;
import static com.dalrarel.vangeeapp.Screens.waitForAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapPointActivityTest {

    @Test
    public void listsThePlacesAroundTheLocationAgainWhereTheMapStopsAndReturnsOne() throws Exception {
        // Set before the activity is built, because the first list is expected to show the places
        // around this point.
        AppConfigs.shareLocation = new LatLng(39.9145, 116.4105);
        // setup() runs the activity through create, start and resume, so the map and list exist
        // when the test looks them up.
        MapPointActivity_ screen = Robolectric.buildActivity(MapPointActivity_.class).setup().get();
        final PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.lst_places);
        // The list fills after setup returns, so the test waits until it holds exactly two rows
        // before reading any titles.
        waitFor("the places", () -> count(list) == 2);
        assertEquals("王府井百货大楼", rowText(list, 0, R.id.txt_placeTitle));
        assertEquals("王府井地下停车场", rowText(list, 1, R.id.txt_placeTitle));

        ((MapView) screen.findViewById(R.id.mapView)).getMap().moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(31.2312, 121.4732)));
        waitFor("the places there", () -> "人民广场".equals(rowText(list, 0, R.id.txt_placeTitle)));
        assertEquals(2, count(list));

        // Tapping a row is expected to finish the screen with RESULT_OK straight away.
        tap(list, 0);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The chosen place comes back as a JSON string, so Gson turns it back into
        // MapSearchResultData.
        MapSearchResultData place = new Gson().fromJson(shadowOf(screen).getResultIntent().getStringExtra("ResultData"), MapSearchResultData.class);
        assertEquals("人民广场", place.Title);
        assertEquals("上海市黄浦区人民大道120号", place.Detail);
        assertEquals("黄浦区", place.AreaName);
        // The expected 31.2316 differs from the camera target of 31.2312, so the result carries
        // the place's own latitude, not the map centre.
        assertEquals(31.2316, place.Lat, 1e-9);
    }

    @Test
    public void searchesAKeywordThroughTheCitiesThatHaveItAndReturnsThePlace() throws Exception {
        // The start point is passed as mLat/mLng extras rather than through
        // AppConfigs.shareLocation.
        MapPointActivity_ point = Robolectric.buildActivity(MapPointActivity_.class,
                MapPointActivity_.intent(RuntimeEnvironment.getApplication()).mLat(39.9087).mLng(116.3975).get()).setup().get();
        click(point, R.id.actbar_btn_search);
        // The test takes the intent the point screen started and builds the search activity from
        // it by hand. The same intent is needed again for receiveResult below.
        Intent searchIntent = nextStarted(MapSearchActivity_.class);
        MapSearchActivity_ search = Robolectric.buildActivity(MapSearchActivity_.class, searchIntent).setup().get();

        click(search, R.id.btn_startSearch);
        assertEquals("请输入搜索地址", waitForAlert());
        pressAlert(R.id.dlg_positive_button);

        type(search, R.id.actbar_edit_search, "停车场");
        click(search, R.id.btn_startSearch);
        final ListView list = (ListView) search.findViewById(R.id.lst_places);
        // The adapter can still be null before the first answer arrives, so it is checked before
        // counting. The keyword first yields six city rows, with 上海市 at index 1.
        waitFor("the cities", () -> list.getAdapter() != null && list.getAdapter().getCount() == 6);
        assertEquals("上海市", rowText(list, 1, R.id.txt_cityname));
        tap(list, 1);
        // Tapping a city refills the same ListView with places in that city, so the same list
        // variable is read again.
        waitFor("the places in Shanghai", () -> list.getAdapter().getCount() == 2);
        assertEquals("人民广场地下停车场", rowText(list, 0, R.id.txt_placeTitle));

        tap(list, 0);
        assertTrue(search.isFinishing());
        // The finished search's result intent is delivered to the point screen as its activity
        // result. The point screen should then finish too and pass the place on in its own
        // ResultData.
        shadowOf(point).receiveResult(searchIntent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        assertTrue(point.isFinishing());
        MapSearchResultData place = new Gson().fromJson(shadowOf(point).getResultIntent().getStringExtra("ResultData"), MapSearchResultData.class);
        assertEquals("人民广场地下停车场", place.Title);
        assertEquals("上海市", place.CityName);
    }
}
