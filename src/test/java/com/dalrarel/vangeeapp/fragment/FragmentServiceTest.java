/*
 * Checks the service tab of the main screen. The five nearby-place buttons each open the place
 * list with their own type code, while the insurance and ID-card services open only when a session
 * exists. servicesTab launches MainActivity_, switches to the tab and returns the fragment's root
 * view for clicks.
 */
package com.dalrarel.vangeeapp.fragment;

import android.view.View;

import com.dalrarel.vangeeapp.Backend;
import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.Screens;
import com.dalrarel.vangeeapp.activity.Insurance.InsuranceListActivity_;
import com.dalrarel.vangeeapp.activity.MainActivity_;
import com.dalrarel.vangeeapp.activity.Security.LoginNoticeActivity_;
import com.dalrarel.vangeeapp.activity.Service.IdCardInfoActivity_;
import com.dalrarel.vangeeapp.activity.Service.NearbyPlaceActivity_;
import com.dalrarel.vangeeapp.rest.service.base.ServiceAutoLogin;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.dalrarel.vangeeapp.Screens.click;
import static com.dalrarel.vangeeapp.Screens.nextStarted;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FragmentServiceTest {

    private static View servicesTab() {
        MainActivity_ main = Screens.launch(MainActivity_.class);
        click(main, R.id.rbtn_service);
        return Screens.fragment(main.getSupportFragmentManager(), FragmentService_.class).getView();
    }

    @After
    public void tearDown() throws Exception {
        Screens.tearDown();
    }

    @Test
    public void nearbyPlacesByKindAndTheLoginFirstServices() {
        ServiceAutoLogin.logout();
        View tab = servicesTab();
        // Order matters here: the button at index i must send code i + 1, so parking is 1 and
        // repair is 5.
        int[] kinds = {R.id.btn_nearby_parking, R.id.btn_nearby_catering, R.id.btn_nearby_bed, R.id.btn_nearby_gas, R.id.btn_nearby_repair};
        for (int i = 0; i < kinds.length; i++) {
            click(tab, kinds[i]);
            // The default 0 is never one of the expected codes, so a missing extra fails the
            // check.
            assertEquals(i + 1, nextStarted(NearbyPlaceActivity_.class).getIntExtra("nearByTypeCode", 0));
        }
        // Logged out, both services send the visitor to the login notice; the next test opens them
        // with a cargo owner's session.
        click(tab, R.id.btn_insurance);
        nextStarted(LoginNoticeActivity_.class);
        click(tab, R.id.btn_idcard);
        nextStarted(LoginNoticeActivity_.class);
    }

    @Test
    public void loggedInInsuranceAndIdCardCheckOpen() throws Exception {
        Backend.cargoOwner("陈女士");
        View tab = servicesTab();
        click(tab, R.id.btn_insurance);
        nextStarted(InsuranceListActivity_.class);
        click(tab, R.id.btn_idcard);
        nextStarted(IdCardInfoActivity_.class);
    }
}
