/*
 * Shows the user's pending withdrawal requests in a pull-to-refresh list. Each pull sets a busy
 * state and calls getWithdrawRecord, which asks WithdrawalsService for records with the fixed
 * arguments 0 and 20 on a background thread. getWithdrawalsComplete runs on the UI thread: it ends
 * the refresh, clears mRecords, refills it or shows a no-network or no-data view, then notifies
 * the adapter. mRecords is the list given to the adapter, so it is changed in place and never
 * reassigned.
 */
package com.dalrarel.vangeeapp.activity.Wallet;

import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.adapter.WithdrawRecordAdapter;
import com.dalrarel.vangeeapp.framework.VnetBaseActivity;
import com.dalrarel.vangeeapp.rest.dto.Withdrawals.GetWithdrawalsResponse;
import com.dalrarel.vangeeapp.rest.service.WithdrawalsService;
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

@EActivity(R.layout.activity_wallet_withdraw_records)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class WalletWithdrawRecordsActivity  extends VnetBaseActivity {

    @ViewById
    Button actbar_btn_back;

    @ViewById
    TextView actbar_title;

    @ViewById
    PullToRefreshListView lst_records;

    @RestService
    WithdrawalsService withdrawalsService;

    /**
     * This single list is given to the adapter in initView; it is cleared and refilled on each
     * load instead of being replaced.
     */
    ArrayList<GetWithdrawalsResponse.Record> mRecords = new ArrayList<GetWithdrawalsResponse.Record>();
    WithdrawRecordAdapter withdrawRecordAdapter = null;

    @AfterViews
    void initView() {

        actbar_title.setText("待处理的提现申请");

        withdrawRecordAdapter = new WithdrawRecordAdapter(this, mRecords);
        lst_records.setAdapter(withdrawRecordAdapter);

        // Every load, including the first one, goes through this listener.
        lst_records.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                setBusy(true, "正在获得您的提现记录...",false);

                getWithdrawRecord();

            }
        });

        // Puts the list into its refreshing state as soon as the screen opens.
        lst_records.setRefreshing();

    }

    @Background
    public void getWithdrawRecord(){

        try{
            GetWithdrawalsResponse response = withdrawalsService.GetWithdrawals(0,20);
            getWithdrawalsComplete(response);
        }catch(RestClientException e) {
            getWithdrawalsComplete(null);
        }
    }

    @UiThread
    public void getWithdrawalsComplete(GetWithdrawalsResponse response){

        // The refresh indicator and busy state are cleared first, so they end on every path,
        // including network failures.
        lst_records.onRefreshComplete();
        setBusy(false);
        // Clearing before the result is checked means a failed reload shows an empty list rather
        // than old rows.
        mRecords.clear();

        if(response == null) {
            setNoNetWorkView( lst_records );
        }else{
            if(!response.Result){
                Toast.makeText( getWindow().getContext(), response.Msg,Toast.LENGTH_SHORT).show();
                // A failed Result shows the server's Msg both as a toast and in the empty-list
                // view.
                setNoDataView( lst_records,response.Msg ,0);
            }else{
                 mRecords.addAll(response.Records);
                // A successful response with no records gets its own no-data message.
                if (mRecords.size() == 0) {
                    setNoDataView( lst_records,"亲，您还没有提过现呢~",0);
                }
            }
        }

        // The adapter is notified on every path, since mRecords has been cleared even when the
        // request failed.
        withdrawRecordAdapter.notifyDataSetChanged();
    }

    @Click
    public void actbar_btn_back(View v){
        finish();
    }
}
