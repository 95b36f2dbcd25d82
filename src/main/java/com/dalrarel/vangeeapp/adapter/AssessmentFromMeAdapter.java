/*
 * Supplies a list widget with one row per GetSendAssessmentsResponse.Assessment, drawn from the
 * shared item_assessment layout. getView reuses rows through a ViewHolder kept in the view tag. It
 * then writes the date, comment and appraiser, three numeric ratings and a satisfaction bar, and
 * shows exactly one of three score badges. The list is held by reference, and the adapter itself
 * never calls notifyDataSetChanged.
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
import com.dalrarel.vangeeapp.rest.dto.Assessment.GetSendAssessmentsResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class AssessmentFromMeAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * A null list yields zero from getCount and null from getItem.
     */
    private List<GetSendAssessmentsResponse.Assessment> mList = null;

    public AssessmentFromMeAdapter(Context context, ArrayList<GetSendAssessmentsResponse.Assessment> list) {
        mInflater = LayoutInflater.from(context);
        mList = list;
    }

    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    public GetSendAssessmentsResponse.Assessment getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    public long getItemId(int position) {
        // The id is just the position.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vHolder;
        // The first use of a row inflates it and looks up all eleven views once; later binds fetch
        // the same views back from the tag.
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
        // Only positions below getCount reach here, so mList is non-null.
        GetSendAssessmentsResponse.Assessment assessment = mList.get(position);

        // Dates are formatted in the device's default locale and time zone; a missing CreateDt
        // shows "-" instead.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        String strCreateDt = "-";
        if (assessment.CreateDt != null) {
            strCreateDt = sdf.format(assessment.CreateDt);
        }
        vHolder.tv_comment_dt.setText(strCreateDt);
        vHolder.tv_comment.setText("" + assessment.Comment);
        vHolder.appRaiser.setText(assessment.Appraiser + ".0");
        vHolder.responseVal.setText(assessment.ResponseVal + ".0");
        // The bar's maximum is fixed at 5 and its progress is the integer SatisfactionVal, so a
        // value of 3 sets progress 3 of 5.
        vHolder.ratingBar_satisfaction.setMax(5);
        vHolder.ratingBar_satisfaction.setProgress(assessment.SatisfactionVal);
        // Integer ratings get a literal ".0" appended, so 4 becomes "4.0"; the score view also
        // adds a points suffix after it.
        vHolder.satisfactionVal.setText(assessment.SatisfactionVal + ".0");
        vHolder.score.setText(assessment.SatisfactionVal + ".0分");
        vHolder.sttitudeVal.setText(assessment.AttitudeVal + ".0");

        String appraiser = assessment.Appraiser;
        // A null Appraiser shows a fixed anonymous label in place of the name.
        if (appraiser == null) {
            vHolder.appRaiser.setText("匿名");
        } else {
            vHolder.appRaiser.setText(appraiser);
        }
        vHolder.tv_comment.setText(assessment.Comment);

        // All three badges are hidden first, so a reused row keeps none from its previous record;
        // the switch then shows one: -1 bad, 0 medium, and any other value, such as 1 or 5, good.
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
     * Holds the row's views so findViewById runs only when a row is first inflated.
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
