/*
 * Draws a driving route on a map. The JSON in strPoints is parsed into a MapRoutePoint, and its
 * start, end and crossing points become AMap points for a single asynchronous driving route query
 * sent once the views are bound. onDriveRouteSearched then draws the first returned path with its
 * waypoints and fits the camera to it. The busy bar shown before the request is cleared in the
 * callback whatever the result code.
 */
package com.dalrarel.vangeeapp.framework.map;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.overlay.DrivingRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.google.gson.Gson;
import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.framework.VnetBaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

/**
 * 查询路径API的使用.
 */
@EActivity(R.layout.activity_map_route)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class MapRouteActivity extends VnetBaseActivity implements RouteSearch.OnRouteSearchListener {

    @ViewById
    MapView mapView;
    @ViewById
    TextView actbar_title;

    private AMap aMap;
    private MapRoutePoint routePoint;
    /**
     * Kept as a field because the callback reads the waypoints back from it when building the
     * overlay.
     */
    private RouteSearch.DriveRouteQuery query;

    /**
     * Must be JSON that Gson can map to MapRoutePoint, with StartPoint and EndPoint present, since
     * initViews reads both without checks.
     */
    @Extra
    public String strPoints;

    private RouteSearch routeSearch;

    @AfterViews
    void initViews(){
        actbar_title.setText("货源地图");
        mapView.onCreate(null);
        if (aMap == null) {
            aMap = mapView.getMap();
        }

        //初始化查询对象.
        routeSearch=new RouteSearch(this);
        //添加搜索事件监听.
        routeSearch.setRouteSearchListener(this);

        Gson gson=new Gson();
        routePoint=gson.fromJson(strPoints,MapRoutePoint.class);
        //显示忙信息条.
        setBusy(true, "正在为您绘制路径...");
        //起始点地址.
        LatLonPoint startPt=new LatLonPoint(routePoint.getStartPoint().getLat(),routePoint.getStartPoint().getLng());
        //终点地址.
        LatLonPoint endPt=new LatLonPoint(routePoint.getEndPoint().getLat(),routePoint.getEndPoint().getLng());

        //经停点.
        List<LatLonPoint> crossPts=new ArrayList<LatLonPoint>();
        // Crossing points are copied in list order and passed to the drive query as waypoints
        // between start and end under the default driving strategy. An empty list gives a direct
        // start-to-end query.
        if(routePoint.getCrossPoints().size()>0){
            for(int i=0;i<routePoint.getCrossPoints().size();i++){
                MapLatLngPoint pt=routePoint.getCrossPoints().get(i);
                crossPts.add(new LatLonPoint(pt.getLat(),pt.getLng()));
            }
        }

        /**
         * FromAndTo，包含起点和终点.
         */
        RouteSearch.FromAndTo ft=new RouteSearch.FromAndTo(startPt,endPt);
        /**
         * DriveRouteQuery 设置驾车路线规划查询条件类，经停点在此传入.
         */
        query=new RouteSearch.DriveRouteQuery(ft,RouteSearch.DrivingDefault,crossPts,null,"");

        /**
         * 异步发送驾车路线规划请求
         */
        routeSearch.calculateDriveRouteAsyn(query);
    }

    @Click
    void actbar_btn_back(View v){
        finish();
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

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int rCode) {

    }

    /**
     * 驾车路径规划监听返回
     * @param driveRouteResult
     * @param rCode
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int rCode) {
        if(rCode == 0) {
            if (driveRouteResult != null && driveRouteResult.getPaths() != null && driveRouteResult.getPaths().size() > 0) {
                // Only the first of the returned paths is drawn.
                final DrivePath drivePath = driveRouteResult.getPaths().get(0);
                // Removes earlier markers and overlays so only this route shows.
                aMap.clear();

                DrivingRouteOverlay dOverlay = new DrivingRouteOverlay(this, aMap, drivePath, driveRouteResult.getStartPos(), driveRouteResult.getTargetPos(),query.getPassedByPoints());

                // Hides the per-step node icons along the route.
                dOverlay.setNodeIconVisibility(false);
                dOverlay.removeFromMap();
                dOverlay.addToMap();
                // Moves the camera so the whole route fits on screen.
                dOverlay.zoomToSpan();
            }
        }
        // Runs for every result code; a failure or an empty result leaves the map without a route
        // and shows no message.
        setBusy(false);
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int rCode) {

    }
}
