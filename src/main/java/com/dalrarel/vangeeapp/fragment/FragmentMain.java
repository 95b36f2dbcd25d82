/*
 * Home screen fragment showing a banner slideshow, navigation buttons that depend on login state
 * and account type, and a child fragment of orders. Once the views are bound, initViews loads
 * banners on a background thread, attaches the order fragment and calls onLogin, which the local
 * login broadcast also reruns. Pull-to-refresh asks the order fragment to reload and stops the
 * spinner after a four-second timer. Publishing a car resource runs in the background with the
 * shared or a chosen location. Back on the UI thread, it then opens matching cargo or offers to
 * complete the driver profile.
 */
package com.dalrarel.vangeeapp.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dalrarel.vangeeapp.AppConfigs;
import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.DalrarelApp;
import com.dalrarel.vangeeapp.activity.Account.DriverInfoActivity_;
import com.dalrarel.vangeeapp.activity.Account.RegWizardActivity_;
import com.dalrarel.vangeeapp.activity.Cargo.MatchingCargoActivity_;
import com.dalrarel.vangeeapp.activity.Cargo.PublishCargoActivity_;
import com.dalrarel.vangeeapp.activity.MainActivity;
import com.dalrarel.vangeeapp.activity.PlatOrder.PlatOrdersActivity_;
import com.dalrarel.vangeeapp.activity.Security.LoginActivity_;
import com.dalrarel.vangeeapp.framework.dialog.VnetAlertDialog;
import com.dalrarel.vangeeapp.framework.map.MapSearchResultData;
import com.dalrarel.vangeeapp.rest.dto.BaseResponse;
import com.dalrarel.vangeeapp.rest.dto.CarRes.PublishCarRequest;
import com.dalrarel.vangeeapp.rest.dto.Util.GetAppBannerResponse;
import com.dalrarel.vangeeapp.rest.service.CarResService;
import com.dalrarel.vangeeapp.rest.service.UtilService;
import com.dalrarel.vangeeapp.rest.service.base.ServiceAutoLogin;
import com.dalrarel.vangeeapp.view.SlideShowView;
import com.dalrarel.vangeeapp.view.DalrarelSwipeRefreshLayout;
import com.dalrarel.vangeeapp.view.wheelview.DalrarelScrollView;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;
import org.springframework.web.client.RestClientException;

@EFragment(R.layout.fragment_main)
public class FragmentMain extends Fragment implements SwipeRefreshLayout.OnRefreshListener, DalrarelScrollView.OnScrollListener {
    /**
     * These request codes are passed to startForResult when the logged-out panel opens the
     * registration and login screens.
     */
    private static final int REQ_REGWIZARD_REQUESTCODE = 1001;
    private static final int LOGIN_REQUESTCODE = 10;

    @RestService
    UtilService utilService;

    @RestService
    CarResService carResService;

    // 轮播图数据(请求到的轮播图的路径、点击是跳转地址）
    ArrayList<GetAppBannerResponse.AppBanner> mAppBanners = new ArrayList<>();

    @ViewById
    SlideShowView slideShowView;

    @ViewById
    LinearLayout islogin;

    @ViewById
    LinearLayout no_login;


    @ViewById(R.id.swipe_container)
    DalrarelSwipeRefreshLayout swipe_container;

    @ViewById
    DalrarelScrollView main_scrollview;
    
    /**
     * The logged-out panel is inflated anew on each onLogin call while logged out and placed in
     * no_login in place of the previous one.
     */
    View nologinview;

    @AfterViews
    void initViews() {
        //顶部刷新的样式
        swipe_container.setOnRefreshListener(this);
        swipe_container.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        //设置滑动视图
        swipe_container.main_scrollview = main_scrollview;


        //初始化接口请求
        getAppBanner();
        // The order fragment is this fragment's child, added once: when the view is created again,
        // the one the fragment manager restored is kept. The refresh handler calls into it
        // directly.
        FragmentManager fragmentManager = getChildFragmentManager();
        orderProcessing = (FragmentMainPlatOrder_) fragmentManager.findFragmentByTag("fragment_main_order");
        if (orderProcessing == null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            orderProcessing = new FragmentMainPlatOrder_();
            fragmentTransaction.add(R.id.fragment_main_order, orderProcessing, "fragment_main_order").commit();
        }
        //默认是0，0
        main_scrollview.smoothScrollTo(0, 0);
        // Scroll positions feed onScroll, which can turn pull-to-refresh back on near the top.
        main_scrollview.setOnScrollListener(this);

        // Relies on the @ViewById fields, which are bound before @AfterViews methods run.
        onLogin();
    }

