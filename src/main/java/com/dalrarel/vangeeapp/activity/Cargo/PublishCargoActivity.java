/*
 * Collects a cargo listing (price, map-picked start and end points, mileage, sub-type, count
 * range, unit, vehicle limits, special-requirement flags, loading date) and posts it to the cargo
 * REST service. On open it fetches initialization data in the background. The save button stays
 * disabled until that fetch succeeds, and every dictionary picker does nothing while
 * mInitCargoResponse is null. Each endpoint pick starts an asynchronous driving-route search whose
 * first path fills the mileage field. isCaculatingRoute keeps searches from overlapping and blocks
 * saving while one runs. Saving validates the form and builds the request for a background call,
 * whose UI-thread completion reports the outcome and, on success, closes the screen and broadcasts
 * a status-change intent.
 */
package com.dalrarel.vangeeapp.activity.Cargo;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.dalrarel.vangeeapp.rest.dto.BaseResponse;
import com.dalrarel.vangeeapp.rest.dto.CargoRes.GetInitCargoResponse;
import com.dalrarel.vangeeapp.rest.dto.CargoRes.PublishCargoRequest;
import com.dalrarel.vangeeapp.rest.service.CargoResService;
import com.dalrarel.vangeeapp.view.SegmentControl.SegmentControl;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.rest.RestService;

@EActivity(R.layout.activity_cargo_publish_cargo)
@WindowFeature({Window.FEATURE_NO_TITLE})
public class PublishCargoActivity extends VnetBaseActivity {

    @ViewById
    TextView actbar_title;
    @ViewById
    Button btn_save;
    @ViewById
    SegmentControl sc_typecode;
    @ViewById
    EditText txt_price;
    @ViewById
    EditText txt_distance;
    @ViewById
    EditText txt_cargocount_min;
    @ViewById
    EditText txt_cargocount_max;
    @ViewById
    TextView txt_source;
    @ViewById
    TextView txt_destination;
    @ViewById
    TextView txt_subtypecode;
    @ViewById
    TextView txt_countunit;
    @ViewById
    TextView txt_cartype;
    @ViewById
    TextView txt_carlength;
    @ViewById
    TextView txt_carwidth;
    @ViewById
    CheckBox ckb_overlong;
    @ViewById
    CheckBox ckb_overwidth;
    @ViewById
    CheckBox ckb_overhigh;
    @ViewById
    CheckBox ckb_overweight;
    @ViewById
    CheckBox ckb_roundtrip;
    @ViewById
    TextView txt_loaddate;

    private PopupWindow popupWindow;

    // Each endpoint stays null until the map screen returns RESULT_OK; route calculation and
    // saving both require it to be non-null.
    MapSearchResultData sourcePlace;
    MapSearchResultData destinationPlace;
    // Null until the init call succeeds; it is the single source of the names and codes every
    // picker dialog shows.
    GetInitCargoResponse mInitCargoResponse;
    // Stays -1 until a car type is picked, and -1 is then sent unchanged as LimCarTypeCode.
    int cartypeCode = -1;
    int carlengthIndex = -1;
    int carwidthIndex = -1;
    // These limits stay 0 unless the user picks a length or width, so an untouched picker sends 0.
    double carlengthLimit = 0;
    double carwidthLimit = 0;
    // Null means no loading date; btn_clear_loaddate resets it, and the request then carries a
    // null LoadingDt.
    Date mLoadDate;

    // These request codes pair each startForResult call with its matching @OnActivityResult
    // handler below.
    private final int SOURCE_REQUESTCODE = 1;
    private final int DESTINATION_REQUESTCOE = 2;
    // True from the moment a drive-route query is issued until its callback runs; it is read and
    // written only on the UI thread.
    boolean isCaculatingRoute = false;
    // 0 means no sub-type has been chosen, and btn_save rejects that value.
    int mSubTypeCode = 0;
    int mCountUnitCode = 1;


    // Runs once the annotated views are bound. It locks saving, shows the busy overlay and starts
    // the background fetch that getInitCargoInfoComplete later finishes.
    @AfterViews
    public void initView() {

        actbar_title.setText("发布货源");

        btn_save.setEnabled(false); //等待初始化数据返回后再开放

        //获取用户的常用设置
        setBusy(true, "正在获取您的常用设置...");
        getInitCargoInfo();
    }

