/*
 * Opens the car-location map as a freshly created cargo owner with Long.MAX_VALUE as the deal id,
 * which no order is expected to have, and expects the order-not-found alert.
 */
package com.dalrarel.vangeeapp.activity.Car;

import com.dalrarel.vangeeapp.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.dalrarel.vangeeapp.Screens.waitForAlert;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MapCarLocationActivityTest {

    @Test
    public void tellsWhenTheOrderIsNotTheCallers() throws Exception {
        Backend.cargoOwner("秦货主");

        Robolectric.buildActivity(MapCarLocationActivity_.class,
                MapCarLocationActivity_.intent(RuntimeEnvironment.getApplication()).dealId(Long.MAX_VALUE).get()).setup();
        assertEquals("订单不存在", waitForAlert());
    }
}
