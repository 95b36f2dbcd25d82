/*
 * Shows the member profile screen in a fragment, with name, account type, balance, coupon, deal
 * counts, ratings and verification states, plus entries that open account, wallet, order,
 * feedback, settings and version-check screens. Account data is drawn by showAccountInfo, fed
 * either from the account cached in ServiceAutoLogin (getLocalAccountInfo) or from a network
 * fetch. The fetch runs getAccountInfo on a background thread, then getAccountInfoComplate on the
 * UI thread, which caches the response before drawing it. Start-up, pull-to-refresh and return
 * from the base-info screen trigger the fetch, while a local login broadcast only redraws from the
 * cache.
 */
package com.dalrarel.vangeeapp.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.activity.Account.CompanyInfoActivity_;
import com.dalrarel.vangeeapp.activity.Account.DriverInfoActivity_;
import com.dalrarel.vangeeapp.activity.Account.MemberBaseinfoActivity_;
import com.dalrarel.vangeeapp.activity.Account.RegWizardActivity_;
import com.dalrarel.vangeeapp.activity.PlatOrder.AssessmentToMeListActivity_;
import com.dalrarel.vangeeapp.activity.PlatOrder.PlatOrdersActivity_;
import com.dalrarel.vangeeapp.activity.Security.AboutActivity_;
import com.dalrarel.vangeeapp.activity.Security.FeedbackActivity_;
import com.dalrarel.vangeeapp.activity.Security.LoginActivity_;
import com.dalrarel.vangeeapp.activity.Security.SettingActivity_;
import com.dalrarel.vangeeapp.activity.Wallet.WalletActivity_;
import com.dalrarel.vangeeapp.rest.dto.Account.GetAccountResponse;
import com.dalrarel.vangeeapp.rest.service.AccountService;
import com.dalrarel.vangeeapp.rest.service.base.ServiceAutoLogin;
import com.dalrarel.vangeeapp.util.lazylist.ImageHelper;
import com.dalrarel.vangeeapp.view.RoundImageView;

import java.math.BigDecimal;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;
import org.springframework.web.client.RestClientException;

