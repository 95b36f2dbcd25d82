/*
 * Shows cargo listings near the device's last shared location in a pull-to-refresh list, and lets
 * the user open a listing, view its publisher's credit, or contact the publisher. Pulls and the
 * first visible showing call getCargos on a background thread, which hands its result to
 * getCargosComplete on the UI thread. That method merges the page into mCargos, advances mSkip and
 * decides which pull directions stay enabled. The contact button first registers the user as
 * carrier through createCarrier, and only a successful reply in createCarrierComplete opens the
 * dialer.
 */
package com.dalrarel.vangeeapp.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dalrarel.vangeeapp.AppConfigs;
import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.activity.Account.AccountCreditActivity_;
import com.dalrarel.vangeeapp.activity.Cargo.CargoDetailActivity_;
import com.dalrarel.vangeeapp.activity.Cargo.MatchingCargoActivity_;
import com.dalrarel.vangeeapp.adapter.NearbyCargoAdapter;
import com.dalrarel.vangeeapp.framework.VnetBaseActivity;
import com.dalrarel.vangeeapp.framework.dialog.VnetAlertDialog;
import com.dalrarel.vangeeapp.rest.dto.BaseResponse;
import com.dalrarel.vangeeapp.rest.dto.CargoRes.GetCargoesRequest;
import com.dalrarel.vangeeapp.rest.dto.CargoRes.GetCargoesResponse;
import com.dalrarel.vangeeapp.rest.service.CarResService;
import com.dalrarel.vangeeapp.rest.service.CargoResService;
import com.dalrarel.vangeeapp.rest.service.base.ServiceAutoLogin;
import com.dalrarel.vangeeapp.view.pulltorefresh.PullToRefreshBase;
import com.dalrarel.vangeeapp.view.pulltorefresh.PullToRefreshListView;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;
import org.springframework.web.client.RestClientException;

@EFragment(R.layout.fragment_nearby)
public class FragmentNearbyCargo extends Fragment {

    @ViewById
    PullToRefreshListView lst_nearby;
    @RestService
    CargoResService cargoResService;

    /**
     * Offset of the next page. It is reset to 0 on pull-down and set to the number of loaded
     * cargoes after each successful load, so with a page size of 10 the first pull-up requests
     * Skip 10.
     */
    int mSkip = 0;
    int mPageSize = 10;
    @RestService
    CarResService carResService;
    @ViewById
    LinearLayout btn_nav_publishcar;
    @ViewById
    LinearLayout btn_nav_publishcargo;

    /**
     * Goes through loginAndPerformAction so the matching screen is started by the login helper's
     * Runnable; the clicked view is captured for its context.
     */
    @Click
    void btn_nav_publishcar(final View view){
        ServiceAutoLogin.loginAndPerformAction(getActivity(), new Runnable() {
            @Override
            public void run() {
                MatchingCargoActivity_.intent(view.getContext()).start();
            }
        });
    }

