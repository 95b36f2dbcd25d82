/*
 * Shows the balance change records page by page in a pull-to-refresh list. mSkip is the offset and
 * mTake the page size. Pulling down resets mSkip to 0 to reload from the start, and pulling up
 * fetches the page that begins at mSkip. getCapitalRecords runs the request in the background, and
 * getCapitalRecordsComplete then replaces or extends mCapitalRecords on the UI thread. It also
 * moves mSkip to the number of records now held and sets which pull directions stay enabled.
 */
package com.dalrarel.vangeeapp.activity.Wallet;

import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.adapter.AmmountRecordAdapter;
import com.dalrarel.vangeeapp.framework.VnetBaseActivity;
import com.dalrarel.vangeeapp.rest.dto.Recharge.GetCapitalRecordsResponse;
import com.dalrarel.vangeeapp.rest.service.RechargeService;
import com.dalrarel.vangeeapp.view.pulltorefresh.PullToRefreshBase;
import com.dalrarel.vangeeapp.view.pulltorefresh.PullToRefreshBase.Mode;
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

@EActivity(R.layout.activity_wallet_capital_record)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class CapitalRecordActivity extends VnetBaseActivity
{

	@RestService
	RechargeService rechargeService;

	@ViewById
	TextView actbar_title;

	@ViewById
	PullToRefreshListView lst_records;

	private ArrayList<GetCapitalRecordsResponse.Record> mCapitalRecords = new ArrayList<GetCapitalRecordsResponse.Record>();
	private AmmountRecordAdapter mAdapter;

	/**
	 * mSkip always equals the number of records already loaded after a successful response, so the
	 * next pull-up continues from there.
	 */
	private int mSkip = 0;
	private int mTake = 10;

	@AfterViews
	void initViews()
	{
		actbar_title.setText("余额明细");

		mAdapter = new AmmountRecordAdapter(this, mCapitalRecords);

		// An empty-state view is installed before the first load, so an empty list never appears
		// blank.
		setNoDataView(lst_records, "您还没有发生过任何账变", R.drawable.ic128_plane);

		lst_records.setAdapter(mAdapter);
		lst_records.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				mSkip = 0;
				getCapitalRecords();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				getCapitalRecords();
			}
		});

		lst_records.setRefreshing();
	}

	@Click
	void actbar_btn_back(View v)
	{
		this.finish();
	}

	@Background
	public void getCapitalRecords()
	{
		try
		{
			GetCapitalRecordsResponse response = rechargeService.GetCapitalRecords(mSkip, mTake);
			getCapitalRecordsComplete(response);
		} catch (RestClientException e)
		{
			getCapitalRecordsComplete(null);
		}
	}

	@UiThread
	public void getCapitalRecordsComplete(GetCapitalRecordsResponse response)
	{
		setBusy(false);
		lst_records.onRefreshComplete();

		if (response == null)
		{
			// After a network failure both directions stay enabled and mSkip is unchanged, so
			// either pull retries the same request.
			lst_records.setMode(Mode.BOTH);
			setNoNetWorkView(lst_records);
		} else if (!response.Result)
		{
			setNoDataView(lst_records, response.Msg, 0);
		} else
		{
			// A reload from offset 0 replaces the list, and any other offset appends to it.
			if (mSkip == 0)
			{
				mCapitalRecords.clear();
			}
			mCapitalRecords.addAll(response.Records);

			int count = mCapitalRecords.size();

			if (count == 0)
			{
				setNoDataView(lst_records, "您还没有发生过任何账变", 0);
				lst_records.setMode(Mode.BOTH);
			} else if (count >= response.Total)
			{
				lst_records.setMode(Mode.PULL_FROM_START);
			} else
			{
				lst_records.setMode(Mode.BOTH);
			}

			// Set from the list size rather than incremented by mTake, so a short final page still
			// leaves the right offset.
			mSkip = count;
		}
		mAdapter.notifyDataSetChanged();
	}

}
