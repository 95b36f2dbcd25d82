/*
 * Drives the pay-password keypad screen through Robolectric, checking the masked slots and the
 * result it returns. Digit taps fill the slots, the clear button empties them all, and the cancel
 * button removes the last digit. The sixth digit finishes the screen with result code 1 and the
 * digits in the "pwd" extra. A second instance checks that the back button finishes with
 * RESULT_CANCELED.
 */
package com.dalrarel.vangeeapp.activity.PlatOrder;

import android.app.Activity;

import com.dalrarel.vangeeapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.dalrarel.vangeeapp.Screens.click;
import static com.dalrarel.vangeeapp.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayInputPwdTest {

    @Test
    public void returnsSixDigitsAndIgnoresTapsAfterThem() {
        PayInputPwd_ k = Robolectric.buildActivity(PayInputPwd_.class).setup().get();
        click(k, R.id.pwd_nine);
        // Clear is tested after a single digit, so slot one must be empty again.
        click(k, R.id.clear_input_pwd);
        assertEquals("", text(k, R.id.pwd_value1));
        click(k, R.id.pwd_one);
        click(k, R.id.pwd_two);
        click(k, R.id.pwd_three);
        assertEquals("●", text(k, R.id.pwd_value3));
        // Cancel drops only the third digit, leaving "12"; with 4, 5, 6 and 0 added, the returned
        // value is "124560".
        click(k, R.id.pwd_cancel);
        assertEquals("", text(k, R.id.pwd_value3));
        for (int id : new int[] {R.id.pwd_four, R.id.pwd_five, R.id.pwd_six, R.id.pwd_zero}) {
            click(k, id);
        }
        assertTrue(k.isFinishing());
        // A tap after the sixth digit must change neither the result code nor the returned digits.
        click(k, R.id.pwd_seven);
        assertEquals(1, shadowOf(k).getResultCode());
        assertEquals("124560", shadowOf(k).getResultIntent().getStringExtra("pwd"));

        PayInputPwd_ back = Robolectric.buildActivity(PayInputPwd_.class).setup().get();
        click(back, R.id.back_pay);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
    }
}
