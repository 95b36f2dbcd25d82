/*
 * Lets the user pick a sign-up type, starts the matching registration screen, and closes itself
 * with RESULT_OK and a "type" extra, or with RESULT_CANCELED on back.
 */
package com.dalrarel.vangeeapp.activity.Account;

import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.framework.VnetBaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_reg_wizard)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class RegWizardActivity extends VnetBaseActivity {

    @ViewById
    TextView actbar_title;

    /**
     * Runs after the views are bound, so actbar_title is non-null.
     */
    @AfterViews
    void initView() {
        actbar_title.setText("成为云途会员");
    }

    @Click
    void btn_reg_driver() {
        // The chosen form is started, then this screen finishes with RESULT_OK. The "type" extra reports
        // the choice to the caller: 1 driver, 2 cargo owner, 3 logistics company.
        RegAsDriverActivity_.intent(this).start();
        Intent intent = new Intent();
        intent.putExtra("type", 1);
        this.setResult(RESULT_OK, intent);
        this.finish();
    }

    @Click
    void btn_reg_cargoowner() {
        // Same steps as the driver button, with type 2 returned.
        RegAsCargoOwnerActivity_.intent(this).start();
        Intent intent = new Intent();
        intent.putExtra("type", 2);
        this.setResult(RESULT_OK, intent);
        this.finish();
    }

    @Click
    void btn_reg_logisticscompany() {
        // Same steps again, with type 3 for a logistics company.
        RegAsLogisticsCompanyActivity_.intent(this).start();
        Intent intent = new Intent();
        intent.putExtra("type", 3);
        this.setResult(RESULT_OK, intent);
        this.finish();
    }

    @Click
    void actbar_btn_back(View v) {
        // RESULT_CANCELED is used when no sign-up type was chosen.
        this.setResult(RESULT_CANCELED);
        this.finish();
    }

}
