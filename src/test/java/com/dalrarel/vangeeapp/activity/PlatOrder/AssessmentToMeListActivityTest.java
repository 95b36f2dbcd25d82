/*
 * Checks both assessment lists, paged by 10. Eleven information orders between one owner and one
 * driver are completed, and the owner rates each through the service with comments 第1单 to 第11单. As
 * the driver, the received list must show the newest comment, the owner's name and the response
 * rating 4 as 4.0, and a pull must load the eleventh row. The right action bar button must then
 * open the given list. Built as the owner, that list must name the driver in its rows and end with
 * the oldest comment after its second page.
 */
package com.dalrarel.vangeeapp.activity.PlatOrder;

import com.dalrarel.vangeeapp.Backend;
import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.rest.dto.PlatOrder.AssessmentPlatOrderRequest;
import com.dalrarel.vangeeapp.view.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.dalrarel.vangeeapp.Screens.click;
import static com.dalrarel.vangeeapp.Screens.count;
import static com.dalrarel.vangeeapp.Screens.nextStarted;
import static com.dalrarel.vangeeapp.Screens.pull;
import static com.dalrarel.vangeeapp.Screens.rowText;
import static com.dalrarel.vangeeapp.Screens.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AssessmentToMeListActivityTest {

    @Test
    public void listsReceivedAndGivenAssessmentsPageByPage() throws Exception {
        Orders o = Orders.between("金货主", "戚师傅");
        for (int i = 1; i <= 11; i++) {
            AssessmentPlatOrderRequest r = new AssessmentPlatOrderRequest();
            // Each loop pass places and completes its own order, because one order can be assessed
            // only once.
            r.OrderId = o.placed(3, 5);
            r.Score = 1;
            r.SatisfactionVal = 5;
            r.ResponseVal = 4;
            r.AttitudeVal = 5;
            r.Comment = "第" + i + "单";
            // Rating through the service here keeps the setup apart from the screens under test.
            Backend.ok(Orders.as(o.owner).AssessmentPlatOrder(r));
        }

        // The received list shows the current member's assessments, so the driver is made current
        // before it is built.
        o.driver.use();
        AssessmentToMeListActivity_ received = Robolectric.buildActivity(AssessmentToMeListActivity_.class).setup().get();
        final PullToRefreshListView toMe = (PullToRefreshListView) received.findViewById(R.id.lst_assessments);
        waitFor("the first page", () -> count(toMe) == 10);
        // Newest first: the last order rated, 第11单, is row 0.
        assertEquals("第11单", rowText(toMe, 0, R.id.tv_comment));
        assertEquals("金货主", rowText(toMe, 0, R.id.appRaiser));
        // ResponseVal 4 is shown as a decimal, 4.0.
        assertEquals("4.0", rowText(toMe, 0, R.id.responseVal));
        pull(toMe, true);
        waitFor("the next page", () -> count(toMe) == 11);

        click(received, R.id.actbar_btn_right);
        // The given list is built from the Intent the button started, but as the owner, who gave
        // the assessments.
        o.owner.use();
        AssessmentFromMeListActivity_ given = Robolectric.buildActivity(AssessmentFromMeListActivity_.class,
                nextStarted(AssessmentFromMeListActivity_.class)).setup().get();
        final PullToRefreshListView fromMe = (PullToRefreshListView) given.findViewById(R.id.lst_assessments);
        waitFor("the first page", () -> count(fromMe) == 10);
        assertEquals("戚师傅", rowText(fromMe, 0, R.id.appRaiser));
        pull(fromMe, true);
        waitFor("the next page", () -> count(fromMe) == 11);
        // After the second page, row 10 is the first order rated.
        assertEquals("第1单", rowText(fromMe, 10, R.id.tv_comment));
    }
}
