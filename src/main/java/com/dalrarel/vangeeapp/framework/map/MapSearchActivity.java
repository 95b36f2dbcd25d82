/*
 * Lets the user type a keyword, runs an asynchronous AMap POI search and shows the hits in one
 * list. When there are no hits, the list shows suggested cities instead. Tapping a place returns
 * it as JSON with RESULT_OK and closes the screen. Tapping a city reruns the keyword limited to
 * that city. mListTypeCode records which kind of item the list holds so the click handler casts
 * correctly. mQuery keeps the latest query so onPoiSearched can tell whether a result belongs to
 * it.
 */
package com.dalrarel.vangeeapp.framework.map;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.google.gson.Gson;
import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.adapter.MapPlaceSearchAdapter;
import com.dalrarel.vangeeapp.adapter.MapSuggestionAdapter;
import com.dalrarel.vangeeapp.framework.VnetBaseActivity;
import com.dalrarel.vangeeapp.framework.dialog.VnetAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_map_search)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class MapSearchActivity extends VnetBaseActivity implements PoiSearch.OnPoiSearchListener {

    @ViewById EditText actbar_edit_search;
    @ViewById ListView lst_places;

    private PoiSearch.Query mQuery;	// POI查询条件类
    private PoiSearch mSearchObj;	// POI搜索
    private PoiResult mSearchResult;
    private MapPlaceSearchAdapter mapPlaceSearchAdapter;
    private MapSuggestionAdapter mapSuggestionAdapter;
    /**
     * 1 means lst_places holds MapSearchResultData rows, 2 means it holds SuggestionCity rows; it
     * starts at 1.
     */
    private int mListTypeCode=1;

    @AfterViews public void initView(){
        actbar_edit_search.setHint("请输入要搜索的关键字");
    }

    @Click public void actbar_btn_back(View v){
        finish();
    }

    @Click public void btn_startSearch(View v){
        String strSearch=actbar_edit_search.getText().toString().trim();

        // trim() makes whitespace-only input count as empty, so "   " shows the warning and no
        // search starts.
        if(strSearch==null || strSearch.length()==0){
            Alert(getWindow().getContext(),"警告","请输入搜索地址",VnetAlertDialog.ICON_WARNING);
            return;
        }

        // The first search names no city; a city code is passed only after the user picks a
        // suggested city.
        startSearchWithMap(strSearch,"");
    }


    /**
     * Replaces mQuery and mSearchObj on every call, so only the newest query passes the equality
     * check in onPoiSearched. The busy indicator set here is cleared at the start of the callback.
     */
    private void startSearchWithMap(String strSearch,String strCity){
        mQuery = new PoiSearch.Query(strSearch, "", strCity);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        mQuery.setPageSize(15);// 设置每页最多返回多少条poiitem
        mQuery.setPageNum(0);// 设置查第一页

        mSearchObj = new PoiSearch(this, mQuery);
        mSearchObj.setOnPoiSearchListener(this);
        this.setBusy(true,"正在搜索相关地址...");

        mSearchObj.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // Busy is cleared before any branch, so it ends whether the search succeeded or failed.
        setBusy(false);

        // 0 is the success code; 27 and 32 get their own messages and any other code gets the
        // generic error.
        if (rCode == 0) {
            if (result != null && result.getQuery() != null) {
                // A late result from an earlier search no longer equals mQuery, so it shows the
                // not-found alert instead of replacing the list.
                if (result.getQuery().equals(mQuery)) {
                    mSearchResult = result;
                    List<PoiItem> points = mSearchResult.getPois();

                    if(points!=null && points.size()>0){
                        mListTypeCode=1;

                        List<MapSearchResultData> datas=new ArrayList<MapSearchResultData>();
                        for(PoiItem item:points){
                            MapSearchResultData data=new MapSearchResultData();
                            data.Title=item.getTitle();
                            data.Detail=item.getSnippet();
                            data.Distance=item.getDistance();
                            data.Lat=item.getLatLonPoint().getLatitude();
                            data.Lng=item.getLatLonPoint().getLongitude();
                            data.ProvinceName=item.getProvinceName();
                            data.CityName=item.getCityName();
                            data.AreaName=item.getAdName();

                            // An empty snippet is replaced by the area name, so the row still has
                            // a second line of text.
                            if(data.Detail.length()==0){
                                data.Detail=data.AreaName;
                            }

                            datas.add(data);
                        }


                        // A new adapter replaces whatever the list showed before, places or
                        // suggestions.
                        mapPlaceSearchAdapter = new MapPlaceSearchAdapter(getWindow().getContext(), datas);
                        lst_places.setAdapter(mapPlaceSearchAdapter);

                    }else{
                        // 没有POI结果时改为列出建议城市
                        List<SuggestionCity> suggestions=mSearchResult.getSearchSuggestionCitys();
                        if(suggestions.size()>0){
                            // From here on, taps are read as SuggestionCity items until a search
                            // again returns places.
                            mListTypeCode=2;

                            mapSuggestionAdapter=new MapSuggestionAdapter(getWindow().getContext(),suggestions);
                            lst_places.setAdapter(mapSuggestionAdapter);
                        }else{
                            Alert(getWindow().getContext(),"警告","您输入的关键字无法在地图中找到任何信息",VnetAlertDialog.ICON_WARNING);
                        }

                    }

                }else{
                    Alert(getWindow().getContext(),"警告","您输入的关键字无法在地图中找到任何信息",VnetAlertDialog.ICON_WARNING);
                }
            }else{
                Alert(getWindow().getContext(),"警告","您输入的关键字无法在地图中找到任何信息",VnetAlertDialog.ICON_WARNING);
            }
        } else if (rCode == 27) {//网络连接失败
            Alert(getWindow().getContext(),"错误","您的当前网络不可用",VnetAlertDialog.ICON_STOP);
        } else if (rCode == 32) {
            Alert(getWindow().getContext(),"错误","您的证书号不正确",VnetAlertDialog.ICON_ERROR);
        } else {
            Alert(getWindow().getContext(),"错误","发生未知错误",VnetAlertDialog.ICON_ERROR);
        }

    }

    @ItemClick
    public void lst_places(Object item){

        // The casts rely on mListTypeCode matching the adapter currently set on lst_places.
        if(mListTypeCode==1){
            MapSearchResultData data=(MapSearchResultData)item;
            place_item_click(data);
        }

        if(mListTypeCode==2) {
            SuggestionCity data=(SuggestionCity)item;
            suggestion_item_click(data);
        }
    }

    private void suggestion_item_click(SuggestionCity item){
        String strSearch=actbar_edit_search.getText().toString().trim();
        // Uses the current text of the edit box, which may have changed since the first search.
        // The new results replace the suggestion list.
        startSearchWithMap(strSearch,item.getCityCode());
    }

    private void place_item_click(MapSearchResultData item){
        Gson gson=new Gson();
        Intent intent=new Intent();

        // The caller gets the place as a Gson JSON string under "ResultData" and must parse it
        // back into MapSearchResultData.
        intent.putExtra("ResultData",gson.toJson(item));
        setResult(Activity.RESULT_OK,intent);

        finish();
    }
}
