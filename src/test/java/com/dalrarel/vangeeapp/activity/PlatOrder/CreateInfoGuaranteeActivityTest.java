/*
 * Checks placing an information order with a 诚意金 deposit and that the driver is told about it.
 * Freight and information fee alone are refused because the deposit is missing. A deposit of 200
 * is typed and a loading date is picked in the date dialog, and then the save succeeds and the
 * screen finishes. The order is read back as the driver: it must have the type 信息诚信, the picked
 * date and the deposit, and it must be open for the driver to confirm. Finally the driver's first
 * notification must be titled 新订单.
 */
package com.dalrarel.vangeeapp.activity.PlatOrder;

import android.app.DatePickerDialog;
import android.content.DialogInterface;

import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.rest.dto.Notification.GetNotificationsResponse;
import com.dalrarel.vangeeapp.rest.dto.PlatOrder.GetPlatOrderDetailResponse;
import com.dalrarel.vangeeapp.rest.service.NotificationService_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;

import static com.dalrarel.vangeeapp.Screens.click;
import static com.dalrarel.vangeeapp.Screens.pressAlert;
import static com.dalrarel.vangeeapp.Screens.type;
import static com.dalrarel.vangeeapp.Screens.waitForAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CreateInfoGuaranteeActivityTest {

    @Test
    public void placesAnOrderWithInformationFeeAndDepositAndTellsTheDriver() throws Exception {
        Orders o = Orders.between("蒋货主", "沈师傅");
        final CreateInfoGuaranteeActivity_ c = o.create(CreateInfoGuaranteeActivity_.class);
        type(c, R.id.txt_totalamount, "3000");
        type(c, R.id.txt_infoamount, "100");
        click(c, R.id.btn_save);
        // The deposit field is still empty, so this alert shows the deposit is required for this
        // order type.
        assertEquals("请填写正确的诚意金", waitForAlert());
        pressAlert(R.id.dlg_positive_button);
        type(c, R.id.txt_creditamount, "200");
        click(c, R.id.txt_loaddate);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at 0, so (2027, 0, 15) is 15 January 2027, as the detail
        // shows below.
        date.updateDate(2027, 0, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the dialog's callback, so the date is in the field before
        // the next save.
        ShadowLooper.idleMainLooper();
        click(c, R.id.btn_save);
        assertEquals("你成功生成订单", waitForAlert());
        pressAlert(R.id.dlg_positive_button);
        assertTrue(c.isFinishing());

        // as(o.driver) also makes the driver current for the NotificationService_ call below.
        long orderId = Orders.as(o.driver).GetOrders(0, 10).PlatOrders.get(0).Id;
        GetPlatOrderDetailResponse d = o.detail(o.driver, orderId);
        assertEquals("信息诚信", d.StrTypeCode);
        assertEquals("2027-01-15", d.StrLoadingDt);
        assertEquals(0, d.CarCreditAmount.compareTo(new BigDecimal("200")));
        // ConfirmHandle is true when seen as the driver, who confirms the order next.
        assertTrue(d.CarHandleInfo.ConfirmHandle);
        GetNotificationsResponse told = new NotificationService_(RuntimeEnvironment.getApplication()).GetNotifications(0, 1, 0, 10);
        assertEquals("新订单", told.Notifications.get(0).Title);
    }
}
