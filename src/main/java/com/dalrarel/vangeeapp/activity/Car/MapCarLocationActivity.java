/*
 * Shows on an AMap 2D map where the car of one order is, with a single location request made when
 * the views are ready. initViews gets aMap from the MapView and starts the background request
 * under a busy indicator. The UI-thread completion clears that indicator and then either alerts or
 * places one marker and centres the camera. The activity's lifecycle callbacks forward to the
 * MapView by hand, because that view needs them to manage its own state.
 */
package com.dalrarel.vangeeapp.activity.Car;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.framework.VnetBaseActivity;
import com.dalrarel.vangeeapp.rest.dto.PlatOrder.GetOrderCarLocationResponse;
import com.dalrarel.vangeeapp.rest.service.PlatOrderService;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.rest.RestService;
import org.springframework.web.client.RestClientException;

@EActivity(R.layout.activity_map_car_location)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class MapCarLocationActivity extends VnetBaseActivity {

	/**
	 * Sent as the order id to GetOrderCarLocation.
	 */
	@Extra
	public long dealId;

	private AMap aMap;
	@ViewById
	MapView mapView;

	@ViewById
	TextView actbar_title;

	@RestService
	PlatOrderService platOrderService;

	@AfterViews
	void initViews() {
		actbar_title.setText("定位货运车辆");

		// The MapView must be created before getMap is used; passing null means no saved map state
		// is restored, even though onSaveInstanceState stores it.
		mapView.onCreate(null);
		if (aMap == null) {
			aMap = mapView.getMap();
		}

		// Matched by setBusy(false) at the start of the completion, which runs on success and
		// failure alike.
		setBusy(true, "正在为您请求定位数据...");
		getDealCarLocation();
	}

	@Click
	void actbar_btn_back(View v) {
		this.finish();
	}

	@Background
	public void getDealCarLocation() {
		try {
			GetOrderCarLocationResponse res = platOrderService
					.GetOrderCarLocation(this.dealId);
			getDealCarLocationComplate(res);
		} catch (RestClientException e) {
			getDealCarLocationComplate(null);
			e.printStackTrace();
		}
	}

	@UiThread
	public void getDealCarLocationComplate(GetOrderCarLocationResponse res) {
		setBusy(false);
		if (res == null) {
			Alert(getWindow().getContext(), "错误", "您的网络异常");
		} else {
			if (!res.Result) {
				Alert(getWindow().getContext(), "错误", res.Msg);
			} else {
				// The marker is drawn only when both coordinates are strictly positive; a Lat of 0
				// or any negative value leaves the map unchanged and shows no alert.
				if (res.Lat.doubleValue() > 0 && res.Lng.doubleValue() > 0) {
					// Clearing first keeps at most one car marker on the map.
					aMap.clear();
					LatLng pt = new LatLng(res.Lat.doubleValue(), res.Lng.doubleValue());
					// The anchor (0.5, 1) pins the bottom centre of the icon to the point, and the
					// plate number becomes the info window title.
					Marker carMarker = aMap.addMarker(new MarkerOptions()
							.position(pt)
							.title(res.PlateNum)
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.mapmark_location_car))
							.anchor(0.5f, 1f));
					carMarker.showInfoWindow();
					// changeLatLng only recentres the camera on the car; the current zoom is kept.
					aMap.moveCamera(CameraUpdateFactory.changeLatLng(pt));
				}
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Each lifecycle callback is passed on to the MapView after the activity's own handling.
		mapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

}
