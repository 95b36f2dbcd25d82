/*
 * Shows the assessments the user has sent as a paged, pull-to-refresh list fetched through
 * AssessmentService.GetSendAssessments. initView binds an adapter to mAssessments and installs a
 * refresh listener. Pull-down resets the offset before loading, while pull-up keeps it to fetch
 * the next page. getAssessments runs the request on a background thread and hands the response, or
 * null on failure, to getAssessmentsComplete on the UI thread. That method replaces or appends
 * rows, picks the allowed pull directions and moves mSkip forward, so mSkip and mAssessments are
 * the state shared across calls.
 */
package com.dalrarel.vangeeapp.activity.PlatOrder;

import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.adapter.AssessmentFromMeAdapter;
import com.dalrarel.vangeeapp.framework.VnetBaseActivity;
import com.dalrarel.vangeeapp.rest.dto.Assessment.GetSendAssessmentsResponse;
import com.dalrarel.vangeeapp.rest.service.AssessmentService;
import com.dalrarel.vangeeapp.view.pulltorefresh.PullToRefreshBase;
import com.dalrarel.vangeeapp.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.rest.RestService;
import org.springframework.web.client.RestClientException;

@EActivity(R.layout.activity_platorder_assessment_list)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class AssessmentFromMeListActivity extends VnetBaseActivity {

    @ViewById
    Button actbar_btn_right;

    @ViewById
    TextView actbar_title;

    @ViewById
    PullToRefreshListView lst_assessments;

    /**
     * Wraps mAssessments itself, so the rows change in place and show after notifyDataSetChanged.
     */
    AssessmentFromMeAdapter mAdapter;

    /**
     * Offset of the next page; after each successful load it equals the number of rows held.
     */
    int mSkip = 0;

    int mTake = 10;

    @RestService
    AssessmentService assessmentService;

    /**
     * Owned jointly with the adapter, so it is cleared and appended, never reassigned.
     */
    ArrayList<GetSendAssessmentsResponse.Assessment> mAssessments = new ArrayList<GetSendAssessmentsResponse.Assessment>();

    @AfterViews
    void initView() {
        actbar_title.setText("评论列表");
        actbar_btn_right.setVisibility(View.GONE);
        mAdapter = new AssessmentFromMeAdapter(this, mAssessments);
        lst_assessments.setAdapter(mAdapter);

        lst_assessments.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // With the offset at 0 the completion clears the list rather than appending to it.
                AssessmentFromMeListActivity.this.mSkip = 0;
                getAssessments();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {

                // mSkip is left as is, so the request asks for the rows after those already shown.
                getAssessments();
            }
        });
        // Nothing else here calls getAssessments at start, so the first load relies on this
        // refresh reaching the listener.
        lst_assessments.setRefreshing();
    }

    @Background
    void getAssessments() {
        try {
            // For example, after two full pages mSkip is 20 and mTake 10, so this asks for rows 20
            // to 29.
            GetSendAssessmentsResponse rsp = assessmentService.GetSendAssessments(mSkip, mTake);
            getAssessmentsComplete(rsp);
        } catch (RestClientException ex) {
            // A REST failure is passed on as null so the UI thread shows the no-network view.
            getAssessmentsComplete(null);
        }

    }

    @UiThread
    void getAssessmentsComplete(GetSendAssessmentsResponse rsp) {
        // Ends the refresh animation whether or not the request succeeded.
        lst_assessments.onRefreshComplete();
        if (rsp == null) {
            // The rows and mSkip stay untouched, so a later pull-up retries the same page.
            setNoNetWorkView(lst_assessments);
        } else {
            if (mSkip == 0)
                mAssessments.clear();
            mAssessments.addAll(rsp.Assessments);
            // With Total 23 and pages of 10, 10 and 3, cnt reaches 23 and pull-up is turned off.
            int cnt = mAssessments.size();
            // Once everything is loaded, only pull-down refresh stays enabled
            if (cnt == 0) {
                setNoDataView(lst_assessments, "你还没有评论", 0);
                lst_assessments.setMode(PullToRefreshBase.Mode.BOTH);
            } else if (cnt == rsp.Total)
                lst_assessments.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            else
                lst_assessments.setMode(PullToRefreshBase.Mode.BOTH);

            // Uses the real row count, so a short page does not skip anything.
            mSkip = cnt;
        }
        // Also runs after a failure, redrawing the list with its unchanged rows.
        mAdapter.notifyDataSetChanged();
    }

    @Click
    public void actbar_btn_back(View view) {
        finish();
    }
}
