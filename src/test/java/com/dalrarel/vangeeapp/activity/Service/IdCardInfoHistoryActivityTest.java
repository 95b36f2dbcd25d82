/*
 * Tests the history list of ID checks. A member with no checks sees the empty label. For a second
 * member with 20 recharged, two checks are made straight through IDCardService_, and the list must
 * then show both, newest first, with the code, result code and result text of each row.
 */
package com.dalrarel.vangeeapp.activity.Service;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrarel.vangeeapp.Backend;
import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.rest.dto.IdCard.ValidIdCardRequest;
import com.dalrarel.vangeeapp.rest.service.IDCardService_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.dalrarel.vangeeapp.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class IdCardInfoHistoryActivityTest {

    @Test
    public void listsThePastChecks() throws Exception {
        Backend.cargoOwner("施货主");
        final IdCardInfoHistoryActivity_ none = Robolectric.buildActivity(IdCardInfoHistoryActivity_.class).setup().get();
        // The first cargo owner has made no checks, so the empty label is expected once loading
        // ends.
        waitFor("the empty label", () -> none.findViewById(R.id.no_iccard_data).getVisibility() == View.VISIBLE);

        Backend.cargoOwner("张货主").recharge("20");
        IDCardService_ idCards = new IDCardService_(RuntimeEnvironment.getApplication());
        // Each check is charged, so recharging 20 leaves room for both at the 5 fee.
        for (String code : new String[] {"11010519491231002X", "110105194912310021"}) {
            ValidIdCardRequest request = new ValidIdCardRequest();
            request.Name = "王明";
            request.Code = code;
            // Result is true for both numbers, so it marks a completed check, not a match.
            assertTrue(idCards.ValidIdCard(request).Result);
        }
        IdCardInfoHistoryActivity_ history = Robolectric.buildActivity(IdCardInfoHistoryActivity_.class).setup().get();
        final ListView rows = (ListView) history.findViewById(R.id.id_card_into_history);
        // Rows appear only after the list loads, so the test waits until exactly two are present.
        waitFor("the checks", () -> rows.getChildCount() == 2);
        assertEquals(View.GONE, history.findViewById(R.id.no_iccard_data).getVisibility());
        // 最近一次在前：校验位不对的号码不一致
        assertEquals("110105194912310021", ((TextView) rows.getChildAt(0).findViewById(R.id.ic_card_code)).getText().toString());
        // Row 0 holds the second check made, with ResultCode "1"; row 1 holds the first, whose
        // text reads as a match.
        assertEquals("1", ((TextView) rows.getChildAt(0).findViewById(R.id.ic_card_ResultCode)).getText().toString());
        assertEquals("一致", ((TextView) rows.getChildAt(1).findViewById(R.id.ic_card_StrResultCode)).getText().toString());
    }
}
