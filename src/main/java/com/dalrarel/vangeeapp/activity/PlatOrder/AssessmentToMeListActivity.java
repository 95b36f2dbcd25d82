/*
 * Shows the assessments the user has received as a paged, pull-to-refresh list fetched through
 * AssessmentService.GetReceiveAssessments. It also offers a button that opens the list of
 * assessments the user has sent. initView binds the adapter to mAssessments, installs the refresh
 * listener and starts a refresh. getAssessments fetches a page on a background thread, and
 * getAssessmentsComplete merges it on the UI thread. mSkip and mAssessments carry the paging state
 * between these calls.
 */
package com.dalrarel.vangeeapp.activity.PlatOrder;

import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.adapter.AssessmentToMeAdapter;
import com.dalrarel.vangeeapp.framework.VnetBaseActivity;
import com.dalrarel.vangeeapp.rest.dto.Assessment.GetReceiveAssessmentsResponse;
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
public class AssessmentToMeListActivity extends VnetBaseActivity {

    @ViewById
    Button actbar_btn_right;

    @ViewById
    TextView actbar_title;

    @ViewById
    PullToRefreshListView lst_assessments;

    /**
     * Reads from mAssessments directly, so edits to that list appear after notifyDataSetChanged.
     */
    AssessmentToMeAdapter mAdapter;

    /**
     * Next page offset; pull-down sets it to 0 and each successful load sets it to the row count.
     */
    int mSkip = 0;

    int mTake = 10;

    @RestService
    AssessmentService assessmentService;

    /**
     * Shared with the adapter, so it must be changed in place.
     */
    ArrayList<GetReceiveAssessmentsResponse.Assessment> mAssessments = new ArrayList<GetReceiveAssessmentsResponse.Assessment>();

    @AfterViews
    void initView() {
        actbar_title.setText("评论列表");
        // Unlike the sent list, this screen keeps the right button, which leads to the sent
        // assessments.
        actbar_btn_right.setText("我评价的");
        mAdapter = new AssessmentToMeAdapter(this, mAssessments);
        lst_assessments.setAdapter(mAdapter);

        lst_assessments.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // A zero offset makes the completion replace the rows instead of adding to them.
                AssessmentToMeListActivity.this.mSkip = 0;
                getAssessments();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {

                // Keeps the current offset so the next page follows the rows already loaded.
                getAssessments();
            }
        });
        // The first load depends on this refresh calling the listener, as nothing else here starts
        // one.
        lst_assessments.setRefreshing();
    }

    @Click
    void actbar_btn_right(View view) {
        // Uses the builder of the generated AssessmentFromMeListActivity_ subclass, leaving this
        // list underneath on the back stack.
        AssessmentFromMeListActivity_.intent(this).start();

    }

    @Background
    void getAssessments() {
        try {
            // For example, after one page of 10 rows mSkip is 10, so the request skips those and
            // takes the next 10.
            GetReceiveAssessmentsResponse rsp = assessmentService.GetReceiveAssessments(mSkip, mTake);
            getAssessmentsComplete(rsp);
        } catch (RestClientException ex) {
            // A failed request is reported as null so the completion can show the no-network view.
            getAssessmentsComplete(null);
        }

    }

    @UiThread
    void getAssessmentsComplete(GetReceiveAssessmentsResponse rsp) {
        // Stops the refresh indicator for both success and failure.
        lst_assessments.onRefreshComplete();
        if (rsp == null) {
            // Rows and mSkip are kept, so pulling up again repeats the failed page.
            setNoNetWorkView(lst_assessments);
        } else {
            if (mSkip == 0)
                mAssessments.clear();
            mAssessments.addAll(rsp.Assessments);
            // With Total 15, a first page of 10 keeps both directions, and a second page of 5
            // brings cnt to 15, which leaves only pull-down.
            int cnt = mAssessments.size();
            // Once everything is loaded, only pull-down refresh stays enabled
            if (cnt == 0) {
                setNoDataView(lst_assessments, "你还没有评论", 0);
                lst_assessments.setMode(PullToRefreshBase.Mode.BOTH);
            } else if (cnt == rsp.Total)
                lst_assessments.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            else
                lst_assessments.setMode(PullToRefreshBase.Mode.BOTH);

            // Set from the actual size, so a page shorter than mTake still yields the right next
            // offset.
            mSkip = cnt;
        }
        // Runs on both outcomes so the list view always reflects mAssessments.
        mAdapter.notifyDataSetChanged();
    }

    @Click
    public void actbar_btn_back(View view) {
        finish();
    }
}
