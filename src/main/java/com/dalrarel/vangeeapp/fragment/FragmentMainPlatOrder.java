/*
 * Shows the signed-in user's platform orders in a list and opens an order's detail on tap. A load
 * runs getPlatOrder on a background thread. It hands the response, or null after a REST failure,
 * to getPlatOrderComplete on the UI thread. That method replaces the contents of mPlatOrders,
 * which is the same list the adapter was built on. Loads start from view setup, from the login and
 * order-status broadcasts, and from the first time the page becomes visible; when nobody is signed
 * in the list is simply emptied.
 */
package com.dalrarel.vangeeapp.fragment;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.activity.PlatOrder.PlatOrderDetailActivity_;
import com.dalrarel.vangeeapp.adapter.PlatOrderAdapter;
import com.dalrarel.vangeeapp.rest.dto.PlatOrder.GetOrdersResponse;
import com.dalrarel.vangeeapp.rest.service.PlatOrderService;
import com.dalrarel.vangeeapp.rest.service.base.ServiceAutoLogin;
import com.dalrarel.vangeeapp.view.wheelview.ShowAllListView;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;
import org.springframework.web.client.RestClientException;

@EFragment(R.layout.fragment_main_platorder)
public class FragmentMainPlatOrder extends Fragment {
    @RestService PlatOrderService platOrderService;
    @ViewById LinearLayout no_order;
    @ViewById ShowAllListView lst_orders;
    private PlatOrderAdapter mOrderAdapter = null;
    /**
     * The adapter holds this same list object, so it is cleared and refilled in place and must
     * never be reassigned.
     */
    ArrayList<GetOrdersResponse.PlatOrder> mPlatOrders = new ArrayList<GetOrdersResponse.PlatOrder>();

    /**
     * Page offset and size sent to GetOrders. Each completed non-empty load sets mSkip to the
     * number of orders received, for example 10 after a full first page, and every refresh path
     * resets it to 0 before loading.
     */
    int mSkip = 0, mTake = 10;
    /**
     * Set on the first visible hint after the views exist, so later hints do not reload the list.
     */
    boolean mViewIsReady = false;

    @AfterViews
    void initView() {
        no_order.setVisibility(View.GONE);
        // The adapter must exist before onLogin runs, because onLogin and PullDownToRefresh call
        // notifyDataSetChanged on it.
        mOrderAdapter = new PlatOrderAdapter(this.getActivity(), mPlatOrders);
        onLogin();
        lst_orders.setAdapter(mOrderAdapter);
        lst_orders.setFocusable(false);

    }

    @Receiver(actions = "dalrarel.login.notify", local = true)
    void onLogin() {
        // A signed-out user is shown an empty list.
        if (!ServiceAutoLogin.isLogin()) {
            mPlatOrders.clear();
            mOrderAdapter.notifyDataSetChanged();
        }
        PullDownToRefresh();
    }

    @Receiver(actions = "dalrarel.platorder.status.change", local = true)
    void onOrderChange() {
        // Status broadcasts that arrive while the page is hidden are ignored.
        if (!this.isVisible()) return;
        PullDownToRefresh();
    }

    public void PullDownToRefresh() {
        if (!ServiceAutoLogin.isLogin()) {
            mPlatOrders.clear();
            mOrderAdapter.notifyDataSetChanged();
        } else {
            mSkip = 0;
            getPlatOrder();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) {
            // This hint can arrive before view injection, so the check is retried every 500 ms
            // until the list exists, while the fragment stays visible.
            if(lst_orders == null) {
                // Views not injected yet; retry shortly
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getUserVisibleHint()) {
                            setUserVisibleHint(true);
                        }
                    }
                }, 500);
            }
            else {
                if (!mViewIsReady){
                    mViewIsReady = true;
                    mSkip = 0;
                    getPlatOrder();
                }
            }
        }
    }

    @Background
    public void getPlatOrder() {
        try {
            GetOrdersResponse response = platOrderService.GetOrders(mSkip, mTake);
            getPlatOrderComplete(response);
        } catch (RestClientException e) {
            getPlatOrderComplete(null);
        }
    }

    @UiThread
    public void getPlatOrderComplete(GetOrdersResponse response)
    {
        // On a REST failure the list is emptied, the dividers are hidden and the empty-state panel
        // is shown.
        if(response == null) {
            mPlatOrders.clear();
            lst_orders.setDividerHeight(0);
            no_order.setVisibility(View.VISIBLE);
        }
        else{
            mPlatOrders.clear();
            mPlatOrders.addAll(response.PlatOrders);
            int count = mPlatOrders.size();
            // An empty result returns early, so mSkip keeps its previous value.
            if(count == 0) {
                no_order.setVisibility(View.VISIBLE);
                mOrderAdapter.notifyDataSetChanged();
                return;
            }
            if (count == response.Total) {
            }
            no_order.setVisibility(View.GONE);
            mSkip = count;
        }
        mOrderAdapter.notifyDataSetChanged();
    }


    @ItemClick
    void lst_orders(GetOrdersResponse.PlatOrder item)
    {
        if(item == null)
        {
            Toast.makeText(this.getContext(), "你还么有订单信息", Toast.LENGTH_SHORT).show();
        }
        else {
            // The detail screen receives only the order Id.
            PlatOrderDetailActivity_.intent(this).orderId(item.Id).start();

        }
    }
}
