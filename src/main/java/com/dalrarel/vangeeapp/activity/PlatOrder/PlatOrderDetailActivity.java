/*
 * Shows one platform order, fetched by the orderId extra, and offers only the actions the server
 * allows on it. On start every action button is hidden. When logged in, a background fetch runs
 * and its result is applied on the UI thread: it fills the text fields, shows only the buttons
 * whose handle flags are true, and loads the route nodes into the list. Most action buttons open a
 * confirm dialog, send a background request and pass the reply to actionComplete, which on success
 * reloads the order and sends a local status-change broadcast. Sub-screens started for result do
 * the same on RESULT_OK. mDealOrderHasChange records any change and decides the result handed back
 * by the back button.
 */
package com.dalrarel.vangeeapp.activity.PlatOrder;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.DalrarelApp;
import com.dalrarel.vangeeapp.activity.Car.MapCarLocationActivity_;
import com.dalrarel.vangeeapp.activity.Insurance.InsuranceChooseActivity_;
import com.dalrarel.vangeeapp.activity.Invoice.InvoiceActivity_;
import com.dalrarel.vangeeapp.adapter.PlatOrderPassingbyAdapter;
import com.dalrarel.vangeeapp.framework.VnetBaseActivity;
import com.dalrarel.vangeeapp.framework.dialog.VnetAlertDialog;
import com.dalrarel.vangeeapp.framework.map.MapBaseActivity;
import com.dalrarel.vangeeapp.rest.dto.BaseResponse;
import com.dalrarel.vangeeapp.rest.dto.PlatOrder.GetPlatOrderDetailResponse;
import com.dalrarel.vangeeapp.rest.dto.PlatOrder.GetPlatOrderDetailResponse.Cargo;
import com.dalrarel.vangeeapp.rest.dto.PlatOrder.GetPlatOrderDetailResponse.Contact;
import com.dalrarel.vangeeapp.rest.dto.PlatOrder.GetPlatOrderDetailResponse.OrderNode;
import com.dalrarel.vangeeapp.rest.service.PlatOrderService;
import com.dalrarel.vangeeapp.rest.service.base.ServiceAutoLogin;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;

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
import org.springframework.web.client.RestClientException;

@WindowFeature({ Window.FEATURE_NO_TITLE, })
@EActivity(R.layout.activity_platorder_detail)
public class PlatOrderDetailActivity extends VnetBaseActivity{
	@ViewById TextView actbar_title;
    ///////////////////////////////////////////// Diolog
    public final int DLG_RATE = 160;

    ///////////////////////////////////////////// Global Field
    @Extra long orderId;
    // Becomes true after a successful server action or any sub-screen returning RESULT_OK, and is
    // never reset. Only the back button reads it, to choose RESULT_OK or RESULT_CANCELED.
    private boolean mDealOrderHasChange = false;

	//////////////////////////////////////////// Global Service
    @RestService PlatOrderService platOrderService;
    
    // Route, party, cargo and price fields, written only in getPlatOrderDetailComplate after a
    // successful fetch.
    @ViewById TextView tv_source_place;
    @ViewById TextView tv_source_place_detail;
    @ViewById TextView tv_dest_place;
    @ViewById TextView tv_dest_place_detail;
    @ViewById TextView tv_cargo_name;
    @ViewById TextView tv_cargo_account_name;
    @ViewById TextView tv_cargo_count;
    @ViewById TextView tv_car_code;
    @ViewById TextView tv_car_account_name;
    @ViewById TextView tv_progress_code;
    @ViewById TextView tv_deal_ammount;
    
    @ViewById TextView tv_total_mileage;
    
    // The outer scroll container that scrollToTop resets after the route list is resized.
    @ViewById ScrollView scroll_main;
    @ViewById LinearLayout box_cross;
    // Route-node list placed inside scroll_main. Its height is fixed by the adapter observer below
    // so it does not scroll on its own.
    @ViewById ListView lst_cross;
    
