/*
 * Lists nearby cars from the server in a paged pull-to-refresh list. The user can dial a car's
 * driver, open the driver's credit page or the car's detail, and publish cargo. getCars runs in
 * the background with the shared location and the offset mSkip. getCarsComplete then runs on the
 * UI thread, appends or replaces rows in mCars (the list the adapter shares) and sets the list's
 * pull mode from the server total. Row buttons find their car through a position stored as a
 * string tag. Actions that need an account go through ServiceAutoLogin.loginAndPerformAction.
 */
package com.dalrarel.vangeeapp.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.dalrarel.vangeeapp.AppConfigs;
import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.activity.Account.AccountCreditActivity_;
import com.dalrarel.vangeeapp.activity.Car.CarDetailActivity_;
import com.dalrarel.vangeeapp.activity.Cargo.PublishCargoActivity_;
import com.dalrarel.vangeeapp.adapter.NearbyCarAdapter;
import com.dalrarel.vangeeapp.framework.VnetBaseActivity;
import com.dalrarel.vangeeapp.framework.map.MapSearchResultData;
import com.dalrarel.vangeeapp.rest.dto.BaseResponse;
import com.dalrarel.vangeeapp.rest.dto.CarRes.GetPlatCarsRequest;
import com.dalrarel.vangeeapp.rest.dto.CarRes.GetPlatCarsResponse;
import com.dalrarel.vangeeapp.rest.dto.CarRes.PublishCarRequest;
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
public class FragmentNearbyCar
        extends Fragment {
    @ViewById
    PullToRefreshListView lst_nearby;
    @ViewById LinearLayout btn_nav_publishcargo,btn_nav_publishcar;
    @RestService CargoResService cargoResService;
    @RestService CarResService carResService;

    /**
     * mSkip is the number of cars already held and is sent as Skip; a pull-down resets it to 0 so
     * that the next result replaces the list.
     */
    int mSkip = 0, mPageSize = 10;
    ArrayList<GetPlatCarsResponse.PlatCar> mCars = new ArrayList<GetPlatCarsResponse.PlatCar>();
    private NearbyCarAdapter mAdapter = null;

    /**
     * Only the first visible hint after the views exist starts a refresh; later hints leave the
     * list alone.
     */
    boolean mViewIsReady = false;

    @AfterViews
    void initView() {
        // The publish-car button is always hidden here, and the publish-cargo button is shown only
        // to signed-in users.
        btn_nav_publishcar.setVisibility(View.GONE);
        btn_nav_publishcargo.setVisibility(View.VISIBLE);
        if(!ServiceAutoLogin.isLogin())
        {
            btn_nav_publishcargo.setVisibility(View.GONE);

        }
        mAdapter = new NearbyCarAdapter(this.getActivity(), mCars, mCreateOrderClickListener, mContactClickListener);
        lst_nearby.setAdapter(mAdapter);
        // Without a shared location the empty view asks for GPS and the refreshing indicator is
        // ended at once.
        if (AppConfigs.shareLocation == null) {
            VnetBaseActivity.setNoDataView(lst_nearby, "请打开GPS以便于系统确定您当前所在的位置", 0);
            lst_nearby.onRefreshComplete();
        } else {
            VnetBaseActivity.setNoDataView(lst_nearby, "正在加载...", 0);
        }

        lst_nearby.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down starts from the first page, while pull-up keeps mSkip to fetch the
                // next page.
                mSkip = 0;
                getCars();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getCars();
            }
        });
        lst_nearby.setRefreshing();
    }

    @Background
    void createCarrier(GetPlatCarsResponse.PlatCar car)
    {
        // Open the dialer first, then record the carrier contact
        createCarrierComplete(null, car);
        try {
            // The dial intent has already been posted, so a failed record does not stop the call;
            // errors are only printed.
            carResService.CreateCarrier(0L, car.Id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @UiThread
    void createCarrierComplete(BaseResponse response, GetPlatCarsResponse.PlatCar car)
    {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // ACTION_DIAL only fills the dialer with the car's number; the call itself is not placed.
        intent.setData(Uri.parse("tel:" + car.Telphone));
        startActivity(intent);
    }

    View.OnClickListener mCreateOrderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Rows carry their position as a string tag that indexes mCars, so tags must match the
            // current list order.
            String positionStr = (String) v.getTag();
            int position = Integer.valueOf(positionStr);
            GetPlatCarsResponse.PlatCar car = mCars.get(position);
            ServiceAutoLogin.loginAndPerformAction(getActivity(), new Runnable() {
                public void run() {
                    // The action opens the account credit page for car.DriverId with isDriver set.
                    AccountCreditActivity_.intent(getActivity()).isDriver(true).accountId(car.DriverId).start();
                }
            });
        }
    };

    View.OnClickListener mContactClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String positionStr = (String) v.getTag();
            int position = Integer.valueOf(positionStr);
            GetPlatCarsResponse.PlatCar car = mCars.get(position);
            ServiceAutoLogin.loginAndPerformAction(getActivity(), new Runnable() {
                public void run() {
                    // The background createCarrier is reached only through the login wrapper.
                    createCarrier(car);
                }
            });
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (lst_nearby == null) {
                // Views not injected yet; retry shortly
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The retry runs again only while the page is still visible, so hiding it
                        // stops the polling.
                        if (getUserVisibleHint()) {
                            setUserVisibleHint(true);
                        }
                    }
                }, 500);
            } else {
                if (!mViewIsReady) {
                    mViewIsReady = true;
                    lst_nearby.setRefreshing();
                }
            }
        }
    }

    @ItemClick
    public void lst_nearby(GetPlatCarsResponse.PlatCar item) {

        if (!ServiceAutoLogin.isLogin()) {
            // No follow-up action is passed, so this tap never opens the detail screen.
            ServiceAutoLogin.loginAndPerformAction(getView().getContext(), null);
        } else {
            // The whole car is passed to the detail screen as a JSON string built with Gson.
            CarDetailActivity_.intent(this).car(new Gson().toJson(item)).start();
        }
    }

    @Background
    public void getCars() {
        try {
            GetPlatCarsRequest request = new GetPlatCarsRequest();
            // With no shared location, latitude and longitude 0 are sent.
            if(AppConfigs.shareLocation == null) {
                request.Lat = BigDecimal.valueOf(0);
                request.Lng = BigDecimal.valueOf(0);
            }
            else{
                request.Lat = BigDecimal.valueOf(AppConfigs.shareLocation.latitude);
                request.Lng = BigDecimal.valueOf(AppConfigs.shareLocation.longitude);
            }
            request.Skip = mSkip;
            request.Take = mPageSize;
            GetPlatCarsResponse response = carResService.GetPlatCars(request);
            getCarsComplete(response);
        } catch (RestClientException e) {
            getCarsComplete(null);
            e.printStackTrace();
        }
    }

    @UiThread
    public void getCarsComplete(GetPlatCarsResponse response) {
        // Ends the refresh indicator before any branch, including the failure branch.
        lst_nearby.onRefreshComplete();
        if (response == null) {
            // On failure, mCars and mSkip keep their values and only the empty view changes.
            VnetBaseActivity.setNoNetWorkView(lst_nearby);
        } else {
            // mSkip 0 means a pull-down, so the old rows are dropped; otherwise the new page is
            // appended.
            if (mSkip == 0) {
                mCars.clear();
            }
            mCars.addAll(response.PlatCars);
            int count = mCars.size();
            if (count == 0) {
                VnetBaseActivity.setNoDataView(lst_nearby, "没有找到车源，请稍后重试", 0);
                lst_nearby.setMode(PullToRefreshBase.Mode.BOTH);
            } else if (count == response.Total) {
                lst_nearby.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                lst_nearby.setMode(PullToRefreshBase.Mode.BOTH);
            }
            // The next pull-up asks for cars after those already held.
            mSkip = count;
        }
        mAdapter.notifyDataSetChanged();
    }

    @Click
    void btn_nav_publishcargo(final View view)
    {

        ServiceAutoLogin.loginAndPerformAction(getActivity(), new Runnable(){


            @Override
            public void run() {
                // The publish request starts in the background and the cargo screen opens right
                // away without waiting for it.
                publishCarResource(AppConfigs.shareLocationInfo);
                PublishCargoActivity_.intent(view.getContext()).start();
            }
        });
    }

    @Background
    public void publishCarResource(MapSearchResultData data) {
        PublishCarRequest request = new PublishCarRequest();
        // With no location info, the request is sent with its location fields unset.
        if(data != null)
        {
            request.ProvinceName = data.ProvinceName;
            request.CityName = data.CityName;
            request.AreaName = data.AreaName;
            request.StreetName = data.Detail;
            // Lat and Lng are converted through doubleValue before BigDecimal.valueOf.
            request.Lat = BigDecimal.valueOf(data.Lat.doubleValue());
            request.Lng = BigDecimal.valueOf(data.Lng.doubleValue());
        }
        try {
            BaseResponse response = carResService.PublishCar(request);
            publishCarResourceComplate(response);
        } catch (RestClientException e) {
            publishCarResourceComplate(null);
            e.printStackTrace();
        }
    }

    @UiThread
    public void publishCarResourceComplate(BaseResponse response) {

    }
}
