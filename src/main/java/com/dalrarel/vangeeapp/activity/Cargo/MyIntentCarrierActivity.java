/*
 * Shows the carriers recorded against one cargo, identified by the cargoId extra, in a
 * pull-to-refresh list and lets the user act on each row. Each server call follows the same path:
 * a click or refresh handler starts a background method that calls CargoResService, which passes
 * the response, or null when the call throws, to a UI-thread completion method. The row listeners
 * share mCarrierList with the adapter and find a carrier by the row position stored in the clicked
 * view's tag. Removing a carrier triggers a reload, and an order status broadcast closes the
 * screen.
 */
package com.dalrarel.vangeeapp.activity.Cargo;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.activity.PlatOrder.PlatOrderWizardActivity_;
import com.dalrarel.vangeeapp.adapter.ShipperCargoCarrierAdapter;
import com.dalrarel.vangeeapp.framework.VnetBaseActivity;
import com.dalrarel.vangeeapp.framework.dialog.VnetAlertDialog;
import com.dalrarel.vangeeapp.rest.dto.BaseResponse;
import com.dalrarel.vangeeapp.rest.dto.CargoRes.ReGetCargoCarriersResponse;
import com.dalrarel.vangeeapp.rest.dto.CargoRes.ReGetCargoCarriersResponse.Carrier;
import com.dalrarel.vangeeapp.rest.dto.CargoRes.RemoveCarrierRequest;
import com.dalrarel.vangeeapp.rest.dto.CargoRes.UpdateCarrierQuoteRequest;
import com.dalrarel.vangeeapp.rest.service.CargoResService;
import com.dalrarel.vangeeapp.view.pulltorefresh.PullToRefreshBase;
import com.dalrarel.vangeeapp.view.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.dalrarel.vangeeapp.view.pulltorefresh.PullToRefreshListView;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.rest.RestService;

