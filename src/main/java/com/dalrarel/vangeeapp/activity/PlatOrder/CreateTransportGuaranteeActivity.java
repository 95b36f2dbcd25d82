/*
 * Collects the details of a freight guarantee order and submits it to the platform order service.
 * On start, a background call loads defaults for the given cargo and driver, and a UI-thread
 * callback copies them into the form and enables saving. Source, destination, pass-by nodes and
 * invoice are chosen in other activities and come back as JSON in activity results. Changing
 * either end point starts an asynchronous driving-route search that fills in the distance, guarded
 * by a busy flag and a timeout. Saving checks the inputs, builds the request, sends it in the
 * background and handles the response on the UI thread.
 */
package com.dalrarel.vangeeapp.activity.PlatOrder;

import android.app.Activity;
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.DalrarelApp;
import com.dalrarel.vangeeapp.activity.Invoice.InvoiceListActivity_;
import com.dalrarel.vangeeapp.framework.PassbyNodesActivity_;
import com.dalrarel.vangeeapp.framework.VnetBaseActivity;
import com.dalrarel.vangeeapp.framework.dialog.VnetAlertDialog;
import com.dalrarel.vangeeapp.framework.map.MapPointActivity_;
import com.dalrarel.vangeeapp.framework.map.MapSearchResultData;
import com.dalrarel.vangeeapp.rest.dto.PlatOrder.CreateDealResponse;
import com.dalrarel.vangeeapp.rest.dto.PlatOrder.CreateTransportGuaranteeRequest;
import com.dalrarel.vangeeapp.rest.dto.PlatOrder.InitOrderResponse;
import com.dalrarel.vangeeapp.rest.service.PlatOrderService;
import com.dalrarel.vangeeapp.view.SegmentControl.SegmentControl;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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

@EActivity(R.layout.activity_platorder_create_transport_guarantee)
@WindowFeature({Window.FEATURE_NO_TITLE})
public class CreateTransportGuaranteeActivity extends VnetBaseActivity {

    // Generated REST client; it is called only from the @Background methods, so its network calls
    // stay off the UI thread.
    @RestService
    PlatOrderService platOrderService;

    @ViewById
    Button btn_save;

    @ViewById
    TextView actbar_title;

    // Passed in by the caller. It is sent with driverId to load defaults, and it is copied into
    // the request as CargoId.
    @Extra
    long cargoId;

    @Extra
    long driverId;

    @ViewById
    TextView txt_source;

    @ViewById
    TextView txt_destination;

    @ViewById
    EditText txt_distance;

    @ViewById
    EditText txt_cargocount;

    @ViewById
    EditText txt_type;

    @ViewById
    EditText txt_totalamount;

    // These request codes tell the @OnActivityResult handlers apart, so each one must stay
    // distinct: source 1, destination 2, pass-by 3, invoice 4.
    private final int SOURCE_REQUESTCODE = 1;
    private final int DESTINATION_REQUESTCOE = 2;

    // The chosen end points. They are null until the defaults load or the user picks a point. The
    // route search and the save checks both treat null as not yet filled.
    MapSearchResultData mSourcePlace;
    MapSearchResultData mDestinationPlace;

    @ViewById
    Button btn_calculateroute;

    @ViewById
    TextView txt_countunit;

    @ViewById
    TextView txt_receipt;

    @ViewById
    TextView txt_loaddate;

    // The load date sent as LoadingDt. It is null when there is none, and the clear button sets it
    // back to null.
    Date mLoadDate;

    @ViewById
    TextView txt_passbynodes;

    private final int PASSBY_REQUESTCODE = 3;

    @ViewById
    EditText txt_sendercompany;

    @ViewById
    EditText txt_sendername;

    @ViewById
    EditText txt_senderphone;

    @ViewById
    SegmentControl sc_invoice;

    private final int INVOICE_REQUESTCODE = 4;

    @ViewById
    LinearLayout ll_invoice_notice;