    /**
     * Makes the automatic refresh on becoming visible fire at most once per fragment instance;
     * later visibility changes leave the list as it is.
     */
    boolean mViewIsReady = false;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            if(lst_nearby == null){
                // Views are not injected yet; try again shortly
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Re-checks visibility after the delay, so a fragment swiped away within
                        // 500 ms starts no load; the retry repeats every 500 ms until the views
                        // are injected.
                        if (getUserVisibleHint()) {
                            setUserVisibleHint(true);
                        }
                    }
                }, 500);
            }
            else {
                if(!mViewIsReady) {
                    mViewIsReady = true;
                    lst_nearby.setRefreshing();
                }
            }
        }
    }

    ArrayList<GetCargoesResponse.PlatCargo> mCargos = new ArrayList<>();
    private NearbyCargoAdapter mAdapter = null;
    /**
     * Runs after view injection. The publish-car button is hidden for logged-out users and the
     * adapter is bound to the shared mCargos list. The empty view shows either a location hint,
     * when no location is known, or a loading message before the first refresh.
     */
    @AfterViews
    void initViews(){
        btn_nav_publishcar.setVisibility(View.VISIBLE);
        btn_nav_publishcargo.setVisibility(View.GONE);

        if(!ServiceAutoLogin.isLogin()){
            btn_nav_publishcar.setVisibility(View.GONE);
        }

        mAdapter = new NearbyCargoAdapter(getActivity(), mCargos, mViewCreditClickListener, mContactClickListener);
        lst_nearby.setAdapter(mAdapter);
        if(AppConfigs.shareLocation == null){
            VnetBaseActivity.setNoDataView(lst_nearby, "请打开GPS以便于系统确定您当前所在的位置", 0);
            lst_nearby.onRefreshComplete();
        }
        else {
            VnetBaseActivity.setNoDataView(lst_nearby, "正在加载...", 0);
        }

        // Pull-down restarts from the first page by zeroing mSkip; pull-up keeps mSkip so the next
        // page is appended.
        lst_nearby.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mSkip = 0;
                getCargos();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getCargos();
            }
        });
        lst_nearby.setRefreshing();
    }

    View.OnClickListener mViewCreditClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The row position comes from the view's tag as a String and indexes straight into
            // mCargos; a non-numeric tag makes Integer.valueOf throw.
            String position_str  = (String)view.getTag();
            int position = Integer.valueOf(position_str);
            final GetCargoesResponse.PlatCargo cargo = mCargos.get(position);

            ServiceAutoLogin.loginAndPerformAction(getActivity(), new Runnable() {
                @Override
                public void run() {
                    AccountCreditActivity_.intent(getActivity()).isDriver(false).accountId(cargo.PublisherId).start();
                }
            });
        }
    };

    View.OnClickListener mContactClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String position_str  = (String)view.getTag();
            int position = Integer.valueOf(position_str);
            final GetCargoesResponse.PlatCargo cargo = mCargos.get(position);

            ServiceAutoLogin.loginAndPerformAction(getActivity(), new Runnable() {
                @Override
                public void run() {
                    createCarrier(cargo);
                }
            });
        }
    };

    @ItemClick
    public void lst_nearby(GetCargoesResponse.PlatCargo item){
        if(!ServiceAutoLogin.isLogin()){
            // Logged-out users get only the login prompt with a null follow-up action, so the
            // detail screen is not opened after they log in.
            ServiceAutoLogin.loginAndPerformAction(getView().getContext(), null);
            return;
        }

        CargoDetailActivity_.intent(this).cargoId(item.Id).start();
    }

    @Background
    public void getCargos(){
        try{
            GetCargoesRequest request = new GetCargoesRequest();
            // Without a shared location the source is sent as 0,0; the destination is always sent
            // as 0,0.
            if(AppConfigs.shareLocation == null){
                request.SrcLat = BigDecimal.valueOf(0);
                request.SrcLng = BigDecimal.valueOf(0);
            }
            else {
                request.SrcLat = BigDecimal.valueOf(AppConfigs.shareLocation.latitude);
                request.SrcLng = BigDecimal.valueOf(AppConfigs.shareLocation.longitude);
            }
            request.DestLat = BigDecimal.valueOf(0);
            request.DestLng = BigDecimal.valueOf(0);
            request.Skip = mSkip;
            request.Take = mPageSize;
            // Any RestClientException becomes a null response, which getCargosComplete treats as a
            // network failure.
            GetCargoesResponse response = cargoResService.GetCargoes(request);
            getCargosComplete(response);
        } catch (RestClientException e) {
            getCargosComplete(null);
        }
    }

    @UiThread
    public void getCargosComplete(GetCargoesResponse response){
        // Stops the pull indicator first, on both the failure and the success path.
        lst_nearby.onRefreshComplete();
        if(response == null){
            VnetBaseActivity.setNoNetWorkView(lst_nearby);
        }
        else{
            // A zero offset means a pull-down or first load, so old rows are discarded instead of
            // being duplicated.
            if(mSkip == 0){
                mCargos.clear();
            }
            mCargos.addAll(response.Cargoes);
            int count = mCargos.size();
            if(count == 0){
                VnetBaseActivity.setNoDataView(lst_nearby, "没有找到货源，请稍后重试", 0);
                lst_nearby.setMode(PullToRefreshBase.Mode.BOTH);
            }
            else if(count == response.Total){
                lst_nearby.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
            else{
                lst_nearby.setMode(PullToRefreshBase.Mode.BOTH);
            }

            // The next offset is the list size rather than mSkip plus the page size, so a short
            // page skips no rows.
            mSkip = count;
        }
        // Runs on failure too, so the list redraws with the no-network view.
        mAdapter.notifyDataSetChanged();
    }

    @Background
    public void createCarrier(GetCargoesResponse.PlatCargo cargo){
        try{

            // Registers the user as carrier for this cargo before any call can be placed; an
            // exception is reported as a null result.
            BaseResponse response = cargoResService.CreateCarrier(cargo.Id);
            createCarrierComplete(response, cargo);
        } catch (RestClientException e) {
            createCarrierComplete(null, cargo);
        }
    }

    @UiThread
    public void createCarrierComplete(BaseResponse result, GetCargoesResponse.PlatCargo cargo){
        if(result == null){
            new VnetAlertDialog.Builder(getActivity()).setTitle("错误").setIcon(VnetAlertDialog.ICON_STOP).setMessage("网络连接错误").setPositiveButton("确定", null).create().show();
        }
        else {
            // Only a true Result dials the publisher; otherwise the server's Msg is shown in an
            // error dialog. ACTION_DIAL opens the dialer with the number filled in but does not
            // place the call.
            if(result.Result){
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + cargo.PublisherPhone));
                startActivity(intent);
            }
            else {
                new VnetAlertDialog.Builder(getActivity()).setTitle("错误").setIcon(VnetAlertDialog.ICON_ERROR).setMessage(result.Msg).setPositiveButton("确定", null).create().show();
            }
        }
    }
}
