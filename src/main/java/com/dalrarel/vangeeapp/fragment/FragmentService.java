/*
 * A services menu whose click handlers each open another screen. Insurance and ID-card screens are
 * started inside a Runnable handed to ServiceAutoLogin.loginAndPerformAction, so that helper
 * decides when they run. The five nearby-place buttons start NearbyPlaceActivity_ directly,
 * differing only in the type code they pass.
 */
package com.dalrarel.vangeeapp.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.activity.Insurance.InsuranceListActivity_;
import com.dalrarel.vangeeapp.activity.Service.IdCardInfoActivity_;
import com.dalrarel.vangeeapp.activity.Service.NearbyPlaceActivity_;
import com.dalrarel.vangeeapp.rest.service.base.ServiceAutoLogin;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_service)
public class FragmentService extends Fragment {
    public FragmentService() {
    }

    @AfterViews
    void initView(){}

    @Click
    void btn_insurance(){
        // The start call is wrapped in a Runnable rather than made directly, so whether and when
        // the insurance list opens is left to ServiceAutoLogin.
        ServiceAutoLogin.loginAndPerformAction(getActivity(), new Runnable() {
            @Override
            public void run() {
                // The context comes from getView(), which returns null once the fragment's view is
                // destroyed, so this relies on the view still existing when the Runnable runs.
                InsuranceListActivity_.intent(getView().getContext()).start();
            }
        });
    }

    @Click
    void btn_idcard(View v){
        ServiceAutoLogin.loginAndPerformAction(getActivity(), new Runnable() {
            @Override
            public void run() {
                IdCardInfoActivity_.intent(FragmentService.this).start();
            }
        });
    }

    @Click
    void btn_nearby_parking(View v){
        // Each nearby handler passes its own nearByTypeCode (1 through 5).
        NearbyPlaceActivity_.intent(v.getContext()).nearByTypeCode(1).start();
    }

    @Click
    void btn_nearby_catering(View v){
        NearbyPlaceActivity_.intent(v.getContext()).nearByTypeCode(2).start();
    }

    @Click
    void btn_nearby_bed(View v){
        NearbyPlaceActivity_.intent(v.getContext()).nearByTypeCode(3).start();
    }

    @Click
    void btn_nearby_gas(View v){
        NearbyPlaceActivity_.intent(v.getContext()).nearByTypeCode(4).start();
    }

    @Click
    void btn_nearby_repair(View v){
        NearbyPlaceActivity_.intent(v.getContext()).nearByTypeCode(5).start();
    }

}
