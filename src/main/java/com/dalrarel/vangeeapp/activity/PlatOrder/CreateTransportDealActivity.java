/*
 * Builds and submits a freight transport deal order for the cargo and driver passed in as extras.
 * On open it disables saving and fetches defaults in the background through InitOrder. On success
 * it fills the places, load date, cargo count, unit and type, then starts a driving route search
 * whose distance fills the mileage field. Source, destination and passby points come back from map
 * screens as Gson JSON, and a new source or destination re-runs the route search. Save validates
 * the form and builds a CreateTransportDealRequest from the shared place fields. It submits in the
 * background, and on success it may open payment, then broadcasts and finishes.
 */
package com.dalrarel.vangeeapp.activity.PlatOrder;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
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
import com.amap.api.services.route.RouteSearch.DriveRouteQuery;
import com.amap.api.services.route.RouteSearch.FromAndTo;
import com.amap.api.services.route.RouteSearch.OnRouteSearchListener;
import com.amap.api.services.route.WalkRouteResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.DalrarelApp;
import com.dalrarel.vangeeapp.framework.PassbyNodesActivity_;
import com.dalrarel.vangeeapp.framework.VnetBaseActivity;
import com.dalrarel.vangeeapp.framework.dialog.VnetAlertDialog;
import com.dalrarel.vangeeapp.framework.map.MapPointActivity_;
import com.dalrarel.vangeeapp.framework.map.MapSearchResultData;
import com.dalrarel.vangeeapp.rest.dto.PlatOrder.CreateDealResponse;
import com.dalrarel.vangeeapp.rest.dto.PlatOrder.CreateTransportDealRequest;
import com.dalrarel.vangeeapp.rest.dto.PlatOrder.InitOrderResponse;
import com.dalrarel.vangeeapp.rest.service.PlatOrderService;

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

