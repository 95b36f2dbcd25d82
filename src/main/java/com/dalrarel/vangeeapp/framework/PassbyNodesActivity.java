/*
 * Edits an ordered list of pass-by points. The list arrives as a JSON string extra and is decoded
 * into mPassbyNodes, which PassbyNodeAdapter displays. The add button picks a point in
 * MapPointActivity_ under request code 1. Save returns the list as JSON in a "nodes" extra with
 * RESULT_OK, while back returns RESULT_CANCELED with no data.
 */
package com.dalrarel.vangeeapp.framework;

import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.adapter.PassbyNodeAdapter;
import com.dalrarel.vangeeapp.framework.map.MapPointActivity_;
import com.dalrarel.vangeeapp.framework.map.MapSearchResultData;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_passby_nodes)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class PassbyNodesActivity extends VnetBaseActivity {
    @ViewById TextView actbar_title;
    @ViewById ListView lstview_passbynodes;
    @Extra
    String passbyNodes;
    PassbyNodeAdapter mPassbyNodeAdapter;
    /**
     * This is the list that btn_save serializes, and it is shared with the adapter.
     */
    ArrayList<MapSearchResultData> mPassbyNodes = new ArrayList<>();

    /**
     * The same constant routes the MapPointActivity_ result to OnPassbyMapPointSelect.
     */
    private static final int PASSBY_REQUESTCODE = 1;

    @AfterViews
    public void initView(){
        actbar_title.setText("途径点");
        // passbyNodes must not be null; an empty string skips parsing and the screen starts with
        // no points.
        if(!passbyNodes.isEmpty()){
            ArrayList<MapSearchResultData> nodes = new Gson().fromJson(passbyNodes, new TypeToken<ArrayList<MapSearchResultData>>() {
            }.getType());
            mPassbyNodes.addAll(nodes);
        }
        // The adapter receives mPassbyNodes itself, not a copy built here.
        mPassbyNodeAdapter = new PassbyNodeAdapter(getWindow().getContext(),mPassbyNodes);
        lstview_passbynodes.setAdapter(mPassbyNodeAdapter);
    }

    @Click
    void actbar_btn_back(View v){
        setResult(RESULT_CANCELED);
        finish();
    }

    @Click
    void actbar_btn_add(){
        MapPointActivity_.intent(this)
                .startForResult(PASSBY_REQUESTCODE);

    }

    @OnActivityResult(PASSBY_REQUESTCODE)
    void OnPassbyMapPointSelect(int resultCode, Intent data){
        // A cancelled or failed pick adds nothing.
        if(resultCode == RESULT_OK){
            Gson gson = new Gson();
            // Expects the picked point as one JSON-encoded MapSearchResultData under the
            // "ResultData" extra.
            MapSearchResultData node = gson.fromJson(data.getStringExtra("ResultData"), MapSearchResultData.class);
            mPassbyNodeAdapter.addItem(node);
        }
    }

    @Click
    void btn_save(){
        Intent intent = new Intent();
        // An empty list is still returned, serialized as an empty JSON array.
        intent.putExtra("nodes",new Gson().toJson(mPassbyNodes));
        setResult(RESULT_OK,intent);
        finish();


    }



}
