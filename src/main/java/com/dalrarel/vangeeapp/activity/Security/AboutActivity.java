/*
 * Shows an about screen whose version line is built from the installed package's versionName, with
 * a back button that only closes it.
 */
package com.dalrarel.vangeeapp.activity.Security;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.framework.VnetBaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_about)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class AboutActivity extends VnetBaseActivity {
    @ViewById
    Button actbar_btn_back;
    @ViewById
    TextView actbar_title;

    @ViewById
    TextView version;

    @AfterViews
    void intiView() {
        actbar_title.setText("关于示例");

        version.setText(getVersion());

    }

    @Click
    void actbar_btn_back(View view) {
        finish();
    }

    //获取版本号
    public String getVersion() {
        // Looks up this app's own package, so a versionName of "1.2" yields "版本号：1.2". If the
        // lookup throws, an empty string is returned, and setup shows a blank version line instead
        // of failing.
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            String version = info.versionName;
            return "版本号：" + version;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
