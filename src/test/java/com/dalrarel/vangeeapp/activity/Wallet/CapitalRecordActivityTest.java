/*
 * Checks the capital-record list for a cargo owner with twelve recharges. The first page holds ten
 * entries, newest first, and a pull-up fetches the last two. The 2000dp-tall qualifier lets all
 * ten rows lay out at once, so the list sits at its end and a pull-up can start.
 */
package com.dalrarel.vangeeapp.activity.Wallet;

import android.widget.ListView;

import com.dalrarel.vangeeapp.Backend;
import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.rest.dto.Recharge.GetCapitalRecordsResponse;
import com.dalrarel.vangeeapp.view.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.util.concurrent.Callable;

import static com.dalrarel.vangeeapp.Screens.count;
import static com.dalrarel.vangeeapp.Screens.item;
import static com.dalrarel.vangeeapp.Screens.pull;
import static com.dalrarel.vangeeapp.Screens.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CapitalRecordActivityTest {

    @Test
    @Config(qualifiers = "h2000dp")
    public void listsTheRecordsNewestFirstAPageAtATime() throws Exception {
        Backend.Member owner = Backend.cargoOwner("赵老板");
        // Recharges of 1, 2 … 12 leave running balances of 1, 3, 6 … 78, so the newest record has
        // amount 12 and balance 78, and the oldest has balance 1.
        for (int i = 1; i <= 12; i++) {
            owner.recharge(String.valueOf(i));
        }

        CapitalRecordActivity_ records = Robolectric.buildActivity(CapitalRecordActivity_.class).setup().get();
        PullToRefreshListView ptr = (PullToRefreshListView) records.findViewById(R.id.lst_records);
        final ListView list = ptr.getRefreshableView();
        waitFor("the first page", new Callable<Boolean>() {
            public Boolean call() {
                return count(list) == 10;
            }
        });
        GetCapitalRecordsResponse.Record newest = (GetCapitalRecordsResponse.Record) item(list, 0);
        assertEquals("充值", newest.ActSubTypeName);
        // compareTo is used instead of equals so that a scale difference such as 12 against 12.00
        // does not fail the check.
        assertEquals(0, new BigDecimal("12").compareTo(newest.Amount));
        assertEquals(0, new BigDecimal("78").compareTo(newest.Balance));

        // The whole first page shows on this tall screen, so the list is at its end: a pull-up brings the rest.
        pull(ptr, true);
        // Twelve in all means the second page added exactly the two oldest records after the ten
        // already shown.
        waitFor("the second page", new Callable<Boolean>() {
            public Boolean call() {
                return count(list) == 12;
            }
        });
        GetCapitalRecordsResponse.Record oldest = (GetCapitalRecordsResponse.Record) item(list, 11);
        assertEquals(0, BigDecimal.ONE.compareTo(oldest.Balance));
    }
}
