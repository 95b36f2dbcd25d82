/*
 * Shows a paged, pull-to-refresh list of the user's insurance policies and opens the payment
 * screen for a chosen one. Pulling down resets the offset and reloads, while pulling up fetches
 * the next page of 20 after the items already held. Each request runs on a background thread and
 * hands its response to a UI-thread callback. That callback replaces or extends the list shared
 * with the adapter, then moves the offset to the list size. A local broadcast sent after a
 * successful payment triggers a fresh reload.
 */
package com.dalrarel.vangeeapp.activity.Insurance;

import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.adapter.InsuranceAdapter;
import com.dalrarel.vangeeapp.framework.VnetBaseActivity;
import com.dalrarel.vangeeapp.rest.dto.Insurance.GetInsurancesResponse;
import com.dalrarel.vangeeapp.rest.service.InsuranceService;
import com.dalrarel.vangeeapp.view.pulltorefresh.PullToRefreshBase;
import com.dalrarel.vangeeapp.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.rest.RestService;
import org.springframework.web.client.RestClientException;

@WindowFeature(Window.FEATURE_NO_TITLE)
@EActivity(R.layout.activity_insurance_list)
public class InsuranceListActivity extends VnetBaseActivity {

    @ViewById
    TextView actbar_title;

    @ViewById
    PullToRefreshListView lst_insurance;
    private InsuranceAdapter mAdapter = null;
    /**
     * Page size sent as the take count on every request.
     */
    private int takeNum = 20;
    /**
     * Offset for the next request. Zero means the next response replaces the list instead of
     * extending it.
     */
    private int skipNum = 0;
    /**
     * Copied from the response total whenever a non-empty page arrives.
     */
    private int totalNum = 0;
    @RestService
    InsuranceService insuranceService;
    /**
     * The adapter is given this same instance, so it is changed in place and never reassigned; the
     * adapter picks up changes after notifyDataSetChanged.
     */
    private List<GetInsurancesResponse.Insurance> insuranceList = new ArrayList<>();

    @AfterViews
    void initView() {
        actbar_title.setText("我的保险单");
        // mPayClickListener is a field initialiser, so it already exists when this runs.
        mAdapter = new InsuranceAdapter(mContext, insuranceList, mPayClickListener);
        lst_insurance.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMore();
            }
        });
        lst_insurance.setAdapter(mAdapter);
        // 上拉加载下一页
        lst_insurance.setMode(PullToRefreshBase.Mode.BOTH);
        lst_insurance.setRefreshing();
    }

    void refresh() {
        // Resetting the offset makes getInsuranceComplete clear the list before adding the new
        // page.
        skipNum = 0;
        getInsurance();
    }

    void loadMore() {
        // skipNum already equals the current list size, so this asks for the page after the rows
        // shown.
        getInsurance();
    }

    @Background
    void getInsurance() {
        try {
            // The call blocks this background thread. A RestClientException becomes a null
            // response, so the UI callback handles network failure in one place.
            GetInsurancesResponse response = insuranceService.GetInsurances(takeNum, skipNum);
            getInsuranceComplete(response);
        } catch (RestClientException e) {
            e.printStackTrace();
            getInsuranceComplete(null);
        }
    }

    @UiThread
    void getInsuranceComplete(GetInsurancesResponse response) {
        // Stops the pull indicator first, whatever the outcome.
        lst_insurance.onRefreshComplete();
        if (response == null) {
            setNoNetWorkView(lst_insurance);
        }
        else {
            // skipNum is read before it is updated below, so it still tells a refresh from a
            // load-more.
            if (skipNum == 0) {
                insuranceList.clear();
            }
            // An empty page leaves totalNum and the list untouched, so a load-more past the end
            // keeps the existing rows.
            if (response.Insurances.size() > 0) {
                totalNum = response.Total;
                insuranceList.addAll(response.Insurances);
            }
            // Only an empty list overall shows the no-data view; an empty later page does not.
            if (insuranceList.size() == 0) {
                setNoDataView(lst_insurance, "您还没有保单数据", 0);
            }
            // For example, a first page of 20 sets this to 20, so the next pull-up requests items
            // from 20 onward.
            skipNum = insuranceList.size();
        }
        // Runs on failure too, so the adapter redraws whatever the list still holds.
        mAdapter.notifyDataSetChanged();
    }

    @Click
    void actbar_btn_add(View v) {
        InsuranceChooseActivity_.intent(getWindow().getContext()).orderId(-1).start();
    }

    @Click
    void actbar_btn_back(View v) {
        finish();
    }

    View.OnClickListener mPayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The adapter stores the item's list position as the view tag
            String positionString = (String) view.getTag();
            int position = Integer.valueOf(positionString);
            // The position indexes insuranceList directly, so it must match the adapter's rows
            // over this same list.
            GetInsurancesResponse.Insurance insurance = insuranceList.get(position);
            PayInsuranceActivity_.intent(getWindow().getContext()).Id(insurance.Id).start();
        }
    };

    @Receiver(local = true, actions = "dalrarel.insurance.pay.success")
    protected void onInsurancePaySuccess() {
        // Reloads from offset zero so the paid policy's new state appears.
        refresh();
    }
}
