/*
 * Collects a user's assessment of order dealId and submits it through
 * PlatOrderService.AssessmentPlatOrder. button_save reads the three rating bars, the grade radio
 * group and the comment into an AssessmentPlatOrderRequest. It refuses to send when the comment is
 * blank. assessmentPlatOrder makes the call on a background thread, and
 * assessmentPlatOrderComplete shows the outcome on the UI thread. After a successful save and the
 * user's tap on the dialog, the activity returns RESULT_OK and closes.
 */
package com.dalrarel.vangeeapp.activity.PlatOrder;

import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.framework.VnetBaseActivity;
import com.dalrarel.vangeeapp.framework.dialog.VnetAlertDialog;
import com.dalrarel.vangeeapp.rest.dto.BaseResponse;
import com.dalrarel.vangeeapp.rest.dto.PlatOrder.AssessmentPlatOrderRequest;
import com.dalrarel.vangeeapp.rest.service.PlatOrderService;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.rest.RestService;
import org.springframework.web.client.RestClientException;

@EActivity(R.layout.activity_platorder_assessment)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class AssessmentToDriverActivity extends VnetBaseActivity {

    /**
     * Order being assessed, read from the intent that started the activity and sent as OrderId.
     */
    @Extra
    public long dealId;

    @ViewById
    TextView actbar_title;

    @ViewById
    RadioGroup radiogroup_grade;

    @ViewById
    RatingBar ratingBar_satisfaction;

    @ViewById
    RatingBar ratingBar_services;

    @ViewById
    RatingBar ratingBar_Responserite;

    @ViewById
    EditText editText_content;

    @ViewById
    Button button_save;

    @RestService
    PlatOrderService platOrderService;

    @AfterViews
    void initView() {
        actbar_title.setText("订单评价");
    }

    @Click
    public void button_save(){
        // Trimmed only for the emptiness test: text of just spaces is refused, while the text sent
        // later keeps its spaces.
        String content=editText_content.getText().toString().trim();
        if(content.length()==0){
            Alert(getWindow().getContext(), "警告","请给点些评论吧", VnetAlertDialog.ICON_WARNING);
            return;
        }
        AssessmentPlatOrderRequest data=new AssessmentPlatOrderRequest();
        data.OrderId=dealId;
        // The cast drops the fraction, so a rating of 3.5 is sent as 3.
        data.AttitudeVal=(int)ratingBar_services.getRating();
        data.ResponseVal=(int)ratingBar_Responserite.getRating();
        data.SatisfactionVal=(int)ratingBar_satisfaction.getRating();
        // Grade buttons map to 1, 0 and -1; -1 when nothing is checked
        int score=-1;
        // Button IDs map to 1 and 0, and radioButton3 maps to -1; since -1 is also the default, no
        // selection and the third button send the same score.
        switch (radiogroup_grade.getCheckedRadioButtonId()){
            case R.id.radioButton1:
                score=1;
                break;
            case R.id.radioButton2:
                score=0;
                break;
            case R.id.radioButton3:
                score=-1;
                break;
        }
        data.Score=score;
        // Reads the field again untrimmed, so "  good " is sent with its surrounding spaces.
        data.Comment=editText_content.getText().toString();
        assessmentPlatOrder(data);
    }

    @Background
    void assessmentPlatOrder(AssessmentPlatOrderRequest data) {
        try {
            // The call blocks, which is why this method runs off the UI thread.
            BaseResponse rsp = platOrderService.AssessmentPlatOrder(data);
            assessmentPlatOrderComplete(rsp);
        } catch (RestClientException ex) {
            // Any RestClientException is turned into null, which the completion treats as a
            // network error.
            assessmentPlatOrderComplete(null);
        }
    }

    @UiThread
    public void assessmentPlatOrderComplete(BaseResponse rsp) {
        // The activity stays open after an error, so the user can press save again.
        if (rsp == null) {
            Alert(getWindow().getContext(), "错误","网络连接错误", VnetAlertDialog.ICON_STOP);
        } else {
            // Result false means the server refused the assessment, and its own message is shown.
            if (rsp.Result) {
                Alert(getWindow().getContext(), "完成",
                        "已完成评价",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Set only once the user dismisses the success dialog, so the
                                // caller learns the order was assessed.
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
            } else {
                Alert(getWindow().getContext(), "错误", rsp.Msg,
                        VnetAlertDialog.ICON_ERROR);
            }
        }

    }

    @Click
    public void actbar_btn_back(View view) {
        // Leaves without setting a result, so the caller receives the default cancelled result.
        finish();
    }


}