    @RestService
    CargoResService cargoResService;

    // Runs off the UI thread. Any exception, network or parsing, is folded into a null result, so
    // the completion shows one generic connection error.
    @Background
    void getInitCargoInfo() {
        try {
            GetInitCargoResponse result = cargoResService.GetInitCargo();
            getInitCargoInfoComplete(result);
        } catch (Exception ex) {
            ex.printStackTrace();
            getInitCargoInfoComplete(null);
        }
    }

    // Clears the busy overlay first so it goes away on every outcome. Only a response with Result
    // true is kept and unlocks saving; on a null or failed response the button stays disabled and
    // the screen cannot publish.
    @UiThread
    void getInitCargoInfoComplete(GetInitCargoResponse result) {
        setBusy(false);

        if (result == null) {
            Alert(getWindow().getContext(), "错误", "网络连接错误", VnetAlertDialog.ICON_STOP);
            return;
        } else if (result.Result) {
            mInitCargoResponse = result;

            btn_save.setEnabled(true);
        } else {
            Alert(getWindow().getContext(), "错误", result.Msg, VnetAlertDialog.ICON_ERROR);
        }
    }

    @Click
    void actbar_btn_back() {
        finish();
    }

    // When a start point already exists, the map opens centred on it so the user can adjust
    // instead of searching again.
    @Click
    void txt_source() {
        if (sourcePlace != null) {
            MapPointActivity_.intent(this).mLat(sourcePlace.Lat).mLng(sourcePlace.Lng).startForResult(SOURCE_REQUESTCODE);
        } else {
            MapPointActivity_.intent(this).startForResult(SOURCE_REQUESTCODE);
        }
    }

