/*
 * Fills a list widget with one row per GetReceiveAssessmentsResponse.Assessment, using the same
 * item_assessment layout as the sent-assessment list. getView either inflates a row and caches its
 * views in a ViewHolder tag or reuses a recycled row. It then writes the date, comment and
 * appraiser, the response, satisfaction and attitude ratings, a satisfaction bar and one score
 * badge. The list is kept by reference, with no refresh method here.
 */
package com.dalrarel.vangeeapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.rest.dto.Assessment.GetReceiveAssessmentsResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class AssessmentToMeAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * A null list is allowed and reads as an empty adapter.
     */
    private List<GetReceiveAssessmentsResponse.Assessment> mList = null;

    public AssessmentToMeAdapter(Context context, ArrayList<GetReceiveAssessmentsResponse.Assessment> list) {
        mInflater = LayoutInflater.from(context);
        mList = list;
    }

    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    public GetReceiveAssessmentsResponse.Assessment getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    public long getItemId(int position) {
        // Positions serve as ids, so they change when items shift.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder vHolder;
        // Views are looked up only when a row is new; a recycled row brings its holder back
        // through getTag.
        if (convertView == null) {
            vHolder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.item_assessment, null);
            vHolder.responseVal = (TextView) convertView.findViewById(R.id.responseVal);
            vHolder.ratingBar_satisfaction = (RatingBar) convertView.findViewById(R.id.ratingBar_satisfaction);
            vHolder.satisfactionVal = (TextView) convertView.findViewById(R.id.satisfactionVal);
            vHolder.score = (TextView) convertView.findViewById(R.id.score);
            vHolder.sttitudeVal = (TextView) convertView.findViewById(R.id.sttitudeVal);
            vHolder.appRaiser = (TextView) convertView.findViewById(R.id.appRaiser);
            vHolder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
            vHolder.tv_comment_dt = (TextView) convertView.findViewById(R.id.tv_comment_dt);
            vHolder.score_good = (TextView) convertView.findViewById(R.id.score_good);
            vHolder.score_meidium = (TextView) convertView.findViewById(R.id.score_meidium);
            vHolder.score_bad = (TextView) convertView.findViewById(R.id.score_bad);
            convertView.setTag(vHolder);
        } else {
            vHolder = (ViewHolder) convertView.getTag();
        }
        // getCount limits positions, so a null mList never reaches this lookup.
        GetReceiveAssessmentsResponse.Assessment assessment = mList.get(position);

        // A date is formatted with the default locale and zone, and "-" stands in when CreateDt is
        // null.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        String strCreateDt = "-";
        if(assessment.CreateDt!=null){
            strCreateDt = sdf.format(assessment.CreateDt);
        }
        vHolder.tv_comment_dt.setText(strCreateDt);
        vHolder.tv_comment.setText("" + assessment.Comment);
        vHolder.appRaiser.setText(assessment.Appraiser + ".0");
        vHolder.responseVal.setText(assessment.ResponseVal + ".0");
        // With the maximum set to 5, the integer SatisfactionVal becomes the bar's progress
        // directly, for example 5 fills it completely.
        vHolder.ratingBar_satisfaction.setMax(5);
        vHolder.ratingBar_satisfaction.setProgress(assessment.SatisfactionVal);
        // The ".0" suffix turns integer ratings into decimal-looking text, so 2 reads "2.0"; the
        // score view appends a points unit as well.
        vHolder.satisfactionVal.setText(assessment.SatisfactionVal + ".0");
        vHolder.score.setText(assessment.SatisfactionVal + ".0分");
        vHolder.sttitudeVal.setText(assessment.AttitudeVal + ".0");

        String appraiser = assessment.Appraiser;
        // When no appraiser name is present, a fixed anonymous label is shown.
        if (appraiser == null) {
            vHolder.appRaiser.setText("匿名");
        } else {
            vHolder.appRaiser.setText(appraiser);
        }
        vHolder.tv_comment.setText(assessment.Comment);

        // Resetting all three badges to GONE before the switch clears state from a recycled row;
        // -1 then shows bad, 0 medium, and every other score good.
        vHolder.score_bad.setVisibility(View.GONE);
        vHolder.score_meidium.setVisibility(View.GONE);
        vHolder.score_good.setVisibility(View.GONE);
        switch (assessment.Score) {
            case -1:
                vHolder.score_bad.setVisibility(View.VISIBLE);
                break;
            case 0:
                vHolder.score_meidium.setVisibility(View.VISIBLE);
                break;
            default:
                vHolder.score_good.setVisibility(View.VISIBLE);
                break;

        }
        return convertView;
    }

    /**
     * Caches the eleven views of one row, stored as that row's tag.
     */
    protected final class ViewHolder {
        public TextView responseVal;
        public TextView sttitudeVal;
        public TextView satisfactionVal;
        public TextView tv_comment;
        public RatingBar ratingBar_satisfaction;
        public TextView score;
        public TextView appRaiser;
        public TextView tv_comment_dt;
        public TextView score_good;
        public TextView score_meidium;
        public TextView score_bad;
    }

}
