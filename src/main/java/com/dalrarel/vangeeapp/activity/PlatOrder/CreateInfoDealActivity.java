/*
 * Builds and submits an information-deal order for one cargo and one driver. On open it disables
 * saving, loads defaults from the server on a background thread and, back on the UI thread, fills
 * in the source, destination, load date, cargo count, unit and type, then starts a driving route
 * search whose result lands in the mileage field. The user can change either end on a map screen,
 * and each change reruns the route search; the user can also edit the load date, unit, amounts and
 * sender details. Saving checks the form, copies it into a request that is sent in the background,
 * and on success may open payment before the screen closes.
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
import com.dalrarel.vangeeapp.rest.dto.PlatOrder.CreateInfoDealRequest;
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

/**
 * AndroidAnnotations generates the subclass that inflates the layout, removes the title bar, binds
 * the annotated views, extras and REST client, and sends each click to the method named after the
 * view id.
 */
@EActivity(R.layout.activity_platorder_create_info_deal)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class CreateInfoDealActivity extends VnetBaseActivity {

    /**
     * Request codes that tie each map-screen launch to its result handler; they differ so a source
     * pick is never handled as a destination pick.
     */
    private final int SOURCE_REQUESTCODE = 1;
    private final int DESTINATION_REQUESTCOE = 2;

    @RestService
    PlatOrderService platOrderService;

    /**
     * Read from the launching intent; both ids go to InitOrder, but only cargoId is copied into
     * the save request, since the car id comes from the init response.
     */
    @Extra
    long cargoId;
    @Extra
    long driverId;

    @ViewById(R.id.actbar_title)
    TextView actbar_title;

    @ViewById(R.id.txt_source)
    TextView txt_source;
    @ViewById(R.id.txt_destination)
    TextView txt_destination;
    @ViewById(R.id.txt_loaddate)
    TextView txt_loaddate;
    @ViewById(R.id.txt_cargocount)
    EditText txt_cargocount;
    @ViewById(R.id.txt_countunit)
    TextView txt_countunit;
    @ViewById(R.id.txt_type)
    EditText txt_type;
    @ViewById(R.id.txt_distance)
    EditText txt_distance;
    @ViewById(R.id.txt_totalamount)
    EditText txt_totalamount;
    @ViewById(R.id.txt_infoamount)
    EditText txt_infoamount;

    @ViewById(R.id.txt_sendercompany)
    EditText txt_sendercompany;
    @ViewById(R.id.txt_sendername)
    EditText txt_sendername;
    @ViewById(R.id.txt_senderphone)
    EditText txt_senderphone;
    @ViewById
    EditText txt_comment;
    @ViewById(R.id.btn_calculateroute)
    Button btn_calculateroute;
    @ViewById(R.id.btn_save)
    Button btn_save;

    /**
     * Endpoints shared by init, the map picks, the route search and saving; null means not chosen,
     * which stops the route search and fails the save checks.
     */
    MapSearchResultData mSourcePlace;
    MapSearchResultData mDestinationPlace;
    /**
     * Set only when init succeeds; later read for the unit choices and for CarId at save time.
     */
    InitOrderResponse mInitOrderResponse;
    /**
     * Null means no load date; it is sent as null in that case.
     */
    Date mLoadDate;

    private PopupWindow popupWindow;

    @AfterViews
    public void initView() {
        actbar_title.setText("生成信息交易订单");
        // Saving stays disabled until init succeeds, so mInitOrderResponse is already set whenever
        // btn_save runs.
        btn_save.setEnabled(false);
        setBusy(true, "正在获取您的常用设置...");
        initOrder();
    }

    @Background
    void initOrder() {
        try {
            // Runs off the UI thread; success and failure both go to the UI-thread completion, and
            // any exception is passed on as null.
            InitOrderResponse initOrderResponse = platOrderService.InitOrder(cargoId, driverId);
            initOrderComplete(initOrderResponse);
        } catch (Exception e) {
            e.printStackTrace();
            initOrderComplete(null);
        }
    }

    @UiThread
    void initOrderComplete(InitOrderResponse response) {
        setBusy(false);
        // Three outcomes: null means the call threw and is shown as a network error, Result true
        // fills the form, and anything else shows the server's Msg.
        if (response == null) {
            Alert(getWindow().getContext(), "错误", "网络连接错误", VnetAlertDialog.ICON_STOP);
        } else if (response.Result == true) {
            mInitOrderResponse = response;

            txt_source.setText(mInitOrderResponse.SrcStreetName);
            mSourcePlace = new MapSearchResultData();
            mSourcePlace.ProvinceName = response.SrcProvinceName;
            mSourcePlace.CityName = response.SrcCityName;
            mSourcePlace.AreaName = response.SrcAreaName;
            mSourcePlace.Detail = response.SrcStreetName;
            // Server coordinates arrive as BigDecimal and are narrowed to double for the map
            // screen and the route search.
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

            // Without a server load date the field stays blank and mLoadDate stays null.
            if (response.LoadDt != null) {
                mLoadDate = response.LoadDt;
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                txt_loaddate.setText(sdf.format(response.LoadDt));
            }

            txt_cargocount.setText(String.valueOf(mInitOrderResponse.CargoCount));
            txt_countunit.setText(mInitOrderResponse.CargoCountUnit);
            // Shows the subtype name with the type code in parentheses, e.g. name "Steel" and code
            // "A1" give "Steel(A1)".
            txt_type.setText(mInitOrderResponse.CargoSubTypeName + "(" + mInitOrderResponse.StrCargoTypeCode + ")");

            // Both ends were set just above, so the route search can start; saving is enabled
            // after it has been issued.
            caculateRoute();
            btn_save.setEnabled(true);
        } else {
            Alert(getWindow().getContext(), "错误", response.Msg, VnetAlertDialog.ICON_ERROR);
        }
    }

    @Click
    void actbar_btn_back() {
        finish();
    }

    @Click
    void txt_source() {
        // Opens the map on the current point when there is one, otherwise with the map screen's
        // own default position.
        if (mSourcePlace != null)
            MapPointActivity_.intent(this).mLat(mSourcePlace.Lat).mLng(mSourcePlace.Lng).startForResult(SOURCE_REQUESTCODE);
        else
            MapPointActivity_.intent(this).startForResult(SOURCE_REQUESTCODE);
    }

    @OnActivityResult(SOURCE_REQUESTCODE)
    void OnSourceMapPointSelect(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            Gson gson = new Gson();
            // The picked point arrives as JSON in the "ResultData" extra and replaces the whole
            // place; the field then shows its Title, not the street detail that init shows.
            mSourcePlace = gson.fromJson(data.getStringExtra("ResultData"), MapSearchResultData.class);
            txt_source.setText(mSourcePlace.Title);

            // A new source makes the old mileage stale, so the distance is searched again.
            caculateRoute();
        }
    }

    @Click
    void txt_destination() {
        if (mDestinationPlace != null)
            MapPointActivity_.intent(this).mLat(mDestinationPlace.Lat).mLng(mDestinationPlace.Lng).startForResult(DESTINATION_REQUESTCOE);
        else
            MapPointActivity_.intent(this).startForResult(DESTINATION_REQUESTCOE);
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
        // Unlike caculateRoute, which returns silently, the explicit button tells the user why no
        // search starts.
        if (mIsCaculatingRoute) {
            Alert(mContext, "警告", "正在计算里程，请稍后重试", VnetAlertDialog.ICON_WARNING);
        } else if (mSourcePlace == null) {
            Alert(mContext, "警告", "请填写启运城市", VnetAlertDialog.ICON_WARNING);
        } else if (mDestinationPlace == null) {
            Alert(mContext, "警告", "请填写到达城市", VnetAlertDialog.ICON_WARNING);
        } else {
            caculateRoute();
        }
    }

    boolean mIsCaculatingRoute = false;
    Handler mRouteTimeout = new Handler();

    /**
     * Starts an asynchronous driving route search between the two places. Callers are init, both
     * map results and the button; the flag turns away a new search while one is pending, until the
     * reply or the timer releases it.
     */
    void caculateRoute() {
        if (mIsCaculatingRoute) return;
        if (mSourcePlace == null) return;
        if (mDestinationPlace == null) return;

        //开始计算
        RouteSearch routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {
                // Uses only the first path and ignores the error code; AMap gives meters, so 12345
                // m becomes 12.345 km. An empty or null result leaves the old mileage in place.
                if (driveRouteResult != null && driveRouteResult.getPaths().size() > 0) {
                    double distance = driveRouteResult.getPaths().get(0).getDistance() / 1000.0;
                    txt_distance.setText(String.valueOf(distance));
                }
                // The flag and button are released both here and by the 3 s timer below, whichever
                // runs first. A reply arriving after its timer still overwrites the distance
                // field.
                mIsCaculatingRoute = false;
                btn_calculateroute.setEnabled(true);
            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

            }
        });
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                new LatLonPoint(mSourcePlace.Lat, mSourcePlace.Lng),
                new LatLonPoint(mDestinationPlace.Lat, mDestinationPlace.Lng));
        // Default driving strategy, with the remaining query options left null or empty.
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, RouteSearch.DrivingDefault, null, null, "");
        routeSearch.calculateDriveRouteAsyn(query);
        // Set after the request is issued; btn_save checks this flag so the mileage is not read
        // while a search is pending.
        mIsCaculatingRoute = true;
        btn_calculateroute.setEnabled(false);

        //计算超时
        // After 3000 ms the lock is released even if no reply has arrived, so a lost callback
        // cannot block saving for good. An earlier search's timer is dropped first, so it cannot
        // release the lock during this search.
        mRouteTimeout.removeCallbacksAndMessages(null);
        mRouteTimeout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mIsCaculatingRoute = false;
                btn_calculateroute.setEnabled(true);
            }
        }, 3000);
    }

    @Click
    public void txt_countunit(View view) {

        // Does nothing until init has loaded the unit list; a choice only changes the field text,
        // which btn_save reads into CargoCountUnit.
        if (mInitOrderResponse != null) {

            VnetAlertDialog.Builder dlgBuilder = new VnetAlertDialog.Builder(this);
            dlgBuilder.setTitle("选择一个单位");
            // Dialog rows follow the order of CargoCountUnitDicts, so the index from onClick maps
            // straight back to the same entry.
            String[] items = new String[mInitOrderResponse.CargoCountUnitDicts.size()];
            for (int i = 0; i < mInitOrderResponse.CargoCountUnitDicts.size(); i++)
                items[i] = mInitOrderResponse.CargoCountUnitDicts.get(i).Name;
            dlgBuilder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dlg, int which) {
                    dlg.dismiss();
                    txt_countunit.setText(mInitOrderResponse.CargoCountUnitDicts.get(which).Name);
                }
            });
            dlgBuilder.create().show();
        }


    }

    @Click
    void txt_loaddate() {
        Calendar c = Calendar.getInstance();
        // The picker opens on today unless a load date is set: the server's default or one
        // picked on this screen.
        if (mLoadDate == null) {
            c.setTime(new Date());
        } else {
            c.setTime(mLoadDate);
        }
        // Calendar months are zero-based, as DatePickerDialog expects, so the value passes through
        // unchanged.
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dp = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar c = Calendar.getInstance();
                // set() leaves the time-of-day fields from getInstance, so mLoadDate carries the
                // current clock time; only the date is displayed.
                c.set(year, monthOfYear, dayOfMonth);
                mLoadDate = c.getTime();

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                txt_loaddate.setText(sdf.format(mLoadDate));
            }
        }, mYear, mMonth, mDay);
        dp.show();
    }

    @Click
    void btn_clear_loaddate() {
        // Clearing both the text and the field sends no load date on the next save.
        txt_loaddate.setText("");
        mLoadDate = null;
    }

    @Click
    void btn_save(View view) {

        String s;

        //检查总运费
        double fTotalAmount = 0;
        s = txt_totalamount.getText().toString().trim();
        try {
            // Blank or non-numeric text throws and leaves 0, so "" or "abc" is rejected by the
            // check below along with zero and negatives.
            fTotalAmount = Double.parseDouble(s);
        } catch (NumberFormatException ignore) {

        }
        if (fTotalAmount <= 0) {
            Alert(mContext, "警告", "请填写正确的运费", VnetAlertDialog.ICON_WARNING);
            return;
        }

        //检查信息费
        double fInfoAmount = 0;
        s = txt_infoamount.getText().toString().trim();
        try {
            // Same rule as the freight amount: anything unparseable, zero or negative is rejected.
            fInfoAmount = Double.parseDouble(s);
        } catch (NumberFormatException ignore) {

        }
        if (fInfoAmount <= 0) {
            Alert(mContext, "警告", "请填写正确的信息费", VnetAlertDialog.ICON_WARNING);
            return;
        }

        //检查启运城市
        if (mSourcePlace == null) {
            Alert(mContext, "警告", "请填写启运城市", VnetAlertDialog.ICON_WARNING);
            return;
        }

        //检查到达城市
        if (mDestinationPlace == null) {
            Alert(mContext, "警告", "请填写到达城市", VnetAlertDialog.ICON_WARNING);
            return;
        }

        //检查是否已经完成了路径计算
        if (mIsCaculatingRoute == true) {
            Alert(mContext, "警告", "正在计算里程，请稍后重试", VnetAlertDialog.ICON_WARNING);
            return;
        }

        //检查总里程
        double fDistance = 0;
        s = txt_distance.getText().toString().trim();
        try {
            // Unlike the amounts, an unparseable mileage warns from inside the catch; any number
            // that parses is accepted, including zero.
            fDistance = Double.parseDouble(s);
        } catch (NumberFormatException ignore) {
            Alert(mContext, "警告", "请填写正确的总里程", VnetAlertDialog.ICON_WARNING);
            return;
        }

        //检查货物数量
        double fCargoCount = 0;
        s = txt_cargocount.getText().toString().trim();

        try {
            // Unparseable text leaves 0, which passes because only negatives are rejected, so an
            // empty count is sent as 0.
            fCargoCount = Double.parseDouble(s);
        } catch (NumberFormatException ignore) {

        }
        if (fCargoCount < 0) {
            Alert(mContext, "警告", "请填写正确的货物数量", VnetAlertDialog.ICON_WARNING);
            return;
        }


        // No field-level checks are made on the sender details or the comment; they are sent
        // trimmed, possibly empty.
        CreateInfoDealRequest request = new CreateInfoDealRequest();
        request.CargoId = cargoId;
        // mInitOrderResponse is non-null here because the save button is enabled only after init
        // succeeds.
        request.CarId = mInitOrderResponse.CarId;
        request.SrcProvinceName = mSourcePlace.ProvinceName;
        request.SrcCityName = mSourcePlace.CityName;
        request.SrcAreaName = mSourcePlace.AreaName;
        request.SrcStreetName = mSourcePlace.Detail;
        // BigDecimal.valueOf goes through Double.toString, so 12.345 is sent as 12.345 and not as
        // the long binary expansion of the double.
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
        request.CargoCountUnit = txt_countunit.getText().toString().trim();
        request.TotalAmount = BigDecimal.valueOf(fTotalAmount);
        request.InfoAmount = BigDecimal.valueOf(fInfoAmount);
        request.SenderCompany = txt_sendercompany.getText().toString().trim();
        request.SenderName = txt_sendername.getText().toString().trim();
        request.SenderPhone = txt_senderphone.getText().toString().trim();
        request.Comment = txt_comment.getText().toString().trim();
        // The busy indicator stays up until the completion method clears it, on success or on
        // failure.
        setBusy(true, "正在生成信息交易订单...");
        createInfoDealPlatOrder(request);
    }

    @Background
    void createInfoDealPlatOrder(CreateInfoDealRequest request) {
        try {
            // Same pattern as initOrder: both outcomes reach the UI-thread completion, with null
            // for any exception.
            CreateDealResponse response = platOrderService.CreateInfoDeal(request);
            createInfoDealPlatOrderComplete(response);
        } catch (Exception e) {
            createInfoDealPlatOrderComplete(null);
            e.printStackTrace();
        }
    }

    @UiThread
    void createInfoDealPlatOrderComplete(final CreateDealResponse response) {
        setBusy(false);
        if (response == null) {
            Alert(mContext, "警告", "网络连接错误", VnetAlertDialog.ICON_STOP);
        } else if (response.Result == true) {
            // Every follow-up step runs only after the user dismisses the success alert.
            Alert(getWindow().getContext(), "成功", "您成功生成了订单", VnetAlertDialog.ICON_SUCCESS, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //跳转到支付
                    if (response.IsNeedPay)
                        PublisherPayActivity_.intent(CreateInfoDealActivity.this).orderId(response.OrderId).start();

                    // This local broadcast lets other parts of the app that listen for the action
                    // refresh order status; it is sent whether or not payment was opened.
                    Intent intent = new Intent("dalrarel.platorder.status.change");
                    LocalBroadcastManager.getInstance(DalrarelApp.getAppContext()).sendBroadcast(intent);

                    // The payment screen, if any, was started first, so it is already on the way
                    // when this screen finishes.
                    CreateInfoDealActivity.this.setResult(RESULT_CANCELED);
                    CreateInfoDealActivity.this.finish();
                }
            });

        } else {
            Alert(mContext, "警告", response.Msg, VnetAlertDialog.ICON_ERROR);
        }
    }


}
