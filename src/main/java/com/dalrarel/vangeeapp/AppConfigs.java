/*
 * Static location fields shared across screens; both stay null until some code assigns them.
 */
package com.dalrarel.vangeeapp;

import com.amap.api.maps2d.model.LatLng;
import com.dalrarel.vangeeapp.framework.map.MapSearchResultData;

public class AppConfigs {
    // 当前定位，由 MainActivity 在每次定位后更新
    public static LatLng shareLocation;

    public static MapSearchResultData shareLocationInfo;
}