    @Override
    public void onScroll(int y) {
        // Refresh is enabled only within 10 px of the top, and only when someone is logged in
        // (onLogin turns it off otherwise). Nothing here disables it on scroll.
        if (y < 10 && ServiceAutoLogin.isLogin()) {
            swipe_container.setEnabled(true);
        }
    }

    /**
     * 获取首页的轮播图数据
     */
    @Background
    public void getAppBanner() {
        // Any RestClientException becomes a null response, which the UI step treats as a network
        // failure.
        try {
            GetAppBannerResponse response = utilService.GetAppBanner();
            getAppbannerComplete(response);
        } catch (RestClientException ex) {
            getAppbannerComplete(null);
        }
    }

    @UiThread
    public void getAppbannerComplete(GetAppBannerResponse response) {
        // On failure the four built-in banners replace whatever was shown, and a network-error
        // toast appears.
        if (response == null) {
            LoadDefaultBannaer(null);
            Toast.makeText(getView().getContext(), "您的网络异常", Toast.LENGTH_SHORT).show();
        } else {
            // A response with Result false leaves the current banners untouched; they are still
            // passed to the slideshow below.
            if (response.Result) {
                mAppBanners.clear();
                mAppBanners.addAll(response.AppBanners);
                // Fewer than four server banners are discarded and the built-in four shown
                // instead; for example, two returned banners become the four defaults.
                if (mAppBanners.size() < 4) {
                    LoadDefaultBannaer(response);
                }
            }
        }
        // Runs on every path, so the slideshow is refreshed even when the list did not change.
        slideShowView.UpdateBannaer(mAppBanners);
    }

    /**
     * Clears mAppBanners and fills it with four fixed banners. A response object is needed only
     * because AppBanner is an inner class created through response.new, so a null response is
     * replaced with an empty instance.
     */
    private void LoadDefaultBannaer(GetAppBannerResponse response) {
        if (response == null) {
            response = new GetAppBannerResponse();
        }
        mAppBanners.clear();
        GetAppBannerResponse.AppBanner ap1 = response.new AppBanner();
        ap1.BannerPath = "http://demo.freight.example/Images/appBanner/appAD_01.jpg?m=20151120";
        GetAppBannerResponse.AppBanner ap2 = response.new AppBanner();
        ap2.BannerPath = "http://demo.freight.example/Images/appBanner/appAD_02.jpg?m=20151120";
        GetAppBannerResponse.AppBanner ap3 = response.new AppBanner();
        ap3.BannerPath = "http://demo.freight.example/Images/appBanner/appAD_03.jpg?m=20151120";
        GetAppBannerResponse.AppBanner ap4 = response.new AppBanner();
        ap4.BannerPath = "http://imgs.soufun.com/news/2014_12/24/house/1419408695022_000.jpg";
        mAppBanners.add(ap1);
        mAppBanners.add(ap2);
        mAppBanners.add(ap3);
        mAppBanners.add(ap4);
    }

    /**
     * Runs once from initViews and again on each local "dalrarel.login.notify" broadcast. Account
     * type 1 sees the publish-car and intent-cargo buttons, and any other type sees the cargo
     * buttons.
     */
    @Receiver(actions = "dalrarel.login.notify", local = true)
    void onLogin() {
        if (ServiceAutoLogin.isLogin()) {
            if (ServiceAutoLogin.getAccountInfo().AccountType == 1) {
                btn_nav_publishcar.setVisibility(View.VISIBLE);
                btn_nav_publishcargo.setVisibility(View.GONE);
                btn_nav_mycargo.setVisibility(View.GONE);
                btn_nav_myintentcargo.setVisibility(View.VISIBLE);
            } else {
                btn_nav_publishcar.setVisibility(View.GONE);
                btn_nav_myintentcargo.setVisibility(View.GONE);
                btn_nav_publishcargo.setVisibility(View.VISIBLE);
                btn_nav_mycargo.setVisibility(View.VISIBLE);
            }
            islogin.setVisibility(View.VISIBLE);
            no_login.setVisibility(View.GONE);
            // When logged in, refresh is turned on here directly, not only by scrolling to the
            // top.
            swipe_container.setEnabled(true);
        } else {
            //未登录
            btn_nav_publishcar.setVisibility(View.VISIBLE);
            btn_nav_publishcargo.setVisibility(View.VISIBLE);
            btn_nav_mycargo.setVisibility(View.GONE);
            btn_nav_myintentcargo.setVisibility(View.GONE);
            // Each call inflates a fresh panel and wires its buttons. removeAllViews below drops
            // the earlier panel, so only one is ever shown.
            nologinview = LayoutInflater.from(getContext()).inflate(R.layout.activity_fragment_nologin, null);
            intiNoLoginView(nologinview);
            // Refresh stays off while logged out, because onScroll also requires a login before
            // enabling it.
            swipe_container.setEnabled(false);
            no_login.removeAllViews();
            no_login.addView(nologinview);
            no_login.setVisibility(View.VISIBLE);
            islogin.setVisibility(View.GONE);
        }
    }

