/*
 * Pages through the app's guide screen with dots and a go button, then taps go. For each page it
 * checks that the go button shows only on the last page and that only the current dot is
 * highlighted. The tap must start MainActivity_ as a new task and finish the guide.
 */
package com.dalrarel.vangeeapp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.dalrarel.vangeeapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.dalrarel.vangeeapp.Screens.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppGuidePageTest {

    @Test
    public void threePagesWithDotsAndTheGoButtonOnTheLastOpensMain() {
        AppGuidePage_ guide = Robolectric.buildActivity(AppGuidePage_.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guidePager);
        LinearLayout dots = (LinearLayout) guide.findViewById(R.id.page_dot);
        View go = guide.findViewById(R.id.guide_go);
        // The pager has three pages and there is one dot for each page.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());

        for (int page = 0; page < 3; page++) {
            // The button bobs for ever once shown, so the looper is not idled here.
            pager.setCurrentItem(page, false);
            // The go button is visible only on page 2, the last page; on every other page it is
            // gone.
            assertEquals(page == 2 ? View.VISIBLE : View.GONE, go.getVisibility());
            for (int d = 0; d < 3; d++) {
                int colour = ((ColorDrawable) dots.getChildAt(d).getBackground()).getColor();
                // The dot for the current page is coloured #FF0000 and every other dot #EEEEEE,
                // read from each dot's ColorDrawable background.
                assertEquals(d == page ? Color.parseColor("#FF0000") : Color.parseColor("#EEEEEE"), colour);
            }
        }

        go.performClick();
        Intent main = nextStarted(MainActivity_.class);
        // Both the new-task flag on the started intent and the guide finishing are required after
        // the tap.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(guide.isFinishing());
    }
}
