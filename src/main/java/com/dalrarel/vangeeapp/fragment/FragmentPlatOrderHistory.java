/*
 * Shows a paged list of order history in a pull-to-refresh list: pulling down resets the offset
 * and reloads from the start, and pulling up fetches the next page from mSkip. getPlatOrder runs
 * the REST call on a background thread, and getDealOrderComplete merges the result on the UI
 * thread, chooses which pull directions stay enabled and advances mSkip. A local login broadcast,
 * an order-status broadcast while visible, and the first time the fragment becomes visible each
 * put the list into its refreshing state. Tapping an order opens its detail screen by id.
 */
package com.dalrarel.vangeeapp.fragment;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.activity.PlatOrder.PlatOrderDetailActivity_;
import com.dalrarel.vangeeapp.adapter.PlatOrderAdapter;
import com.dalrarel.vangeeapp.framework.VnetBaseActivity;
import com.dalrarel.vangeeapp.rest.dto.PlatOrder.GetOrdersResponse;
import com.dalrarel.vangeeapp.rest.service.PlatOrderService;
import com.dalrarel.vangeeapp.rest.service.base.ServiceAutoLogin;
import com.dalrarel.vangeeapp.view.pulltorefresh.PullToRefreshBase;
import com.dalrarel.vangeeapp.view.pulltorefresh.PullToRefreshListView;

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

@EFragment(R.layout.fragment_platorder)
public class FragmentPlatOrderHistory extends Fragment {

    /**
     * REST client used by getPlatOrder to fetch a history page from the offset and page size.
     */
    @RestService
    PlatOrderService platOrderService;

    @ViewById
    PullToRefreshListView lst_orders;
    /**
     * Created in initView around mPlatOrders; every change to that list is followed by
     * notifyDataSetChanged.
     */
    private PlatOrderAdapter mOrderAdapter = null;
    ArrayList<GetOrdersResponse.PlatOrder> mPlatOrders = new ArrayList<GetOrdersResponse.PlatOrder>();
    /**
     * Offset of the next page; it is set to the number of loaded orders after each response and
     * reset to 0 on pull-down.
     */
    int mSkip = 0;
    int mTake = 10;
    /**
     * Makes the refresh on first visibility happen once per fragment instance.
     */
    boolean mViewIsReady = false;

    @AfterViews
    void initView() {
        //订单历史
        mOrderAdapter = new PlatOrderAdapter(getActivity(), mPlatOrders);
        lst_orders.setAdapter(mOrderAdapter);
        lst_orders.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Logged out, the spinner is stopped and the list emptied instead of making a
                // request.
                if (!ServiceAutoLogin.isLogin()) {
                    lst_orders.onRefreshComplete();
                    mPlatOrders.clear();
                    mOrderAdapter.notifyDataSetChanged();
                } else {
                    // A zero offset makes getDealOrderComplete replace the list instead of
                    // appending to it.
                    mSkip = 0;
                    getPlatOrder();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!ServiceAutoLogin.isLogin()) {
                    lst_orders.onRefreshComplete();
                    mPlatOrders.clear();
                    mOrderAdapter.notifyDataSetChanged();
                } else {
                    // Keeps the current mSkip, so the response is appended after the orders
                    // already shown.
                    getPlatOrder();
                }
            }
        });
        // Applies the current login state as soon as the views are bound.
        onLogin();
    }

    @Receiver(actions = "dalrarel.login.notify", local = true)
    void onLogin() {
        if (!ServiceAutoLogin.isLogin()) {
            VnetBaseActivity.setNoLoginView(lst_orders);
            mPlatOrders.clear();
            mOrderAdapter.notifyDataSetChanged();
        } else {
            // The loading placeholder shows until the response arrives.
            VnetBaseActivity.setNoDataView(lst_orders, "正在获取订单...", 0);
            lst_orders.setRefreshing();
        }
    }

    @Receiver(actions = "dalrarel.platorder.status.change", local = true)
    void onOrderChange() {
        // Only a visible fragment reacts to an order-status change; a hidden one picks up changes
        // on its next refresh.
        if (this.isVisible()) {
            lst_orders.setRefreshing();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The view is not bound yet, so this check is retried every 500 ms until it is, while
            // the fragment stays visible.
            if (lst_orders == null) {
                final Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // The retry stops as soon as the fragment is no longer visible to the
                        // user.
                        if (getUserVisibleHint()) {
                            setUserVisibleHint(true);
                        }
                    }
                };
                handler.postDelayed(runnable, 500);
            } else {
                //初始化
                if (!mViewIsReady) {
                    mViewIsReady = true;
                    // The first visibility with bound views starts a refresh; later visibility
                    // changes do nothing here.
                    lst_orders.setRefreshing();
                }
            }
        }
    }

    @Background
    public void getPlatOrder() {
        // Runs on a background thread; logged out, the views and the list are cleared on the UI
        // thread.
        if (!ServiceAutoLogin.isLogin()) {
            lst_orders.post(new Runnable() {
                @Override
                public void run() {
                    lst_orders.onRefreshComplete();
                    mPlatOrders.clear();
                    mOrderAdapter.notifyDataSetChanged();
                }
            });
            return;
        }
        try {
            GetOrdersResponse response = platOrderService.GetHistoryOrders(mSkip, mTake);
            getDealOrderComplete(response);
        } catch (RestClientException e) {
            // Only RestClientException is mapped to a null response, which shows the no-network
            // view; other exceptions leave this method.
            getDealOrderComplete(null);
        }
    }

    @UiThread
    public void getDealOrderComplete(GetOrdersResponse response) {
        // The spinner is stopped for both success and failure.
        lst_orders.onRefreshComplete();
        if (response == null) {
            VnetBaseActivity.setNoNetWorkView(lst_orders);
        } else {
            if (mSkip == 0) {
                mPlatOrders.clear();
            }
            // Example with Total 23 and page size 10: after two loads length is 20, so both
            // directions stay on; after the third load length is 23, which equals Total, so only
            // pull-down remains.
            mPlatOrders.addAll(response.PlatOrders);
            int length = mPlatOrders.size();
            if (length == 0) {
                VnetBaseActivity.setNoDataView(lst_orders, "您还没有订单", 0);
                lst_orders.setMode(PullToRefreshBase.Mode.BOTH);
            } else if (length == response.Total) {
                lst_orders.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                lst_orders.setMode(PullToRefreshBase.Mode.BOTH);
            }
            // The next pull-up starts after every order already held, e.g. at 20 after two full
            // pages.
            mSkip = length;
        }
        mOrderAdapter.notifyDataSetChanged();
    }

    @ItemClick
    void lst_orders(GetOrdersResponse.PlatOrder platOrder) {
        // Opens the detail screen for the tapped order, passing its Id.
        PlatOrderDetailActivity_.intent(this).orderId(platOrder.Id).start();
    }
}
