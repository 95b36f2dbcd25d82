/*
 * Stand-in for the AMap location SDK (com.amap.api.location.AMapLocationClient): AMap's location
 * service can't be had here. The position is the device's own from Android's LocationManager
 * (last known fix of GPS, then network, then fused), which Robolectric lets a test set; the
 * address comes from the search stand-in's PlaceTable. startLocation() reports at once and then
 * every interval ms (unless once-only) on the main thread; with no position known it reports
 * error code 12.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceTable;

import java.util.List;

public class AMapLocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onLocationChanged(locate());
            }
            if (!option.onceLocation) {
                handler.postDelayed(this, option.interval);
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        handler.removeCallbacks(report);
        handler.post(report);
    }

    public void stopLocation() {
        handler.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationManager.getAllProviders();
        Location fix = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, "fused"}) {
            if (fix == null && providers.contains(provider)) {
                fix = locationManager.getLastKnownLocation(provider);
            }
        }
        if (fix == null) {
            AMapLocation noFix = new AMapLocation(new Location("lbs"));
            noFix.errorCode = 12;
            return noFix;
        }
        AMapLocation location = new AMapLocation(fix);
        if (option.needAddress) {
            PlaceTable.Place place = PlaceTable.addressAt(new LatLonPoint(fix.getLatitude(), fix.getLongitude()));
            location.province = place.province;
            location.city = place.city;
            location.district = place.district;
            location.road = place.street;
            location.poiName = place.name;
        }
        return location;
    }
}
