/*
 * Loads one account's credit record in the background and fills the screen on the UI thread.
 * initView sets the title and the visible verification box from isDriver, shows the busy
 * indicator, then starts getAccountCredit. That method passes either the response or null to
 * getAccountCreditComplete. It clears busy, then alerts on a network failure or on a server
 * rejection. Otherwise it writes the counts, ratings and verification flags into the views.
 */
package com.dalrarel.vangeeapp.activity.Account;

import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.framework.VnetBaseActivity;
import com.dalrarel.vangeeapp.framework.dialog.VnetAlertDialog;
import com.dalrarel.vangeeapp.rest.dto.Account.GetAccountCreditResponse;
import com.dalrarel.vangeeapp.rest.service.AccountService;

import java.math.BigDecimal;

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

/**
 * 会员信用档案：等级、信用分、评价、评分和认证情况。isDriver 决定显示司机的还是货主/企业的认证。
 */
@EActivity(R.layout.activity_account_credit)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class AccountCreditActivity extends VnetBaseActivity {

    /**
     * Read from the launching intent; when the extra is absent the field keeps Java's default of
     * false.
     */
    @Extra
    boolean isDriver;
    /**
     * Read from the launching intent; when the extra is absent the field keeps Java's default of
     * 0.
     */
    @Extra
    long accountId;

    @ViewById
    TextView actbar_title;
    @ViewById
    TextView tv_level, tv_credit_score, tv_deal_count, tv_praise_count, tv_medium_count, tv_bad_count;
    @ViewById
    TextView tv_satisfaction, tv_response, tv_attitude;
    @ViewById
    TextView tv_auth_idcard, tv_auth_car, tv_auth_driver_lic, tv_auth_car_lic, tv_auth_company, tv_auth_company_lic;
    @ViewById
    LinearLayout box_auth_driver, box_auth_company;

    @RestService
    AccountService accountService;

    @AfterViews
    void initView() {
        actbar_title.setText(isDriver ? "司机信用" : "货主信用");
        box_auth_driver.setVisibility(isDriver ? View.VISIBLE : View.GONE);
        box_auth_company.setVisibility(isDriver ? View.GONE : View.VISIBLE);

        // Busy is cleared in getAccountCreditComplete on every outcome, including failure.
        setBusy(true, "正在读取数据...");
        getAccountCredit();
    }

    /**
     * Only RestClientException is caught, and it becomes a null response, so the UI path shows a
     * network error instead of crashing.
     */
    @Background
    void getAccountCredit() {
        try {
            GetAccountCreditResponse response = accountService.GetAccountCredit(accountId);
            getAccountCreditComplete(response);
        } catch (RestClientException e) {
            getAccountCreditComplete(null);
        }
    }

    @UiThread
    void getAccountCreditComplete(GetAccountCreditResponse response) {
        setBusy(false);
        if (response == null) {
            Alert(getWindow().getContext(), "错误", "网络连接错误", VnetAlertDialog.ICON_STOP);
            return;
        }
        if (!response.Result) {
            Alert(getWindow().getContext(), "错误", response.Msg, VnetAlertDialog.ICON_ERROR);
            return;
        }
        tv_level.setText(String.valueOf(response.Level));
        tv_credit_score.setText(String.valueOf(response.CreditScore));
        tv_deal_count.setText(String.valueOf(response.DealCount));
        tv_praise_count.setText(String.valueOf(response.PraiseCount));
        tv_medium_count.setText(String.valueOf(response.MediumCount));
        tv_bad_count.setText(String.valueOf(response.BadCount));
        tv_satisfaction.setText(rating(response.SatisfactionVal));
        tv_response.setText(rating(response.ResponseVal));
        tv_attitude.setText(rating(response.AttitudeVal));

        // The ID card flag is shown for both roles; the remaining flags go only to the box that
        // initView made visible.
        showAuth(tv_auth_idcard, response.IdCardIsAuth);
        if (isDriver) {
            showAuth(tv_auth_car, response.CarPhotoIsAuth);
            showAuth(tv_auth_driver_lic, response.DrivingLicIsAuth);
            showAuth(tv_auth_car_lic, response.CarLicIsAuth);
        } else {
            showAuth(tv_auth_company, response.CompanyIsAuth);
            showAuth(tv_auth_company_lic, response.CompanyLicIsAuth);
        }
    }

    /**
     * Formats a score to one decimal place, rounding half up: 4.25 becomes 4.3 and 4.24 becomes
     * 4.2. A null value shows as 0.0.
     */
    private String rating(BigDecimal value) {
        return value == null ? "0.0" : value.setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * Both branches set the text and the colour, so neither state inherits the other's colour.
     */
    private void showAuth(TextView textView, boolean isAuth) {
        if (isAuth) {
            textView.setText("已认证");
            textView.setTextColor(getResources().getColor(R.color.text_green));
        } else {
            textView.setText("未认证");
            textView.setTextColor(getResources().getColor(R.color.text_danger));
        }
    }

    @Click
    void actbar_btn_back() {
        finish();
    }
}