@EActivity(R.layout.activity_platorder_create_transport_deal)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class CreateTransportDealActivity extends VnetBaseActivity {

	/**
	 * Each view is bound to the layout id that matches its field name; click handlers below are
	 * bound the same way.
	 */
	@ViewById
	TextView actbar_title,txt_source,txt_destination,txt_loaddate,txt_passbynodes,txt_countunit;
	@ViewById
	EditText txt_type,txt_distance,txt_cargocount,txt_totalamount,txt_creditamount,
			txt_sendercompany,txt_sendername,txt_senderphone,txt_unloadlimit,txt_comment;
	@ViewById
	Button btn_calculateroute,btn_save;
	@RestService
	PlatOrderService platOrderService;

	/**
	 * Sent with driverId to InitOrder; cargoId is also copied into the saved request.
	 */
	@Extra
	long cargoId;
	@Extra
	long driverId;
	
	private final int SOURCE_REQUESTCODE=1;
	private final int DESTINATION_REQUESTCOE=SOURCE_REQUESTCODE+1;
	private final int PASSBY_REQUESTCODE=SOURCE_REQUESTCODE+2;
	
	/**
	 * True from the start of a drive search until its callback or the 3-second timer clears it.
	 * While true, new searches are skipped and saving is refused.
	 */
	boolean mIsCaculatingRoute=false;
	Handler mRouteTimeout=new Handler();
	/**
	 * Stays null until InitOrder succeeds; btn_save reads CarId from it, and the save button is
	 * only enabled once it is set.
	 */
	InitOrderResponse mInitOrderResponse;
	/**
	 * Each place is set from the init response or replaced whole by a map pick; while either is
	 * null, route search does nothing and saving is refused.
	 */
	MapSearchResultData mSourcePlace;
	MapSearchResultData mDestinationPlace;
	/**
	 * May be null, either never set or cleared; it is sent as LoadingDt as it stands.
	 */
	Date mLoadDate;
	/**
	 * List order matters: each node's index becomes its Sequence in the request.
	 */
	ArrayList<MapSearchResultData> mPassbyNodes=new ArrayList<MapSearchResultData>();
	private PopupWindow popupWindow;
	
	@AfterViews
	public void initView(){
		actbar_title.setText("生成货运交易订单");
		// Saving stays off until the init call succeeds, so a request is never built without
		// mInitOrderResponse.
		btn_save.setEnabled(false);
		
		setBusy(true, "正在获取您的常用设置...");
		initOrder();
	}
	@Background
	void initOrder(){
		try {
			// Any exception, network or parsing, is turned into a null response, which the UI
			// shows as a connection error.
			InitOrderResponse response= platOrderService.InitOrder(cargoId,driverId);
			initOrderComplete(response);
		} catch (Exception e) {
			e.printStackTrace();
			initOrderComplete(null);
		}
	}
	
	@UiThread
	void initOrderComplete(InitOrderResponse response){
		setBusy(false);
		// In both failure branches the save button stays disabled, so the screen can only be left.
		if(response==null){
			Alert(getWindow().getContext(), "错误", "网络连接错误", VnetAlertDialog.ICON_STOP);
		}
		else {
			if(response.Result){
				mInitOrderResponse=response;
				
				txt_source.setText(mInitOrderResponse.SrcStreetName);
				mSourcePlace=new MapSearchResultData();
				mSourcePlace.ProvinceName=response.SrcProvinceName;
				mSourcePlace.CityName=response.SrcCityName;
				mSourcePlace.AreaName=response.SrcAreaName;
				mSourcePlace.Detail=response.SrcStreetName;
				mSourcePlace.Lat=response.SrcLat.doubleValue();
				mSourcePlace.Lng=response.SrcLng.doubleValue();
				
				txt_destination.setText(mInitOrderResponse.DestStreetName);
				mDestinationPlace=new MapSearchResultData();
				mDestinationPlace.ProvinceName=response.DestProvinceName;
				mDestinationPlace.CityName=response.DestCityName;
				mDestinationPlace.AreaName=response.DestAreaName;
				mDestinationPlace.Detail=response.DestStreetName;
				mDestinationPlace.Lat=response.DestLat.doubleValue();
				mDestinationPlace.Lng=response.DestLng.doubleValue();
				
				// LoadDt becomes the load date that is saved, and the picker opens on it.
				if(response.LoadDt!=null){
					mLoadDate=response.LoadDt;
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					txt_loaddate.setText(sdf.format(response.LoadDt));	
				}
				
				txt_cargocount.setText(String.valueOf(mInitOrderResponse.CargoCount));
				txt_countunit.setText(mInitOrderResponse.CargoCountUnit);
				
				// Shows the subtype name with the type code in brackets, for example a name A and
				// code B display as A(B).
				txt_type.setText(mInitOrderResponse.CargoSubTypeName +"(" + mInitOrderResponse.StrCargoTypeCode + ")");
				
				// Both places were just filled, so a route search can start right away without
				// user action.
				caculateRoute();
				
				btn_save.setEnabled(true);
			}
			else{
				Alert(CreateTransportDealActivity.this, "错误", response.Msg,VnetAlertDialog.ICON_ERROR);
			}
		}
	}
	
	@Click
	void txt_passbynodes(){
		// The current list goes out as JSON, so the node screen starts from the nodes already
		// chosen.
		PassbyNodesActivity_.intent(this).passbyNodes(new Gson().toJson(mPassbyNodes)).startForResult(PASSBY_REQUESTCODE);
	}
	
	@OnActivityResult(PASSBY_REQUESTCODE)
	void OnPassbyMapPointSelect(int resultCode,Intent intent) {
		if(resultCode==RESULT_OK) {
			// 处理选中地图点后返回的数据
			Gson gson = new Gson();
			// The returned "nodes" list replaces the old one entirely rather than being merged.
			ArrayList<MapSearchResultData> nodes=gson.fromJson(intent.getStringExtra("nodes"), new TypeToken<ArrayList<MapSearchResultData>>(){}.getType());
			mPassbyNodes.clear();
			mPassbyNodes.addAll(nodes);
			// Label shows the count, for example two nodes give 共2个途径点.
			txt_passbynodes.setText("共"+mPassbyNodes.size()+"个途径点");
		}
	}
	
	@Click
	void actbar_btn_back(){
		finish();
	}
	
	@Click
    void txt_source(){
		// With a place already set, the map opens on its coordinates; otherwise it opens without a
		// start point.
		if(mSourcePlace!=null){
			MapPointActivity_.intent(this).mLat(mSourcePlace.Lat).mLng(mSourcePlace.Lng).startForResult(SOURCE_REQUESTCODE);	
		}
		else {
			MapPointActivity_.intent(this).startForResult(SOURCE_REQUESTCODE);
		}		
	}
	@OnActivityResult(SOURCE_REQUESTCODE)
	void OnSourceMapPointSelect(int resultCode,Intent intent) {
		if(resultCode==RESULT_OK) {
			// 处理选中地图点后返回的数据
			Gson gson = new Gson();
			// The whole place is replaced; the label shows Title, while Detail is what is sent as
			// the street name.
			mSourcePlace = gson.fromJson(intent.getStringExtra("ResultData"), MapSearchResultData.class);
			txt_source.setText(mSourcePlace.Title);
			
			// If a search is still running, this call is skipped silently and the distance is not
			// refreshed.
			caculateRoute();
		}
	}
	
	@Click
    void txt_destination(){
		if(mDestinationPlace!=null){
			MapPointActivity_.intent(this).mLat(mDestinationPlace.Lat).mLng(mDestinationPlace.Lng).startForResult(DESTINATION_REQUESTCOE);	
		}
		else {
			MapPointActivity_.intent(this).startForResult(DESTINATION_REQUESTCOE);
		}
	}
	@OnActivityResult(DESTINATION_REQUESTCOE)
	void OnDestinationMapPointSelect(int resultCode,Intent intent) {
		if(resultCode==RESULT_OK) {
			// 处理选中地图点后返回的数据
			Gson gson = new Gson();
			mDestinationPlace = gson.fromJson(intent.getStringExtra("ResultData"), MapSearchResultData.class);
			txt_destination.setText(mDestinationPlace.Title);
			
			caculateRoute();
		}
	}
	
	@Click
	void btn_calculateroute(){
		if(mIsCaculatingRoute){
			Alert(getWindow().getContext(), "警告", "正在计算里程，请稍后重试",VnetAlertDialog.ICON_WARNING);
			return;
		}
		
		if(mSourcePlace==null){
			Alert(getWindow().getContext(), "警告", "请填写启运城市",VnetAlertDialog.ICON_WARNING);
			return;
		}
		if(mDestinationPlace==null){
			Alert(getWindow().getContext(), "警告", "请填写到达城市",VnetAlertDialog.ICON_WARNING);
			return;
		}
		caculateRoute();
	}
	/**
	 * Does nothing, without any message, when a search is running or either place is missing.
	 */
	void caculateRoute(){
		if(!mIsCaculatingRoute && 
				mSourcePlace!=null && mDestinationPlace!=null){
			// 开始计算
			RouteSearch routeSearch = new RouteSearch(this);
			routeSearch.setRouteSearchListener(new OnRouteSearchListener() {
				@Override
				public void onBusRouteSearched(BusRouteResult result, int errorCode) {	}
				@Override
				public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
					// On an empty or failed result the distance field keeps its old value, so the
					// user can still type one.
					if(result!=null && result.getPaths().size()>0){
						// Only the first path is used; its distance in metres becomes kilometres,
						// e.g. 12345 becomes 12.345.
						double dis =((double)(result.getPaths().get(0).getDistance())) / 1000;
						txt_distance.setText(String.valueOf(dis));
					}
					// The callback clears the flag but leaves the pending timer, which later
					// clears it again harmlessly.
					mIsCaculatingRoute =false;
					btn_calculateroute.setEnabled(true);
				}
				@Override
				public void onWalkRouteSearched(WalkRouteResult result, int errorCode) { }
			});

			FromAndTo fat=new FromAndTo(new LatLonPoint(mSourcePlace.Lat, mSourcePlace.Lng),
				new LatLonPoint(mDestinationPlace.Lat, mDestinationPlace.Lng));
			// Uses the default driving strategy with no waypoints, so the chosen passby nodes do
			// not change the computed distance.
			DriveRouteQuery query=new DriveRouteQuery(fat, RouteSearch.DrivingDefault, null, null, "");
			routeSearch.calculateDriveRouteAsyn(query);
			mIsCaculatingRoute =true;
			btn_calculateroute.setEnabled(false);
			
			// 3秒后做一下处理,不能让按钮一直不可用
			// This timer re-enables the button and clears the flag after 3000 ms whether or not
			// the search callback has arrived. A route that never answers therefore cannot lock
			// the button. It also means a late callback can overwrite the distance after the user
			// has started another search. An earlier search's timer is dropped first.
			mRouteTimeout.removeCallbacksAndMessages(null);
			mRouteTimeout.postDelayed(new Runnable() {
				@Override
				public void run() {
					mIsCaculatingRoute =false;
					btn_calculateroute.setEnabled(true);
				}
			}, 3000);
		}
	}
	
	@Click
	public void txt_countunit(View v){
		// Unit choice is only possible after init; before that, taps are ignored.
		if(mInitOrderResponse!=null){
			VnetAlertDialog.Builder dlgBuilder=new VnetAlertDialog.Builder(this);
			dlgBuilder.setTitle("选择一个单位");
			// Dialog item index matches the dict list index, so the clicked id picks the same
			// entry's Name.
			String[] items=new String[mInitOrderResponse.CargoCountUnitDicts.size()];
			for(int i=0;i<mInitOrderResponse.CargoCountUnitDicts.size();i++){
				items[i]=mInitOrderResponse.CargoCountUnitDicts.get(i).Name;
			}
			dlgBuilder.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dlg, int id) {
					dlg.dismiss();
					txt_countunit.setText(mInitOrderResponse.CargoCountUnitDicts.get(id).Name);
				}});
			
			dlgBuilder.create().show();
		}
	}
	
	@Click
	void txt_loaddate(){
		// Picker opens on the chosen load date, or on today when none is set.
		Calendar c=Calendar.getInstance();
		if(mLoadDate==null){
			c.setTime(new Date());
		}
		else {
			c.setTime(mLoadDate);	
		}
		
		int year=c.get(Calendar.YEAR);
		// Calendar months are zero-based and are passed to the dialog unchanged, which uses the
		// same convention.
		int month=c.get(Calendar.MONTH);
		int day=c.get(Calendar.DAY_OF_MONTH);
		
		DatePickerDialog dateDlg=new DatePickerDialog(mContext, new OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				Calendar c=Calendar.getInstance();
				// set(year, month, day) keeps the time of day from getInstance, so mLoadDate
				// carries the moment the date was picked.
				c.set(year, monthOfYear, dayOfMonth);
				mLoadDate=c.getTime();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				txt_loaddate.setText(sdf.format(mLoadDate));
			}
		}, year, month, day);
		
		
		dateDlg.show();
	}
	@Click
	void btn_clear_loaddate(){
		// A cleared date is sent as a null LoadingDt.
		txt_loaddate.setText("");
		mLoadDate=null;
	}
	
	@Click
	void btn_save(View v){
		String sAmount=txt_totalamount.getText().toString().trim();
		double fTotalAmount=0;
		try {
			fTotalAmount=Double.parseDouble(sAmount);
		}
		catch (NumberFormatException e) {}
		if(fTotalAmount<=0){
			Alert(getWindow().getContext(), "警告", "请填写正确的运费",VnetAlertDialog.ICON_WARNING);
			return;
		}
		
		sAmount=txt_creditamount.getText().toString().trim();
		double fCreditAmount=0;
		try {
			fCreditAmount=Double.parseDouble(sAmount);
		}
		catch (NumberFormatException e) {}
		if(fCreditAmount<=0){
			Alert(getWindow().getContext(), "警告", "请填写正确的诚意金",VnetAlertDialog.ICON_WARNING);
			return;
		}
		
		if(mSourcePlace==null){
			Alert(getWindow().getContext(), "警告", "请填写启运城市",VnetAlertDialog.ICON_WARNING);
			return;
		}
		if(mDestinationPlace==null){
			Alert(getWindow().getContext(), "警告", "请填写到达城市",VnetAlertDialog.ICON_WARNING);
			return;
		}
		
		if(mIsCaculatingRoute){
			Alert(getWindow().getContext(), "警告", "正在计算里程，请稍后重试",VnetAlertDialog.ICON_WARNING);
			return;
		}
		String s=txt_distance.getText().toString().trim();
		double fDistance=0;
		try {
			fDistance=Double.parseDouble(s);
		}
		catch (NumberFormatException e) {
			Alert(getWindow().getContext(), "警告", "请填写正确的总里程",VnetAlertDialog.ICON_WARNING);
			return ;
		}
		// 货量
		s=txt_cargocount.getText().toString().trim();
		double fCargoCount =0;
		try {
			fCargoCount =Double.parseDouble(s);
		}
		catch (NumberFormatException e) {}
		if(fCargoCount <0){
			Alert(getWindow().getContext(), "警告", "请填写正确的货物数量",VnetAlertDialog.ICON_WARNING);
			return;
		}
		// 卸货时间要求
		String strUnloadingLim=txt_unloadlimit.getText().toString().trim();
		int nUnloadingLim=0;
		try {
			nUnloadingLim=Integer.parseInt(strUnloadingLim);
		}
		catch (NumberFormatException e) {}
		if(nUnloadingLim<0){
			Alert(getWindow().getContext(), "警告", "请填写正确的卸货时间要求",VnetAlertDialog.ICON_WARNING);
			return;
		}
		
		final CreateTransportDealRequest req=new CreateTransportDealRequest();
		req.CargoId=cargoId;
		// Non-null here because the save button is enabled only after a successful init.
		req.CarId=mInitOrderResponse.CarId;
		req.SrcProvinceName=mSourcePlace.ProvinceName;
		req.SrcCityName=mSourcePlace.CityName;
		req.SrcAreaName=mSourcePlace.AreaName;
		req.SrcStreetName=mSourcePlace.Detail;
		// BigDecimal.valueOf goes through Double.toString, so 12.345 becomes exactly 12.345 rather
		// than the binary expansion.
		req.SrcLat=BigDecimal.valueOf(mSourcePlace.Lat);
		req.SrcLng=BigDecimal.valueOf(mSourcePlace.Lng);
		
		req.DestProvinceName=mDestinationPlace.ProvinceName;
		req.DestCityName=mDestinationPlace.CityName;
		req.DestAreaName=mDestinationPlace.AreaName;
		req.DestStreetName=mDestinationPlace.Detail;
		req.DestLat=BigDecimal.valueOf(mDestinationPlace.Lat);
		req.DestLng=BigDecimal.valueOf(mDestinationPlace.Lng);
		
		req.TotalMileage=BigDecimal.valueOf(fDistance);
		
		req.CargoCount=BigDecimal.valueOf(fCargoCount);
		req.LoadingDt=mLoadDate;
		req.CargoCountUnit=txt_countunit.getText().toString().trim();
		
		req.TotalAmount=BigDecimal.valueOf(fTotalAmount);
		req.CreditAmount=BigDecimal.valueOf(fCreditAmount);
		
		req.SenderCompany=txt_sendercompany.getText().toString().trim();
		req.SenderName=txt_sendername.getText().toString().trim();
		req.SenderPhone=txt_senderphone.getText().toString().trim();
		
		req.Nodes=new ArrayList<CreateTransportDealRequest.OrderNode>();
		int npasscount=mPassbyNodes.size();
		for(int i=0;i<npasscount;i++){
			MapSearchResultData mapData=mPassbyNodes.get(i);
			CreateTransportDealRequest.OrderNode node=new CreateTransportDealRequest.OrderNode();
			node.ProvinceName=mapData.ProvinceName;
			node.CityName=mapData.CityName;
			node.AreaName=mapData.AreaName;
			node.StreetName=mapData.Detail;
			node.Lat=BigDecimal.valueOf(mapData.Lat);
			node.Lng=BigDecimal.valueOf(mapData.Lng);
			// Sequence starts at 0 and follows the order of mPassbyNodes.
			node.Sequence=i;
			req.Nodes.add(node);
		}
		
		req.UnloadingLim=nUnloadingLim;
		req.Comment=txt_comment.getText().toString().trim();
		
		// The busy overlay stays until the completion handler clears it.
		setBusy(true, "正在生成货运交易订单...");
		createTransportDealPlatOrder(req);
	}
	
	@Background
	void createTransportDealPlatOrder(CreateTransportDealRequest req){
		try {
			CreateDealResponse dcr= platOrderService.CreateTransportDeal(req);
			createTransportDealPlatOrderComplete(dcr);
		} catch (Exception e) {
			createTransportDealPlatOrderComplete(null);
			e.printStackTrace();
		}
	}
	
	@UiThread
	void createTransportDealPlatOrderComplete(final CreateDealResponse dcr){
		setBusy(false);
		if(dcr==null){
			Alert(getWindow().getContext(), "错误", "网络连接错误", VnetAlertDialog.ICON_STOP);
		}
		else {
			if(dcr.Result){
				Alert(CreateTransportDealActivity.this, "成功", dcr.Msg,VnetAlertDialog.ICON_SUCCESS,new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// When payment is needed, the pay screen opens with the new OrderId, and
						// this screen still broadcasts and finishes.
						if(dcr.IsNeedPay){	// 需要支付
							PublisherPayActivity_.intent(CreateTransportDealActivity.this)
								.orderId(dcr.OrderId).start();
						}
						
						// 发送订单状态改变广播
						Intent intent = new Intent("dalrarel.platorder.status.change");
						// Sent through LocalBroadcastManager, so it stays inside this app's
						// process.
						LocalBroadcastManager.getInstance(DalrarelApp.getAppContext()).sendBroadcast(intent);
						// The caller receives RESULT_CANCELED even after a successful order.
						setResult(RESULT_CANCELED);
						finish();
					}
				});
			}
			else{
				Alert(CreateTransportDealActivity.this, "错误", dcr.Msg,VnetAlertDialog.ICON_ERROR);
			}
		}
	}

}
