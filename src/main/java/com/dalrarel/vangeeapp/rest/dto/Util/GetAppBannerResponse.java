/*
 * List response of app banners, each with an image path, a navigation path, a title and a type
 * code.
 */
package com.dalrarel.vangeeapp.rest.dto.Util;

import com.dalrarel.vangeeapp.rest.dto.BaseListResponse;

import java.util.ArrayList;
import java.util.List;

public class GetAppBannerResponse extends BaseListResponse {
    /**
     * Starts as an empty ArrayList rather than null, unlike the Records lists in the other list
     * responses.
     */
    public List<AppBanner> AppBanners = new ArrayList<AppBanner>();
    public class AppBanner{
        public String BannerPath;
        public String NavPath;
        public String Title;
        public int TypeCode;
    }
}
