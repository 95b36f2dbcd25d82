/*
 * Seeds 21 unpaid policies for a new cargo owner and checks that the insurance list loads them 20
 * at a time. It also checks that a row's pay button opens payment for that row's policy, and that
 * the add button opens the choice screen for a policy without an order. Rows are read through the
 * refreshable ListView inside the pull-to-refresh wrapper.
 */
package com.dalrarel.vangeeapp.activity.Insurance;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrarel.vangeeapp.Backend;
import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.view.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static com.dalrarel.vangeeapp.Screens.click;
import static com.dalrarel.vangeeapp.Screens.count;
import static com.dalrarel.vangeeapp.Screens.nextStarted;
import static com.dalrarel.vangeeapp.Screens.pull;
import static com.dalrarel.vangeeapp.Screens.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class InsuranceListActivityTest {

    @Test
    public void listsThePoliciesByPagesAndPaysOne() throws Exception {
        Backend.Member owner = Backend.cargoOwner("吴货主");
        // Only the first policy's id is kept, because that policy is the oldest and ends up last
        // in the list.
        long first = PayInsuranceActivityTest.policy(owner, "货物0", "10000");
        for (int i = 1; i <= 20; i++) {
            PayInsuranceActivityTest.policy(owner, "货物" + i, "10000");
        }
        InsuranceListActivity_ list = Robolectric.buildActivity(InsuranceListActivity_.class).setup().get();
        final PullToRefreshListView ptr = (PullToRefreshListView) list.findViewById(R.id.lst_insurance);
        final ListView rows = ptr.getRefreshableView();
        waitFor("the first page", () -> count(ptr) == 20);

        // The pull loads the second page, and going from 20 to 21 rows means that page held only
        // the one remaining policy.
        pull(ptr, true);
        waitFor("the next page", () -> count(ptr) == 21);

        // the oldest policy, at the end, waits for payment
        rows.setSelection(21);
        // Scrolling and then idling the looper lays out the last rows, because row() searches only
        // the children currently attached to the ListView.
        ShadowLooper.idleMainLooper();
        row(rows, "货物0").findViewById(R.id.btn_pay).performClick();
        assertEquals(first, nextStarted(PayInsuranceActivity_.class).getLongExtra("Id", 0));

        click(list, R.id.actbar_btn_add);
        assertEquals(-1, nextStarted(InsuranceChooseActivity_.class).getLongExtra("orderId", 0));
    }

    /**
     * Returns the attached row whose cargo name matches. Children without a cargo-name view are
     * skipped, and when nothing matches the test fails with an AssertionError naming the cargo.
     */
    private static View row(ListView rows, String cargoName) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            View tv = rows.getChildAt(i).findViewById(R.id.tv_cargo_name);
            if (tv != null && cargoName.equals(((TextView) tv).getText().toString())) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + cargoName);
    }
}
