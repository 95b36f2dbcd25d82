/*
 * Stand-in for AMap's search services (com.amap.api.services.poisearch.PoiSearch): POI search over
 * the PlaceTable instead of AMap's online service. A place matches when its name, type, district
 * or street holds the keyword and its type has one of the "|"-separated categories (an empty
 * keyword or category matches everything). The city ("" for all of China) may be given as name,
 * city code or adcode. With a bound, only places within its radius count, nearest first, with
 * their distances. When the city has no match, or when all of China without a bound is searched
 * and the matches lie in more than one city, the answer has no POIs but the cities that have
 * matches. The answer arrives on the main thread with result code 0 (success).
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceTable;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PoiSearch {
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        List<PlaceTable.Place> candidates = bound == null
                ? PlaceTable.PLACES : PlaceTable.nearby(bound.centre, bound.radius);
        List<PlaceTable.Place> inCity = new ArrayList<PlaceTable.Place>();
        Map<String, List<PlaceTable.Place>> byCity = new LinkedHashMap<String, List<PlaceTable.Place>>();
        for (PlaceTable.Place place : candidates) {
            if (!matches(place)) {
                continue;
            }
            if (isInCity(place)) {
                inCity.add(place);
            }
            if (!byCity.containsKey(place.city)) {
                byCity.put(place.city, new ArrayList<PlaceTable.Place>());
            }
            byCity.get(place.city).add(place);
        }

        if (bound == null && (query.city == null || query.city.isEmpty()) && byCity.size() > 1) {
            inCity.clear();
        }
        ArrayList<PoiItem> pois = new ArrayList<PoiItem>();
        int from = query.pageNum * query.pageSize;
        for (int i = from; i < inCity.size() && i < from + query.pageSize; i++) {
            pois.add(inCity.get(i).toPoiItem(bound == null ? null : bound.centre));
        }
        List<SuggestionCity> suggestions = new ArrayList<SuggestionCity>();
        if (inCity.isEmpty()) {
            for (List<PlaceTable.Place> places : byCity.values()) {
                PlaceTable.Place first = places.get(0);
                suggestions.add(new SuggestionCity(first.city, first.cityCode, cityAdCode(first), places.size()));
            }
        }

        final OnPoiSearchListener l = listener;
        final PoiResult result = new PoiResult(query, pois, suggestions);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onPoiSearched(result, 0);
                }
            }
        });
    }

    private boolean matches(PlaceTable.Place place) {
        String keyword = query.keyword == null ? "" : query.keyword.trim();
        boolean keywordMatches = keyword.isEmpty() || place.name.contains(keyword) || place.type.contains(keyword)
                || place.district.contains(keyword) || place.street.contains(keyword);
        if (!keywordMatches) {
            return false;
        }
        if (query.category == null || query.category.isEmpty()) {
            return true;
        }
        List<String> typeNames = Arrays.asList(place.type.split(";"));
        for (String category : query.category.split("\\|")) {
            if (typeNames.contains(category)) {
                return true;
            }
        }
        return false;
    }

    private boolean isInCity(PlaceTable.Place place) {
        String city = query.city == null ? "" : query.city;
        return city.isEmpty() || city.equals(place.city) || place.city.equals(city + "市")
                || city.equals(place.cityCode) || city.equals(cityAdCode(place));
    }

    private static String cityAdCode(PlaceTable.Place place) {
        return place.adCode.substring(0, 4) + "00";
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);
    }

    public static class Query {
        private final String keyword;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 0;

        public Query(String keyword, String category, String city) {
            this.keyword = keyword;
            this.category = category;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        /** Pages count from 0. */
        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint centre;
        private final int radius;

        public SearchBound(LatLonPoint centre, int radiusInMeters) {
            this.centre = centre;
            this.radius = radiusInMeters;
        }
    }
}
