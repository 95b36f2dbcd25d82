/*
 * Shows one cargo listing fetched by id and lets the user view its route on a map or phone its
 * publisher. After the views are bound, the screen is marked busy and the details are fetched on a
 * background thread. The result goes to a UI-thread callback that stores it in
 * mGetCargoDetailsResponse and fills the text views. The route and contact buttons both read that
 * stored response and show an alert while it is still null, so they only act after a successful
 * load. Contacting first registers the user as carrier in the background, and only if the server
 * accepts does it open the dialer with the publisher's phone.
 */
package com.dalrarel.vangeeapp.activity.Cargo;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.framework.VnetBaseActivity;
import com.dalrarel.vangeeapp.framework.dialog.VnetAlertDialog;
import com.dalrarel.vangeeapp.framework.map.MapLatLngPoint;
import com.dalrarel.vangeeapp.framework.map.MapRouteActivity_;
import com.dalrarel.vangeeapp.framework.map.MapRoutePoint;
import com.dalrarel.vangeeapp.rest.dto.BaseResponse;
import com.dalrarel.vangeeapp.rest.dto.CargoRes.GetCargoDetailsResponse;
import com.dalrarel.vangeeapp.rest.service.CargoResService;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.rest.RestService;
import org.springframework.web.client.RestClientException;

import java.math.BigDecimal;

/**
 * 货源详情
 */
