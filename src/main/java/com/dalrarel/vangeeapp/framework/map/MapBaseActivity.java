/*
 * Plain Activity that shows one marker on a 2D map and centres the camera on it at zoom level 16.
 * The MapView receives each lifecycle callback this activity gets, which the map SDK requires.
 */
package com.dalrarel.vangeeapp.framework.map;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.dalrarel.vangeeapp.R;

/**
 * 在地图上显示一个点。由 Intent 的 double 参数 "latitude"、"longitude" 给出.
 */
public class MapBaseActivity extends Activity {

    private MapView mapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_map_base);

        ((TextView) findViewById(R.id.actbar_title)).setText("地图");
        findViewById(R.id.actbar_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Missing extras default to 0, so the marker is placed at latitude 0, longitude 0 instead
        // of failing.
        double latitude = getIntent().getDoubleExtra("latitude", 0);
        double longitude = getIntent().getDoubleExtra("longitude", 0);
        LatLng point = new LatLng(latitude, longitude);

        mapView = (MapView) findViewById(R.id.mapView);
        // The MapView must receive onCreate with the saved state before getMap is used.
        mapView.onCreate(savedInstanceState);
        AMap aMap = mapView.getMap();
        // Anchor (0.5, 1) ties the bottom centre of the icon to the point.
        aMap.addMarker(new MarkerOptions()
                .position(point)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker_owner_position))
                .anchor(0.5f, 1));
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(point, 16));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle call is forwarded after super, so the map resumes, pauses, saves state
        // and releases resources together with the activity.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