    @Click
    void btn_nav_publishcar(View v) {
        ServiceAutoLogin.loginAndPerformAction(getActivity(), new Runnable() {
            @Override
            public void run() {
                final MainActivity parentActivity = (MainActivity) getActivity();
                // Publishing needs a known location. Without one, an error dialog asks for GPS and
                // no request is sent. Otherwise the busy indicator stays on until
                // publishCarResourceComplate clears it.
                if (AppConfigs.shareLocationInfo == null) {
                    parentActivity.Alert(getContext(), "无法定位您的位置", "请打开GPS，您才能开始接活", VnetAlertDialog.ICON_ERROR, "确定");
                } else {
                    parentActivity.setBusy(true, "正在接活...");
                    publishCarResource(AppConfigs.shareLocationInfo);
                }
            }
        });
    }

    @Click
    void btn_nav_publishcargo(View v) {
        ServiceAutoLogin.loginAndPerformAction(getActivity(), new Runnable() {
            @Override
            public void run() {
                PublishCargoActivity_.intent(v.getContext()).start();
            }
        });
    }

    @Click
    void btn_nav_mycargo(View v) {
        ServiceAutoLogin.loginAndPerformAction(getActivity(), new Runnable() {
            @Override
            public void run() {
                DalrarelApp dalrarelApp = (DalrarelApp) getActivity().getApplication();
                // Switches the tab container held on the application object to tab 2.
                dalrarelApp.fragmentContainer.TurnTab(2);
            }
        });
    }

    @Click
    void btn_nav_myintentcargo(View v) {
        ServiceAutoLogin.loginAndPerformAction(getActivity(), new Runnable() {
            @Override
            public void run() {
                DalrarelApp dalrarelApp = (DalrarelApp) getActivity().getApplication();
                // Same as the my-cargo button, but switches to tab 3.
                dalrarelApp.fragmentContainer.TurnTab(3);
            }
        });
    }

    /**
     * Reads the chosen location as a JSON string under ResultData and publishes the car resource
     * there. A missing extra makes Gson return null, and then nothing is published. This path does
     * not turn on the busy indicator.
     */
    public void onMapPointResult(Intent data) {
        String resultStr = data.getStringExtra("ResultData");
        Gson gson = new Gson();
        MapSearchResultData resultData = gson.fromJson(resultStr, MapSearchResultData.class);
        if (resultData != null) {
            publishCarResource(resultData);
        }
    }

    @Background
    public void publishCarResource(MapSearchResultData location) {
        // Without a location, the request goes out with no address or coordinates set.
        PublishCarRequest req = new PublishCarRequest();
        if (location != null) {
            req.ProvinceName = location.ProvinceName;
            req.CityName = location.CityName;
            req.AreaName = location.AreaName;
            req.StreetName = location.Detail;
            // Lat and Lng must be non-null, since doubleValue is called on them. The copies are
            // built from the double's decimal string.
            req.Lat = BigDecimal.valueOf(location.Lat.doubleValue());
            req.Lng = BigDecimal.valueOf(location.Lng.doubleValue());
        }
        try {
            // Blocking network call; a RestClientException becomes a null response, which is
            // handled on the UI thread.
            BaseResponse response = carResService.PublishCar(req);
            publishCarResourceComplate(response);
        } catch (RestClientException ex) {
            publishCarResourceComplate(null);
            ex.printStackTrace();
        }
    }

