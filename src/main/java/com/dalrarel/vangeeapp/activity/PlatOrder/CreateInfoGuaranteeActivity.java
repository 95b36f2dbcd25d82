/*
 * Lets a user turn a cargo and driver pair into an information-guarantee platform order. On start
 * it fetches defaults from PlatOrderService on a worker thread, fills in the source and
 * destination, load date, cargo count and type, and enables saving only if that call succeeds.
 * Source and destination can be re-picked through a map activity, whose JSON result replaces the
 * place and starts a new driving-distance search. A shared flag and a three-second handler timer
 * keep one search in flight at a time. Saving checks the amounts, places and distance, builds a
 * request, posts it in the background, and on success may open payment, sends a status-change
 * broadcast and closes.
 */
package com.dalrarel.vangeeapp.activity.PlatOrder;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.google.gson.Gson;
import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.DalrarelApp;
import com.dalrarel.vangeeapp.framework.VnetBaseActivity;
import com.dalrarel.vangeeapp.framework.dialog.VnetAlertDialog;
import com.dalrarel.vangeeapp.framework.map.MapPointActivity_;
import com.dalrarel.vangeeapp.framework.map.MapSearchResultData;
import com.dalrarel.vangeeapp.rest.dto.PlatOrder.CreateDealResponse;
import com.dalrarel.vangeeapp.rest.dto.PlatOrder.CreateInfoGuaranteeRequest;
import com.dalrarel.vangeeapp.rest.dto.PlatOrder.InitOrderResponse;
import com.dalrarel.vangeeapp.rest.service.PlatOrderService;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.rest.RestService;

