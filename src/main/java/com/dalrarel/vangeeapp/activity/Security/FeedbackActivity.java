/*
 * Shows a feedback-type picker whose three options each only pop a short toast saying the feature
 * is not open yet. The back button closes the screen.
 */
package com.dalrarel.vangeeapp.activity.Security;

import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.framework.VnetBaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_feedback_type)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class FeedbackActivity extends VnetBaseActivity {

    @ViewById
    TextView actbar_title;

    @AfterViews
    void intiView() {
        actbar_title.setText("意见反馈");
    }

    @Click
    void actbar_btn_back(View view) {
        finish();
    }

    /**
     * All three option handlers behave identically and send nothing anywhere; tapping any of them
     * leaves the user on this screen.
     */
    @Click
    void feed_type1(View view) {
        Toast.makeText(this, "功能暂未开放", Toast.LENGTH_SHORT).show();
    }

    @Click
    void feed_type2(View view) {
        Toast.makeText(this, "功能暂未开放", Toast.LENGTH_SHORT).show();
    }

    @Click
    void feed_type3(View view) {
        Toast.makeText(this, "功能暂未开放", Toast.LENGTH_SHORT).show();
    }
}