    @ViewById
    LinearLayout ll_invoice;

    @ViewById
    EditText txt_unloadlimit;

    @ViewById
    EditText txt_comment;

    // Non-null only after the defaults load successfully. btn_save and the unit picker read it,
    // and the save button stays disabled until it is set.
    InitOrderResponse mInitOrderResponse;

    // The invoice details parsed from the invoice list result. Saving requires it when the first
    // invoice segment is selected.
    CreateTransportGuaranteeRequest.ReceiptContent mReceipt;

    private PopupWindow popupWindow;

    // True while a route search is running. caculateRoute, btn_calculateroute and btn_save all
    // read it, and both the route callback and the timeout clear it.
    boolean mIsCaculatingRoute = false;
    // This Handler is bound to the looper of the thread that builds the activity, so its delayed
    // runnable touches views on that thread.
    Handler mRouteTimeout = new Handler();

    // The ordered pass-by points. Their list order becomes each node's Sequence in the request.
    ArrayList<MapSearchResultData> mPassbyNodes = new ArrayList<>();

    @AfterViews
    public void initView()
    {
        actbar_title.setText("生成货运诚信订单");
        // Saving stays off until initOrderComplete receives a successful response, because
        // btn_save reads mInitOrderResponse.CarId without a null check.
        btn_save.setEnabled(false);
        // Segment 0 means an invoice is wanted. It shows both invoice layouts, and btn_save then
        // requires mReceipt. Any other index hides them.
        sc_invoice.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {
            @Override
            public void onSegmentControlClick(int index) {
                if (index==0)
                {
                    ll_invoice_notice.setVisibility(View.VISIBLE);
                    ll_invoice.setVisibility(View.VISIBLE);
                }
                else
                {
                    ll_invoice_notice.setVisibility(View.GONE);
                    ll_invoice.setVisibility(View.GONE);
                }
            }
        });