    @ViewById Button btn_navigation_car;
    @ViewById Button btn_navigation_cargo;
    @ViewById Button btn_navigation_dest;
    @ViewById Button btn_call_car;
    @ViewById Button btn_call_cargo;
    
    // Action buttons. Each starts hidden and is made visible only by its matching server flag in
    // getPlatOrderDetailComplate.
    @ViewById Button btn_cargo_pay;
    @ViewById Button btn_cargo_cancel;
    @ViewById Button btn_cargo_confirm_arrive;
    @ViewById Button btn_cargo_appeal;
    @ViewById Button btn_cargo_appraise;
    @ViewById Button btn_pay_insurance;
    @ViewById Button btn_car_confirm;
    @ViewById Button btn_car_reject;
    @ViewById Button btn_car_confirmload;
    @ViewById Button btn_car_urges;
    @ViewById Button btn_car_appeal;
    @ViewById Button btn_car_appraise;

    @ViewById Button btn_invoice;

    // Request codes for sub-screens. onActivityResult does not tell them apart, so a RESULT_OK
    // from any of them has the same effect.
    private final int INSURANCE_REQUESTCODE = 100;  // 保险支付
    private final int APPRAISE_REQUESTCODE = 110;   // 评价
    private final int CARGOCONFIRM_REQUESTCODE = 120; // 货主支付
    private final int CARCONFIRM_REQUESTCODE = 130;   // 司机确认支付

    // Adapter over mOrderNodes. It is created in initView before any fetch result can be applied,
    // because that result is posted to the UI thread and can only run after initView returns.
    private PlatOrderPassingbyAdapter mOrderNodeAdapter;
    // The one list instance shared by the adapter and the destination chooser. It is cleared and
    // refilled in place so the adapter keeps seeing the same object.
    private ArrayList<OrderNode> mOrderNodes = new ArrayList<OrderNode>();
    
    // Null until the first successful fetch. Many click handlers read its Id and sections, so they
    // assume an order has already loaded.
    private GetPlatOrderDetailResponse mGetPlatOrderDetailResponse;
    