    // Reads the chosen place as JSON from the "ResultData" extra. Any result other than RESULT_OK
    // keeps the previous pick, and a new pick immediately recomputes the mileage.
    @OnActivityResult(SOURCE_REQUESTCODE)
    void OnSourceMapPointSelect(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            Gson gson = new Gson();
            sourcePlace = gson.fromJson(data.getStringExtra("ResultData"), MapSearchResultData.class);
            txt_source.setText(sourcePlace.Title);

            caculateRoute();
        }
    }

    @Click
    void txt_destination() {
        if (destinationPlace != null) {
            MapPointActivity_.intent(this).mLat(destinationPlace.Lat).mLng(destinationPlace.Lng).startForResult(DESTINATION_REQUESTCOE);
        } else {
            MapPointActivity_.intent(this).startForResult(DESTINATION_REQUESTCOE);
        }
    }

    @OnActivityResult(DESTINATION_REQUESTCOE)
    void OnDestinationMapPointSelect(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            Gson gson = new Gson();
            destinationPlace = gson.fromJson(data.getStringExtra("ResultData"), MapSearchResultData.class);
            txt_destination.setText(destinationPlace.Title);

            caculateRoute();
        }
    }

    // Manual recalculation: unlike caculateRoute, which returns silently, it tells the user why
    // nothing happens when a search is running or an endpoint is missing.
    @Click
    void btn_calculateroute() {
        if (isCaculatingRoute) {
            Alert(getWindow().getContext(), "警告", "正在计算里程，请稍候重试", VnetAlertDialog.ICON_WARNING);
            return;
        }

        if (sourcePlace == null) {
            Alert(getWindow().getContext(), "错误", "请填写启运城市", VnetAlertDialog.ICON_STOP);
            return;
        }

        if (destinationPlace == null) {
            Alert(getWindow().getContext(), "错误", "请填写到达城市", VnetAlertDialog.ICON_STOP);
            return;
        }

        caculateRoute();
    }

    // Silently does nothing while a search is running or until both endpoints are set. That lets
    // each endpoint handler call it without checking whether the other point exists yet.
    void caculateRoute() {
        if (isCaculatingRoute) return;

        //计算路线
        if (sourcePlace != null && destinationPlace != null) {
            RouteSearch routeSearch = new RouteSearch(this);
            routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
                @Override
                public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

                }

                @Override
                public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {
                    // The first returned path is used and its distance is converted from metres to
                    // kilometres. For example, 12345 m becomes 12.345 in the field. With no path
                    // the field keeps its earlier text.
                    if (driveRouteResult != null && driveRouteResult.getPaths() != null && driveRouteResult.getPaths().size() > 0) {
                        double distance = driveRouteResult.getPaths().get(0).getDistance() / 1000.0;
                        txt_distance.setText(String.valueOf(distance));
                    }
                    // The flag is cleared whatever the result, so a failed search still allows a
                    // retry and saving.
                    isCaculatingRoute = false;
                }

                @Override
                public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

                }
            });

            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                    new LatLonPoint(sourcePlace.Lat, sourcePlace.Lng), new LatLonPoint(destinationPlace.Lat, destinationPlace.Lng));
            // Uses the default driving strategy, with no waypoints and no avoid areas.
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, RouteSearch.DrivingDefault, null, null, "");

            routeSearch.calculateDriveRouteAsyn(query);

            // The flag is set right after the asynchronous request goes out; onDriveRouteSearched
            // resets it.
            isCaculatingRoute = true;
        }
    }

    // The names array is built in the same order as CargoSubTypeDicts, so the clicked position i
    // indexes back into the same dictionary entry to fetch its Code.
    @Click
    public void txt_subtypecode(final View v) {
        if (mInitCargoResponse != null) {
            VnetAlertDialog.Builder dlgBuilder = new VnetAlertDialog.Builder(PublishCargoActivity.this);

            dlgBuilder.setTitle("选择一个类型");
            String[] items = new String[mInitCargoResponse.CargoSubTypeDicts.size()];
            for (int i = 0; i < mInitCargoResponse.CargoSubTypeDicts.size(); i++) {
                items[i] = mInitCargoResponse.CargoSubTypeDicts.get(i).Name;
            }
            dlgBuilder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    txt_subtypecode.setText(mInitCargoResponse.CargoSubTypeDicts.get(i).Name);

                    mSubTypeCode = mInitCargoResponse.CargoSubTypeDicts.get(i).Code;
                }
            });
            dlgBuilder.create().show();
        }
    }

    // Picks the count unit the same way as the sub-type. The request later sends the displayed
    // unit name from txt_countunit.
    @Click
    public void txt_countunit(final View v) {
        if (mInitCargoResponse != null) {
            VnetAlertDialog.Builder dlgBuilder = new VnetAlertDialog.Builder(PublishCargoActivity.this);

            dlgBuilder.setTitle("选择一个单位");
            String[] items = new String[mInitCargoResponse.CountUnitDicts.size()];
            for (int i = 0; i < mInitCargoResponse.CountUnitDicts.size(); i++) {
                items[i] = mInitCargoResponse.CountUnitDicts.get(i).Name;
            }
            dlgBuilder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    txt_countunit.setText(mInitCargoResponse.CountUnitDicts.get(i).Name);

                    mCountUnitCode = mInitCargoResponse.CountUnitDicts.get(i).Code;
                }
            });
            dlgBuilder.create().show();
        }
    }


    // Hides the soft keyboard first so it does not cover the list dialog opened from this field.
    @Click
    public void txt_cartype(final View v) {
        if (mInitCargoResponse != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

            VnetAlertDialog.Builder dlgBuilder = new VnetAlertDialog.Builder(PublishCargoActivity.this);

            dlgBuilder.setTitle("选择车型");
            String[] items = new String[mInitCargoResponse.CarTypeDicts.size()];
            for (int i = 0; i < mInitCargoResponse.CarTypeDicts.size(); i++) {
                items[i] = mInitCargoResponse.CarTypeDicts.get(i).Name;
            }
            dlgBuilder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    txt_cartype.setText(mInitCargoResponse.CarTypeDicts.get(i).Name);

                    // The dictionary code, not the list position, is stored.
                    cartypeCode = mInitCargoResponse.CarTypeDicts.get(i).Code;
                }
            });
            dlgBuilder.create().show();
        }
    }


    // The selected entry's numeric Code is stored as a double limit. The request sends that
    // number, not the displayed label.
    @Click
    public void txt_carlength(final View v) {
        if (mInitCargoResponse == null) return;

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

        VnetAlertDialog.Builder dlgBuilder = new VnetAlertDialog.Builder(PublishCargoActivity.this);

        dlgBuilder.setTitle("选择车长");
        String[] items = new String[mInitCargoResponse.CarLengthDicts.size()];
        for (int i = 0; i < mInitCargoResponse.CarLengthDicts.size(); i++) {
            items[i] = mInitCargoResponse.CarLengthDicts.get(i).Name;
        }
        dlgBuilder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                txt_carlength.setText(mInitCargoResponse.CarLengthDicts.get(i).Name);

                carlengthLimit = mInitCargoResponse.CarLengthDicts.get(i).Code.doubleValue();
            }
        });
        dlgBuilder.create().show();
    }

    @Click
    public void txt_carwidth(final View v) {
        if (mInitCargoResponse == null) return;

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

        VnetAlertDialog.Builder dlgBuilder = new VnetAlertDialog.Builder(PublishCargoActivity.this);

        dlgBuilder.setTitle("选择车宽");
        String[] items = new String[mInitCargoResponse.CarWidthDicts.size()];
        for (int i = 0; i < mInitCargoResponse.CarWidthDicts.size(); i++) {
            items[i] = mInitCargoResponse.CarWidthDicts.get(i).Name;
        }
        dlgBuilder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                txt_carwidth.setText(mInitCargoResponse.CarWidthDicts.get(i).Name);

                carwidthLimit = mInitCargoResponse.CarWidthDicts.get(i).Code.doubleValue();
            }
        });
        dlgBuilder.create().show();
    }

    // Seeds the picker with the previously chosen date, or today if none. Calendar.MONTH is
    // zero-based, which matches the month the DatePickerDialog expects and returns.
    @Click
    void txt_loaddate() {
        Calendar c = Calendar.getInstance();
        if (mLoadDate == null)
            c.setTime(new Date());
        else
            c.setTime(mLoadDate);

        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dlg = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                Calendar c = Calendar.getInstance();
                // set(year, month, day) leaves the time-of-day fields from getInstance(), so
                // mLoadDate carries the current clock time on the chosen day.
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
        txt_loaddate.setText("");
        mLoadDate = null;
    }

    // Checks run in order and the first failure alerts and stops: price, start point, end point,
    // an unfinished route search, mileage, sub-type, then the count range. Only then is the
    // request built and sent.
    @Click
    void btn_save(View view) {
        // A blank or unparseable price falls back to 0 and passes. Only a parsed negative value is
        // rejected.
        String s = txt_price.getText().toString().trim();
        double fPrice = 0;
        try {
            fPrice = Double.parseDouble(s);
        } catch (NumberFormatException ex) {
        }
        if (fPrice < 0) {
            Alert(getWindow().getContext(), "警告", "请填写正确的价格", VnetAlertDialog.ICON_WARNING);
            return;
        }

        if (sourcePlace == null) {
            Alert(getWindow().getContext(), "警告", "请填写启运城市", VnetAlertDialog.ICON_WARNING);
            return;
        }

        if (destinationPlace == null) {
            Alert(getWindow().getContext(), "警告", "请填写到达城市", VnetAlertDialog.ICON_WARNING);
            return;
        }

        if (isCaculatingRoute) {
            Alert(getWindow().getContext(), "警告", "正在计算里程，请稍候重试", VnetAlertDialog.ICON_WARNING);
            return;
        }

        // Unlike price, a mileage that cannot be parsed (including an empty field) blocks saving.
        s = txt_distance.getText().toString().trim();
        double fDistance = 0;
        try {
            fDistance = Double.parseDouble(s);
        } catch (NumberFormatException ex) {
            Alert(getWindow().getContext(), "警告", "请填写正确的总里程", VnetAlertDialog.ICON_WARNING);
            return;
        }

        if (mSubTypeCode == 0) {
            Alert(getWindow().getContext(), "警告", "请选择子类型", VnetAlertDialog.ICON_WARNING);
            return;
        }

        // A blank count parses as nothing and becomes 0, which passes. Only a parsed negative
        // number is rejected, and the max field works the same way.
        s = txt_cargocount_min.getText().toString().trim();
        double fCargoCountMin = 0;
        try {
            fCargoCountMin = Double.parseDouble(s);
        } catch (NumberFormatException ex) {
        }
        if (fCargoCountMin < 0) {
            Alert(getWindow().getContext(), "警告", "请填写正确的货物数量", VnetAlertDialog.ICON_WARNING);
            return;
        }

        s = txt_cargocount_max.getText().toString().trim();
        double fCargoCountMax = 0;
        try {
            fCargoCountMax = Double.parseDouble(s);
        } catch (NumberFormatException ex) {
        }
        if (fCargoCountMax < 0) {
            Alert(getWindow().getContext(), "警告", "请填写正确的货物数量", VnetAlertDialog.ICON_WARNING);
            return;
        }


        PublishCargoRequest request = new PublishCargoRequest();
        request.Price = BigDecimal.valueOf(fPrice);
        request.SrcProvince = sourcePlace.ProvinceName;
        request.SrcCity = sourcePlace.CityName;
        request.SrcArea = sourcePlace.AreaName;
        request.SrcStreet = sourcePlace.Detail;
        request.SrcLat = BigDecimal.valueOf(sourcePlace.Lat);
        request.SrcLng = BigDecimal.valueOf(sourcePlace.Lng);
        request.DestProvince = destinationPlace.ProvinceName;
        request.DestCity = destinationPlace.CityName;
        request.DestArea = destinationPlace.AreaName;
        request.DestStreet = destinationPlace.Detail;
        request.DestLat = BigDecimal.valueOf(destinationPlace.Lat);
        request.DestLng = BigDecimal.valueOf(destinationPlace.Lng);
        request.TotalMileage = BigDecimal.valueOf(fDistance);
        // The segment control's index is zero-based and the type code starts at 1. Selecting the
        // second segment, for example, sends TypeCode 2.
        request.TypeCode = sc_typecode.getCurrentIndex() + 1;
        request.SubTypeCode = mSubTypeCode;
        request.SubTypeName = txt_subtypecode.getText().toString().trim();
        request.MinCount = BigDecimal.valueOf(fCargoCountMin);
        request.MaxCount = BigDecimal.valueOf(fCargoCountMax);
        request.CountUnit = txt_countunit.getText().toString().trim();
        request.LimCarTypeCode = cartypeCode;
        request.LimCarLength = BigDecimal.valueOf(carlengthLimit);
        request.LimCarWidth = BigDecimal.valueOf(carwidthLimit);
        // Each checked requirement box sets one bit of the mask. Overlong plus round trip, for
        // example, gives 0x0001 | 0x0010 = 0x0011, which is 17.
        int requireCode = 0;
        if (ckb_overlong.isChecked()){
            requireCode = requireCode | 0x0001;
        }
        if (ckb_overwidth.isChecked()){
            requireCode = requireCode | 0x0002;
        }
        if (ckb_overhigh.isChecked()){
            requireCode = requireCode | 0x0004;
        }
        if (ckb_overweight.isChecked()){
            requireCode = requireCode | 0x0008;
        }
        if (ckb_roundtrip.isChecked()){
            requireCode = requireCode | 0x0010;
        }
        request.RequireCode = requireCode;
        request.LoadingDt = mLoadDate;

        // The overlay shown here is cleared in publishCargoComplete on every path.
        setBusy(true, "正在发布货源...");
        publishCargo(request);
    }

    // Runs off the UI thread. Any exception becomes a null result, which the completion reports as
    // a connection error.
    @Background
    void publishCargo(PublishCargoRequest request) {
        try{
           BaseResponse result = cargoResService.PublishCargo(request);
            publishCargoComplete(result);
        }catch (Exception ex){
            publishCargoComplete(null);
            ex.printStackTrace();
        }
    }

    // A null result means the call threw. A result with Result false shows the server's Msg, and
    // true shows a success dialog whose OK button closes the screen.
    @UiThread
    void publishCargoComplete(BaseResponse result){
        setBusy(false);

        if (result==null){
            Alert(getWindow().getContext(),"错误","网络连接错误",VnetAlertDialog.ICON_STOP);
        } else if (result.Result){
            Alert(getWindow().getContext(),"成功","你成功发布货源",VnetAlertDialog.ICON_SUCCESS,"确定",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The screen finishes with RESULT_CANCELED even after a successful publish. It
                    // then broadcasts the status-change action through LocalBroadcastManager on
                    // the application context, so in-process receivers of that action are told to
                    // refresh.
                    setResult(RESULT_CANCELED);
                    //关闭窗口
                    finish();
                    //通知平台单状态变更
                    Intent intent = new Intent("dalrarel.platorder.status.change");
                    LocalBroadcastManager.getInstance(DalrarelApp.getAppContext()).sendBroadcast(intent);
                }
            });
        }else{
            Alert(getWindow().getContext(),"错误",result.Msg,VnetAlertDialog.ICON_ERROR);
        }
    }
}
