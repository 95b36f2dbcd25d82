/*
 * Lists cargoes matched for the user, fetched page by page through pull-to-refresh. Pulling down
 * resets mSkip to 0 so that the list is replaced, while pulling up keeps mSkip so that the next
 * page is appended. Each page is fetched on a background thread and handed to
 * matchingCargosComplete on the UI thread. That method updates the list shared with the adapter,
 * moves mSkip to the list size and turns off pull-up once the server's Total is reached. Tapping
 * an item requires login, then opens CargoDetailActivity for that cargo.
 */
package com.dalrarel.vangeeapp.activity.Cargo;

import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.adapter.MatchCargoAdapter;
import com.dalrarel.vangeeapp.framework.VnetBaseActivity;
import com.dalrarel.vangeeapp.rest.dto.CargoRes.MatchingCargoesResponse;
import com.dalrarel.vangeeapp.rest.service.CargoResService;
import com.dalrarel.vangeeapp.rest.service.base.ServiceAutoLogin;
import com.dalrarel.vangeeapp.view.pulltorefresh.PullToRefreshBase;
import com.dalrarel.vangeeapp.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.rest.RestService;

@EActivity(R.layout.activity_matching_cargo)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class MatchingCargoActivity extends VnetBaseActivity {

    @ViewById TextView actbar_title;
    @ViewById PullToRefreshListView lst_match_cargo;

    @RestService
    CargoResService cargoResService;

    /**
     * Offset of the next page, equal to the number of items already loaded.
     */
    int mSkip = 0;
    /**
     * Page size sent with every request.
     */
    int mTake = 10;

    private MatchCargoAdapter mAdapter;
    /**
     * The adapter holds this same list instance, so it must be changed in place and never
     * reassigned.
     */
    ArrayList<MatchingCargoesResponse.PlatCargo> mPlatCargoArrayList = new ArrayList<>();

    @AfterViews
    public void initViews(){
        actbar_title.setText("匹配货源");

        setBusy(true, "正在为您匹配货源");

        mAdapter = new MatchCargoAdapter(this, mPlatCargoArrayList);
        lst_match_cargo.setAdapter(mAdapter);
        lst_match_cargo.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mSkip=0;
                matchingCargos();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                matchingCargos();
            }
        });
        // matchingCargos is only called from the refresh listener, so the first page and the
        // clearing of the busy state set above depend on this refresh reaching it.
        lst_match_cargo.setRefreshing();
    }

    @Click
    void actbar_btn_back(View btn)
    {
        finish();
    }

    @Background
    public void matchingCargos(){
        MatchingCargoesResponse res = null;
        try {
            // For example, with take 10 and skip 20 this asks for items 21 to 30 of the matches.
            res = cargoResService.MatchingCargoes(mTake, mSkip);
            matchingCargosComplete(res);
        } catch (Exception e) {
            // If the call itself threw, res is still null, and the callback then shows the
            // no-network view.
            matchingCargosComplete(res);
            e.printStackTrace();
        }
    }

    @UiThread
    public void matchingCargosComplete(MatchingCargoesResponse res){
        setBusy(false);

        lst_match_cargo.onRefreshComplete();
        if (res == null)
        {
            setNoNetWorkView(lst_match_cargo);
        }
        else if (!res.Result)
        {
            Toast.makeText(mContext, res.Msg, Toast.LENGTH_LONG).show();
        }
        else
        {
            // mSkip is 0 only after a pull-down or the first load, so the old rows are replaced
            // rather than appended to.
            if(mSkip == 0){
                mPlatCargoArrayList.clear();
            }
            mPlatCargoArrayList.addAll(res.Cargoes);

            int count = mPlatCargoArrayList.size();

            if(count == 0){
                setNoDataView(lst_match_cargo, "未能为您配到合适的货源！", 0);
                lst_match_cargo.setMode(PullToRefreshBase.Mode.BOTH);
            }
            else{
                // For example, with Total 25, after three pages count is 25, so only pull-down
                // remains; after two pages count is 20, so pull-up stays enabled.
                if(count == res.Total)
                    lst_match_cargo.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                else{
                    lst_match_cargo.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }
            // After a page of 10 lands on 20 existing rows, mSkip becomes 30 for the next pull-up.
            mSkip=count;
        }

        // This runs on every branch, so the list redraws even after an error.
        mAdapter.notifyDataSetChanged();
    }

    @ItemClick
    void lst_match_cargo(MatchingCargoesResponse.PlatCargo cargo){
        // A user who is not logged in is sent to login with a null follow-up action, so this tap
        // does not open the detail afterwards.
        if (!ServiceAutoLogin.isLogin()) {
            ServiceAutoLogin.loginAndPerformAction(this, null);
            return;
        }
        if(cargo!=null)
            CargoDetailActivity_.intent(MatchingCargoActivity.this).cargoId(cargo.Id).start();
    }

}