@EActivity(R.layout.activity_cargo_detail)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class CargoDetailActivity extends VnetBaseActivity {

    @ViewById TextView actbar_title;
    @Extra String showType;
    /**
     * Id of the cargo to load, supplied by the starting screen; MatchingCargoActivity passes it
     * with cargoId(cargo.Id).
     */
    @Extra long cargoId;

    @ViewById LinearLayout box_contactAccount;
    @ViewById TextView tv_sourceplace;
    @ViewById TextView tv_destplace;
    @ViewById TextView tv_cargoname;
    @ViewById TextView tv_cargocount;
    @ViewById TextView tv_cargocount_unit;
    @ViewById TextView tv_mileage;

    @ViewById TextView tv_cartype;
    @ViewById TextView tv_carlength_limited;
    @ViewById TextView tv_carwidth_limited;

    @ViewById TextView tvs_1;
    @ViewById TextView tvs_2;
    @ViewById TextView tvs_3;
    @ViewById TextView tvs_4;
    @ViewById TextView tvs_5;

    @ViewById TextView tv_publisher_name;
    @ViewById TextView tv_price;

    @RestService CargoResService cargoResService;
    /**
     * Holds the loaded details; it is assigned only when a response arrives with Result true, and
     * both button handlers treat null as "not loaded yet".
     */
    private GetCargoDetailsResponse mGetCargoDetailsResponse = null;

    /**
     * Rebuilt from the stored coordinates on every route click.
     */
    private MapRoutePoint routePoint = null;

    @AfterViews
    void initViews(){
        //设置抬头
        actbar_title.setText("货源详情");

        //获取数据
        setBusy(true, "正在获取货物信息...");
        // The busy state set above is cleared in getCargoDetailComplate, whatever the outcome.
        getCargoDetail(cargoId);
    }

    @Background
    public void getCargoDetail(long id){
        GetCargoDetailsResponse res = null;
        // A RestClientException becomes a null result so that the UI callback still runs and
        // clears the busy state; other exception types are not caught here.
        try{
            res = cargoResService.GetCargoDetails(id);
            getCargoDetailComplate(res);
        }catch (RestClientException e){
            getCargoDetailComplate(null);
        }
    }

    @UiThread
    public void getCargoDetailComplate(GetCargoDetailsResponse result){
        setBusy(false);

        // On a null result or Result false, nothing is stored and no message is shown, so the
        // views keep their layout defaults.
        if(result != null && result.Result){
            mGetCargoDetailsResponse = result;

            if(mGetCargoDetailsResponse==null) return;

            // A type code of 0 or below means no vehicle-type restriction, so the fixed "不限车型"
            // text is shown instead of the server's name.
            String limCarTypeName = (mGetCargoDetailsResponse.LimCarTypeCode>0?
                    mGetCargoDetailsResponse.LimCarTypeName: "不限车型");
            tv_sourceplace.setText(mGetCargoDetailsResponse.SrcName);
            tv_destplace.setText(mGetCargoDetailsResponse.DestName);
            tv_cargoname.setText(mGetCargoDetailsResponse.SubTypeName + "[" + mGetCargoDetailsResponse.StrTypeCode + "]");
            tv_cargocount.setText(mGetCargoDetailsResponse.StrCount);
            tv_cargocount_unit.setText(mGetCargoDetailsResponse.CountUnit);
            tv_mileage.setText(String.valueOf(mGetCargoDetailsResponse.TotalMileage));

            tv_cartype.setText(limCarTypeName);
            // A limit of 0 or below shows "不限"; otherwise the BigDecimal goes through doubleValue,
            // so 9.60 displays as "9.6米" and 13 as "13.0米".
            tv_carlength_limited.setText(
                  (mGetCargoDetailsResponse.LimCarLength.doubleValue()>0? String.valueOf(mGetCargoDetailsResponse.LimCarLength.doubleValue()) +"米": "不限" ));
            tv_carwidth_limited.setText(
                  (mGetCargoDetailsResponse.LimCarWidth.doubleValue()>0? String.valueOf(mGetCargoDetailsResponse.LimCarWidth.doubleValue()) +"米": "不限" ));
            // 按需求位掩码隐藏未要求的标签
            int requireCode = mGetCargoDetailsResponse.RequireCode;
            // Bit n of RequireCode keeps label tvs_(n+1). For example, RequireCode 5 (binary 101)
            // keeps tvs_1 and tvs_3 and hides tvs_2, tvs_4 and tvs_5; views are only hidden here,
            // never made visible again.
            if((requireCode & 1) != 1)
                tvs_1.setVisibility(View.GONE);
            if((requireCode & 2) != 2)
                tvs_2.setVisibility(View.GONE);
            if((requireCode & 4) != 4)
                tvs_3.setVisibility(View.GONE);
            if((requireCode & 8) != 8)
                tvs_4.setVisibility(View.GONE);
            if((requireCode & 16) != 16)
                tvs_5.setVisibility(View.GONE);

            tv_publisher_name.setText(mGetCargoDetailsResponse.PublisherName);
            tv_price.setText(mGetCargoDetailsResponse.StrPrice);
        }
    }

    @Click
    void actbar_btn_back(View btn_back){
        finish();
    }

    @Click
    void btn_contactAccount(View btn){
        // Without a loaded cargo there is no Id to register against, so the request is refused
        // with an alert.
        if( mGetCargoDetailsResponse==null ){

            Alert(getWindow().getContext(),
                    "提示",
                    "数据错误",
                    VnetAlertDialog.ICON_STOP);
            return;
        }

        setBusy(true, "正在获取货主联系方式，请耐心等待...");

        // createCarrier reads mGetCargoDetailsResponse.Id on the background thread, and the dialer
        // later uses its PublisherPhone.
        createCarrier();
    }

    @Click
    void btn_route(View btn){
        if( mGetCargoDetailsResponse==null ){

            Alert(getWindow().getContext(),
                    "提示",
                    "数据错误",
                    VnetAlertDialog.ICON_STOP);
            return;
        }

        // 货源没有经过点，只有起点和终点
        routePoint = new MapRoutePoint();
        routePoint.setStartPoint(latLng(mGetCargoDetailsResponse.SrcLat, mGetCargoDetailsResponse.SrcLng));
        routePoint.setEndPoint(latLng(mGetCargoDetailsResponse.DestLat, mGetCargoDetailsResponse.DestLng));
        // The start and end points are serialized with Gson and passed to MapRouteActivity as the
        // strPoints string extra.
        MapRouteActivity_.intent(this).strPoints(new Gson().toJson(routePoint)).start();
    }

    /**
     * Converts the BigDecimal coordinates to doubles; a null lat or lng throws a
     * NullPointerException here.
     */
    private static MapLatLngPoint latLng(BigDecimal lat, BigDecimal lng){
        MapLatLngPoint pt = new MapLatLngPoint();
        pt.Lat = lat.doubleValue();
        pt.Lng = lng.doubleValue();
        return pt;
    }

    @Background
    public void createCarrier(){
        BaseResponse res = null;

        try{
            // Any RestClientException maps to a null result, which createCarrierComplete reports
            // as a connection error.
            res = cargoResService.CreateCarrier(mGetCargoDetailsResponse.Id);
            createCarrierComplete(res);
        }catch (RestClientException ex){
            createCarrierComplete(null);
        }
    }

    @UiThread
    public void createCarrierComplete(BaseResponse result){
        setBusy(false);
        if (result == null){
            Alert(getWindow().getContext(), "错误", "网络连接错误", VnetAlertDialog.ICON_STOP);
            return;
        }
        if(result.Result){
            // ACTION_DIAL only opens the dialer with the number filled in; the user still has to
            // place the call, and it is opened only after the server accepts the carrier request.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mGetCargoDetailsResponse.PublisherPhone));
            startActivity(intent);
        }
        else{
            // The server's own message explains why the request was rejected.
            Alert(CargoDetailActivity.this, "错误", result.Msg, VnetAlertDialog.ICON_ERROR);
        }
    }
}