    //////////////////////////////////////////// Initial View
    @AfterViews 
    void initView() {
        // Hides every navigation, call and action button so none can be tapped before the server
        // says which actions apply.
        actbar_title.setText("订单详情");
        btn_navigation_car.setVisibility(View.GONE);
        btn_navigation_cargo.setVisibility(View.GONE);
        btn_navigation_dest.setVisibility(View.GONE);
        btn_call_cargo.setVisibility(View.GONE);
        btn_call_car.setVisibility(View.GONE);
        
        btn_cargo_pay.setVisibility(View.GONE);
        btn_cargo_cancel.setVisibility(View.GONE);
        btn_cargo_confirm_arrive.setVisibility(View.GONE);
        btn_cargo_appeal.setVisibility(View.GONE);
        btn_cargo_appraise.setVisibility(View.GONE);
        btn_pay_insurance.setVisibility(View.GONE);
        btn_car_confirm.setVisibility(View.GONE);
        btn_car_reject.setVisibility(View.GONE);
        btn_car_confirmload.setVisibility(View.GONE);
        btn_car_urges.setVisibility(View.GONE);
        btn_car_appeal.setVisibility(View.GONE);
        btn_car_appraise.setVisibility(View.GONE);
        btn_invoice.setVisibility(View.GONE);

        // 从服务器读取订单信息
        if (ServiceAutoLogin.isLogin()) {
            // The busy indicator is cleared in getPlatOrderDetailComplate on every outcome,
            // including a network failure.
            setBusy(true, "正在获取订单信息...");
            getPlatOrderDetail(orderId);
        }

        mOrderNodeAdapter = new PlatOrderPassingbyAdapter(mContext, mOrderNodes);
        // Runs on each notifyDataSetChanged, which happens after every successful fetch.
        mOrderNodeAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                int totalHeight = 0;
                for (int i = 0; i < mOrderNodeAdapter.getCount(); i++) {
                    // A new row is built for each item with no recycled view, only so that it can
                    // be measured.
                    View listItem = mOrderNodeAdapter.getView(i, null, lst_cross);
                    // Zero for both specs means MeasureSpec.UNSPECIFIED, so each row reports its
                    // natural height.
                    listItem.measure(0, 0);
                    totalHeight += listItem.getMeasuredHeight();
                }
                ViewGroup.LayoutParams params = lst_cross.getLayoutParams();
                // Sets the list's height to the sum of its rows so the list shows every row inside
                // the outer ScrollView instead of scrolling on its own. For example, three 60px
                // rows with a 2px divider give 60*3 + 2*(3-1) = 184px. With zero rows the height is
                // 0.
                params.height = totalHeight + (lst_cross.getDividerHeight() * Math.max(0, mOrderNodeAdapter.getCount() - 1));

                // 设置滚动列表的外边界
                ((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
                // Applying the params triggers a relayout with the new height and margins.
                lst_cross.setLayoutParams(params);
                // Moves the page back to the top, because growing the list can shift the scroll
                // position.
                scrollToTop();
            }
        });
        lst_cross.setAdapter(mOrderNodeAdapter);
    }

    // Runs on the UI thread 500 ms after being called, so the scroll happens after the resized
    // list has been laid out.
    @UiThread(delay = 500)
    void scrollToTop() {
        scroll_main.scrollTo(0, 0);
    }

    //////////////////////////////////////////// Click
    @Click
    void btn_navigation_car(View v) {
        // 显示导航页面
        MapCarLocationActivity_.intent(this).dealId(mGetPlatOrderDetailResponse.Id).start();
    }

    // Runs off the UI thread. A RestClientException becomes a null response, which the completion
    // shows as a network-error toast. Other exception types are not caught here.
    @Background
    public void getPlatOrderDetail(long id) {
        try {
            GetPlatOrderDetailResponse response = platOrderService.GetPlatOrderDetail(id);
            getPlatOrderDetailComplate(response);
        } catch (RestClientException e) {
            getPlatOrderDetailComplate(null);
        }
    }
    
    // Runs on the UI thread because it touches views. It handles three cases: null response
    // (network toast), Result false (server message toast), or success (bind everything).
    @UiThread
    public void getPlatOrderDetailComplate(GetPlatOrderDetailResponse response) {
        // Clears the busy state for every outcome, so a failed fetch never leaves the screen
        // blocked.
        this.setBusy(false);

        if(response==null) {
            Toast toast = Toast.makeText(getWindow().getContext(), "您的网络异常", Toast.LENGTH_SHORT);
            toast.show();
        }
        else if(response.Result==false) {
            Toast toast = Toast.makeText(getWindow().getContext(), response.Msg, Toast.LENGTH_SHORT);
            toast.show();
        }
        else {
           // Stored before binding, so later click handlers work on the latest copy of the order.
           mGetPlatOrderDetailResponse = response;

           // A successful reply is assumed to contain CargoInfo, CarInfo, AssistantInfo,
           // CargoHandleInfo, CarHandleInfo and Nodes. Only the contacts and ReceiptInfo are
           // checked for null.
           tv_source_place.setText(mGetPlatOrderDetailResponse.CargoInfo.SrcName);
           tv_source_place_detail.setText(mGetPlatOrderDetailResponse.CargoInfo.SrcNameDetail);
           tv_dest_place.setText(mGetPlatOrderDetailResponse.CargoInfo.DestName);
           tv_dest_place_detail.setText(mGetPlatOrderDetailResponse.CargoInfo.DestNameDetail);
           if (mGetPlatOrderDetailResponse.SenderContact != null) {
               // A missing sender contact shows the fixed anonymous label instead of a name.
               tv_cargo_account_name.setText(mGetPlatOrderDetailResponse.SenderContact.Name);
           } else {
               tv_cargo_account_name.setText("匿名");
           }
           if (mGetPlatOrderDetailResponse.DriverContact != null) {
               tv_car_account_name.setText(mGetPlatOrderDetailResponse.DriverContact.Name);
           } else {
               tv_car_account_name.setText("匿名");
           }

           tv_cargo_name.setText(mGetPlatOrderDetailResponse.CargoInfo.SubTypeName);
           // Rounds half-up to two decimals and then appends the unit text. For example, 12.345
           // becomes "12.35" and 3 becomes "3.00", each followed by CountUnit.
           tv_cargo_count.setText(mGetPlatOrderDetailResponse.CargoInfo.Count.setScale(2, BigDecimal.ROUND_HALF_UP) + mGetPlatOrderDetailResponse.CargoInfo.CountUnit);
           tv_car_code.setText(mGetPlatOrderDetailResponse.CarInfo.PlateNum);
           // Same rounding for the amount: 99.995 shows as "100.00".
           tv_deal_ammount.setText(String.valueOf(mGetPlatOrderDetailResponse.TotalAmount.setScale(2, BigDecimal.ROUND_HALF_UP)));
           tv_total_mileage.setText(String.valueOf(mGetPlatOrderDetailResponse.CargoInfo.TotalMileage));
           tv_progress_code.setText(mGetPlatOrderDetailResponse.StrProgressCode);

            // 定位按钮
            btn_navigation_car.setVisibility(View.GONE);
            // Buttons are hidden again before the flags are applied, so a refresh that turns a
            // flag off also hides its button.
            btn_navigation_cargo.setVisibility(View.GONE);
            btn_navigation_dest.setVisibility(View.GONE);
            btn_call_cargo.setVisibility(View.GONE);
            btn_call_car.setVisibility(View.GONE);

            // Each AssistantInfo flag controls exactly one navigation or call button.
            if (mGetPlatOrderDetailResponse.AssistantInfo.LocationCarHandle) {
                btn_navigation_car.setVisibility(View.VISIBLE);
            }
            if (mGetPlatOrderDetailResponse.AssistantInfo.NavSrcHandle) {
                btn_navigation_cargo.setVisibility(View.VISIBLE);
            }
            if (mGetPlatOrderDetailResponse.AssistantInfo.NavDestHandle) {
                btn_navigation_dest.setVisibility(View.VISIBLE);
            }
            if (mGetPlatOrderDetailResponse.AssistantInfo.CallCargoHandle) {
                btn_call_cargo.setVisibility(View.VISIBLE);
            }
            if (mGetPlatOrderDetailResponse.AssistantInfo.CallCarHandle) {
                btn_call_car.setVisibility(View.VISIBLE);
            }

           // 货主按钮
            btn_cargo_pay.setVisibility(View.GONE);
            // This reset covers the driver and invoice buttons as well as the shipper ones.
            btn_cargo_cancel.setVisibility(View.GONE);
            btn_cargo_confirm_arrive.setVisibility(View.GONE);
            btn_cargo_appeal.setVisibility(View.GONE);
            btn_cargo_appraise.setVisibility(View.GONE);
            btn_pay_insurance.setVisibility(View.GONE);
            btn_car_confirm.setVisibility(View.GONE);
            btn_car_reject.setVisibility(View.GONE);
            btn_car_confirmload.setVisibility(View.GONE);
            btn_car_urges.setVisibility(View.GONE);
            btn_car_appeal.setVisibility(View.GONE);
            btn_car_appraise.setVisibility(View.GONE);

            btn_invoice.setVisibility(View.GONE);

           // Each CargoHandleInfo flag reveals one shipper action button. Several can be visible
           // at once.
           if (mGetPlatOrderDetailResponse.CargoHandleInfo.PayHandle) {
               btn_cargo_pay.setVisibility(View.VISIBLE);
           }
           if (mGetPlatOrderDetailResponse.CargoHandleInfo.CancelHandle) {
               btn_cargo_cancel.setVisibility(View.VISIBLE);
           }
           if (mGetPlatOrderDetailResponse.CargoHandleInfo.ConfirmHandle) {
               btn_cargo_confirm_arrive.setVisibility(View.VISIBLE);
           }
           if (mGetPlatOrderDetailResponse.CargoHandleInfo.AppealHandle) {
               btn_cargo_appeal.setVisibility(View.VISIBLE);
           }
           if (mGetPlatOrderDetailResponse.CargoHandleInfo.AppraiseHandle) {
               btn_cargo_appraise.setVisibility(View.VISIBLE);
           }
           if (mGetPlatOrderDetailResponse.CargoHandleInfo.PayInsuranceHandle) {
               btn_pay_insurance.setVisibility(View.VISIBLE);
           }
            // 司机按钮
           if (mGetPlatOrderDetailResponse.CarHandleInfo.ConfirmHandle) {
               // CarHandleInfo flags work the same way for the driver action buttons.
               btn_car_confirm.setVisibility(View.VISIBLE);
           }
           if (mGetPlatOrderDetailResponse.CarHandleInfo.RejectHandle) {
               btn_car_reject.setVisibility(View.VISIBLE);
           }
           if (mGetPlatOrderDetailResponse.CarHandleInfo.ConfirmLoadHandle) {
               btn_car_confirmload.setVisibility(View.VISIBLE);
           }
           if (mGetPlatOrderDetailResponse.CarHandleInfo.UrgesHandle) {
               btn_car_urges.setVisibility(View.VISIBLE);
           }
           if (mGetPlatOrderDetailResponse.CarHandleInfo.AppealHandle) {
               btn_car_appeal.setVisibility(View.VISIBLE);
           }
           if (mGetPlatOrderDetailResponse.CarHandleInfo.AppraiseHandle) {
               btn_car_appraise.setVisibility(View.VISIBLE);
           }
            
           // 发票按钮
           if (mGetPlatOrderDetailResponse.ReceiptInfo != null) {
               // The invoice button appears only when a receipt exists and has a TitleName.
               if (mGetPlatOrderDetailResponse.ReceiptInfo.TitleName != null) {
                   btn_invoice.setVisibility(View.VISIBLE);
               }
           }

           // 绑定途经经纬度
           mOrderNodes.clear();
           // Refilling the shared list and then notifying fires the height observer and the scroll
           // back to top.
           mOrderNodes.addAll(mGetPlatOrderDetailResponse.Nodes);
           mOrderNodeAdapter.notifyDataSetChanged();
        }
    }

    @Click
    void actbar_btn_back(View v) {
        // Tells the calling screen whether anything changed while this screen was open.
        if (mDealOrderHasChange) {
            this.setResult(Activity.RESULT_OK);
        } else {
            this.setResult(Activity.RESULT_CANCELED);
        }
        this.finish();
    }

    @Click
    void btn_cargo_pay(View v) {
        // Uses the activity's orderId extra rather than the loaded response's Id. A RESULT_OK
        // reply triggers a reload in onActivityResult.
        PublisherPayActivity_.intent(this).orderId(orderId).startForResult(CARGOCONFIRM_REQUESTCODE);
    }
    
    @Click
    void btn_cargo_cancel(View v) {
        // The request is sent only if the user confirms. Dismissing the dialog any other way sends
        // nothing.
        Confirm(v.getContext(), "订单取消后系统将自动返还冻结资金，是否继续？", 
                new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dlg, int which) {
                // Busy is set here on the UI thread and cleared in actionComplete once the
                // background call finishes.
                setBusy(true,"正在取消订单...");
                cancelOrder();
                dlg.dismiss();
            }
        });
    }

    @Background
    void cancelOrder() {
        try
        {
            // Needs an order already loaded, because the Id comes from the last fetched response.
            // Any exception becomes a null reply, which actionComplete shows as a network error.
            BaseResponse response = platOrderService.CancelPlatOrder(mGetPlatOrderDetailResponse.Id);
            
            // change view in ui thread
            actionComplete(response);
        }
        catch (Exception e)
        {
            actionComplete(null);
            e.printStackTrace();
        }
    }
    
    @Click
    void btn_cargo_confirm_arrive(final View view) {
        Confirm(view.getContext(), "您确认收货后，平台将进入订单的结算状态，是否继续？", 
                new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dlg, int which) {
                setBusy(true,"正在确认到货...");
                cargoConfirmArrive();
                dlg.dismiss();
            }
        });
    }

    @Background
    void cargoConfirmArrive() {
        try
        {
            // Confirms arrival through CompletePlatOrder. carConfirmLoad calls the same endpoint.
            BaseResponse response = platOrderService.CompletePlatOrder(mGetPlatOrderDetailResponse.Id);
            
            // change view in ui thread
            actionComplete(response);
        }
        catch (Exception e)
        {
            actionComplete(null);
            e.printStackTrace();
        }
    }

    @Click
    void btn_cargo_appeal(final View view) {
        Confirm(view.getContext(), "申诉后订单将由云帆服务专员对接，是否继续？", 
                new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dlg, int which) {
                setBusy(true,"正在申诉...");
                appeal();
                dlg.dismiss();
            }
        });
    }
    
    @Background
    void appeal() {
        try
        {
            // AppealPlatOrder is shared by the shipper and driver appeal buttons.
            BaseResponse response = platOrderService.AppealPlatOrder(mGetPlatOrderDetailResponse.Id);
            
            // change view in ui thread
            actionComplete(response);
        }
        catch (Exception e)
        {
            actionComplete(null);
            e.printStackTrace();
        }
    }
    
    @UiThread
    void actionComplete(BaseResponse response) {
        setBusy(false);
        
        if(response==null) {
            Alert(getWindow().getContext(), "错误", "网络连接错误", VnetAlertDialog.ICON_STOP);
        }
        else {
            if(response.Result==true) {
                // Set before the alert, so the back button reports a change even if the user never
                // taps OK.
                mDealOrderHasChange = true;
                Alert(this, "成功", response.Msg, VnetAlertDialog.ICON_SUCCESS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The reload and broadcast run only when the success alert's button is
                        // pressed.
                        setBusy(true, "正在获取订单信息...");
                        getPlatOrderDetail(orderId);
                        dialog.dismiss();
                        //刷新订单列表
                        Intent intent = new Intent("dalrarel.platorder.status.change");
                        // A local broadcast. onOrderChange in this same activity also receives it
                        // and fetches the order again, alongside the direct fetch above.
                        LocalBroadcastManager.getInstance(DalrarelApp.getAppContext()).sendBroadcast(intent);
                    }
                });
            }
            else {
                Alert(this, "错误", response.Msg, VnetAlertDialog.ICON_ERROR);
            }
        } 
    }

    @Click
    void btn_cargo_appraise(final View view) {
        // Opens the rating screen with the loaded order's Id. A RESULT_OK from it refreshes this
        // screen.
        AssessmentToDriverActivity_.intent(this).dealId(mGetPlatOrderDetailResponse.Id).startForResult(APPRAISE_REQUESTCODE);
    }
    
    @Click
    void btn_pay_insurance(View v) {
        // Opens insurance selection for the loaded order. The refresh happens in onActivityResult.
        InsuranceChooseActivity_.intent(this).orderId(mGetPlatOrderDetailResponse.Id).startForResult(INSURANCE_REQUESTCODE);
    }
    
    @Click
    void btn_car_confirm(final View view) {
        // Sends no request itself: confirming opens the driver payment screen for result, and the
        // reload follows only if that screen returns RESULT_OK.
        Confirm(view.getContext(), "订单确认后，平台将暂时保管您的支出，是否继续？",
                new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dlg, int which) {
                // 跳转到支付画面
                DriverPayActivity_.intent(view.getContext())
                .orderId(mGetPlatOrderDetailResponse.Id)
                .startForResult(CARCONFIRM_REQUESTCODE);
                dlg.dismiss();
            }
        });
    }
    
    @Click
    void btn_car_reject(final View view) {
        Confirm(view.getContext(), "您确认需要拒绝该订单吗？", 
                new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dlg, int which) {
                setBusy(true,"正在拒绝订单...");
                // Rejecting reuses cancelOrder, so the server receives the same CancelPlatOrder
                // call as the shipper's cancel.
                cancelOrder();
                dlg.dismiss();
            }
        });
    }
    
    @Click
    void btn_car_confirmload(final View view) {
        Confirm(view.getContext(), "订单确认装货后，平台将自动结算到您的账户，是否继续？", 
                new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dlg, int which) {
                setBusy(true,"正在确认装货...");
                carConfirmLoad();
                dlg.dismiss();
            }
        });
    }

    @Background
    void carConfirmLoad() {
        try
        {
            // Confirming loading calls CompletePlatOrder, the same endpoint as the shipper's
            // arrival confirmation.
            BaseResponse response = platOrderService.CompletePlatOrder(mGetPlatOrderDetailResponse.Id);
            
            // change view in ui thread
            actionComplete(response);
        }
        catch (Exception e)
        {
            actionComplete(null);
            e.printStackTrace();
        }
    }
    
    @Click
    void btn_car_urges(final View view) {
        Confirm(view.getContext(), "订单申请到货后，对方将会被通知收货！是否继续？", 
                new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dlg, int which) {
                setBusy(true,"正在申请到货...");
                carUrges();
            }
        });
    }

    @Background
    void carUrges() {
        try
        {
            // Sends UrgesPlatOrder for the loaded order. The reply goes through actionComplete
            // like the other actions.
            BaseResponse response = platOrderService.UrgesPlatOrder(mGetPlatOrderDetailResponse.Id);

            // change view in ui thread
            actionComplete(response);
        }
        catch (Exception e)
        {
            actionComplete(null);
            e.printStackTrace();
        }
    }
    
    @Click
    void btn_car_appeal(final View view) {
        Confirm(view.getContext(), "申诉后订单将由云帆服务专员对接，是否继续？", 
                new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dlg, int which) {
                setBusy(true,"正在申诉...");
                appeal();
                dlg.dismiss();
            }
        });
    }

    @Click
    void btn_car_appraise(final View v) {
        // Does nothing until an order has loaded.
        if (mGetPlatOrderDetailResponse != null) {
            AssessmentToDriverActivity_.intent(this)
                                       .dealId(mGetPlatOrderDetailResponse.Id)
                                       .startForResult(APPRAISE_REQUESTCODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked: any sub-screen returning RESULT_OK marks the order
        // changed, reloads it and broadcasts the status change.
        if (resultCode == Activity.RESULT_OK) {
            mDealOrderHasChange = true;
            setBusy(true, "正在刷新订单信息...");
            getPlatOrderDetail(orderId);
            //刷新订单列表
            Intent intent = new Intent("dalrarel.platorder.status.change");
            LocalBroadcastManager.getInstance(DalrarelApp.getAppContext()).sendBroadcast(intent);
        }
        // The superclass is called for every result, whether or not a reload was started.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Click
    void btn_navigation_cargo(View v) {
        if (mGetPlatOrderDetailResponse != null) {
            // The BigDecimal source coordinates are converted to doubles and passed as latitude
            // and longitude extras to the map screen.
            Cargo cargo = mGetPlatOrderDetailResponse.CargoInfo;
            Intent intent = new Intent();
            intent.putExtra("latitude", cargo.SrcLat.doubleValue());
            intent.putExtra("longitude", cargo.SrcLng.doubleValue());
            intent.setClass(mContext, MapBaseActivity.class);
            startActivity(intent);
        }
    }

    @Click
    void btn_navigation_dest(View v) {
        // With no route nodes, the map opens directly on the cargo destination. Otherwise the user
        // picks one of the nodes, and the cargo destination is not offered in that list.
        if (mOrderNodes == null || mOrderNodes.size() == 0) {
            Cargo cargo = mGetPlatOrderDetailResponse.CargoInfo;
            Intent intent = new Intent();
            intent.putExtra("latitude", cargo.DestLat.doubleValue());
            intent.putExtra("longitude", cargo.DestLng.doubleValue());
            intent.setClass(mContext, MapBaseActivity.class);
            startActivity(intent);
        } else {
            final VnetAlertDialog.Builder dlgBuilder = new VnetAlertDialog.Builder(this);

            dlgBuilder.setTitle("请选择一个目的地");

            String[] endPlaces = new String[mOrderNodes.size()];
            for (int i = 0; i < mOrderNodes.size(); i++) {
                // Each label joins CityName and StreetName with no separator.
                endPlaces[i] = mOrderNodes.get(i).CityName + mOrderNodes.get(i).StreetName;
            }

            dlgBuilder.setItems(endPlaces, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dlg, int which) {
                    // Close dialog
                    dlg.dismiss();

                    // The labels were built in list order, so the tapped index maps straight back
                    // to the same node.
                    OrderNode endPt = mOrderNodes.get(which);

                    Intent intent = new Intent();
                    intent.putExtra("latitude", endPt.Lat.doubleValue());
                    intent.putExtra("longitude", endPt.Lng.doubleValue());
                    intent.setClass(mContext, MapBaseActivity.class);
                    startActivity(intent);
                }
            });
            dlgBuilder.create().show();

        }
    }

    @Click
    void btn_call_cargo(View v) {
        if (mGetPlatOrderDetailResponse != null) {

            final VnetAlertDialog.Builder dlgBuilder = new VnetAlertDialog.Builder(this);

            dlgBuilder.setTitle("请选择联系人");
            // Sized for at most two contacts, the creator and the sender. index counts the filled
            // slots, so items and contacts stay aligned.
            String[] items = new String[2];
            int index = 0;
            final ArrayList<Contact> contacts = new ArrayList<Contact>();
            if (mGetPlatOrderDetailResponse.CreatorContact != null) {
                contacts.add(mGetPlatOrderDetailResponse.CreatorContact);
                items[index] = mGetPlatOrderDetailResponse.CreatorContact.Name + "(发布人)\n"
                        + mGetPlatOrderDetailResponse.CreatorContact.Phone;
                index ++;
            }
            if (mGetPlatOrderDetailResponse.SenderContact != null) {
                contacts.add(mGetPlatOrderDetailResponse.SenderContact);
                items[index] = mGetPlatOrderDetailResponse.SenderContact.Name + "(发货人)\n"
                        + mGetPlatOrderDetailResponse.SenderContact.Phone;
                index ++;
            }

            // No dialog is shown when neither contact exists. If only the sender exists, index is
            // 1, the trimmed list holds one label, and tapping it (which = 0) returns
            // contacts.get(0), the sender.
            if (contacts.size() != 0) {
                // only list the entries that were filled
                dlgBuilder.setItems(Arrays.copyOf(items, index), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dlg, int which) {
                        // Close dialog
                        dlg.dismiss();

                        Contact contact = contacts.get(which);
                        String phoneNum = contact.Phone;
                        // ACTION_CALL places the call directly instead of opening the dialer,
                        // which on Android requires the CALL_PHONE permission.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));
                        startActivity(intent);
                    }
                });
                dlgBuilder.create().show();
            }
        }
    }

    @Click
    void btn_call_car(View v) {
        // Calls the driver directly, without a chooser, and only when a driver contact is present.
        if (mGetPlatOrderDetailResponse != null && mGetPlatOrderDetailResponse.DriverContact != null) {
            String phoneNum = mGetPlatOrderDetailResponse.DriverContact.Phone;
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));
            startActivity(intent);
        }
    }

    // Listens for the local status-change broadcast, whether it comes from this screen or from
    // elsewhere in the app.
    @Receiver(actions = "dalrarel.platorder.status.change", local = true)
    void onOrderChange() {
        // Reloads without setting the busy state, so this refresh happens without blocking the
        // screen.
        getPlatOrderDetail(orderId);
    }

    @Click
    void btn_invoice(View v) {
        // ReceiptInfo is serialized to JSON with Gson and passed to the invoice screen, which
        // opens in read-only mode.
        InvoiceActivity_.intent(mContext).invoice(new Gson().toJson(mGetPlatOrderDetailResponse.ReceiptInfo)).readOnly(true)
                .start();
    }
}
