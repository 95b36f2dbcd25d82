/*
 * Shows the splash layout for three seconds, then opens the guide on first run or the main screen
 * otherwise, and closes itself with a fade. A first run is recognised by the splashAppGuideVersion
 * preference being absent; the guide path writes it, so later launches go straight to the main
 * screen.
 */
package com.dalrarel.vangeeapp.activity;

import android.os.Handler;
import android.view.Window;

import com.dalrarel.vangeeapp.LocalConfigs_;
import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.framework.VnetBaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_splash)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class SplashActivity extends VnetBaseActivity {

    @Pref
    LocalConfigs_ localConfigs;

    @AfterViews
    void initViews() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only the key's existence is tested, so any stored value skips the guide.
                if (localConfigs.splashAppGuideVersion().exists() == false) {
                    AppGuidePage_.intent(mContext).start();
                    localConfigs.edit().splashAppGuideVersion().put("1.0.0.0").apply();
                } else {
                    MainActivity_.intent(mContext).start();
                }
                // Finishing here keeps Back on the next screen from returning to the splash.
                finish();
                overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
            }
        }, 3000);
    }
}
