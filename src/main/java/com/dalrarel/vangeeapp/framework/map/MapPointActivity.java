/*
 * Lets the user pick a location. The map opens on the coordinates passed in, or else on a location
 * shared across the app, and the spot under the map centre is reverse-geocoded into a list of
 * nearby points of interest. Each time the camera stops moving, the new centre is geocoded again
 * and onRegeocodeSearched rebuilds the list. Tapping a row finishes with that row as JSON under
 * the "ResultData" extra. The search button instead opens MapSearchActivity and relays its
 * "ResultData" string unchanged, so callers read one key either way.
 */
package com.dalrarel.vangeeapp.framework.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.gson.Gson;
import com.dalrarel.vangeeapp.AppConfigs;
import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.adapter.MapPlaceSearchAdapter;
import com.dalrarel.vangeeapp.framework.VnetBaseActivity;
import com.dalrarel.vangeeapp.view.pulltorefresh.PullToRefreshBase;
import com.dalrarel.vangeeapp.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_map_point)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class MapPointActivity extends VnetBaseActivity implements
        GeocodeSearch.OnGeocodeSearchListener, AMap.OnCameraChangeListener {

    /**
     * Map controller taken from mapView once the views are bound; every camera move and camera
     * listener registration goes through it.
     */
    private AMap aMap;
    private static final int MAPSEARCH_CODE = 1;
    @ViewById
    MapView mapView;
    @ViewById
    PullToRefreshListView lst_places;
    private LatLng customLatLng;
    /**
     * Backing list shared with placeSearchAdapter; it is cleared and refilled in place, so the
     * adapter only needs notifyDataSetChanged.
     */
    private List<MapSearchResultData> mapSearchResultList;
    private MapPlaceSearchAdapter placeSearchAdapter = null;
    private GeocodeSearch mGeoSearchObj;
    private MapSearchResultData mCurPoint;

    /**
     * Intent extras; 0 means not supplied, so a caller must pass both values to centre the map on
     * its own point.
     */
    @Extra
    double mLat=0,mLng=0;

    @AfterViews
    public void initView() {
        mapView.onCreate(null);
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        mapSearchResultList = new ArrayList<MapSearchResultData>();
        placeSearchAdapter = new MapPlaceSearchAdapter(this, mapSearchResultList);
        lst_places.setMode(PullToRefreshBase.Mode.DISABLED);
        lst_places.setAdapter(placeSearchAdapter);

        // Both values must be non-zero, so a point on the equator or the prime meridian counts as
        // missing and the shared location is used instead. When neither source exists, the map
        // keeps its default view and no camera listener is registered, so panning never starts a
        // lookup and the list stays empty.
        if (mLat!=0&&mLng!=0){
            customLatLng=new LatLng(mLat,mLng);
            // The first lookup is started by hand because this moveCamera runs before the camera
            // listener is registered.
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(customLatLng, 18));
            geocodeSearch(customLatLng);
            aMap.setOnCameraChangeListener(this);
        }
        else {
            if (AppConfigs.shareLocation!= null) {
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(AppConfigs.shareLocation, 18));
                geocodeSearch(AppConfigs.shareLocation);
                aMap.setOnCameraChangeListener(this);
            }
        }
    }

    private void geocodeSearch(LatLng centerPt) {

        LatLonPoint pt = new LatLonPoint(centerPt.latitude,
                centerPt.longitude);
        // Every query builds a new GeocodeSearch that replaces mGeoSearchObj, but all of them
        // report to this activity. Results of overlapping queries therefore all reach
        // onRegeocodeSearched, and the last to arrive fills the list.
        mGeoSearchObj = new GeocodeSearch(this);
        mGeoSearchObj.setOnGeocodeSearchListener(this);
        // Asks for the address and the points of interest within a radius of 200 around the point,
        // in AMap coordinates.
        RegeocodeQuery query = new RegeocodeQuery(pt, 200, GeocodeSearch.AMAP);
        mGeoSearchObj.getFromLocationAsyn(query);
    }

    private void getGeoCodeSearch() {

        // Does nothing while mCurPoint is null.
        if (mCurPoint != null) {
            LatLonPoint pt = new LatLonPoint(mCurPoint.Lat, mCurPoint.Lng);
            mGeoSearchObj = new GeocodeSearch(this);
            mGeoSearchObj.setOnGeocodeSearchListener(this);
            RegeocodeQuery query = new RegeocodeQuery(pt, 200, GeocodeSearch.AMAP);
            mGeoSearchObj.getFromLocationAsyn(query);
        }
    }

    private void getGeoCodeSearchByPt(LatLng pt) {

        if (pt != null) {
            LatLonPoint mpt = new LatLonPoint(pt.latitude, pt.longitude);
            mGeoSearchObj = new GeocodeSearch(this);
            mGeoSearchObj.setOnGeocodeSearchListener(this);
            RegeocodeQuery query = new RegeocodeQuery(mpt, 200, GeocodeSearch.AMAP);
            mGeoSearchObj.getFromLocationAsyn(query);
        }
    }

    @Click
    public void actbar_btn_back(View v) {
        finish();
    }

    @Click
    public void actbar_btn_search(View v) {
        // The request code must match the one in @OnActivityResult below, or the result will not
        // be delivered there.
        MapSearchActivity_.intent(getWindow().getContext()).startForResult(MAPSEARCH_CODE);
    }

    @OnActivityResult(MAPSEARCH_CODE)
    public void onMapSearchResult(int resultCode, Intent data) {
        // A cancelled or failed search leaves this activity open on its current list.
        if (resultCode == RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra("ResultData",data.getStringExtra("ResultData"));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 在activity执行onResume时执行mMapView.onResume ()，实现地图生命周期管理
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // 在activity执行onPause时执行mMapView.onPause ()，实现地图生命周期管理
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，实现地图生命周期管理
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mapView.onDestroy();
    }

    /**
     * 地址逆向解析监听返回。
     *
     * @param result
     * @param rCode
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Cleared before any branch, so every outcome, errors included, ends the busy state.
        setBusy(false);

        // 0 is success. 27 and 32 get the network and key messages shown in their toasts, and any
        // other code gets a generic error.
        if (rCode == 0) {

            if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
                RegeocodeAddress baseAddr = result.getRegeocodeAddress();
                String provinceName = baseAddr.getProvince();
                String cityName = baseAddr.getCity();
                String areaName = baseAddr.getDistrict();
                // Address text shared by all rows: city, district, then street and house number
                // when present, joined without separators. City "X", district "Y", street "Z" and
                // number "8" give "XYZ8".
                String detailName = cityName + areaName;
                if (baseAddr.getStreetNumber() != null) {
                    detailName =
                            detailName + baseAddr.getStreetNumber().getStreet() + baseAddr.getStreetNumber().getNumber();
                }
                List<PoiItem> points = result.getRegeocodeAddress().getPois();
                if (points != null && points.size() > 0) {
                    // Old rows are dropped only when new points arrived; an empty or missing POI
                    // list keeps the previous rows and shows a toast.
                    mapSearchResultList.clear();
                    for (PoiItem item : points) {

                        // Only the title, distance and coordinates come from each POI; the detail
                        // and region names are the same for every row.
                        MapSearchResultData data = new MapSearchResultData();
                        data.Title = item.getTitle();
                        data.Detail = detailName;
                        data.Distance = item.getDistance();
                        data.Lat = item.getLatLonPoint().getLatitude();
                        data.Lng = item.getLatLonPoint().getLongitude();
                        data.ProvinceName = provinceName;
                        data.CityName = cityName;
                        data.AreaName = areaName;

                        mapSearchResultList.add(data);

                    }
                    //地图搜索为空
                    if (mapSearchResultList.size() == 0) {
                        setNoDataView(lst_places, "没有搜索到可用地址", 0);
                    }
                    placeSearchAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(this, "您的所在地不可用", Toast.LENGTH_LONG).show();
                }

            } else {
                Toast.makeText(this, "您的所在地不可用", Toast.LENGTH_LONG).show();
            }
        } else if (rCode == 27) {
            Toast.makeText(this, "您的当前网络不可用", Toast.LENGTH_LONG).show();
        } else if (rCode == 32) {
            Toast.makeText(this, "您的证书号不正确", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "发生未知错误", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {

    }

    /**
     * 选择子元素
     *
     * @param data
     */
    @ItemClick
    public void lst_places(MapSearchResultData data) {

        // The tapped row object is serialized whole, so the caller must parse the JSON back into
        // MapSearchResultData.
        Gson gson=new Gson();
        String result=gson.toJson(data);

        Intent intent = new Intent();
        intent.putExtra("ResultData", result);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    /**
     * 地图移动结束后按新的中心点重新逆向解析地址.
     * @param cameraPosition
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
            // cameraPosition.target is the new map centre, so every pan or zoom that finishes
            // starts another lookup.
            getGeoCodeSearchByPt(cameraPosition.target);
    }
}