@EFragment(R.layout.fragment_personal)
public class FragmentPersonal extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Request codes passed to startForResult; onActivityResult acts only on
     * MEMBERBASEINFO_REQUESTCODE, so results that come back under the other codes cause no reload
     * here.
     */
    private final static int LOGIN_REQUESTCODE = 10;
    private final static int REG_REQUESTCODE = 1000;
    private final static int REQ_REGWIZARD_REQUESTCODE = 1001;
    private final static int MEMBERBASEINFO_REQUESTCODE = 1005;

    @ViewById
    RoundImageView img_face;
    @ViewById
    LinearLayout box_unlogin;
    @ViewById
    LinearLayout box_logined;
    @ViewById
    LinearLayout box_auth;
    @ViewById
    LinearLayout box_wallet;
    @ViewById
    LinearLayout box_total_cargo;
    @ViewById
    LinearLayout box_total_car;
    @ViewById
    LinearLayout box_auth_driver_lic;
    @ViewById
    LinearLayout box_auth_car;
    @ViewById
    LinearLayout box_auth_car_lic;
    @ViewById
    LinearLayout box_auth_idcard;
    @ViewById
    LinearLayout box_auth_store;
    @ViewById
    LinearLayout box_auth_biz_lic;
    @ViewById
    LinearLayout box_platorder;

    @ViewById
    TextView tv_account_name;
    @ViewById
    TextView tv_account_type;
    @ViewById
    TextView tv_coupon;
    @ViewById
    TextView tv_credit;
    @ViewById
    TextView tv_total_cargo;
    @ViewById
    TextView tv_total_car;
    @ViewById
    TextView tv_auth_driver_lic;
    @ViewById
    TextView tv_auth_car;
    @ViewById
    TextView tv_auth_car_lic;
    @ViewById
    TextView tv_auth_idcard;
    @ViewById
    TextView tv_auth_store;
    @ViewById
    TextView tv_auth_biz_lic;
    @ViewById
    TextView tv_praise_count;
    @ViewById
    TextView tv_medium_count;
    @ViewById
    TextView tv_bad_count;
    @ViewById
    TextView tv_balance;
    @ViewById
    TextView tv_bankcard_count;
    /**
     * The id is given explicitly here, while the other fields rely on name matching.
     */
    @ViewById(R.id.swipe_container)
    SwipeRefreshLayout swipe_container;

    @ViewById
    LinearLayout nav_box_about;

    @RestService
    AccountService accountService;

    /**
     * Runs once the views are bound: it wires pull-to-refresh, draws from the cached account at
     * once, then refreshes from the server when logged in.
     */
    @AfterViews
    public void initView() {
        swipe_container.setOnRefreshListener(this);
        // The spinner cycles through these four colours while a refresh is running.
        swipe_container.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // The local draw comes first so the screen shows the cached state without waiting for the
        // network; the fetch below overwrites it when it succeeds.
        getLocalAccountInfo();
        if(ServiceAutoLogin.isLogin())getAccountInfo();
    }

    @Click
    void btn_nav_login(View v) {
        LoginActivity_.intent(this).startForResult(LOGIN_REQUESTCODE);
    }

    @Click
    void btn_nav_reg(View v) {
        // When already logged in, the click is ignored and the registration wizard is not opened.
        if(!ServiceAutoLogin.isLogin())RegWizardActivity_.intent(this).startForResult(REQ_REGWIZARD_REQUESTCODE);
    }

    @Click
    void btn_nav_base(View v) {
        // Passes the host activity and a Runnable to ServiceAutoLogin.loginAndPerformAction. The
        // fragment itself is the intent source so the base-info result returns to this fragment's
        // onActivityResult.
        ServiceAutoLogin.loginAndPerformAction(getActivity(),new Runnable() {
            @Override
            public void run() {
                MemberBaseinfoActivity_.intent(FragmentPersonal.this).startForResult(MEMBERBASEINFO_REQUESTCODE);
            }
        });
    }

    @Click
    void nav_box_wallet(final View v) {
        ServiceAutoLogin.loginAndPerformAction(getActivity(),new Runnable() {
            @Override
            public void run() {
                WalletActivity_.intent(v.getContext()).start();
            }
        });
    }

    @Click
    void nav_box_auth(final View v) {
        ServiceAutoLogin.loginAndPerformAction(getActivity(),new Runnable() {
            @Override
            public void run() {
                // The login state is checked again inside the action, so nothing opens if the
                // account is still not logged in when it runs.
                if(ServiceAutoLogin.isLogin()){
                    GetAccountResponse account = ServiceAutoLogin.getAccountInfo();
                    // Type 1 opens the driver screen; any other AccountType value opens the
                    // company screen.
                    if(account.AccountType == 1){//司机
                        DriverInfoActivity_.intent(v.getContext()).start();
                    }else{//物流公司
                        CompanyInfoActivity_.intent(v.getContext()).start();
                    }
                }
            }
        });
    }

    @Click
    void nav_box_platorder(final View v) {
        ServiceAutoLogin.loginAndPerformAction(getActivity(),new Runnable() {
            @Override
            public void run() {
                // The same order list opens with type 0 from this entry and type 1 from the
                // history entry below.
                PlatOrdersActivity_.intent(v.getContext()).type(0).start();
            }
        });

    }

    @Click
    void nav_box_platorder_history(final View v) {
        ServiceAutoLogin.loginAndPerformAction(getActivity(),new Runnable() {
            @Override
            public void run() {
                PlatOrdersActivity_.intent(v.getContext()).type(1).start();
            }
        });

    }

    @Click
    void nav_box_assessment(final View v) {
        ServiceAutoLogin.loginAndPerformAction(getActivity(),new Runnable() {
            @Override
            public void run() {
                AssessmentToMeListActivity_.intent(v.getContext()).start();
            }
        });

    }

    @Click
    void nav_box_version(View v) {
        final Context context = v.getContext();
        // Auto popup is disabled so that the listener below decides what to show for each status.
        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent
                .setUpdateListener(new UmengUpdateListener() {
                    @Override
                    public void onUpdateReturned(int updateStatus,
                                                 UpdateResponse updateInfo) {
                        // Status values not listed here fall through silently, with no toast or
                        // dialog.
                        switch (updateStatus) {
                            case 0: // has update
                                UmengUpdateAgent.showUpdateDialog(
                                        context, updateInfo);
                                break;
                            case 1: // has no update
                                Toast.makeText(context , "没有更新", Toast.LENGTH_SHORT)
                                        .show();
                                break;
                            case 2: // none wifi
                                Toast.makeText(context , "没有wifi连接， 只在wifi下更新",
                                        Toast.LENGTH_SHORT).show();
                                break;
                            case 3: // time out
                                Toast.makeText(context , "超时", Toast.LENGTH_SHORT)
                                        .show();
                                break;
                        }
                    }
                });
        // Starts the check; its outcome arrives later in the listener above, which uses the
        // context captured from the clicked view.
        UmengUpdateAgent.update(context);
    }

    @Click
    void nav_box_feedback(View v){
        // Feedback and about open directly, without the loginAndPerformAction wrapper used by the
        // other entries.
        FeedbackActivity_.intent(this).start();
    }

    @Click
    void nav_box_setting(final View v) {
        ServiceAutoLogin.loginAndPerformAction(getActivity(),new Runnable() {
            @Override
            public void run() {
                SettingActivity_.intent(v.getContext()).start();
            }
        });
    }

    @Click
    void nav_box_about(final View v) {
        AboutActivity_.intent(v.getContext()).start();
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A return from the base-info screen triggers a server reload whatever resultCode is, so
        // any edits made there show up.
        if (requestCode == MEMBERBASEINFO_REQUESTCODE) {
            getAccountInfo();
        }
    }

    /**
     * Local broadcast receiver: on a login notice it only redraws from the account cached in
     * ServiceAutoLogin and does not contact the server.
     */
    @Receiver(actions = "dalrarel.login.notify", local = true)
    void onLogin() {
        getLocalAccountInfo();
    }

    /**
     * Runs on a background thread. A RestClientException becomes a null response, which
     * getAccountInfoComplate reports as a network error; either way control returns through that
     * method, which also stops the refresh spinner.
     */
    @Background
    public void getAccountInfo() {
        try {
            GetAccountResponse response = accountService.GetAccount();
            getAccountInfoComplate(response);
        } catch (RestClientException e) {
            getAccountInfoComplate(null);
        }

    }

    public void getLocalAccountInfo() {
        // Logged out: only the unlogged box stays visible and the avatar falls back to the default
        // face, since showAccountInfo never clears it.
        if (!ServiceAutoLogin.isLogin()) {
            box_logined.setVisibility(View.GONE);
            box_unlogin.setVisibility(View.VISIBLE);
            box_auth.setVisibility(View.GONE);
            box_wallet.setVisibility(View.GONE);
            box_platorder.setVisibility(View.GONE);
            img_face.setImageDrawable(getResources().getDrawable(R.drawable.default_face));
        } else {
            box_unlogin.setVisibility(View.GONE);
            box_logined.setVisibility(View.VISIBLE);
            box_auth.setVisibility(View.VISIBLE);
            box_wallet.setVisibility(View.VISIBLE);
            box_platorder.setVisibility(View.VISIBLE);
            // Draws whatever account ServiceAutoLogin holds; showAccountInfo needs a non-null
            // account.
            GetAccountResponse account = ServiceAutoLogin.getAccountInfo();
            showAccountInfo(account);
        }

    }

    /**
     * Posted to the UI thread because it touches views. The spinner is stopped first so it ends on
     * every outcome, including errors.
     */
    @UiThread
    public void getAccountInfoComplate(GetAccountResponse response) {
        swipe_container.setRefreshing(false);
        if (response == null) {
            // A null response here means the request threw, not that the server refused it.
            Toast.makeText(getView().getContext(), "您的网络异常,请稍候再试", Toast.LENGTH_SHORT).show();
            return;
        }

        // result
        if (!response.Result) {
            // result is false
            Toast.makeText(getView().getContext(), response.Msg, Toast.LENGTH_SHORT).show();
            // When Result is false the server's Msg is shown and the cached account is left as it
            // was.
            return;
        }
        // result  true
        ServiceAutoLogin.setAccountInfo(response);
        // The cache is updated before drawing, so later getLocalAccountInfo calls and the auth
        // navigation see the fresh account.
        showAccountInfo(response);
    }

    public void showAccountInfo(GetAccountResponse account) {
        tv_account_name.setText(account.RealName);
        tv_account_type.setText(account.StrAccountType);
        // Sex 1 sets the male icon, 2 the female icon, and any other value clears the drawable so
        // that an icon from an earlier draw does not linger.
        if(account.Sex ==1){
            tv_account_name.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ico_sex_male), null);
        }
        else if(account.Sex ==2){
            tv_account_name.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ico_sex_female), null);
        }
        else{
            tv_account_name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        // The balance is rounded half-up to 2 places, e.g. 12.345 becomes "12.35" and 10 "10.00". A
        // null balance shows "0.00".
        if (account.Balance == null)
            tv_balance.setText("0.00");
        else
            tv_balance.setText(account.Balance.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        // The coupon is rounded half-up to 2 places, then intValue drops the fraction: 3.999
        // becomes 4.00 and shows "4", while 3.75 shows "3".
        if (account.Coupon == null)
            tv_coupon.setText("0");
        else
            tv_coupon.setText(String.valueOf(account.Coupon.setScale(2, BigDecimal.ROUND_HALF_UP).intValue()));

        // Drivers see the car total and the driver-licence, car and car-licence rows; every other
        // type sees the cargo total and the store and business-licence rows. The id-card row is
        // not toggled here.
        if (account.AccountType == 1) { // 司机
            box_total_cargo.setVisibility(View.GONE);
            box_total_car.setVisibility(View.VISIBLE);
            box_auth_driver_lic.setVisibility(View.VISIBLE);
            box_auth_car.setVisibility(View.VISIBLE);
            box_auth_car_lic.setVisibility(View.VISIBLE);
            box_auth_store.setVisibility(View.GONE);
            box_auth_biz_lic.setVisibility(View.GONE);
        } else {//物流公司
            box_total_cargo.setVisibility(View.VISIBLE);
            box_total_car.setVisibility(View.GONE);
            box_auth_driver_lic.setVisibility(View.GONE);
            box_auth_car.setVisibility(View.GONE);
            box_auth_car_lic.setVisibility(View.GONE);
            box_auth_store.setVisibility(View.VISIBLE);
            box_auth_biz_lic.setVisibility(View.VISIBLE);
        }

        // Counts and scores are shown as their plain string values, with no formatting.
        tv_total_cargo.setText(String.valueOf(account.CargoDealCount));
        tv_total_car.setText(String.valueOf(account.CarDealCount));
        tv_credit.setText(String.valueOf(account.CreditScore));
        tv_praise_count.setText(String.valueOf(account.PraiseCount));
        tv_medium_count.setText(String.valueOf(account.MediumCount));
        tv_bad_count.setText(String.valueOf(account.BadCount));
        tv_bankcard_count.setText(String.valueOf(account.BankCardCount));

        // Each of the six verification flags below sets its label to the verified or unverified
        // text, coloured green or danger to match.
        if (account.IdCardIsAuth) {
            tv_auth_idcard.setText("已认证");
            tv_auth_idcard.setTextColor(getResources().getColor(R.color.text_green));
        } else {
            tv_auth_idcard.setText("未认证");
            tv_auth_idcard.setTextColor(getResources().getColor(R.color.text_danger));
        }

        if (account.CarPhotoIsAuth) {
            tv_auth_car.setText("已认证");
            tv_auth_car.setTextColor(getResources().getColor(R.color.text_green));
        } else {
            tv_auth_car.setText("未认证");
            tv_auth_car.setTextColor(getResources().getColor(R.color.text_danger));
        }

        if (account.DrivingLicIsAuth) {
            tv_auth_driver_lic.setText("已认证");
            tv_auth_driver_lic.setTextColor(getResources().getColor(R.color.text_green));
        } else {
            tv_auth_driver_lic.setText("未认证");
            tv_auth_driver_lic.setTextColor(getResources().getColor(R.color.text_danger));
        }
        if (account.CarLicIsAuth) {
            tv_auth_car_lic.setText("已认证");
            tv_auth_car_lic.setTextColor(getResources().getColor(R.color.text_green));
        } else {
            tv_auth_car_lic.setText("未认证");
            tv_auth_car_lic.setTextColor(getResources().getColor(R.color.text_danger));
        }
        if (account.CompanyIsAuth) {
            tv_auth_store.setText("已认证");
            tv_auth_store.setTextColor(getResources().getColor(R.color.text_green));
        } else {
            tv_auth_store.setText("未认证");
            tv_auth_store.setTextColor(getResources().getColor(R.color.text_danger));
        }
        if (account.CompanyLicIsAuth) {
            tv_auth_biz_lic.setText("已认证");
            tv_auth_biz_lic.setTextColor(getResources().getColor(R.color.text_green));
        } else {
            tv_auth_biz_lic.setText("未认证");
            tv_auth_biz_lic.setTextColor(getResources().getColor(R.color.text_danger));
        }

        // load face
        if (account.AvatarPath != null && account.AvatarPath.length() > 0) {
            ImageHelper.getInstance(getView().getContext()).displayImage(account.AvatarPath, img_face);
        }

    }

    @Override
    public void onRefresh() {
        // When logged in, the spinner stops in getAccountInfoComplate once the fetch finishes;
        // otherwise there is nothing to fetch, so it is stopped at once.
        if (ServiceAutoLogin.isLogin())
            getAccountInfo();
        else {
            swipe_container.setRefreshing(false);
        }
    }
}
