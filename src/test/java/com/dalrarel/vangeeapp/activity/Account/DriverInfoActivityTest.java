/*
 * Runs a driver through the profile screen and also checks what the screen does when its load is
 * refused. The first test checks the loaded defaults and the first save check. It then sets the
 * plate province, licence class and vehicle through their popups, fills text and photos, and
 * saves. It reads the record back through DriverService_ and reopens the screen to see verified
 * items locked. open() waits for btn_save to become enabled, and popup() fetches the content of
 * the most recent popup window, which is where the province grid and the vehicle wheels appear.
 */
package com.dalrarel.vangeeapp.activity.Account;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;

import com.dalrarel.vangeeapp.Backend;
import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.Screens;
import com.dalrarel.vangeeapp.rest.dto.Driver.GetDriverResponse;
import com.dalrarel.vangeeapp.rest.service.DriverService_;
import com.dalrarel.vangeeapp.rest.service.base.ServiceAutoLogin;
import com.dalrarel.vangeeapp.view.wheelview.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;

import static com.dalrarel.vangeeapp.Screens.click;
import static com.dalrarel.vangeeapp.Screens.pick;
import static com.dalrarel.vangeeapp.Screens.pickPhoto;
import static com.dalrarel.vangeeapp.Screens.pressAlert;
import static com.dalrarel.vangeeapp.Screens.text;
import static com.dalrarel.vangeeapp.Screens.type;
import static com.dalrarel.vangeeapp.Screens.waitFor;
import static com.dalrarel.vangeeapp.Screens.waitForAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DriverInfoActivityTest {

    @Test
    public void fillsUploadsAndSavesTheProfileThenLocksVerifiedItems() throws Exception {
        Backend.Member driver = Backend.driver("王师傅");
        DriverInfoActivity_ info = open();
        assertEquals("王师傅", text(info, R.id.txt_drivername));
        assertEquals("京", text(info, R.id.txt_platenoprovince));
        // The default plate number is "A" followed by the phone number from index 6 onwards. For
        // example, "13800001111".substring(6) is "01111", which gives "A01111".
        assertEquals("A" + driver.phone.substring(6), text(info, R.id.txt_plateno));
        assertEquals("未认证/点击上传", text(info, R.id.tv_idcard_auth_text));
        click(info, R.id.btn_save);
        waitForAlert("请选择身份证照片");
        pressAlert(R.id.dlg_positive_button);

        click(info, R.id.txt_platenoprovince);
        // The province grid lives in the popup that the click just opened. Position 2 of the grid
        // selects 沪 (Shanghai).
        GridView provinces = popup().findViewById(R.id.gvContent);
        provinces.performItemClick(null, 2, 2);
        assertEquals("沪", text(info, R.id.txt_platenoprovince));
        // Option 3 of the licence class chooser is shown as B1, and B1 is also the value saved as
        // DriverType.
        pick(info, R.id.txt_cardtype, 3);
        assertEquals("B1", text(info, R.id.txt_cardtype));
        click(info, R.id.txt_cartype);
        // The vehicle popup has three wheels: car type, length and width. Indices 2, 4 and 2 are
        // combined into one label, which reads as a van 9.6 m long and 2.3 m wide once OK is
        // pressed.
        View wheels = popup();
        ((WheelView) wheels.findViewById(R.id.wheelview_cartype)).setCurrentItem(2);
        ((WheelView) wheels.findViewById(R.id.wheelview_carlength)).setCurrentItem(4);
        ((WheelView) wheels.findViewById(R.id.wheelview_carwidth)).setCurrentItem(2);
        wheels.findViewById(R.id.btn_ok).performClick();
        assertEquals("厢式车长9.6米宽2.3米", text(info, R.id.txt_cartype));
        type(info, R.id.txt_idcardcode, "110101199001011234");
        type(info, R.id.txt_payload, "12.5");
        for (int id : new int[] {R.id.imgview_idcard, R.id.imgview_driverlicense, R.id.imgview_carfront, R.id.imgview_carlicense}) {
            pickPhoto(info, id);
        }
        click(info, R.id.btn_save);
        waitForAlert("信息已更新至服务器，请等待我们的审核！");
        pressAlert(R.id.dlg_positive_button);
        assertTrue(info.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());

        GetDriverResponse saved = new DriverService_(RuntimeEnvironment.getApplication()).GetDriver();
        assertEquals("沪", saved.PlateNumPre);
        assertEquals("B1", saved.DriverType);
        assertEquals("110101199001011234", saved.IdCardCode);
        // Wheel index 2 is saved here as CarType 3.
        assertEquals(3, saved.CarType);
        // compareTo is used instead of equals because BigDecimal.equals also compares scale: 9.6
        // and 9.60 are not equal, yet compareTo returns 0 for them.
        assertEquals(0, new BigDecimal("9.6").compareTo(saved.CarLength));
        assertEquals(0, new BigDecimal("2.3").compareTo(saved.CarWidth));
        assertEquals(0, new BigDecimal("12.5").compareTo(saved.CarLoad));
        assertTrue(saved.IdCardIsAuth && saved.DrivingLicIsAuth && saved.CarIsAuth && saved.CarLicIsAuth);

        // The stand-in verifies uploaded documents: the screen locks them.
        DriverInfoActivity_ again = open();
        assertEquals("厢式车长9.6米宽2.3米", text(again, R.id.txt_cartype));
        for (int id : new int[] {R.id.tv_idcard_auth_text, R.id.tv_driver_auth_text, R.id.tv_car_auth_text, R.id.tv_carlic_auth_text}) {
            assertEquals("已认证", text(again, id));
        }
        assertFalse(again.txt_drivername.isEnabled() || again.txt_idcardcode.isEnabled() || again.txt_plateno.isEnabled()
                || again.txt_payload.isEnabled() || again.txt_cartype.isClickable() || again.txt_cardtype.isClickable());
        assertFalse(again.imgview_idcard.isClickable() || again.imgview_carfront.isClickable());
        assertTrue(again.txt_cellphone.isEnabled());
    }

    @Test
    public void aRefusedLoadLeavesTheCarTypeAndImagesInactive() throws Exception {
        // With the session logged out the profile load is refused. settle and idleMainLooper let
        // the failing request and its callbacks finish, and then the car type, the images and save
        // must all still be inactive.
        ServiceAutoLogin.logout();
        DriverInfoActivity_ info = Robolectric.buildActivity(DriverInfoActivity_.class).setup().get();
        Screens.settle();
        ShadowLooper.idleMainLooper();
        assertFalse(info.txt_cartype.isClickable() || info.imgview_idcard.isClickable() || info.btn_save.isEnabled());
    }

    /**
     * Shared by both reopenings in the first test. An enabled btn_save marks a finished,
     * successful load, which aRefusedLoadLeavesTheCarTypeAndImagesInactive shows never happens
     * when the load fails.
     */
    private static DriverInfoActivity_ open() throws Exception {
        final DriverInfoActivity_ info = Robolectric.buildActivity(DriverInfoActivity_.class).setup().get();
        waitFor("the profile", () -> info.btn_save.isEnabled());
        return info;
    }

    /**
     * Only the most recent popup is returned, so it must be read right after the click that opened
     * it.
     */
    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }
}
