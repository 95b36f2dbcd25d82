/*
 * Checks that the about screen shows its version text, and that each of the three feedback type
 * buttons only shows a not-open toast and starts no activity.
 */
package com.dalrarel.vangeeapp.activity.Security;

import com.dalrarel.vangeeapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.dalrarel.vangeeapp.Screens.click;
import static com.dalrarel.vangeeapp.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutAndFeedbackTest {

    @Test
    public void showsTheVersionAndFeedbackIsNotOpenYet() throws Exception {
        AboutActivity_ about = Robolectric.buildActivity(AboutActivity_.class).setup().get();
        assertEquals("版本号：1.0.0", text(about, R.id.version));

        FeedbackActivity_ feedback = Robolectric.buildActivity(FeedbackActivity_.class).setup().get();
        for (int id : new int[] {R.id.feed_type1, R.id.feed_type2, R.id.feed_type3}) {
            // Toasts are reset before each click so the assertion reads the toast from that click
            // alone.
            ShadowToast.reset();
            click(feedback, id);
            assertEquals("功能暂未开放", ShadowToast.getTextOfLatestToast());
        }
        // None of the three clicks may have started an activity.
        assertNull(shadowOf(feedback).getNextStartedActivity());
    }
}
