/*
 * Shows places of one chosen kind near the user's shared location, both as a list and as map
 * markers, and hands a chosen place on to a map screen. initViews titles the screen from the type
 * code. Only when a shared location exists does it build the map and list adapter and start an
 * asynchronous point-of-interest search. The search callback turns each result into list data,
 * draws green markers and refreshes the list. Tapping a row or marker highlights it with a blue
 * marker; tapping a marker's info window opens MapBaseActivity with its coordinates and closes
 * this screen. The type code drives all four switches, so they must agree on its values.
 */
package com.dalrarel.vangeeapp.activity.Service;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.dalrarel.vangeeapp.AppConfigs;
import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.adapter.MapPlaceSearchAdapter;
import com.dalrarel.vangeeapp.framework.VnetBaseActivity;
import com.dalrarel.vangeeapp.framework.dialog.VnetAlertDialog;
import com.dalrarel.vangeeapp.framework.map.MapBaseActivity;
import com.dalrarel.vangeeapp.framework.map.MapSearchResultData;
import com.dalrarel.vangeeapp.view.pulltorefresh.PullToRefreshBase;
import com.dalrarel.vangeeapp.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_nearby_place)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class NearbyPlaceActivity extends VnetBaseActivity implements PoiSearch.OnPoiSearchListener, AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener {

    /**
     * Type code from the launching Intent: 1 to 5 select parking, restaurants, lodging, gas
     * stations and repair shops. Any other value gets no title, search, icons or highlight, only
     * the error dialog from initViews.
     */
    @Extra
    int nearByTypeCode;

    @ViewById
    TextView actbar_title;
    @ViewById
    MapView mapView;
    @ViewById
    PullToRefreshListView lst_places;

    /**
     * Non-null only after initViews found a shared location; the lifecycle overrides test it to
     * know whether the map view was created.
     */
    private AMap aMap;
    private PoiSearch mSearchObj;
    private PoiResult mSearchResult;
    /**
     * Kept so onPoiSearched can check that a result belongs to the query this screen issued.
     */
    private PoiSearch.Query mQuery;
    /**
     * The single blue highlight marker, replaced on each selection, so at most one highlight is on
     * the map at a time.
     */
    private Marker mCurrentMarker;
    /**
     * The adapter is built over this same list instance, so clearing and refilling it followed by
     * notifyDataSetChanged is what updates the rows.
     */
    private List<MapSearchResultData> mapSearchResultList;
    private MapPlaceSearchAdapter placeSearchAdapter = null;

    @AfterViews
    void initViews() {
        // Only sets the title. The default case opens an error dialog whose button closes the
        // screen, but execution still continues to the location check below.
        switch (nearByTypeCode) {
            case 1:
                actbar_title.setText("附近停车场");
                break;
            case 2:
                actbar_title.setText("附近餐馆");
                break;
            case 3:
                actbar_title.setText("附近住宿");
                break;
            case 4:
                actbar_title.setText("附近加油站");
                break;
            case 5:
                actbar_title.setText("附近修理厂");
                break;
            default:
                Alert(getWindow().getContext(), "错误", "没有该类型地址功能。",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dlg, int which) {
                                dlg.dismiss();
                                finish();
                            }
                        });
                break;
        }

        // Without a shared location no map is created, so aMap stays null and no search runs.
        if (AppConfigs.shareLocation == null) {
            Alert(getWindow().getContext(), "提示", "您还没有打开GPS，不可使用附近功能。",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dlg, int which) {
                            dlg.dismiss();
                            finish();
                        }
                    });
        } else {
            // Null saved state, so the map starts fresh rather than restoring an earlier camera.
            mapView.onCreate(null);
            if (aMap == null) {
                aMap = mapView.getMap();
            }
            aMap.setOnMarkerClickListener(this);
            aMap.setOnInfoWindowClickListener(this);

            mapSearchResultList = new ArrayList<MapSearchResultData>();
            placeSearchAdapter = new MapPlaceSearchAdapter(this, mapSearchResultList);
            // Pull-to-refresh is disabled because only a single page of results is ever requested.
            lst_places.setMode(PullToRefreshBase.Mode.DISABLED);
            lst_places.setAdapter(placeSearchAdapter);

            startSearchWithMap();
        }
    }

    private void startSearchWithMap() {
        String searchTypeName = "";
        String searchComment = "";

        // Types 1 and 4 share the same category string and differ only by keyword (parking versus
        // gas station). The other types search their category with an empty keyword, and unknown
        // codes return before the busy indicator is shown.
        switch (nearByTypeCode) {
            case 1:
                searchTypeName = "汽车服务|交通设施服务";
                searchComment = "停车场";
                break;
            case 2:
                searchTypeName = "餐饮服务";
                break;
            case 3:
                searchTypeName = "住宿服务";
                break;
            case 4:
                searchTypeName = "汽车服务|交通设施服务";
                searchComment = "加油站";
                break;
            case 5:
                searchTypeName = "汽车维修";
                break;
            default:
                return;
        }

        // Keyword, category and an empty city; the area is limited by the circular bound set below
        // instead.
        mQuery = new PoiSearch.Query(searchComment, searchTypeName, "");
        mQuery.setPageSize(20);// 设置每页最多返回多少条poiitem
        mQuery.setPageNum(0);// 设置查第一页
        mSearchObj = new PoiSearch(this, mQuery);
        // Circle of radius 10000 centred on the shared location; initViews only calls this method
        // after confirming shareLocation is non-null.
        mSearchObj.setBound(new PoiSearch.SearchBound(
                new LatLonPoint(AppConfigs.shareLocation.latitude, AppConfigs.shareLocation.longitude), 10000));
        mSearchObj.setOnPoiSearchListener(this);
        // Cleared at the very start of onPoiSearched, whatever result code arrives.
        setBusy(true, "正在为您查找地址...");
        mSearchObj.searchPOIAsyn();
    }

    private void drawMapMarkers() {
        // An empty list draws nothing and leaves the camera where it is.
        if (mapSearchResultList.size() > 0) {
            BitmapDescriptor icoBmp = null;
            switch (nearByTypeCode) {
                case 1:
                    icoBmp = BitmapDescriptorFactory.fromResource(R.drawable.map_marker_parking_green);
                    break;
                case 2:
                    icoBmp = BitmapDescriptorFactory.fromResource(R.drawable.map_marker_catering_green);
                    break;
                case 3:
                    icoBmp = BitmapDescriptorFactory.fromResource(R.drawable.map_marker_bed_green);
                    break;
                case 4:
                    icoBmp = BitmapDescriptorFactory.fromResource(R.drawable.map_marker_gas_green);
                    break;
                case 5:
                    icoBmp = BitmapDescriptorFactory.fromResource(R.drawable.map_marker_repair_green);
                    break;
                default:
                    break;
            }
            if (icoBmp != null) {
                // Bounds are built only from result points; the user's own marker is not included,
                // so the fitted view may leave it off-screen.
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                LatLng pt;
                for (MapSearchResultData resultData : mapSearchResultList) {
                    pt = new LatLng(resultData.Lat, resultData.Lng);
                    builder.include(pt);
                    // Anchor (0.5, 1) puts the bottom centre of the icon, the pin tip, on the
                    // coordinate. The snippet, 'tap to navigate here', invites the info-window tap
                    // that onInfoWindowClick handles.
                    aMap.addMarker(new MarkerOptions()
                            .position(pt)
                            .title(resultData.Title)
                            .snippet("点击导航去这里").icon(icoBmp)
                            .anchor(0.5f, 1));
                }
                if (AppConfigs.shareLocation != null) {
                    // Marker for the user's own position, with no title; tapping it reaches
                    // setActiveMarker with a null title.
                    aMap.addMarker(new MarkerOptions()
                            .position(AppConfigs.shareLocation)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker_owner_position))
                            .anchor(0.5f, 1));
                }
                // Fits all result points with 20 pixels of padding; with a single result the
                // bounds collapse to that one point.
                aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 20));
            }
        }
    }

    private void setActiveMarker(LatLng pt, String title) {
        // The previous highlight is removed first; the green result marker underneath stays in
        // place.
        if (mCurrentMarker != null) {
            mCurrentMarker.remove();
        }

        BitmapDescriptor icoBmp = null;
        switch (nearByTypeCode) {
            case 1:
                icoBmp = BitmapDescriptorFactory.fromResource(R.drawable.map_marker_parking_blue);
                break;
            case 2:
                icoBmp = BitmapDescriptorFactory.fromResource(R.drawable.map_marker_catering_blue);
                break;
            case 3:
                icoBmp = BitmapDescriptorFactory.fromResource(R.drawable.map_marker_bed_blue);
                break;
            case 4:
                icoBmp = BitmapDescriptorFactory.fromResource(R.drawable.map_marker_gas_blue);
                break;
            case 5:
                icoBmp = BitmapDescriptorFactory.fromResource(R.drawable.map_marker_repair_blue);
                break;
            default:
                break;
        }
        if (icoBmp != null) {
            // With a null or empty title no new highlight is added, yet the camera still
            // recentres. For example, tapping the own-position marker clears the highlight and
            // centres on the user.
            if (title != null && title.length() > 0) {
                mCurrentMarker = aMap.addMarker(new MarkerOptions()
                        .position(pt)
                        .title(title)
                        .snippet("点击导航去这里").icon(icoBmp)
                        .anchor(0.5f, 1));
                // Opened immediately so the user can tap it to navigate without a second tap on
                // the marker.
                mCurrentMarker.showInfoWindow();// 设置默认显示一个infowinfow
            }
            // Moves the centre to the point and keeps the current zoom.
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(pt));
        }
    }

    @Click
    void actbar_btn_back() {
        finish();
    }

    @ItemClick
    void lst_places(MapSearchResultData item) {
        LatLng pt = new LatLng(item.Lat, item.Lng);
        setActiveMarker(pt, item.Title);
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        setBusy(false);
        // Code 0 means success. Codes 27 and 32 produce the network-unavailable and key-incorrect
        // toasts, and any other code gets an unknown-error toast; none of these touch the list or
        // map.
        if (rCode == 0) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // A result for a different query object is discarded and reported exactly like an
                // empty result.
                if (result.getQuery().equals(mQuery)) {// 是否是同一条
                    mSearchResult = result;
                    List<PoiItem> points = mSearchResult.getPois();
                    if (points != null) {
                        if (points.size() > 0) {
                            // Cleared before refilling so a repeated callback does not duplicate
                            // rows, though drawMapMarkers adds a fresh set of markers each time it
                            // runs.
                            mapSearchResultList.clear();
                            MapSearchResultData resultData;
                            for (PoiItem item : points) {
                                resultData = new MapSearchResultData();
                                resultData.Title = item.getTitle();
                                // Province, city and snippet are joined with no separator; the
                                // snippet is also stored separately as AreaName.
                                resultData.Detail = item.getProvinceName() + item.getCityName() + item.getSnippet();
                                resultData.Distance = item.getDistance();
                                resultData.Lat = item.getLatLonPoint().getLatitude();
                                resultData.Lng = item.getLatLonPoint().getLongitude();
                                resultData.ProvinceName = item.getProvinceName();
                                resultData.CityName = item.getCityName();
                                resultData.AreaName = item.getSnippet();
                                mapSearchResultList.add(resultData);
                            }
                            if (mapSearchResultList.size() == 0) {
                                setNoDataView(lst_places, "没有搜索到可用地址", 0);
                            } else {
                                drawMapMarkers();
                            }
                            placeSearchAdapter.notifyDataSetChanged();
                        } else {
                            Alert(getWindow().getContext(), "错误", "您周围没有此类型地址", VnetAlertDialog.ICON_STOP);
                        }
                    } else {
                        Alert(getWindow().getContext(), "错误", "您周围没有此类型地址", VnetAlertDialog.ICON_STOP);
                    }
                } else {
                    Alert(getWindow().getContext(), "错误", "您周围没有此类型地址", VnetAlertDialog.ICON_STOP);
                }
            } else {
                Alert(getWindow().getContext(), "错误", "您周围没有此类型地址", VnetAlertDialog.ICON_STOP);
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
    public void onInfoWindowClick(Marker marker) {
        // Reached from any marker's info window. The coordinates go to MapBaseActivity as double
        // extras 'latitude' and 'longitude', and this screen finishes so Back does not return
        // here.
        LatLng pt = marker.getPosition();
        Intent intent = new Intent();
        intent.putExtra("latitude", pt.latitude);
        intent.putExtra("longitude", pt.longitude);
        intent.setClass(mContext, MapBaseActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        String title = marker.getTitle();
        LatLng pt = marker.getPosition();
        setActiveMarker(pt, title);
        // Returning false lets the map run its default click handling as well. Tapping the blue
        // highlight itself removes and recreates it at the same spot.
        return false;
    }

    // The map view follows the screen's lifecycle once initViews has created it (aMap is set).
    @Override
    public void onResume() {
        super.onResume();
        if (aMap != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (aMap != null) {
            mapView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (aMap != null) {
            mapView.onDestroy();
        }
    }
}
