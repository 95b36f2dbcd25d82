/*
 * Fills and submits the cargo publishing form. A cargo owner is created, the shared location is
 * set, and a local receiver counts status-change broadcasts. Saving the empty form must fail on
 * the source city. Source and destination are chosen by running the map point picker in the test
 * and feeding its result back. After the type, car, date, price and count fields are set, saving
 * must show success, finish the screen, send exactly one broadcast and store the chosen values,
 * which are read back through the service.
 */
package com.dalrarel.vangeeapp.activity.Cargo;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.dalrarel.vangeeapp.AppConfigs;
import com.dalrarel.vangeeapp.Backend;
import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.framework.map.MapPointActivity_;
import com.dalrarel.vangeeapp.rest.dto.CargoRes.GetShipperCargoesResponse;
import com.dalrarel.vangeeapp.rest.service.CargoResService_;
import com.dalrarel.vangeeapp.view.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;
import java.util.concurrent.atomic.AtomicInteger;

import static com.dalrarel.vangeeapp.Screens.click;
import static com.dalrarel.vangeeapp.Screens.count;
import static com.dalrarel.vangeeapp.Screens.nextStarted;
import static com.dalrarel.vangeeapp.Screens.pick;
import static com.dalrarel.vangeeapp.Screens.pressAlert;
import static com.dalrarel.vangeeapp.Screens.rowText;
import static com.dalrarel.vangeeapp.Screens.tap;
import static com.dalrarel.vangeeapp.Screens.text;
import static com.dalrarel.vangeeapp.Screens.type;
import static com.dalrarel.vangeeapp.Screens.waitFor;
import static com.dalrarel.vangeeapp.Screens.waitForAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PublishCargoActivityTest {

    @Test
    public void publishesACargoPickedOnTheMapWithItsRouteDistance() throws Exception {
        Backend.cargoOwner("许货主");
        // Set before the form opens. The source pick moves no camera, and its first place is
        // expected to be the one at this point.
        AppConfigs.shareLocation = new LatLng(39.9087, 116.3975);
        final AtomicInteger broadcasts = new AtomicInteger();
        // Counts broadcasts on the status-change action; a successful save must send exactly one.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.incrementAndGet();
            }
        }, new IntentFilter("dalrarel.platorder.status.change"));

        final PublishCargoActivity_ screen = Robolectric.buildActivity(PublishCargoActivity_.class).setup().get();
        // The save button stays disabled until the form's lists have loaded, so the test waits for
        // it to be enabled.
        waitFor("the form's lists", () -> screen.findViewById(R.id.btn_save).isEnabled());
        click(screen, R.id.btn_save);
        assertEquals("请填写启运城市", waitForAlert());
        pressAlert(R.id.dlg_positive_button);

        pickPlace(screen, R.id.txt_source, null);
        assertEquals("天安门", text(screen, R.id.txt_source));
        // The destination pick moves the map to this point before choosing, so the first listed
        // place changes.
        pickPlace(screen, R.id.txt_destination, new LatLng(31.2312, 121.4732));
        assertEquals("人民广场", text(screen, R.id.txt_destination));
        waitFor("the route distance", () -> !text(screen, R.id.txt_distance).isEmpty());
        // The route distance fills in asynchronously once both ends are known, and must be within
        // 1 of 1067.
        assertEquals(1067, Double.parseDouble(text(screen, R.id.txt_distance)), 1);

        ((ViewGroup) screen.findViewById(R.id.sc_typecode)).getChildAt(1).performClick();
        // The picked indexes are checked only through the stored values at the end: subtype, unit,
        // car type and the 9.6 length.
        pick(screen, R.id.txt_subtypecode, 2);
        pick(screen, R.id.txt_countunit, 0);
        pick(screen, R.id.txt_cartype, 2);
        pick(screen, R.id.txt_carlength, 4);
        assertEquals("长9.6米", text(screen, R.id.txt_carlength));
        click(screen, R.id.txt_loaddate);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The DatePicker month argument is zero-based, so 0 shows as month 01 in the field.
        date.updateDate(2030, 0, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper lets the date callback update the field before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals("2030-01-15", text(screen, R.id.txt_loaddate));
        type(screen, R.id.txt_price, "3500");
        type(screen, R.id.txt_cargocount_min, "10");
        type(screen, R.id.txt_cargocount_max, "20");
        ((CheckBox) screen.findViewById(R.id.ckb_overlong)).setChecked(true);

        click(screen, R.id.btn_save);
        assertEquals("你成功发布货源", waitForAlert());
        pressAlert(R.id.dlg_positive_button);
        // A successful save closes the form once the alert is confirmed.
        assertTrue(screen.isFinishing());
        assertEquals(1, broadcasts.get());
        // This owner has published only this cargo, so the first entry is the one just saved.
        GetShipperCargoesResponse.ShipperCargo cargo = new CargoResService_(RuntimeEnvironment.getApplication()).GetShipperCargoes().Cargoes.get(0);
        assertEquals("北京市东城区", cargo.SrcName);
        assertEquals("上海市黄浦区", cargo.DestName);
        assertEquals("钢材", cargo.SubTypeName);
        assertEquals("轻货", cargo.StrTypeCode);
        // The two count fields are stored as one range string, 10 and 20 giving 10-20.
        assertEquals("10-20", cargo.StrCount);
        assertEquals("吨", cargo.CountUnit);
        assertEquals("厢式车", cargo.LimCarTypeName);
        assertEquals(0, new BigDecimal("9.6").compareTo(cargo.LimCarLength));
        assertEquals(1, cargo.RequireCode);
        assertEquals("3500元", cargo.StrPrice);
    }

    /** Opens the place picker from the field and picks its first place, around `there` if given. */
    private static void pickPlace(Activity screen, int field, LatLng there) throws Exception {
        // Clicking the field must start the map point picker; its intent is captured so the picker
        // can be built from it.
        click(screen, field);
        Intent pick = nextStarted(MapPointActivity_.class);
        // Building the picker from the captured intent keeps whatever extras the form sent.
        MapPointActivity_ map = Robolectric.buildActivity(MapPointActivity_.class, pick).setup().get();
        final PullToRefreshListView places = (PullToRefreshListView) map.findViewById(R.id.lst_places);
        // Places load asynchronously, so the list is polled until it has at least one row.
        waitFor("the places", () -> count(places) > 0);
        if (there != null) {
            ((MapView) map.findViewById(R.id.mapView)).getMap().moveCamera(CameraUpdateFactory.changeLatLng(there));
            waitFor("the places there", () -> "人民广场".equals(rowText(places, 0, R.id.txt_placeTitle)));
        }
        // Tapping row 0 sets the picker's result, which is then handed to the form below.
        tap(places, 0);
        // The picker's result intent is delivered to the form as RESULT_OK for the same intent
        // that started it, and the looper is then run so the form handles it before the caller
        // reads the field.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(map).getResultIntent());
        ShadowLooper.idleMainLooper();
    }
}
