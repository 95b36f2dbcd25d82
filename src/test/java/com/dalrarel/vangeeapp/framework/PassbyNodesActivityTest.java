/*
 * Checks the pass-by nodes screen. It takes a list of places as JSON, lets the user add a place
 * picked on the map and delete rows, and returns the list as JSON on save. The test feeds two
 * nodes in, drives MapPointActivity_ itself and hands its result back to the nodes screen, then
 * reads the saved list back through Gson.
 */
package com.dalrarel.vangeeapp.framework;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.amap.api.maps2d.model.LatLng;
import com.dalrarel.vangeeapp.AppConfigs;
import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.framework.map.MapPointActivity_;
import com.dalrarel.vangeeapp.framework.map.MapSearchResultData;
import com.dalrarel.vangeeapp.view.pulltorefresh.PullToRefreshListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.dalrarel.vangeeapp.Screens.click;
import static com.dalrarel.vangeeapp.Screens.count;
import static com.dalrarel.vangeeapp.Screens.nextStarted;
import static com.dalrarel.vangeeapp.Screens.rowText;
import static com.dalrarel.vangeeapp.Screens.tap;
import static com.dalrarel.vangeeapp.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PassbyNodesActivityTest {

    @Test
    public void addsAPickedPlaceDeletesARowAndSavesTheNodes() throws Exception {
        // The activity takes the nodes as one JSON string in its passbyNodes extra.
        String given = new Gson().toJson(Arrays.asList(node("天府广场", "四川省", "成都市", "青羊区"), node("西湖风景名胜区", "浙江省", "杭州市", "西湖区")));
        PassbyNodesActivity_ screen = Robolectric.buildActivity(PassbyNodesActivity_.class,
                PassbyNodesActivity_.intent(RuntimeEnvironment.getApplication()).passbyNodes(given).get()).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.lstview_passbynodes);
        assertEquals(2, list.getAdapter().getCount());
        // Each row names its place as province, city and area joined without spaces.
        assertEquals("浙江省杭州市西湖区", rowText(list, 1, R.id.txt_name));

        click(screen, R.id.actbar_btn_add);
        Intent pick = nextStarted(MapPointActivity_.class);
        // The map screen lists places around this shared location, and the first place listed is
        // the one added.
        AppConfigs.shareLocation = new LatLng(39.9087, 116.3975);
        MapPointActivity_ map = Robolectric.buildActivity(MapPointActivity_.class, pick).setup().get();
        final PullToRefreshListView places = (PullToRefreshListView) map.findViewById(R.id.lst_places);
        waitFor("the places", () -> count(places) > 0);
        tap(places, 0);
        // The two activities are separate in the test, so the map screen's result intent is handed
        // to the nodes screen by hand for the add request.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(map).getResultIntent());
        assertEquals(3, list.getAdapter().getCount());

        // Builds row 0's view from the adapter and clicks its delete button, which removes the
        // first given node; the list goes from 3 to 2.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_delete).performClick();
        click(screen, R.id.btn_save);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The saved list keeps its order: the remaining given node comes first, then the picked
        // place appended at the end.
        List<MapSearchResultData> nodes = new Gson().fromJson(shadowOf(screen).getResultIntent().getStringExtra("nodes"),
                new TypeToken<ArrayList<MapSearchResultData>>() { }.getType());
        assertEquals(2, nodes.size());
        assertEquals("西湖风景名胜区", nodes.get(0).Title);
        assertEquals("天安门", nodes.get(1).Title);
    }

    /**
     * Builds a node with the fields the screen reads; Detail is the city followed by the area.
     */
    private static MapSearchResultData node(String title, String province, String city, String area) {
        MapSearchResultData d = new MapSearchResultData();
        d.Title = title;
        d.ProvinceName = province;
        d.CityName = city;
        d.AreaName = area;
        d.Detail = city + area;
        return d;
    }
}
