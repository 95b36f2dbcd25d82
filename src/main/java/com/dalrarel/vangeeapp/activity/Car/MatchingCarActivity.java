/*
 * Pages through cars matching one cargo, ten at a time, in a pull-to-refresh list: pulling down
 * reloads from the start and pulling up appends the next page. From each car row the user can
 * start the order wizard for this cargo with that car's driver, or register a carrier link and
 * dial the car's phone. mSkip is the paging state shared by the listeners and the completion:
 * pull-down resets it to 0, and each successful page sets it to the number of cars loaded.
 * Requests run in @Background methods that report their result, or null on any exception, to
 * @UiThread completions.
 */
package com.dalrarel.vangeeapp.activity.Car;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.activity.PlatOrder.PlatOrderWizardActivity_;
import com.dalrarel.vangeeapp.adapter.MatchCarAdapter;
import com.dalrarel.vangeeapp.framework.VnetBaseActivity;
import com.dalrarel.vangeeapp.framework.dialog.VnetAlertDialog;
import com.dalrarel.vangeeapp.rest.dto.BaseResponse;
import com.dalrarel.vangeeapp.rest.dto.CarRes.MatchingCarsResponse;
import com.dalrarel.vangeeapp.rest.service.CarResService;
import com.dalrarel.vangeeapp.view.pulltorefresh.PullToRefreshBase;
import com.dalrarel.vangeeapp.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.rest.RestService;

@EActivity(R.layout.activity_matching_car)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class MatchingCarActivity extends VnetBaseActivity {

	@Extra
	long cargoId;

	/**
	 * Offset of the next page; mTake is the page size sent with it.
	 */
	int mSkip = 0;
	int mTake = 10;

	@RestService
	CarResService carResService;

	@ViewById
	PullToRefreshListView lst_match_car;

	@ViewById
	TextView actbar_title;

	private MatchCarAdapter mAdapter;
	ArrayList<MatchingCarsResponse.PlatCar> mPlatCars = new ArrayList<MatchingCarsResponse.PlatCar>();

	@AfterViews
	public void initViews() {
		actbar_title.setText("匹配车源");
		mAdapter = new MatchCarAdapter(this, mPlatCars,
				mCreateOrderClickListener, mContactClickListener);
		lst_match_car.setAdapter(mAdapter);

		lst_match_car
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Resetting before the fetch makes the completion clear the list instead
						// of appending.
						mSkip = 0;
						matchingCars();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						matchingCars();
					}
				});
		// Both the busy indicator and the refresh state are cleared at the start of
		// matchingCarsComplete.
		setBusy(true, "正在为您匹配车源");
		lst_match_car.setRefreshing();
	}

	@ItemClick
	void lst_match_car(MatchingCarsResponse.PlatCar item) {

	}

	@Click
	void actbar_btn_back(View v) {
		this.finish();
	}

	@Background
	public void matchingCars() {
		try {
			// Requests cars for this cargo in the order cargo id, page size, offset.
			MatchingCarsResponse res = carResService.MatchingCars(cargoId,
					mTake, mSkip);
			matchingCarsComplete(res);
		} catch (Exception e) {
			matchingCarsComplete(null);
			e.printStackTrace();
		}
	}

	@UiThread
	public void matchingCarsComplete(MatchingCarsResponse response) {
		setBusy(false);
		lst_match_car.onRefreshComplete();
		if (response == null) {
			// mSkip is left unchanged, so the next pull-up asks for the same offset again.
			setNoNetWorkView(lst_match_car);
		} else {
			if (!response.Result) {
				// When the server reports failure, only a toast is shown; the list, the mode and
				// mSkip stay as they were.
				Toast.makeText(mContext, response.Msg, Toast.LENGTH_LONG).show();
			} else {
				// For example, with Total 25 the pages add 10, 10 and 5 cars; after the first two
				// the sizes 10 and 20 differ from Total, so the mode stays BOTH, and at 25 the
				// mode switches to pull-down only, so no further page is asked for.
				if (mSkip == 0)
					mPlatCars.clear();
				mPlatCars.addAll(response.PlatCars);
				int total = mPlatCars.size();
				if (total == 0) {
					// An empty result keeps both pull directions enabled so the user can try
					// again.
					setNoDataView(lst_match_car, "未能为您配到合适的车源！", 0);
					lst_match_car.setMode(PullToRefreshBase.Mode.BOTH);
				} else if (total == response.Total) {
					lst_match_car.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					lst_match_car.setMode(PullToRefreshBase.Mode.BOTH);
				}
				// next page starts after the cars already loaded
				mSkip = total;
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	View.OnClickListener mCreateOrderClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			String positionStr = (String) view.getTag();
			int position = Integer.valueOf(positionStr);
			final MatchingCarsResponse.PlatCar car = mPlatCars.get(position);
			// The cargo comes from the extra and the driver from the row; finishing means going
			// back from the wizard skips this list.
			PlatOrderWizardActivity_.intent(MatchingCarActivity.this)
					.cargoId(cargoId).driverId(car.DriverId).start();
			finish();
		}
	};

	View.OnClickListener mContactClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			String positionStr = (String) view.getTag();
			int position = Integer.valueOf(positionStr);
			final MatchingCarsResponse.PlatCar car = mPlatCars.get(position);
			// The busy indicator set here is cleared at the start of createCarrierComplete on
			// every path.
			setBusy(true, "正在获取车主联系方式，请耐心等待...");
			createCarrier(car);
		}
	};

	@Background
	void createCarrier(MatchingCarsResponse.PlatCar car) {
		try {
			// The carrier request pairs this screen's cargo id with the row car's Id.
			BaseResponse res = carResService
					.CreateCarrier(cargoId, car.Id);
			createCarrierComplete(res, car);
		} catch (Exception e) {
			createCarrierComplete(null, car);
			e.printStackTrace();
		}
	}

	@UiThread
	void createCarrierComplete(BaseResponse response, MatchingCarsResponse.PlatCar car) {
		setBusy(false);
		if (response == null) {
			Alert(getWindow().getContext(),
					"错误", "网络连接错误", VnetAlertDialog.ICON_STOP);
		} else {

			if (response.Result) {
				// ACTION_DIAL only fills in the row car's phone number; the user still places the
				// call.
				Intent callIntent = new Intent(Intent.ACTION_DIAL);
				callIntent.setData(Uri.parse("tel:" + car.Telphone));
				startActivity(callIntent);
			} else {
				Alert(MatchingCarActivity.this, "错误", response.Msg, VnetAlertDialog.ICON_ERROR);
			}
		}
	}

}
