/*
 * For each of the four wizard buttons, opens a fresh wizard with cargoId 7 and driverId 8. Each
 * must start the matching create screen with both ids passed on as long extras, and finish with
 * RESULT_OK. The buttons and screens arrays are paired by index, so an entry added to one needs
 * one at the same position in the other.
 */
package com.dalrarel.vangeeapp.activity.PlatOrder;

import android.app.Activity;
import android.content.Intent;

import com.dalrarel.vangeeapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.dalrarel.vangeeapp.Screens.click;
import static com.dalrarel.vangeeapp.Screens.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlatOrderWizardActivityTest {

    @Test
    public void opensTheCreateScreenOfTheChosenKind() {
        int[] buttons = {R.id.btn_transport_deal, R.id.btn_transport_guarantee, R.id.btn_info_deal, R.id.btn_info_guarantee};
        Class<?>[] screens = {CreateTransportDealActivity_.class, CreateTransportGuaranteeActivity_.class,
                CreateInfoDealActivity_.class, CreateInfoGuaranteeActivity_.class};
        for (int i = 0; i < buttons.length; i++) {
            // A new wizard is built on each pass because every button click finishes the wizard.
            PlatOrderWizardActivity_ wizard = Robolectric.buildActivity(PlatOrderWizardActivity_.class,
                    PlatOrderWizardActivity_.intent(RuntimeEnvironment.getApplication()).cargoId(7).driverId(8).get()).setup().get();
            click(wizard, buttons[i]);
            // The array holds Class<?>, so each entry is cast to an activity class for
            // nextStarted.
            @SuppressWarnings("unchecked")
            Intent started = nextStarted((Class<? extends Activity>) screens[i]);
            assertEquals(7, started.getLongExtra("cargoId", 0));
            assertEquals(8, started.getLongExtra("driverId", 0));
            assertTrue(wizard.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(wizard).getResultCode());
        }
    }
}
