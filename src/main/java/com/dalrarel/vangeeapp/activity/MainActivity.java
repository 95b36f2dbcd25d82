/*
 * Hosts the six bottom tabs and the header buttons, and adapts them to the login state and account
 * type. initView pairs radio buttons with fragments through FragmentTabAdapter and publishes that
 * adapter on the application object. It then applies the login state, starts periodic location
 * updates, enables push, registers the device token with the server and checks for updates. Each
 * location fix is written into static fields on AppConfigs; for logged-in accounts of type 1 it is
 * also sent to the server in the background. Notification status is fetched off the UI thread and
 * applied to the red dot views on it, and local broadcasts re-run the login handling and the dot
 * refresh.
 */
package com.dalrarel.vangeeapp.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.model.LatLng;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.update.UmengUpdateAgent;
import com.dalrarel.vangeeapp.AppConfigs;
import com.dalrarel.vangeeapp.LocalConfigs_;
import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.DalrarelApp;
import com.dalrarel.vangeeapp.activity.Car.CarrierCargoesActivity_;
import com.dalrarel.vangeeapp.activity.Cargo.MyCargoesActivity_;
import com.dalrarel.vangeeapp.activity.Notification.NotificationCenterActivity_;
import com.dalrarel.vangeeapp.adapter.FragmentTabAdapter;
import com.dalrarel.vangeeapp.fragment.FragmentMain;
import com.dalrarel.vangeeapp.fragment.FragmentMain_;
import com.dalrarel.vangeeapp.fragment.FragmentNearbyCar_;
import com.dalrarel.vangeeapp.fragment.FragmentNearbyCargo_;
import com.dalrarel.vangeeapp.fragment.FragmentNearby_;
import com.dalrarel.vangeeapp.fragment.FragmentPersonal_;
import com.dalrarel.vangeeapp.fragment.FragmentService_;
import com.dalrarel.vangeeapp.framework.VnetBaseActivity;
import com.dalrarel.vangeeapp.framework.dialog.VnetAlertDialog;
import com.dalrarel.vangeeapp.framework.map.MapSearchResultData;
import com.dalrarel.vangeeapp.rest.dto.Account.GetAccountResponse;
import com.dalrarel.vangeeapp.rest.dto.BaseResponse;
import com.dalrarel.vangeeapp.rest.dto.Driver.ReSetCarLocationRequest;
import com.dalrarel.vangeeapp.rest.dto.Notification.GetNotificationStatusResponse;
import com.dalrarel.vangeeapp.rest.dto.Security.DeviceLoginRequest;
import com.dalrarel.vangeeapp.rest.service.DriverService;
import com.dalrarel.vangeeapp.rest.service.NotificationService;
import com.dalrarel.vangeeapp.rest.service.SecurityService;
import com.dalrarel.vangeeapp.rest.service.base.ServiceAutoLogin;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.rest.RestService;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.web.client.RestClientException;

