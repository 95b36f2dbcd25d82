/*
 * Lets the user pick one of four order types for a cargo and driver pair supplied by the caller.
 * Each button sets RESULT_OK, closes this screen and opens the matching create screen with the
 * same cargoId and driverId, so the create screen's outcome never comes back to this caller. Back
 * closes the screen without setting a result.
 */
package com.dalrarel.vangeeapp.activity.PlatOrder;

import android.view.Window;
import android.widget.TextView;

import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.framework.VnetBaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_platorder_wizard)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class PlatOrderWizardActivity extends VnetBaseActivity {
    @Extra
    long cargoId;
    @Extra
    long driverId;

    @ViewById
    TextView actbar_title;

    @AfterViews
    public void initView() {
        actbar_title.setText("订单向导");
    }

    @Click
    void actbar_btn_back() {
        this.finish();
    }

    @Click
    void btn_transport_deal() {
        // The result is set before finish so the caller receives RESULT_OK; the start below still
        // runs, because finish does not stop this method.
        this.setResult(RESULT_OK);
        this.finish();
        CreateTransportDealActivity_.intent(this).cargoId(cargoId).driverId(driverId).start();
    }

    @Click
    void btn_transport_guarantee() {
        this.setResult(RESULT_OK);
        this.finish();
        CreateTransportGuaranteeActivity_.intent(this).cargoId(cargoId).driverId(driverId).start();
    }

    @Click
    void btn_info_deal() {
        this.setResult(RESULT_OK);
        this.finish();
        CreateInfoDealActivity_.intent(this).cargoId(cargoId).driverId(driverId).start();
    }

    @Click
    void btn_info_guarantee() {
        this.setResult(RESULT_OK);
        this.finish();
        CreateInfoGuaranteeActivity_.intent(this).cargoId(cargoId).driverId(driverId).start();
    }
}
