/*
 * Shows one car, received as a JSON extra, together with a list of cargo entries fetched from the
 * car resource service. From each cargo row the user can start the order wizard for that cargo
 * with this car's driver, or register a carrier link and then open the dialer on the car's phone.
 * initViews binds the adapter to the shared mCargos list before the fetch starts, so the UI-thread
 * completion only refills that list and notifies. Each network call runs in a @Background method
 * that hands its result, or null on any exception, to a @UiThread completion method.
 */
package com.dalrarel.vangeeapp.activity.Car;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.activity.PlatOrder.PlatOrderWizardActivity_;
import com.dalrarel.vangeeapp.adapter.PlatCarCriteriaAdapter;
import com.dalrarel.vangeeapp.framework.VnetBaseActivity;
import com.dalrarel.vangeeapp.framework.dialog.VnetAlertDialog;
import com.dalrarel.vangeeapp.rest.dto.BaseResponse;
import com.dalrarel.vangeeapp.rest.dto.CarRes.GetPlatCarCriteriaResponse;
import com.dalrarel.vangeeapp.rest.dto.CarRes.GetPlatCarsResponse;
import com.dalrarel.vangeeapp.rest.service.CarResService;
import com.dalrarel.vangeeapp.view.wheelview.ShowAllListView;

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

@EActivity(R.layout.activity_car_detail)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class CarDetailActivity extends VnetBaseActivity {

	/**
	 * JSON text deserialized by Gson into mCar in initViews; when the extra is absent Gson yields
	 * null and the contact button is disabled.
	 */
	@Extra
	String car;

	@RestService
	CarResService carResService;

	@ViewById
	ShowAllListView lst_cargoes;

	@ViewById
	TextView actbar_title, tv_plateno, tv_cartype, tv_carlength, tv_carwidth,
			tv_carload;

	@ViewById
	Button btn_contactAccount;

	PlatCarCriteriaAdapter mAdapter;
	GetPlatCarsResponse.PlatCar mCar;
	/**
	 * Shared with the adapter by reference, so it is only cleared and refilled in place; assigning
	 * a new list would leave the adapter showing the old one.
	 */
	ArrayList<GetPlatCarCriteriaResponse.CargoDict> mCargos = new ArrayList<GetPlatCarCriteriaResponse.CargoDict>();

	@AfterViews
	void initViews() {
		actbar_title.setText("车辆详情");
		// Both listeners read the row index from the clicked view's tag, so the adapter must tag
		// each row button with its position as a String.
		mAdapter = new PlatCarCriteriaAdapter(this, mCargos,
				mCreateOrderClickListener, mContactClickListener);
		lst_cargoes.setAdapter(mAdapter);
		getPlatCarCriteria();
		// The car is parsed after the cargo request starts; with no car, a row's create-order
		// action only alerts.
		mCar = new Gson().fromJson(car, GetPlatCarsResponse.PlatCar.class);
		if (mCar != null) {
			btn_contactAccount.setEnabled(true);
			tv_plateno.setText(mCar.PlateNum);
			tv_cartype.setText(mCar.CarTypeName);
			// Each dimension is shown as its double value plus a unit suffix, e.g. a length of 4.2
			// becomes "4.2米".
			tv_carlength.setText(String.valueOf(mCar.CarLength.doubleValue()) + "米");
			tv_carwidth.setText(String.valueOf(mCar.CarWidth.doubleValue()) + "米");
			tv_carload.setText(String.valueOf(mCar.CarLoad.doubleValue()) + "吨");
			mAdapter.notifyDataSetChanged();
		} else {
			btn_contactAccount.setEnabled(false);
		}
	}

	/**
	 * A local broadcast of this action only redraws the rows; the cargo list is not fetched again.
	 */
	@Receiver(actions = "dalrarel.platorder.status.change", local = true)
	void onOrderStatusChange() {
		mAdapter.notifyDataSetChanged();
	}

	View.OnClickListener mCreateOrderClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			String positionStr = (String) view.getTag();
			// A tag that is not a numeric String fails here with an exception before any order is
			// started.
			int position = Integer.valueOf(positionStr);
			final GetPlatCarCriteriaResponse.CargoDict cargo = mCargos.get(position);
			if (mCar == null) {
				Alert(CarDetailActivity.this, "提示", "数据错误", VnetAlertDialog.ICON_STOP);
				return;
			}
			// The cargo comes from the row and the driver from the displayed car; finishing
			// afterwards means going back from the wizard skips this screen.
			PlatOrderWizardActivity_.intent(CarDetailActivity.this)
					.cargoId(cargo.Id).driverId(mCar.DriverId).start();
			finish();
		}
	};

	View.OnClickListener mContactClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			String positionStr = (String) view.getTag();
			int position = Integer.valueOf(positionStr);
			final GetPlatCarCriteriaResponse.CargoDict cargo = mCargos.get(position);
			// Only a toast marks the wait; no busy indicator blocks further taps while the request
			// runs.
			Toast.makeText(CarDetailActivity.this, "正在获取车主联系方式，请耐心等待...",
					Toast.LENGTH_LONG).show();
			createCarrier(cargo.Id);
		}
	};

	@Background
	public void getPlatCarCriteria() {
		try {
			GetPlatCarCriteriaResponse res = carResService
					.GetPlatCarCriteria();
			getPlatCarCriteriaComplete(res);
		} catch (Exception e) {
			getPlatCarCriteriaComplete(null);
			e.printStackTrace();
		}
	}

	@UiThread
	public void getPlatCarCriteriaComplete(GetPlatCarCriteriaResponse res) {
		// On a null result the list keeps its previous contents, but the adapter is still
		// notified.
		if (res != null) {
			mCargos.clear();
			mCargos.addAll(res.CargoDicts);
			if (mCargos.size() == 0) {

			}
		}
		mAdapter.notifyDataSetChanged();
	}

	@Background
	void createCarrier(long cargoId) {
		try {
			// The carrier request pairs the given cargo id with the displayed car's Id.
			BaseResponse res = carResService.CreateCarrier(cargoId, mCar.Id);
			createCarrierComplete(res);
		} catch (Exception e) {
			createCarrierComplete(null);
			e.printStackTrace();
		}
	}

	@UiThread
	void createCarrierComplete(BaseResponse response) {
		if (response == null) {
			Alert(CarDetailActivity.this, "错误", "网络连接错误", VnetAlertDialog.ICON_STOP);
		} else {
			if (response.Result) {
				// ACTION_DIAL only opens the dialer with the number filled in; the user still
				// places the call.
				Intent callIntent = new Intent(Intent.ACTION_DIAL);
				callIntent.setData(Uri.parse("tel:" + mCar.Telphone));
				startActivity(callIntent);
			} else {
				Alert(CarDetailActivity.this, "错误", response.Msg, VnetAlertDialog.ICON_ERROR);
			}
		}
	}

	@Click
	void btn_contactAccount() {
		// Goes through the same carrier request and dial flow as a row's contact button, but with
		// cargo id 0.
		createCarrier(0);
	}

	@Click
	void actbar_btn_back(View v) {
		// Reports RESULT_CANCELED to the caller before closing.
		setResult(RESULT_CANCELED);
		finish();
	}
}
