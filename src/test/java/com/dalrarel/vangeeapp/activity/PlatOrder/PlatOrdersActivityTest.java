/*
 * Tests the orders list screen: a pager with one pull-to-refresh list per page, page 0 for orders
 * in progress and page 1 for history. open starts the screen with a type extra that picks the
 * first page shown. page waits until a page's fragment has made its view, and refreshing looks for
 * the loading hint. One test places 12 orders, cancels the first, and checks paging by 10, loading
 * more, reloading and the history tab. The other checks the logged-out history page.
 */
package com.dalrarel.vangeeapp.activity.PlatOrder;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.dalrarel.vangeeapp.Backend;
import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.rest.dto.PlatOrder.GetOrdersResponse;
import com.dalrarel.vangeeapp.rest.service.base.ServiceAutoLogin;
import com.dalrarel.vangeeapp.view.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static com.dalrarel.vangeeapp.Screens.count;
import static com.dalrarel.vangeeapp.Screens.item;
import static com.dalrarel.vangeeapp.Screens.nextStarted;
import static com.dalrarel.vangeeapp.Screens.pull;
import static com.dalrarel.vangeeapp.Screens.rowText;
import static com.dalrarel.vangeeapp.Screens.tap;
import static com.dalrarel.vangeeapp.Screens.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PlatOrdersActivityTest {

    private static PlatOrdersActivity_ open(int type) {
        return Robolectric.buildActivity(PlatOrdersActivity_.class,
                PlatOrdersActivity_.intent(RuntimeEnvironment.getApplication()).type(type).get()).setup().get();
    }

    /** Whether the list shows its refreshing hint (at its head or its foot). */
    private static boolean refreshing(PullToRefreshListView list) {
        ListView lv = list.getRefreshableView();
        HeaderViewListAdapter a = (HeaderViewListAdapter) lv.getAdapter();
        // Positions 0 and count − 1 of the wrapping adapter are the header and footer, and a
        // visible first child in either means a load is still showing.
        return ((ViewGroup) a.getView(0, null, lv)).getChildAt(0).getVisibility() == View.VISIBLE
                || ((ViewGroup) a.getView(a.getCount() - 1, null, lv)).getChildAt(0).getVisibility() == View.VISIBLE;
    }

    /** The list of page i of the pager, once the page is made. */
    private static PullToRefreshListView page(PlatOrdersActivity_ a, final int i) throws Exception {
        final ViewPager pager = (ViewPager) a.findViewById(R.id.vp_dealorder);
        // Pager fragments make their views lazily, so the list is reached only once the view
        // exists.
        waitFor("page " + i, () -> ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView() != null);
        return (PullToRefreshListView) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i)
                .getView().findViewById(R.id.lst_orders);
    }

    @Test
    public void listsOrdersInProgressAndFinishedPageByPage() throws Exception {
        Orders o = Orders.between("曹货主", "严师傅");
        // 12 orders are placed and the first is cancelled, leaving 11 in progress and 1 in
        // history.
        long cancelled = o.place(3);
        for (int i = 0; i < 11; i++) {
            o.place(3);
        }
        Backend.ok(Orders.as(o.owner).CancelPlatOrder(cancelled));

        PlatOrdersActivity_ a = open(0);
        final PullToRefreshListView processing = page(a, 0);
        // Lets the initial load posted on the main looper run before polling.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Only the first 10 of the 11 orders in progress fill the first page.
        waitFor("the first page", () -> !refreshing(processing) && count(processing) == 10);
        assertEquals("待确认", rowText(processing, 0, R.id.tv_progress_code));
        assertEquals("严师傅", rowText(processing, 0, R.id.tv_car_account_name));
        // Pulling with true loads the next page, bringing the count to 11.
        pull(processing, true);
        waitFor("the next page", () -> count(processing) == 11);
        final long newest = o.place(3);
        // Pulling with false reloads from the start: 12 orders are now in progress, the first page
        // shows 10 again, and the newest order is at the top.
        pull(processing, false);
        waitFor("the reload", () -> count(processing) == 10 && ((GetOrdersResponse.PlatOrder) item(processing, 0)).Id == newest);

        ((ViewGroup) a.findViewById(R.id.tab_dealorder)).getChildAt(1).performClick();
        final PullToRefreshListView history = page(a, 1);
        waitFor("the history", () -> count(history) == 1);
        assertEquals("已取消", rowText(history, 0, R.id.tv_progress_code));
        tap(history, 0);
        assertEquals(cancelled, nextStarted(PlatOrderDetailActivity_.class).getLongExtra("orderId", 0));
    }

    @Test
    public void opensTheHistoryPageAskingToLogInWhenLoggedOut() throws Exception {
        // Logging out first makes the history page show its login placeholder instead of orders.
        ServiceAutoLogin.logout();
        PlatOrdersActivity_ a = open(1);
        // Type 1 opens the screen directly on the history page.
        assertEquals(1, ((ViewPager) a.findViewById(R.id.vp_dealorder)).getCurrentItem());
        final PullToRefreshListView history = page(a, 1);
        // The empty view is attached and shown asynchronously, so the test waits for both.
        waitFor("the placeholder", () -> history.getRefreshableView().getEmptyView() != null
                && history.getRefreshableView().getEmptyView().getVisibility() == View.VISIBLE);
        assertEquals(0, count(history));
        assertEquals(View.VISIBLE, history.getRefreshableView().getEmptyView().findViewById(R.id.txt_nologin).getVisibility());
    }
}
