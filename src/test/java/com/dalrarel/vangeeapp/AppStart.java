package com.dalrarel.vangeeapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dalrarel.vangeeapp.activity.AppGuidePage_;
import com.dalrarel.vangeeapp.activity.MainActivity_;
import com.dalrarel.vangeeapp.activity.SplashActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host's part for the app's launcher. It starts SplashActivity_, lets the 3 s
 * splash run, follows it through the first-run guide to MainActivity_ and writes a PNG of each
 * screen reached (target/screenshots). Run by `mvn verify -Pstart`, which also starts the backend
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The device's position (Beijing), as a location device would report it.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9087);
        here.setLongitude(116.3975);
        // Stamped with the current time, so the fix is as recent as the run.
        here.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        Activity splash = Robolectric.buildActivity(SplashActivity_.class).setup().get();
        // Runs what setup posted before the first picture, while the splash's 3 s wait is still
        // pending.
        ShadowLooper.idleMainLooper();
        screenshot(splash, "1-splash");
        // Advances the looper clock past the splash delay, so its next activity is started.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AppGuidePage_.class.getName(), next.getComponent().getClassName());
        AppGuidePage_ guide = Robolectric.buildActivity(AppGuidePage_.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        screenshot(guide, "2-guide");
        // The last page's button bobs for ever, so the looper is not idled from here on this screen.
        ((ViewPager) guide.findViewById(R.id.guidePager)).setCurrentItem(2, false);
        screenshot(guide, "3-guide-last");
        guide.findViewById(R.id.guide_go).performClick();

        next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity_.class.getName(), next.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(MainActivity_.class, next).setup().get();
        // Lets the home tab load its banners and the location fix arrive.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        ShadowLooper.idleMainLooper();
        screenshot(main, "4-main");
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Lays the decor out again at its current size, so the bitmap shows the latest state. A
        // zero width or height makes createBitmap throw.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The screenshots.dir system property overrides the folder; mkdirs does nothing when it
        // already exists.
        File dir = new File(System.getProperty("screenshots.dir", "target/screenshots"));
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
