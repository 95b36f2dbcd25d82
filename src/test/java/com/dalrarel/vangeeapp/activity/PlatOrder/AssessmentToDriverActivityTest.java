/*
 * Checks the screen where a cargo owner rates the driver of a completed information order. The
 * first save has a comment of blanks only and must be refused. After a real comment is typed, the
 * save must succeed and finish the screen with RESULT_OK. The driver's account is then read to see
 * one bad grade, a credit score of -1 and the three ratings as entered. A second assessment of the
 * same order must be rejected by the server, leave the screen open and leave the praise count at
 * 0.
 */
package com.dalrarel.vangeeapp.activity.PlatOrder;

import android.app.Activity;

import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.rest.dto.Account.GetAccountResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.dalrarel.vangeeapp.Screens.click;
import static com.dalrarel.vangeeapp.Screens.pressAlert;
import static com.dalrarel.vangeeapp.Screens.type;
import static com.dalrarel.vangeeapp.Screens.waitForAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AssessmentToDriverActivityTest {

    /**
     * Builds the screen for the order id passed as its dealId extra, acting as whichever member
     * was made current before the call.
     */
    private static AssessmentToDriverActivity_ open(long orderId) {
        return Robolectric.buildActivity(AssessmentToDriverActivity_.class,
                AssessmentToDriverActivity_.intent(RuntimeEnvironment.getApplication()).dealId(orderId).get()).setup().get();
    }

    @Test
    public void refusesAnEmptyCommentThenCountsTheAssessmentOnce() throws Exception {
        Orders o = Orders.between("魏货主", "陶师傅");
        // Kind 3 taken to progress 5 is a completed information order, which is what the screen
        // accepts for rating.
        long orderId = o.placed(3, 5);

        o.owner.use();
        AssessmentToDriverActivity_ a = open(orderId);
        // The comment of two spaces counts as empty, so the 请给点些评论吧 alert below shows that blanks
        // are trimmed before the check.
        Orders.fillAssessment(a, R.id.radioButton3, 2, 3, 4, "  ");
        click(a, R.id.button_save);
        assertEquals("请给点些评论吧", waitForAlert());
        pressAlert(R.id.dlg_positive_button);
        type(a, R.id.editText_content, "装货太慢");
        click(a, R.id.button_save);
        assertEquals("已完成评价", waitForAlert());
        pressAlert(R.id.dlg_positive_button);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

        GetAccountResponse driver = o.driver.refresh().account;
        // The grade from radioButton3 is stored as a bad rating: it adds 1 to BadCount and takes 1
        // from CreditScore.
        assertEquals(1, driver.BadCount);
        assertEquals(-1, driver.CreditScore);
        assertEquals(2, driver.CarSatisfactionVal);
        assertEquals(3, driver.CarAttitudeVal);
        assertEquals(4, driver.CarResponseVal);

        o.owner.use();
        AssessmentToDriverActivity_ again = open(orderId);
        Orders.fillAssessment(again, R.id.radioButton1, 5, 5, 5, "改成好评");
        click(again, R.id.button_save);
        // The refusal comes from the server, so the screen stays open and the good grade never
        // reaches PraiseCount.
        waitForAlert("您已经评价过该订单");
        assertFalse(again.isFinishing());
        assertEquals(0, o.driver.refresh().account.PraiseCount);
    }
}