    @UiThread
    public void publishCarResourceComplate(BaseResponse response) {
        final MainActivity parentActivity = (MainActivity) getActivity();
        // The screen was left while the request ran: there is nothing to show the answer on.
        if (parentActivity == null) {
            return;
        }
        // Clears the busy state set by the publish button, on failure as well as success.
        parentActivity.setBusy(false);
        if (response == null) {
            Toast.makeText(getView().getContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
        } else {
            // A refused publish shows the server's message with a choice to complete the driver
            // profile or dismiss it; a successful one opens the matching-cargo screen.
            if (!response.Result) {
                parentActivity.Confirm(getContext(), "温馨提示", response.Msg, VnetAlertDialog.ICON_INFO, "完善资料", "稍候再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        DriverInfoActivity_.intent(FragmentMain.this.getView().getContext()).start();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }else {
                MatchingCargoActivity_.intent(getContext()).start();
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Handles the logged-out panel's buttons by view id. Both publish entries start the login flow
     * with an empty action, so no further step runs afterwards. Both cargo entries switch to tab
     * 1, the intent-cargo case falling through to the my-cargo case. The login and register
     * entries open those screens for a result.
     */
    class NoLoginOnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_nav_publishcar:
                    /**
                     * 需要登录的使用
                     */
                    ServiceAutoLogin.loginAndPerformAction(getActivity(), new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                    break;
                case R.id.btn_nav_myintentcargo:
                    //临时所有的都改为我发布的货源
                case R.id.btn_nav_mycargo:
                    // dalrarelApp is set by intiNoLoginView before this listener is attached, so
                    // it is available here.
                    dalrarelApp.fragmentContainer.TurnTab(1);
                    break;
                case R.id.btn_nav_publishcargo:
                    ServiceAutoLogin.loginAndPerformAction(getActivity(), new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                    break;
                case R.id.need_login:
                    LoginActivity_.intent(getContext()).startForResult(LOGIN_REQUESTCODE);
                    break;
                case R.id.need_register:
                    RegWizardActivity_.intent(getContext()).startForResult(REQ_REGWIZARD_REQUESTCODE);
                    break;
            }
        }
    }

    /**
     * The application object, set only in intiNoLoginView and read only by NoLoginOnClick.
     */
    DalrarelApp dalrarelApp;

    /**
     * Looks up the six buttons in the freshly inflated panel rather than the fragment's own view,
     * so these local names shadow the fields of the same names. One listener serves all six.
     */
    private void intiNoLoginView(View nologinview) {
        LinearLayout btn_nav_publishcar = (LinearLayout) nologinview.findViewById(R.id.btn_nav_publishcar);
        LinearLayout btn_nav_myintentcargo = (LinearLayout) nologinview.findViewById(R.id.btn_nav_myintentcargo);
        LinearLayout btn_nav_mycargo = (LinearLayout) nologinview.findViewById(R.id.btn_nav_mycargo);
        LinearLayout btn_nav_publishcargo = (LinearLayout) nologinview.findViewById(R.id.btn_nav_publishcargo);
        LinearLayout need_login = (LinearLayout) nologinview.findViewById(R.id.need_login);
        LinearLayout need_register = (LinearLayout) nologinview.findViewById(R.id.need_register);
        NoLoginOnClick listener = new NoLoginOnClick();
        btn_nav_publishcar.setOnClickListener(listener);
        btn_nav_myintentcargo.setOnClickListener(listener);
        btn_nav_mycargo.setOnClickListener(listener);
        btn_nav_publishcargo.setOnClickListener(listener);
        need_login.setOnClickListener(listener);
        need_register.setOnClickListener(listener);
        dalrarelApp = (DalrarelApp) getActivity().getApplication();
    }

    /**
     * The child order fragment is found or added in initViews, and onRefresh requires it to be
     * set.
     */
    FragmentMainPlatOrder_ orderProcessing;

    /**
     * 下拉刷新处理
     */
    @Override
    public void onRefresh() {
        // The spinner is not tied to the reload finishing: the timer clears it four seconds after
        // the pull, whatever the reload does.
        countDownTimer.start();
        orderProcessing.PullDownToRefresh();
    }

    /**
     * Ticks each second, but only onFinish acts, after 4000 ms.
     */
    CountDownTimer countDownTimer = new CountDownTimer(4000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            swipe_container.setRefreshing(false);
        }
    };


    @ViewById
    LinearLayout btn_nav_car_box;
    @ViewById
    LinearLayout btn_nav_cargo_box;

    @ViewById
    LinearLayout btn_nav_publishcar;
    @ViewById
    LinearLayout btn_nav_publishcargo;

    @ViewById
    LinearLayout btn_nav_myintentcargo;
    @ViewById
    LinearLayout btn_nav_mycargo;

    @ViewById
    LinearLayout fragment_main_order;

    @Click
    void nav_box_platorder(View view) {
        // Opens the platform orders screen with type 0.
        PlatOrdersActivity_.intent(getActivity()).type(0).start();
    }
}