@EActivity(R.layout.activity_platorder_create_info_guarantee)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class CreateInfoGuaranteeActivity extends VnetBaseActivity {
    @RestService
    PlatOrderService platOrderService;

    private PopupWindow popupWindow;

    @ViewById
    TextView actbar_title;
    @ViewById
    EditText txt_distance;
    @ViewById
    Button btn_calculateroute;
    @ViewById
    Button btn_save;
    @ViewById
    TextView txt_source;
    @ViewById
    TextView txt_destination;
    @ViewById
    TextView txt_loaddate;
    @ViewById
    EditText txt_type;
    @ViewById
    EditText txt_cargocount;
    @ViewById
    TextView txt_countunit;
    @ViewById
    EditText txt_totalamount;
    @ViewById
    EditText txt_infoamount;
    @ViewById
    EditText txt_creditamount;
    @ViewById
    EditText txt_sendercompany;
    @ViewById
    EditText txt_sendername;
    @ViewById
    EditText txt_senderphone;
    @ViewById
    EditText txt_comment;

    /**
     * Both ids go to InitOrder, but only cargoId is sent with the create request; the car id there
     * comes from the init response.
     */
    @Extra
    long cargoId;
    @Extra
    long driverId;

    /**
     * Request codes that send MapPointActivity results to OnSourceMapPointSelect (1) and
     * OnDestinationMapPointSelect (2).
     */
    private final int SOURCE_REQUESTCODE = 1;
    private final int DESTINATION_REQUESTCOE = 2;

    /**
     * Route endpoints for the distance search and the request. Each is null until init succeeds or
     * the user picks a point, and both must be set before a search starts.
     */
    MapSearchResultData mSourcePlace;
    MapSearchResultData mDestinationPlace;
    /**
     * Set only when init succeeds. Save is enabled only at that point, so btn_save can read CarId
     * and the unit list from it without a null check.
     */
    InitOrderResponse mInitOrderResponse;
    /**
     * Loading date sent with the request. Null means no date, and the clear button resets it to
     * null.
     */
    Date mLoadDate;

    boolean mIsCaculatingRoute = false;  // 正在计算路径
    /**
     * Holds the pending timeout that frees the routing guard. A single handler lets each new
     * search drop the previous timer.
     */
    Handler mRouteTimeout = new Handler();

    @AfterViews
    public void initView() {
        actbar_title.setText("生成信息诚信订单");
        // Save stays disabled until initOrderComplete sees a successful response, so
        // mInitOrderResponse is always set before btn_save can run.
        btn_save.setEnabled(false);
        setBusy(true, "正在获取您的常用设置...");
        initOrder();
    }

    @Background
    void initOrder() {
        try {
            // Any failure, network or parsing, reaches the UI as a null response, which is shown
            // as a connection error.
            InitOrderResponse response = platOrderService.InitOrder(cargoId, driverId);
            initOrderComplete(response);
        } catch (Exception ex) {
            ex.printStackTrace();
            initOrderComplete(null);
        }
    }

    @UiThread
    void initOrderComplete(InitOrderResponse response) {
        // The busy state is cleared first, so the screen is released on every outcome, including
        // errors.
        setBusy(false);
        if (response == null) {
            Alert(getWindow().getContext(), "错误", "网络连接错误", VnetAlertDialog.ICON_STOP);
            return;
        }
        // A false Result means the server refused. Its Msg is shown and save stays disabled.
        if (response.Result) {
            mInitOrderResponse = response;

            txt_source.setText(mInitOrderResponse.SrcStreetName);
            mSourcePlace = new MapSearchResultData();
            mSourcePlace.ProvinceName = response.SrcProvinceName;
            mSourcePlace.CityName = response.SrcCityName;
            mSourcePlace.AreaName = response.SrcAreaName;
            mSourcePlace.Detail = response.SrcStreetName;
            // Coordinates arrive as BigDecimal and are kept as doubles for the map; save converts
            // them back to BigDecimal.
            mSourcePlace.Lat = response.SrcLat.doubleValue();
            mSourcePlace.Lng = response.SrcLng.doubleValue();

            txt_destination.setText(mInitOrderResponse.DestStreetName);
            mDestinationPlace = new MapSearchResultData();
            mDestinationPlace.ProvinceName = response.DestProvinceName;
            mDestinationPlace.CityName = response.DestCityName;
            mDestinationPlace.AreaName = response.DestAreaName;
            mDestinationPlace.Detail = response.DestStreetName;
            mDestinationPlace.Lat = response.DestLat.doubleValue();
            mDestinationPlace.Lng = response.DestLng.doubleValue();

            // With no server load date, the field stays empty and mLoadDate stays null, so the
            // date picker will open on today.
            if (response.LoadDt != null) {
                mLoadDate = response.LoadDt;
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                txt_loaddate.setText(sdf.format(response.LoadDt));
            }

            txt_cargocount.setText(String.valueOf(mInitOrderResponse.CargoCount));
            txt_countunit.setText(mInitOrderResponse.CargoCountUnit);
            txt_type.setText(mInitOrderResponse.CargoSubTypeName + "(" + mInitOrderResponse.StrCargoTypeCode + ")");

            // Both places are set at this point, so the first distance search starts without the
            // user asking.
            caculateRoute();

            btn_save.setEnabled(true);
        } else {
            Alert(this, "错误", response.Msg, VnetAlertDialog.ICON_ERROR);
        }
    }

    @Click
    void actbar_btn_back() {
        finish();
    }

    @Click
    void txt_source() {
        // Opens the picker centred on the current point if there is one; otherwise the picker uses
        // its own default position.
        if (mSourcePlace != null) {
            MapPointActivity_.intent(this).mLat(mSourcePlace.Lat).mLng(mSourcePlace.Lng).startForResult(SOURCE_REQUESTCODE);
        } else {
            MapPointActivity_.intent(this).startForResult(SOURCE_REQUESTCODE);
        }
    }

    @OnActivityResult(SOURCE_REQUESTCODE)
    void OnSourceMapPointSelect(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            Gson gson = new Gson();
            // The picker returns the chosen place as JSON under ResultData. The field then shows
            // its Title, while init shows the street Detail.
            mSourcePlace = gson.fromJson(data.getStringExtra("ResultData"), MapSearchResultData.class);
            txt_source.setText(mSourcePlace.Title);
            // Re-routes for the new endpoint. This is skipped silently if a search is still in
            // flight.
            caculateRoute();
        }
    }

    @Click
    void txt_destination() {
        if (mDestinationPlace != null) {
            MapPointActivity_.intent(this).mLat(mDestinationPlace.Lat).mLng(mDestinationPlace.Lng).startForResult(DESTINATION_REQUESTCOE);
        } else {
            MapPointActivity_.intent(this).startForResult(DESTINATION_REQUESTCOE);
        }
    }

    @OnActivityResult(DESTINATION_REQUESTCOE)
    void OnDestinationMapPointSelect(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            Gson gson = new Gson();
            mDestinationPlace = gson.fromJson(data.getStringExtra("ResultData"), MapSearchResultData.class);
            txt_destination.setText(mDestinationPlace.Title);
            caculateRoute();
        }
    }

    @Click
    void btn_calculateroute() {
        // Unlike caculateRoute, which returns silently, the manual button tells the user why
        // nothing happens.
        if (mIsCaculatingRoute) {
            Alert(getWindow().getContext(), "警告", "正在计算里程，请稍后重试", VnetAlertDialog.ICON_WARNING);
            return;
        }
        if (mSourcePlace == null) {
            Alert(getWindow().getContext(), "警告", "请填写启运城市", VnetAlertDialog.ICON_WARNING);
            return;
        }
        if (mDestinationPlace == null) {
            Alert(getWindow().getContext(), "警告", "请填写到达城市", VnetAlertDialog.ICON_WARNING);
            return;
        }

        caculateRoute();
    }

    /**
     * Starts an asynchronous driving-route search between the two places and writes the distance
     * in km into txt_distance when the callback arrives. Does nothing while a search is pending or
     * either place is missing. The guard flag and the disabled button are cleared by the callback
     * or by the timeout, whichever comes first.
     */
    void caculateRoute() {
        if (mIsCaculatingRoute) {
            return; // 正在计算里程
        }
        if (mSourcePlace == null) {
            return;
        }

        if (mDestinationPlace == null) {
            return;
        }

        RouteSearch routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

                // Only the first path is used. A null or empty result leaves the previous distance
                // in the field.
                if(driveRouteResult != null && driveRouteResult.getPaths().size() > 0) {
                    // getDistance is in metres, so a 12345 m path shows as 12.345.
                    double distance = driveRouteResult.getPaths().get(0).getDistance() / 1000.0;
                    txt_distance.setText(String.valueOf(distance));
                }

                // The guard is freed on every drive callback, whether or not a path was found.
                mIsCaculatingRoute = false;
                btn_calculateroute.setEnabled(true);
            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

            }
        });
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                new LatLonPoint(mSourcePlace.Lat, mSourcePlace.Lng),
                new LatLonPoint(mDestinationPlace.Lat, mDestinationPlace.Lng)
        );
        // Default driving strategy with no waypoints and no areas to avoid.
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, RouteSearch.DrivingDefault, null, null, "");
        routeSearch.calculateDriveRouteAsyn(query);
        // Set right after the query is issued, so any later call to this method or to save sees
        // the search as pending.
        mIsCaculatingRoute = true;
        btn_calculateroute.setEnabled(false);

        // 3秒后如果还没有成功，就不用管了
        // An earlier search's timer is dropped, so it cannot free the guard during this search.
        mRouteTimeout.removeCallbacksAndMessages(null);
        mRouteTimeout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // This fires three seconds after the latest search, whether or not it has
                // answered. It frees the guard so a lost callback cannot block routing for good. A
                // late callback can still overwrite txt_distance after a newer search has started.
                mIsCaculatingRoute = false;
                btn_calculateroute.setEnabled(true);
            }
        }, 3L * 1000L);
    }

    @Click
    public void txt_countunit(View view) {
        // The unit list comes from the init response, so tapping the unit field does nothing
        // before init succeeds.
        if (mInitOrderResponse == null) {
            return;
        }

        VnetAlertDialog.Builder dlgBuilder = new VnetAlertDialog.Builder(this);
        dlgBuilder.setTitle("选择一个单位");
        // Item names are copied in list order, so item 0 of the dialog is dict entry 0.
        String[] items = new String[mInitOrderResponse.CargoCountUnitDicts.size()];
        for (int i = 0; i < mInitOrderResponse.CargoCountUnitDicts.size(); i++) {
            items[i] = mInitOrderResponse.CargoCountUnitDicts.get(i).Name;
        }
        dlgBuilder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dlg, int which) {
                dlg.dismiss();
                // which indexes the same list that built the items, so the name shown in the
                // dialog is the name stored.
                txt_countunit.setText(mInitOrderResponse.CargoCountUnitDicts.get(which).Name);
            }
        });
        dlgBuilder.create().show();
    }

    @Click
    void txt_loaddate() {
        // The picker opens on the load date (the server's default or the last picked one), or on
        // today if there is none.
        Calendar c = Calendar.getInstance();
        if (mLoadDate == null) {
            c.setTime(new Date());
        } else {
            c.setTime(mLoadDate);
        }

        // Calendar.MONTH is zero-based, the same as DatePickerDialog expects, so March passes as 2
        // with no adjustment.
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dlg = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                Calendar c = Calendar.getInstance();
                // set leaves the time of day from getInstance unchanged, so mLoadDate is the
                // picked date at the current clock time.
                c.set(year, month, dayOfMonth);
                mLoadDate = c.getTime();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                txt_loaddate.setText(sdf.format(mLoadDate));
            }
        }, year, month, day);
        dlg.show();
    }

    @Click
    void btn_clear_loaddate() {
        // Clearing both the text and the field means the request is sent with no loading date.
        txt_loaddate.setText("");
        mLoadDate = null;
    }

    @Click
    void btn_save(View view) {
        // Blank or non-numeric input leaves the value at 0.
        String s = txt_totalamount.getText().toString().trim();
        double fTotalAmount = 0;
        try {
            fTotalAmount = Double.parseDouble(s);
        } catch (NumberFormatException ex) {
        }
        // Because failures leave 0, inputs such as "", "abc", "0" and "-5" are all rejected here.
        // The two amount checks below follow the same rule.
        if (fTotalAmount <= 0) {
            Alert(getWindow().getContext(), "警告", "请填写正确的运费", VnetAlertDialog.ICON_WARNING);
            return;
        }

        s = txt_infoamount.getText().toString().trim();
        double fInfoAmount = 0;
        try {
            fInfoAmount = Double.parseDouble(s);
        } catch (NumberFormatException ex) {
        }
        if (fInfoAmount <= 0) {
            Alert(getWindow().getContext(), "警告", "请填写正确的信息费", VnetAlertDialog.ICON_WARNING);
            return;
        }

        s = txt_creditamount.getText().toString().trim();
        double fCreditAmount = 0;
        try {
            fCreditAmount = Double.parseDouble(s);
        } catch (NumberFormatException ex) {
        }
        if (fCreditAmount <= 0) {
            Alert(getWindow().getContext(), "警告", "请填写正确的诚意金", VnetAlertDialog.ICON_WARNING);
            return;
        }

        if (mSourcePlace == null) {
            Alert(getWindow().getContext(), "警告", "请填写启运城市", VnetAlertDialog.ICON_WARNING);
            return;
        }
        if (mDestinationPlace == null) {
            Alert(getWindow().getContext(), "警告", "请填写到达城市", VnetAlertDialog.ICON_WARNING);
            return;
        }

        // Save is blocked while a search is pending, because its callback may still change
        // txt_distance.
        if (mIsCaculatingRoute) {
            Alert(getWindow().getContext(), "警告", "正在计算里程，请稍后重试", VnetAlertDialog.ICON_WARNING);
            return;
        }

        // Unlike the amounts, only a parse failure is rejected here. A blank field fails, but 0 or
        // a negative distance passes.
        s = txt_distance.getText().toString().trim();
        double fDistance = 0;
        try {
            fDistance = Double.parseDouble(s);
        } catch (NumberFormatException ex) {
            Alert(getWindow().getContext(), "警告", "请填写正确的总里程", VnetAlertDialog.ICON_WARNING);
            return;
        }

        s = txt_cargocount.getText().toString().trim();
        double fCargoCount = 0;
        try {
            fCargoCount = Double.parseDouble(s);
        } catch (NumberFormatException ex) {
        }

        // A blank or unparsable count becomes 0 and is accepted; only a negative number is
        // refused.
        if (fCargoCount < 0) {
            Alert(getWindow().getContext(), "警告", "请填写正确的货物数量", VnetAlertDialog.ICON_WARNING);
            return;
        }

        CreateInfoGuaranteeRequest request = new CreateInfoGuaranteeRequest();
        request.CargoId = cargoId;
        request.CarId = mInitOrderResponse.CarId;
        request.SrcProvinceName = mSourcePlace.ProvinceName;
        request.SrcCityName = mSourcePlace.CityName;
        request.SrcAreaName = mSourcePlace.AreaName;
        request.SrcStreetName = mSourcePlace.Detail;
        // BigDecimal.valueOf goes through Double.toString, so 12.345 is sent as 12.345 and not as
        // its full binary expansion.
        request.SrcLat = BigDecimal.valueOf(mSourcePlace.Lat);
        request.SrcLng = BigDecimal.valueOf(mSourcePlace.Lng);
        request.DestProvinceName = mDestinationPlace.ProvinceName;
        request.DestCityName = mDestinationPlace.CityName;
        request.DestAreaName = mDestinationPlace.AreaName;
        request.DestStreetName = mDestinationPlace.Detail;
        request.DestLat = BigDecimal.valueOf(mDestinationPlace.Lat);
        request.DestLng = BigDecimal.valueOf(mDestinationPlace.Lng);
        request.TotalMileage = BigDecimal.valueOf(fDistance);
        request.CargoCount = BigDecimal.valueOf(fCargoCount);
        request.LoadingDt = mLoadDate;
        // Reads the unit from the text view, which holds either the init default or the last
        // choice made in the unit dialog.
        request.CargoCountUnit = txt_countunit.getText().toString().trim();
        request.TotalAmount = BigDecimal.valueOf(fTotalAmount);
        request.InfoAmount = BigDecimal.valueOf(fInfoAmount);
        request.CreditAmount = BigDecimal.valueOf(fCreditAmount);
        request.SenderCompany = txt_sendercompany.getText().toString().trim();
        request.SenderName = txt_sendername.getText().toString().trim();
        request.SenderPhone = txt_senderphone.getText().toString().trim();
        request.Comment = txt_comment.getText().toString().trim();

        // The screen stays busy until createInfoGuaranteeDealPlatOrderComplete clears it on the UI
        // thread.
        setBusy(true, "正在生成信息担保订单...");
        createInfoGuaranteePlatOrder(request);
    }

    @Background
    void createInfoGuaranteePlatOrder(CreateInfoGuaranteeRequest request) {
        try {
            CreateDealResponse response = platOrderService.CreateInfoGuarantee(request);
            createInfoGuaranteeDealPlatOrderComplete(response);
        } catch (Exception ex) {
            // Any exception is reported to the UI as a null response, so the busy state is still
            // cleared.
            createInfoGuaranteeDealPlatOrderComplete(null);
            ex.printStackTrace();
        }
    }

    @UiThread
    void createInfoGuaranteeDealPlatOrderComplete(final CreateDealResponse response) {
        setBusy(false);
        if (response == null) {
            Alert(getWindow().getContext(), "错误", "网络连接错误", VnetAlertDialog.ICON_STOP);
            return;
        }
        if (response.Result) {
            // All follow-up steps wait until the user dismisses the success alert.
            Alert(CreateInfoGuaranteeActivity.this, "成功", "你成功生成订单", VnetAlertDialog.ICON_SUCCESS, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The payment screen opens only when the server says payment is needed; the
                    // broadcast and finish below run in both cases.
                    if(response.IsNeedPay) {
                        // 跳转到支付界面
                        PublisherPayActivity_.intent(CreateInfoGuaranteeActivity.this)
                                .orderId(response.OrderId).start();
                    }

                    // 发广播，更新货物状态
                    Intent intent = new Intent("dalrarel.platorder.status.change");
                    // Sent through LocalBroadcastManager on the application context, so it reaches
                    // only receivers registered in this app process.
                    LocalBroadcastManager.getInstance(DalrarelApp.getAppContext()).sendBroadcast(intent);
                    setResult(RESULT_CANCELED);
                    finish();
                }
            });
        } else {
            // On refusal the form stays open with its values, so the user can correct them and
            // save again.
            Alert(CreateInfoGuaranteeActivity.this, "错误", response.Msg, VnetAlertDialog.ICON_ERROR);
        }
    }
}