@EActivity(R.layout.activity_main)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class MainActivity extends VnetBaseActivity implements AMapLocationListener {


    @ViewById
    FrameLayout main_content;
    @ViewById
    TextView btn_contact_cargoes;
    @ViewById
    RadioButton rbtn_main;
    @ViewById
    RadioButton rbtn_near;
    @ViewById
    RadioButton rbtn_nearby_car;
    @ViewById
    RadioButton rbtn_nearby_cargo;
    @ViewById
    RadioButton rbtn_service;
    @ViewById
    RadioButton rbtn_mime;
    @ViewById
    TextView btn_mycargoes;

    @Pref
    LocalConfigs_ localConfigs;

    @ViewById
    View dot_red;

    @ViewById
    View dot_red_contact_cargoes;
    @ViewById
    View dot_red_mycargoes;
    /**
     * Tab buttons, matched by index with fragmentList; the two add orders in initView must stay
     * aligned.
     */
    private ArrayList<RadioButton> rbList;

    private ArrayList<Fragment> fragmentList;
    /**
     * Also stored on DalrarelApp in initView, so other code reaches this same adapter.
     */
    public FragmentTabAdapter fragmentContainer;

    ImageView load_imageView;
    @RestService
    DriverService driverService;

    @RestService
    NotificationService notificationService;

    @RestService
    SecurityService securityService;

    /**
     * This local broadcast only turns the bell dot on; it does not query the server.
     */
    @Receiver(actions = "dalrarel.notificaton.bell.notify", local = true)
    public void showBellMsg() {
        dot_red.setVisibility(View.VISIBLE);
    }

    /**
     * A cancel broadcast re-derives all dots from the server instead of hiding one directly, so
     * dots for items still unread stay on.
     */
    @Receiver(actions = "dalrarel.notificaton.cancel.notify", local = true)
    public void hideBellMsg(Intent intent) {
        getNotificationStatus();
    }


    @AfterViews
    public void initView() {


        // The bell dot starts hidden; onLogin and the status query decide it afterwards.
        dot_red.setVisibility(View.GONE);

        rbList = new ArrayList<RadioButton>();

        rbtn_main.setChecked(true);

        rbList.add(rbtn_main);
        rbList.add(rbtn_near);
        rbList.add(rbtn_nearby_car);
        rbList.add(rbtn_nearby_cargo);
        rbList.add(rbtn_service);
        rbList.add(rbtn_mime);

        // Index 0 must remain FragmentMain_, because onMapPointResult casts fragmentList.get(0) to
        // FragmentMain.
        fragmentList = new ArrayList<Fragment>();

        //新建Fragment
        fragmentList.add(new FragmentMain_());
        fragmentList.add(new FragmentNearby_());
        fragmentList.add(new FragmentNearbyCar_());
        fragmentList.add(new FragmentNearbyCargo_());
        fragmentList.add(new FragmentService_());
        fragmentList.add(new FragmentPersonal_());

        //初始化 FragmentTab
        fragmentContainer = new FragmentTabAdapter(this, fragmentList, rbList, R.id.mainContent);


        // Gives other code access to the tab adapter through the application object.
        DalrarelApp dalrarelApp = ((DalrarelApp) getApplication());
        dalrarelApp.fragmentContainer = fragmentContainer;

        // Called directly as well as by the login broadcast, so the tabs match whatever login
        // state exists at startup.
        onLogin();

        startLocation();

        PushAgent mPushAgent = PushAgent.getInstance(mContext);
        mPushAgent.enable();

        // With no stored token, the thread below fetches, stores and registers it, and this local
        // stays empty. With a stored token, it is read here and registered straight away below.
        String deviceToken = "";
        if (!localConfigs.deviceToken().exists()) {
            // Polls once per second, off the UI thread, until the push registration id is
            // non-empty, then stores it and registers the device; there is no limit, so without
            // an id the loop keeps polling.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String deviceToken = "";
                    // sleep 1s to wait umeng register
                    for(;;) {
                        deviceToken = UmengRegistrar.getRegistrationId(MainActivity.this);
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (TextUtils.isEmpty(deviceToken) == false) {
                            localConfigs.edit().deviceToken().put(deviceToken).apply();
                            deviceLogin(deviceToken);
                            break;
                        }
                    }
                }
            }).start();
        } else {
            deviceToken = localConfigs.deviceToken().getOr("");
        }

        // Only reached with a value in the stored-token branch; it writes back the value just
        // read, then registers it.
        if (deviceToken.isEmpty() == false) {
            localConfigs.edit().deviceToken().put(deviceToken).apply();
            deviceLogin(deviceToken);
        }

        // Asks for full update packages and allows checks on any network, not just Wi-Fi.
        UmengUpdateAgent.setDeltaUpdate(false);
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.update(this);
    }

    /**
     * Runs off the UI thread; failures are only printed, so a failed registration is not retried
     * here.
     */
    @Background
    void deviceLogin(String deviceToken) {
        DeviceLoginRequest data = new DeviceLoginRequest();
        data.DeviceToken = deviceToken;
        data.DeviceType = 1;
        try {
            securityService.DeviceLogin(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Receiver(actions = "dalrarel.login.notify", local = true)
    void onLogin() {
        // Account type 1 gets the nearby-cargo tab and the contacts button, and other logged-in
        // types get the nearby-car tab and the my-cargoes button. Each case checks its own tab and
        // clears both header dots until getNotificationStatus refreshes them.
        if (ServiceAutoLogin.isLogin()) {
            if (ServiceAutoLogin.getAccountInfo().AccountType == 1) {
                rbtn_nearby_car.setVisibility(View.GONE);
                rbtn_nearby_cargo.setVisibility(View.VISIBLE);

                btn_mycargoes.setVisibility(View.GONE);
                btn_contact_cargoes.setVisibility(View.VISIBLE);

                rbtn_nearby_cargo.setChecked(true);
                dot_red_contact_cargoes.setVisibility(View.GONE);
                dot_red_mycargoes.setVisibility(View.GONE);
            } else {
                rbtn_nearby_car.setVisibility(View.VISIBLE);
                rbtn_nearby_cargo.setVisibility(View.GONE);

                btn_mycargoes.setVisibility(View.VISIBLE);
                btn_contact_cargoes.setVisibility(View.GONE);

                rbtn_nearby_car.setChecked(true);
                dot_red_contact_cargoes.setVisibility(View.GONE);
                dot_red_mycargoes.setVisibility(View.GONE);
            }

            // The nearby tab is hidden for every logged-in account.
            rbtn_near.setVisibility(View.GONE);

            getNotificationStatus();
        } else {
            rbtn_nearby_car.setVisibility(View.GONE);
            rbtn_nearby_cargo.setVisibility(View.GONE);

            btn_mycargoes.setVisibility(View.GONE);
            btn_contact_cargoes.setVisibility(View.GONE);
            dot_red.setVisibility(View.GONE);
            dot_red_contact_cargoes.setVisibility(View.GONE);
            dot_red_mycargoes.setVisibility(View.GONE);

            rbtn_main.setChecked(true);
            rbtn_near.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only RestClientException is caught; it becomes a null result, which
     * getNotificationStatusComplete ignores, so the dots keep their current state.
     */
    @Background
    void getNotificationStatus() {
        try {
            GetNotificationStatusResponse result = notificationService.GetNotificationStatus();
            getNotificationStatusComplete(result);
        } catch (RestClientException rce) {
            getNotificationStatusComplete(null);
        }
    }

    @UiThread
    void getNotificationStatusComplete(GetNotificationStatusResponse result) {
        // A null or unsuccessful result changes nothing.
        if (result != null && result.Result) {
            if (result.HaveUnreadNotification) {
                dot_red.setVisibility(View.VISIBLE);
            } else {
                dot_red.setVisibility(View.GONE);
            }

            // The unread-contact dot goes on the contacts button for type 1 accounts and on the
            // my-cargoes button for others; with none unread, both are hidden.
            if (result.HaveUnreadContactNotification) {
                if (ServiceAutoLogin.getAccountInfo().AccountType == 1) {
                    dot_red_contact_cargoes.setVisibility(View.VISIBLE);
                } else {
                    dot_red_mycargoes.setVisibility(View.VISIBLE);
                }
            } else {
                dot_red_mycargoes.setVisibility(View.GONE);
                dot_red_contact_cargoes.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the client created in startLocation; the null check covers a destroy before
        // initView has run.
        if (null != mLocationClient) {
            mLocationClient.onDestroy();
            mLocationClient = null;
            mLocationClientOption = null;
        }
    }

    @Click
    public void btn_mycargoes(View view) {
        // Does nothing when logged out; onLogin hides this button in that state anyway.
        if (ServiceAutoLogin.isLogin()) {
            MyCargoesActivity_.intent(this).start();
            dot_red_mycargoes.setVisibility(View.GONE);
        }

    }

    @Click
    public void btn_contact_cargoes(View view) {
        if (ServiceAutoLogin.isLogin()) {
            CarrierCargoesActivity_.intent(this).start();
            dot_red_contact_cargoes.setVisibility(View.GONE);
        } else {
            // Logged out, the user gets a warning dialog instead of the contacts screen.
            Alert(view.getContext(), "警告", "我的联系人不可用，请检查网络情况或重新登录。", VnetAlertDialog.ICON_WARNING);
        }
    }

    @Click
    public void btn_notification(View view) {
        // The dot is hidden only when this action runs, that is, when the notification centre is
        // actually opened.
        ServiceAutoLogin.loginAndPerformAction(this, new Runnable() {
            @Override
            public void run() {
                NotificationCenterActivity_.intent(MainActivity.this).start();
                dot_red.setVisibility(View.GONE);
            }
        });


    }


    //声明AMapLocationClient类对象
    private AMapLocationClient mLocationClient = null;
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption mLocationClientOption = null;

    /**
     * Requests continuous battery-saving fixes every 2000 ms with address details, delivered to
     * onLocationChanged. Client and option are kept in fields so onDestroy can release them.
     */
    private void startLocation() {
//设置定位回调监听
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(this);
//初始化定位参数
        mLocationClientOption = new AMapLocationClientOption();
//设置定位模式为低功耗模式
        mLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
//设置是否返回地址信息
        mLocationClientOption.setNeedAddress(true);
//设置是否只定位一次
        mLocationClientOption.setOnceLocation(false);
//设置是否强制刷新WIFI
        mLocationClientOption.setWifiActiveScan(false);
//设置是否允许模拟位置
        mLocationClientOption.setMockEnable(false);
//设置定位间隔
        mLocationClientOption.setInterval(2000);
//给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationClientOption);
//启动定位
        mLocationClient.startLocation();
    }

    /**
     * Uploads the latest shared location for type 1 accounts; the POI name is sent as the street.
     * Because each successful fix triggers it while logged in, this can send one request about
     * every 2 seconds, and REST errors are swallowed.
     */
    @Background
    public void notifySvrLocation() {
        if (AppConfigs.shareLocationInfo != null) {
            GetAccountResponse account = ServiceAutoLogin.getAccountInfo();
            if (account.AccountType == 1) {
                try {
                    ReSetCarLocationRequest data = new ReSetCarLocationRequest();
                    data.ProvinceName = AppConfigs.shareLocationInfo.ProvinceName;
                    data.CityName = AppConfigs.shareLocationInfo.CityName;
                    data.AreaName = AppConfigs.shareLocationInfo.AreaName;
                    data.StreetName = AppConfigs.shareLocationInfo.Title;
                    data.Lat = AppConfigs.shareLocationInfo.Lat;
                    data.Lng = AppConfigs.shareLocationInfo.Lng;

                    BaseResponse result = driverService.ReSetCarLocation(data);
                    if (result.Result) {
                        Log.i("Location", "已上传定位信息");
                    }

                } catch (RestClientException rce) {

                }
            }
        }
    }

    /**
     * 定位监听
     */
    @Override
    public void onLocationChanged(AMapLocation loc) {
        // Only error code 0 updates the shared location; other codes and a null fix leave the
        // previous values in place.
        if (null != loc) {
            int errorCode = loc.getErrorCode();
            // 判断返回的错误码是否可用
            if (errorCode == 0) {

                // Static state read by other code, including notifySvrLocation. The info object is
                // created once and then updated in place on later fixes.
                AppConfigs.shareLocation = new LatLng(loc.getLatitude(), loc.getLongitude());

                if (AppConfigs.shareLocationInfo == null) {
                    AppConfigs.shareLocationInfo = new MapSearchResultData();
                }
                AppConfigs.shareLocationInfo.ProvinceName = loc.getProvince();
                AppConfigs.shareLocationInfo.CityName = loc.getCity();
                AppConfigs.shareLocationInfo.AreaName = loc.getDistrict();
                AppConfigs.shareLocationInfo.Detail = loc.getRoad();
                AppConfigs.shareLocationInfo.Title = loc.getPoiName();
                AppConfigs.shareLocationInfo.Lat = loc.getLatitude();
                AppConfigs.shareLocationInfo.Lng = loc.getLongitude();

                if (ServiceAutoLogin.isLogin()) {
                    notifySvrLocation();
                }
            }
        }
    }

    /**
     * Request code for the map point picker; an OK result is passed on to the first tab's
     * fragment.
     */
    public static final int MAPPOINT_DLG = 110;

    @OnActivityResult(MAPPOINT_DLG)
    public void onMapPointResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Relies on fragmentList keeping FragmentMain_ at index 0.
            FragmentMain fragMain = (FragmentMain) fragmentList.get(0);
            fragMain.onMapPointResult(data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation rather than leaving at once; only the positive button closes
        // the activity, and the negative one just dismisses the dialog.
        VnetAlertDialog.Builder dlgBuilder = new VnetAlertDialog.Builder(this);
        dlgBuilder.setTitle("温馨提示");
        dlgBuilder.setIcon(VnetAlertDialog.ICON_QUESTION);
        dlgBuilder.setMessage("您确认要退出示例应用吗？");
        dlgBuilder.setPositiveButton("现在退出", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dlg, int which) {
                dlg.dismiss();
                MainActivity.super.finish();
            }

        });
        dlgBuilder.setNegativeButton("再等一下", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dlg, int which) {
                dlg.dismiss();

            }
        });

        VnetAlertDialog dialog = dlgBuilder.create();
        dialog.show();
    }

}
