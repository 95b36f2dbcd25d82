package com.dalrarel.vangeeapp;

import android.support.v4.content.LocalBroadcastManager;

import java.lang.reflect.Field;

/**
 * The app as each test starts it: like a new process, with no LocalBroadcastManager left over
 * from an earlier test (support-v4 keeps one in a static field, with the receivers of that test's
 * screens). Named in robolectric.properties.
 */
public class TestDalrarelApp extends DalrarelApp {
    @Override
    public void onCreate() {
        // The reset comes before super.onCreate, so anything the app registers while starting goes
        // to a fresh manager.
        try {
            Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            // If support-v4 renames the field, every test fails here rather than silently sharing
            // receivers.
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