@EActivity(R.layout.activity_cargo_my_intent_carrier)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class MyIntentCarrierActivity extends VnetBaseActivity {

	@RestService
	CargoResService cargoResService;

	/**
	 * Read from the launching intent and sent with every request and with the order wizard launch.
	 */
	@Extra
	long cargoId;

	@ViewById
	TextView actbar_title;
	@ViewById
	PullToRefreshListView lst_carrier;
	ShipperCargoCarrierAdapter mAdapter;
	/**
	 * Shared with mAdapter, so it is cleared and refilled in place rather than replaced.
	 */
	ArrayList<Carrier> mCarrierList = new ArrayList<Carrier>();

	@AfterViews
	void initViews() {
		actbar_title.setText("我的意向承运人");
		mAdapter = new ShipperCargoCarrierAdapter(mContext, mCarrierList, mCreateOrderClickListener, mContactClickListener,
				mUpdateCarrierQuoteClickListener, mRemoveCarrierClickListener);
		lst_carrier.setAdapter(mAdapter);
		lst_carrier.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getMyCarrier();
			}
		});
		// getMyCarrier is called only from the refresh listener, so setRefreshing here is what
		// starts the first load.
		lst_carrier.setRefreshing();
	}

	/**
	 * Registered for local broadcasts only; when an order status changes, the screen closes with
	 * RESULT_OK so its caller can react.
	 */
	@Receiver(actions = "dalrarel.platorder.status.change", local = true)
	void onOrderChange() {
		setResult(RESULT_OK);
		finish();
	}

	@Background
	void getMyCarrier() {
		try {
			ReGetCargoCarriersResponse response = cargoResService.ReGetCargoCarriers(cargoId);
			getMyCarrierComplete(response);
		} catch (Exception e) {
			getMyCarrierComplete(null);
			e.printStackTrace();
		}
	}

	@UiThread
	void getMyCarrierComplete(ReGetCargoCarriersResponse response) {
		// Clearing before inspecting the response means a failed or empty load never leaves stale
		// rows; a null response selects the no-network view.
		lst_carrier.onRefreshComplete();
		setBusy(false);
		mCarrierList.clear();

		if (response == null) {
			setNoNetWorkView(lst_carrier);
		} else {
			// On a server-side failure the cleared list is shown before this returns.
			if (!response.Result) {
				mAdapter.notifyDataSetChanged();
				Alert(MyIntentCarrierActivity.this, "错误", response.Msg, VnetAlertDialog.ICON_ERROR);
				return;
			}
			mCarrierList.addAll(response.Carriers);
			// A successful but empty result shows the empty-list message instead of a blank list.
			if (mCarrierList.size() == 0)
				setNoDataView(lst_carrier, "您还没有意向承运人！", 0);
		}
		mAdapter.notifyDataSetChanged();
	}

	// The row position is stored as a String tag on the clicked view
	OnClickListener mCreateOrderClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			String positionString = (String) view.getTag();
			// For example, a tag of "2" picks the third carrier; the tag must parse as an int or
			// Integer.valueOf throws.
			int position = Integer.valueOf(positionString);
			ReGetCargoCarriersResponse.Carrier carrier = mCarrierList.get(position);
			PlatOrderWizardActivity_.intent(MyIntentCarrierActivity.this)
				.cargoId(cargoId)
				.driverId(carrier.Id)
				.start();
		}
	};

	OnClickListener mContactClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			String positionString = (String) v.getTag();
			int position = Integer.valueOf(positionString);
			Carrier carrier = mCarrierList.get(position);
			Intent intent = new Intent(Intent.ACTION_DIAL);
			// ACTION_DIAL only opens the dialer with the number filled in; it does not place the
			// call.
			intent.setData(Uri.parse("tel:" + carrier.Phone));
			startActivity(intent);
		}
	};

	OnClickListener mUpdateCarrierQuoteClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			String positionString = (String) view.getTag();
			int position = Integer.valueOf(positionString);
			// The entered quote comes as a second tag under R.id.tag_misc; an empty string stops
			// with a warning, and non-numeric text is caught below.
			String quoteString = (String) view.getTag(R.id.tag_misc);

			if (quoteString.length() == 0) {
				Alert(getWindow().getContext(), "警告", "请填写报价", VnetAlertDialog.ICON_WARNING);
				return;
			}

			double fQuote;
			try {
				fQuote = Double.parseDouble(quoteString);
			} catch (NumberFormatException e) {
				Alert(getWindow().getContext(), "警告", "请填写正确的报价", VnetAlertDialog.ICON_WARNING);
				return;
			}

			Carrier carrier = mCarrierList.get(position);
			// BigDecimal.valueOf goes through Double.toString, so an input of "12.5" becomes
			// exactly 12.5 rather than the binary expansion of the double.
			updateCarrierQuote(carrier, BigDecimal.valueOf(fQuote));
			// updateCarrierQuote returns at once because it runs in the background, and its
			// completion is posted to the UI thread, so the setBusy(false) there runs after this
			// busy state is set.
			setBusy(true, "正在更新价格，请耐心等待...");
		}
	};

	@Background
	void updateCarrierQuote(Carrier carrier, BigDecimal quote) {
		UpdateCarrierQuoteRequest request = new UpdateCarrierQuoteRequest();
		request.CargoId = cargoId;
		request.CarrierId = carrier.Id;
		request.Quote = quote;
		BaseResponse response;
		try {
			response = cargoResService.UpdateCarrierQuote(request);
			updateCarrierQuoteComplete(response);
		} catch (Exception e) {
			updateCarrierQuoteComplete(null);
			e.printStackTrace();
		}

	}

	@UiThread
	void updateCarrierQuoteComplete(BaseResponse response) {
		setBusy(false);
		if (response == null) {
			Alert(getWindow().getContext(), "错误", "网络连接错误", VnetAlertDialog.ICON_STOP);
		} else {
			if (response.Result)
				Alert(getWindow().getContext(), "成功", "修改价格成功", VnetAlertDialog.ICON_SUCCESS);
			else
				Alert(MyIntentCarrierActivity.this, "错误", response.Msg, VnetAlertDialog.ICON_ERROR);
		}
	}

	OnClickListener mRemoveCarrierClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			String positionString = (String) view.getTag();
			int position = Integer.valueOf(positionString);
			Carrier carrier = mCarrierList.get(position);

			setBusy(true, "正在删除联系人...");
			removeCarrier(carrier);
		}
	};

	@Background
	void removeCarrier(Carrier carrier) {
		RemoveCarrierRequest request = new RemoveCarrierRequest();
		request.CargoId = cargoId;
		request.CarrierId = carrier.Id;
		BaseResponse response;
		try {
			response = cargoResService.RemoveCarrier(request);
			removeCarrierComplete(response);
		} catch (Exception e) {
			removeCarrierComplete(null);
			e.printStackTrace();
		}
	}

	@UiThread
	void removeCarrierComplete(BaseResponse response) {
		setBusy(false);
		if (response == null) {
			Alert(getWindow().getContext(), "错误", "网络连接错误", VnetAlertDialog.ICON_STOP);
		} else {
			if (response.Result) {
				Alert(getWindow().getContext(), "成功", "删除联系人完成", VnetAlertDialog.ICON_SUCCESS);
				// On success the list reloads through the refresh listener, so the removed carrier
				// disappears and the row positions are rebuilt.
				lst_carrier.setRefreshing();
			} else
				Alert(MyIntentCarrierActivity.this, "错误", response.Msg, VnetAlertDialog.ICON_ERROR);
		}
	}

	@Click
	void actbar_btn_back(View v) {
		setResult(RESULT_CANCELED);
		finish();
	}
}
