/*
 * Lists the cargoes the user has contacted before, in a pull-to-refresh list, and lets the user
 * open a cargo's details, view its publisher's credit, or repeat the contact request and dial the
 * publisher. Every load, the first one included, follows the same path: the refresh listener calls
 * refresh, which runs getCarrierCargoes in the background, and its UI-thread completion refills
 * mCargos in place. Both row-button actions are wrapped in a Runnable that is handed to
 * ServiceAutoLogin.loginAndPerformAction. Each request reports its outcome, or null on failure, to
 * a UI-thread method that shows a dialog or opens the dialer.
 */
package com.dalrarel.vangeeapp.activity.Car;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.activity.Account.AccountCreditActivity_;
import com.dalrarel.vangeeapp.activity.Cargo.CargoDetailActivity_;
import com.dalrarel.vangeeapp.adapter.ContactCargoAdapter;
import com.dalrarel.vangeeapp.framework.VnetBaseActivity;
import com.dalrarel.vangeeapp.framework.dialog.VnetAlertDialog;
import com.dalrarel.vangeeapp.rest.dto.BaseResponse;
import com.dalrarel.vangeeapp.rest.dto.CargoRes.GetCarrierCargoesResponse;
import com.dalrarel.vangeeapp.rest.service.CargoResService;
import com.dalrarel.vangeeapp.rest.service.base.ServiceAutoLogin;
import com.dalrarel.vangeeapp.view.pulltorefresh.PullToRefreshBase;
import com.dalrarel.vangeeapp.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.rest.RestService;
import org.springframework.web.client.RestClientException;

@EActivity(R.layout.activity_carrier_cargoes)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class CarrierCargoesActivity extends VnetBaseActivity {

	@RestService
	CargoResService cargoResService;

	@ViewById
	TextView actbar_title;

	@ViewById
	PullToRefreshListView lst_cargoes;
	private ContactCargoAdapter mAdapter = null;
	/**
	 * Shared with the adapter by reference, so it is refilled in place rather than replaced.
	 */
	ArrayList<GetCarrierCargoesResponse.CarrierCargo> mCargos = new ArrayList<GetCarrierCargoesResponse.CarrierCargo>();

	@AfterViews
	void initViews() {
		actbar_title.setText("我联系过的货源");
		// Each row button must carry its position as a String tag, because both listeners parse it
		// back into an index into mCargos.
		mAdapter = new ContactCargoAdapter(mContext, mCargos,
				mViewCreditClickListener, mContactClickListener);
		lst_cargoes.setAdapter(mAdapter);
		lst_cargoes
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						refresh();
					}
				});

		// No direct fetch is made here; the first load relies on setRefreshing driving the refresh
		// listener set above.
		lst_cargoes.setRefreshing();
	}

	public void refresh() {
		getCarrierCargoes();
	}

	@Background
	void getCarrierCargoes() {
		try {
			GetCarrierCargoesResponse res = cargoResService
					.GetCarrierCargoes();
			getCarrierCargoesComplete(res);
		} catch (Exception e) {
			getCarrierCargoesComplete(null);
			e.printStackTrace();
		}
	}

	@UiThread
	void getCarrierCargoesComplete(GetCarrierCargoesResponse res) {
		// The pull-to-refresh state is ended first, on both the success and the failure path.
		lst_cargoes.onRefreshComplete();
		if (res == null) {
			// On failure the previous rows stay in mCargos; only the list's empty view changes.
			setNoNetWorkView(lst_cargoes);
		} else {
			mCargos.clear();
			// Each refresh replaces the whole list; this screen does no paging.
			List<GetCarrierCargoesResponse.CarrierCargo> list = res.Cargoes;
			mCargos.addAll(list);
			if (mCargos.size() == 0) {
				setNoDataView(lst_cargoes, "您还没有联系过一个货源", 0);
			}

		}
		mAdapter.notifyDataSetChanged();
	}

	@ItemClick
	public void lst_cargoes(GetCarrierCargoesResponse.CarrierCargo item) {
		CargoDetailActivity_.intent(this).cargoId(item.Id).start();
	}

	@Click
	void actbar_btn_back(View v) {
		setResult(RESULT_CANCELED);
		finish();
	}

	View.OnClickListener mViewCreditClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			String positionStr = (String) view.getTag();
			int position = Integer.valueOf(positionStr);
			final GetCarrierCargoesResponse.CarrierCargo cargo = mCargos.get(position);
			ServiceAutoLogin.loginAndPerformAction(mContext,
					new Runnable() {
						@Override
						public void run() {
							// Credit is opened for the cargo's publisher account, with
							// isDriver(false) marking that account as not a driver.
							AccountCreditActivity_
									.intent(mContext)
									.isDriver(false)
									.accountId(cargo.PublisherId)
									.start();
						}
					});
		}
	};

	View.OnClickListener mContactClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			String positionStr = (String) view.getTag();
			int position = Integer.valueOf(positionStr);
			final GetCarrierCargoesResponse.CarrierCargo cargo = mCargos.get(position);
			ServiceAutoLogin.loginAndPerformAction(mContext,
					new Runnable() {
						@Override
						public void run() {
							// createCarrier is a @Background method, so this call returns at once
							// and the request runs off the UI thread.
							createCarrier(cargo);
						}
					});
		}
	};

	@Background
	public void createCarrier(GetCarrierCargoesResponse.CarrierCargo cargo) {
		try {
			// Only RestClientException is turned into a null result here; other exceptions are not
			// caught in this method.
			BaseResponse res = cargoResService.CreateCarrier(cargo.Id);
			// The cargo is passed through so the completion can read the publisher's phone number
			// without another lookup.
			createCarrierComplete(res, cargo);
		} catch (RestClientException r) {
			createCarrierComplete(null, cargo);
		}
	}

	@UiThread
	public void createCarrierComplete(BaseResponse result,
			GetCarrierCargoesResponse.CarrierCargo cargo) {
		if (result == null) {
			new VnetAlertDialog.Builder(mContext)
					.setTitle("错误").setIcon(VnetAlertDialog.ICON_STOP)
					.setMessage("网络连接错误")
					.setPositiveButton("确定", null).create().show();
		} else {
			if (result.Result) {
				Intent callIntent = new Intent(Intent.ACTION_DIAL);
				// The dialer is filled with the cargo's publisher phone, not the number of any
				// car.
				callIntent.setData(Uri.parse("tel:" + cargo.PublisherPhone));
				startActivity(callIntent);
			} else {
				new VnetAlertDialog.Builder(mContext)
						.setTitle("错误").setIcon(VnetAlertDialog.ICON_ERROR)
						.setMessage(result.Msg).setPositiveButton("确定", null)
						.create().show();
			}
		}
	}

}