        // The busy state is cleared in initOrderComplete, which runs on both the success and the
        // failure paths.
        setBusy(true, "正在获取您的常用设置...");
        initOrder();
    }

    @Background
    void initOrder()
    {
        try {
            // Any exception, network or parsing, is turned into a null response. The UI-thread
            // handler then shows a single connection error.
            InitOrderResponse response = platOrderService.InitOrder(cargoId, driverId);
            initOrderComplete(response);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            initOrderComplete(null);
        }
    }

    // Runs on the UI thread and ends the busy state first. A null response means the request
    // failed, Result true means the defaults are usable, and any other result shows the server's
    // Msg.
    @UiThread
    void initOrderComplete(InitOrderResponse response)
    {
        setBusy(false);

        if (response==null)
        {
            Alert(getWindow().getContext(), "错误", "网络连接错误", VnetAlertDialog.ICON_STOP);
        }
        else if (response.Result)
        {
            // Kept for later use by the save request (CarId) and the count-unit picker.
            mInitOrderResponse = response;

            // The source label shows the street name here, while a map pick shows the place Title
            // instead.
            txt_source.setText( mInitOrderResponse.SrcStreetName );

            // The end points are rebuilt from the response so that a route search and a save can
            // run without any map pick. The BigDecimal coordinates are turned into doubles for the
            // map classes.
            mSourcePlace = new MapSearchResultData();
            mSourcePlace.ProvinceName = response.SrcProvinceName;
            mSourcePlace.CityName = response.SrcCityName;
            mSourcePlace.AreaName = response.SrcAreaName;
            mSourcePlace.Detail = response.SrcStreetName;
            mSourcePlace.Lat = response.SrcLat.doubleValue();
            mSourcePlace.Lng = response.SrcLng.doubleValue();

            txt_destination.setText( mInitOrderResponse.DestStreetName );
            mDestinationPlace = new MapSearchResultData();
            mDestinationPlace.ProvinceName = response.DestProvinceName;
            mDestinationPlace.CityName = response.DestCityName;
            mDestinationPlace.AreaName = response.DestAreaName;
            mDestinationPlace.Detail = response.DestStreetName;
            mDestinationPlace.Lat = response.DestLat.doubleValue();
            mDestinationPlace.Lng = response.DestLng.doubleValue();

            // The date is optional in the response. If it is absent, mLoadDate stays null and the
            // date picker opens on today.
            if (response.LoadDt!=null)
            {
                mLoadDate = response.LoadDt;
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                txt_loaddate.setText( sdf.format( response.LoadDt ) );
            }

            txt_cargocount.setText( String.valueOf(mInitOrderResponse.CargoCount) );
            txt_countunit.setText( mInitOrderResponse.CargoCountUnit );
            // The type label is formed as the sub-type name followed by the type code in
            // parentheses.
            txt_type.setText( mInitOrderResponse.CargoSubTypeName + "(" + mInitOrderResponse.StrCargoTypeCode + ")" );

            // Both end points are now set, so this starts the distance search right away.
            caculateRoute();

            btn_save.setEnabled(true);
        }
        else
        {
            Alert( this, "错误", response.Msg, VnetAlertDialog.ICON_ERROR );
        }
    }

    @Click
    void txt_passbynodes()
    {
        // The current nodes are passed as JSON so the editor can start from them. An empty list is
        // sent as an empty JSON array.
        Gson gson = new Gson();
        PassbyNodesActivity_.intent(this)
                .passbyNodes( gson.toJson(mPassbyNodes) )
                .startForResult( PASSBY_REQUESTCODE );
    }

    // The editor returns the whole edited list under "nodes". A cancelled result leaves the
    // current list untouched.
    @OnActivityResult(PASSBY_REQUESTCODE)
    void OnPassbyMapPointSelect(int resultCode, Intent data)
    {
        if (resultCode== Activity.RESULT_OK)
        {
            Gson gson = new Gson();
            ArrayList<MapSearchResultData> nodes = gson.fromJson(data.getStringExtra( "nodes" ), new TypeToken<ArrayList<MapSearchResultData>>(){}.getType());

            // The returned list replaces the old one instead of being appended to it.
            mPassbyNodes.clear();
            mPassbyNodes.addAll(nodes);
            // The label shows only the count of nodes.
            txt_passbynodes.setText("共" + mPassbyNodes.size() + "个途径点");
        }
    }

    @Click
    void actbar_btn_back()
    {
        this.finish();
    }

    @Click
    void txt_source()
    {
        // If a point is already known, the map opens centred on it. Otherwise the map activity
        // uses its own default position.
        if (mSourcePlace!=null) {
            MapPointActivity_.intent(this)
                    .mLat(mSourcePlace.Lat)
                    .mLng(mSourcePlace.Lng)
                    .startForResult(SOURCE_REQUESTCODE);
        }
        else
        {
            MapPointActivity_.intent(this).startForResult(SOURCE_REQUESTCODE);
        }
    }

    @OnActivityResult(SOURCE_REQUESTCODE)
    void OnSourceMapPointSelect(int resultCode, Intent data)
    {
        if (resultCode== Activity.RESULT_OK)
        {
            Gson gson = new Gson();
            // The picked place comes back as JSON under "ResultData" and replaces the whole
            // previous source object.
            mSourcePlace = gson.fromJson(data.getStringExtra( "ResultData" ), MapSearchResultData.class);
            txt_source.setText(mSourcePlace.Title);

            // A new end point makes the old distance out of date. If a search is already running,
            // this call returns without doing anything.
            caculateRoute();
        }
    }

    @Click
    void txt_destination()
    {
        if (mDestinationPlace!=null) {
            MapPointActivity_.intent(this)
                    .mLat(mDestinationPlace.Lat)
                    .mLng(mDestinationPlace.Lng)
                    .startForResult(DESTINATION_REQUESTCOE);
        }
        else {
            MapPointActivity_.intent(this).startForResult(DESTINATION_REQUESTCOE);
        }
    }

    @OnActivityResult(DESTINATION_REQUESTCOE)
    void OnDestinationMapPointSelect(int resultCode, Intent data)
    {
        if (resultCode== Activity.RESULT_OK)
        {
            Gson gson = new Gson();
            mDestinationPlace = gson.fromJson(data.getStringExtra( "ResultData" ), MapSearchResultData.class);
            txt_destination.setText(mDestinationPlace.Title);

            caculateRoute();
        }
    }

    @Click
    void btn_calculateroute()
    {
        // Unlike caculateRoute, which returns silently, this click path tells the user why nothing
        // happens.
        if (mIsCaculatingRoute)
        {
            Alert(getWindow().getContext(), "警告", "正在计算里程，请稍后重试", VnetAlertDialog.ICON_WARNING);
            return;
        }

        if (mSourcePlace==null)
        {
            Alert(getWindow().getContext(), "警告", "请填写启运城市", VnetAlertDialog.ICON_WARNING);
            return;
        }

        if (mDestinationPlace==null)
        {
            Alert(getWindow().getContext(), "警告", "请填写到达城市", VnetAlertDialog.ICON_WARNING);
            return;
        }

        caculateRoute();
    }

    // Starts an asynchronous driving-route search between the two end points. It returns at once
    // if a search is running or either end point is missing. The result writes the distance in
    // kilometres into the editable distance field.
    void caculateRoute()
    {
        if (mIsCaculatingRoute)
        {
            return;
        }

        if (mSourcePlace==null || mDestinationPlace==null)
        {
            return;
        }

        // A new RouteSearch and listener are created on each call, so each search reports only to
        // its own callback.
        RouteSearch routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {
                // An empty or null result leaves whatever distance is already in the field, manual
                // or from an earlier search.
                if (driveRouteResult!=null && driveRouteResult.getPaths().size()>0) {
                    DrivePath path = driveRouteResult.getPaths().get(0);
                    // getDistance is in metres, so it is divided by 1000 to get kilometres. For
                    // example, 12345 m becomes 12.345.
                    double distance = path.getDistance()/1000.;
                    txt_distance.setText(String.valueOf(distance));
                }

                // The flag and the button are reset whether or not a path was found.
                mIsCaculatingRoute = false;
                btn_calculateroute.setEnabled(true);
            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

            }
        });
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(new LatLonPoint(mSourcePlace.Lat, mSourcePlace.Lng), new LatLonPoint(mDestinationPlace.Lat, mDestinationPlace.Lng));
        // Uses the default driving strategy with no pass-by points or avoid areas, so the distance
        // ignores mPassbyNodes.
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, RouteSearch.DrivingDefault, null, null, "");
        routeSearch.calculateDriveRouteAsyn(query);

        // The flag is set right after the asynchronous request is issued. Until it is cleared,
        // save and recalculation are refused.
        mIsCaculatingRoute = true;
        // Re-enable route calculation after a timeout in case the search never calls back
        btn_calculateroute.setEnabled(false);
        // An earlier search's timer is dropped, so it cannot clear the flag during this search.
        mRouteTimeout.removeCallbacksAndMessages(null);
        // After 3000 ms the flag is cleared even if no callback has arrived, so the user can retry
        // or save.
        mRouteTimeout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mIsCaculatingRoute = false;
                btn_calculateroute.setEnabled(true);
            }
        }, 3000);

    }

    @Click
    public void txt_countunit(View view)
    {
        // Does nothing until the defaults have loaded, since the unit list comes from that
        // response.
        if (mInitOrderResponse!=null)
        {
            VnetAlertDialog.Builder dlgBuilder = new VnetAlertDialog.Builder(this);
            dlgBuilder.setTitle("选择一个单位");

            // The dialog items are the unit names in list order, so the index of the clicked item
            // maps straight back into CargoCountUnitDicts.
            String[] items = new String[mInitOrderResponse.CargoCountUnitDicts.size()];
            for (int i=0; i<mInitOrderResponse.CargoCountUnitDicts.size(); i++)
            {
                items[i] = mInitOrderResponse.CargoCountUnitDicts.get(i).Name;
            }

            dlgBuilder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dlg, int which) {
                    dlg.dismiss();
                    txt_countunit.setText( mInitOrderResponse.CargoCountUnitDicts.get(which).Name );
                }
            });

            dlgBuilder.create().show();
        }
    }

    @Click
    void txt_receipt()
    {
        // Returns through OnInvoiceResult under INVOICE_REQUESTCODE.
        InvoiceListActivity_.intent(this).startForResult(INVOICE_REQUESTCODE);
    }

    @OnActivityResult(INVOICE_REQUESTCODE)
    public void OnInvoiceResult(int resultCode, Intent data)
    {
        if (resultCode==Activity.RESULT_OK)
        {
            String invoice = data.getStringExtra("invoice");
            // An empty "invoice" extra means the selection was cleared, so the stored receipt and
            // its label are reset.
            if (invoice.equals(""))
            {
                mReceipt = null;
                txt_receipt.setText("");
            }
            else {
                Gson gson = new Gson();
                // The receipt JSON is parsed, and the label shows TitleName with Comment below it
                // in parentheses.
                mReceipt = gson.fromJson(invoice, CreateTransportGuaranteeRequest.ReceiptContent.class);
                txt_receipt.setText(mReceipt.TitleName + "\n(" + mReceipt.Comment + ")");
            }
        }
    }

    @Click
    void txt_loaddate()
    {
        Calendar c = Calendar.getInstance();
        // With no load date (neither the server-provided LoadDt nor a chosen one) the picker
        // opens on today.
        if (mLoadDate==null)
            c.setTime(new Date());
        else
            c.setTime(mLoadDate);

        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, and so is DatePickerDialog, so the value is passed through
        // unchanged.
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dlg = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                Calendar c = Calendar.getInstance();
                // set(year, month, day) keeps the time of day from getInstance, so mLoadDate
                // carries the current clock time. Only the date is shown.
                c.set(year, month, dayOfMonth);
                mLoadDate = c.getTime();

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                txt_loaddate.setText( sdf.format(mLoadDate) );
            }
        }, year, month, day);
        dlg.show();
    }

    @Click
    void btn_clear_loaddate()
    {
        // With mLoadDate null, the request is later sent with LoadingDt null.
        txt_loaddate.setText("");
        mLoadDate = null;
    }

    @Click
    void btn_save(View view)
    {
        //验证

        //运费
        String totalAmount = txt_totalamount.getText().toString().trim();
        // An unparseable amount leaves 0, which fails the check below. For example, "abc" gives 0,
        // and so does "-5" in effect, since both are rejected.
        double fTotalAmount = 0;
        try {
            fTotalAmount = Double.parseDouble(totalAmount);
        }
        catch (NumberFormatException ex)
        {
        }
        // The freight amount must be strictly positive. This check comes first, before the end
        // points and the route state.
        if (fTotalAmount<=0.)
        {
            Alert(getWindow().getContext(), "警告", "请填写正确的运费", VnetAlertDialog.ICON_WARNING);
            return;
        }

        //启运城市
        if (mSourcePlace==null)
        {
            Alert(getWindow().getContext(), "警告", "请填写启运城市", VnetAlertDialog.ICON_WARNING);
            return;
        }

        //到达城市
        if (mDestinationPlace==null)
        {
            Alert(getWindow().getContext(), "警告", "请填写到达城市", VnetAlertDialog.ICON_WARNING);
            return;
        }

        //正在计算路程?
        if (mIsCaculatingRoute)
        {
            // Saving is refused while a search could still overwrite the distance field.
            Alert(getWindow().getContext(), "警告", "正在计算里程，请稍后重试", VnetAlertDialog.ICON_WARNING);
            return;
        }

        //里程
        String s = txt_distance.getText().toString().trim();
        // The distance is handled differently from the other numbers: a parse failure is rejected,
        // but any parsed value, including 0 or a negative one, is accepted.
        double fDistance = 0;
        try {
            fDistance = Double.parseDouble(s);
        }
        catch (NumberFormatException ex)
        {
            Alert(getWindow().getContext(), "警告", "请填写正确的总里程", VnetAlertDialog.ICON_WARNING);
            return;
        }

        //货物数量
        String cargoCount = txt_cargocount.getText().toString().trim();
        // An empty or unparseable count stays 0 and passes. Only a negative number is rejected.
        double fCargoCount = 0;
        try {
            fCargoCount = Double.parseDouble(cargoCount);
        }
        catch (NumberFormatException ex)
        {
        }
        if (fCargoCount<0.)
        {
            Alert(getWindow().getContext(), "警告", "请填写正确的货物数量", VnetAlertDialog.ICON_WARNING);
            return;
        }

        //如果需要发票
        if (sc_invoice.getCurrentIndex() == 0)
        {
            // A receipt is required only when the first invoice segment is selected.
            if (mReceipt==null)
            {
                Alert(getWindow().getContext(), "警告", "你选择需要开发票，请填写发票信息", VnetAlertDialog.ICON_WARNING);
                return;
            }
        }

        //卸货限制
        String unloadingLim = txt_unloadlimit.getText().toString().trim();
        // An empty field gives 0 and passes. A decimal such as "1.5" fails Integer parsing and
        // also becomes 0. Only negative whole numbers are rejected.
        int nUnloadingLim = 0;
        try {
            nUnloadingLim = Integer.parseInt(unloadingLim);
        }
        catch (NumberFormatException ex)
        {
        }
        if (nUnloadingLim<0)
        {
            Alert(getWindow().getContext(), "警告", "请填写正确的卸货时间要求", VnetAlertDialog.ICON_WARNING);
            return;
        }

        //提交
        CreateTransportGuaranteeRequest request = new CreateTransportGuaranteeRequest();

        request.CargoId = this.cargoId;
        // Safe to dereference only because the save button is enabled solely after a successful
        // load.
        request.CarId = mInitOrderResponse.CarId;

        request.SrcProvinceName = mSourcePlace.ProvinceName;
        request.SrcCityName = mSourcePlace.CityName;
        request.SrcAreaName = mSourcePlace.AreaName;
        request.SrcStreetName = mSourcePlace.Detail;
        // BigDecimal.valueOf goes through Double.toString, so 12.345 becomes exactly 12.345 rather
        // than its binary expansion.
        request.SrcLat = BigDecimal.valueOf(mSourcePlace.Lat);
        request.SrcLng = BigDecimal.valueOf(mSourcePlace.Lng);

        request.DestProvinceName = mDestinationPlace.ProvinceName;
        request.DestCityName = mDestinationPlace.CityName;
        request.DestAreaName = mDestinationPlace.AreaName;
        request.DestStreetName = mDestinationPlace.Detail;
        request.DestLat = BigDecimal.valueOf(mDestinationPlace.Lat);
        request.DestLng = BigDecimal.valueOf(mDestinationPlace.Lng);

        // Sends the parsed distance, whether it was entered by hand or filled in by the route
        // search.
        request.TotalMileage = BigDecimal.valueOf(fDistance);

        request.CargoCount = BigDecimal.valueOf(fCargoCount);
        request.LoadingDt = mLoadDate;
        request.CargoCountUnit = txt_countunit.getText().toString().trim();
        request.TotalAmount = BigDecimal.valueOf(fTotalAmount);

        request.SenderCompany = txt_sendercompany.getText().toString().trim();
        request.SenderName = txt_sendername.getText().toString().trim();
        request.SenderPhone = txt_senderphone.getText().toString().trim();

        // Each pass-by point becomes an OrderNode with Sequence 0, 1, 2… in list order. An empty
        // list sends an empty Nodes list, not null.
        request.Nodes = new ArrayList<>();
        for (int i=0,size=mPassbyNodes.size(); i<size; i++)
        {
            MapSearchResultData mapData = mPassbyNodes.get(i);

            CreateTransportGuaranteeRequest.OrderNode node = new CreateTransportGuaranteeRequest.OrderNode();
            node.ProvinceName = mapData.ProvinceName;
            node.CityName = mapData.CityName;
            node.AreaName = mapData.AreaName;
            node.StreetName = mapData.Detail;
            node.Lat = BigDecimal.valueOf(mapData.Lat);
            node.Lng = BigDecimal.valueOf(mapData.Lng);
            node.Sequence = i;

            request.Nodes.add(node);
        }

        // The same segment index checked above decides whether any receipt data is sent.
        if (sc_invoice.getCurrentIndex() == 0)
        {
            request.NeedReceipt = true;
            request.ReceiptInfo = mReceipt;
        }
        else
        {
            request.NeedReceipt = false;
            request.ReceiptInfo = null;
        }

        // 0 is sent when the field was empty or unparseable.
        request.UnloadingLim = nUnloadingLim;
        request.Comment = txt_comment.getText().toString().trim();

        // The busy state is cleared in the completion handler on both outcomes.
        setBusy(true, "正在生成货运担保订单...");
        createTransportGuaranteePlatOrder( request );
    }


    @Background
    void createTransportGuaranteePlatOrder(CreateTransportGuaranteeRequest request)
    {
        try {
            // As with initOrder, any exception becomes a null response, which is shown as a
            // connection error.
            CreateDealResponse response = platOrderService.CreateTransportGuarantee(request);

            createTransportGuaranteePlatOrderComplete(response);
        }
        catch (Exception ex)
        {
            createTransportGuaranteePlatOrderComplete(null);
            ex.printStackTrace();
        }
    }

    @UiThread
    void createTransportGuaranteePlatOrderComplete( final CreateDealResponse response)
    {
        // A null response means the call failed, Result true means the order was created, and
        // otherwise the server's Msg is shown.
        setBusy(false);

        if (response == null)
        {
            Alert(getWindow().getContext(), "错误", "网络连接错误", VnetAlertDialog.ICON_STOP);
        }
        else if (response.Result)
        {
            // The follow-up steps run only when the user presses the success dialog's button, and
            // the activity finishes after that.
            Alert( getWindow().getContext(), "成功", "你成功生成订单", VnetAlertDialog.ICON_SUCCESS,
                    new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dlgInterface, int i){
                            // When the server says payment is needed, the pay screen is opened for
                            // the returned OrderId before this screen closes.
                            if (response.IsNeedPay)
                            {
                                //需要支付啊
                                PublisherPayActivity_.intent( CreateTransportGuaranteeActivity.this )
                                        .orderId( response.OrderId )
                                        .start();
                            }

                            //发广播
                            Intent intent = new Intent("dalrarel.platorder.status.change");
                            // The local broadcast lets any receivers registered for this action
                            // refresh their order lists.
                            LocalBroadcastManager.getInstance(DalrarelApp.getAppContext()).sendBroadcast(intent);

                            // The result is RESULT_CANCELED, so a caller must not treat
                            // RESULT_OK as the success signal here.
                            CreateTransportGuaranteeActivity.this.setResult(RESULT_CANCELED);
                            CreateTransportGuaranteeActivity.this.finish();
                        }
                    });
        }
        else
        {
            // A rejected order keeps the screen open with the entered data, so the user can fix it
            // and save again.
            Alert( this, "错误", response.Msg, VnetAlertDialog.ICON_ERROR );
        }
    }
}
