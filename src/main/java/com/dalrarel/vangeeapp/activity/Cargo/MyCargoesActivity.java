/*
 * Shows the shipper's own cargo listings, with row actions to view carriers, match cars or delete
 * a cargo. Pull-to-refresh and a local broadcast on an order status change both reload the whole
 * list through getShipperCargoes on a background thread. The results replace the contents of
 * cargoList in place on the UI thread. The three row listeners are handed to ShipperCargoAdapter,
 * and each reads the row position from the clicked view's tag as a String. Deletion asks for
 * confirmation, deletes in the background, and on success starts a refresh that reloads the list.
 */
package com.dalrarel.vangeeapp.activity.Cargo;

import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.activity.Car.MatchingCarActivity_;
import com.dalrarel.vangeeapp.adapter.ShipperCargoAdapter;
import com.dalrarel.vangeeapp.framework.VnetBaseActivity;
import com.dalrarel.vangeeapp.framework.dialog.VnetAlertDialog;
import com.dalrarel.vangeeapp.rest.dto.BaseResponse;
import com.dalrarel.vangeeapp.rest.dto.CargoRes.GetShipperCargoesResponse;
import com.dalrarel.vangeeapp.rest.service.CarResService;
import com.dalrarel.vangeeapp.rest.service.CargoResService;
import com.dalrarel.vangeeapp.view.pulltorefresh.PullToRefreshBase;
import com.dalrarel.vangeeapp.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.rest.RestService;

@EActivity(R.layout.activity_cargo_my_cargoes)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class MyCargoesActivity extends VnetBaseActivity {

    @ViewById TextView actbar_title;
    @ViewById PullToRefreshListView lst_cargoes;

    private ShipperCargoAdapter mCargoAdapter = null;
    /**
     * Shared with the adapter and indexed by the row listeners through the tag position, so its
     * order must match the rows on screen.
     */
    ArrayList<GetShipperCargoesResponse.ShipperCargo> cargoList = new ArrayList<GetShipperCargoesResponse.ShipperCargo>();

    @RestService CargoResService cargoResService;
    @RestService CarResService carResService;

    @AfterViews
    void initViews(){
        actbar_title.setText("我的货源");

        mCargoAdapter =
                new ShipperCargoAdapter(mContext, cargoList,
                        mMyCarrierClickListener,
                        mMatchCarClickListener,
                        mDeleteCargoClickListener);

        lst_cargoes.setAdapter(mCargoAdapter);

        lst_cargoes.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh();
            }
        });

        // getShipperCargoes is only reached through refresh, so the initial load depends on this
        // refresh reaching the listener above.
        lst_cargoes.setRefreshing();
    }

    /**
     * Registered as a local receiver, so only broadcasts sent in this app with this action trigger
     * a reload.
     */
    @Receiver(actions = { "dalrarel.platorder.status.change" },local = true )
    void onOrderChanged() {
        lst_cargoes.setRefreshing();
    }

    public void refresh() {
        //刷新数据
        getShipperCargoes();
    }

    /**
     * 一键匹配车辆
     */
    View.OnClickListener mMatchCarClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // The tag must be a String holding a decimal index into cargoList. A non-String tag
            // throws a ClassCastException, and a non-numeric one throws a NumberFormatException.
            String tag = (String) v.getTag();
            int postion = Integer.valueOf(tag);

            GetShipperCargoesResponse.ShipperCargo cur= cargoList.get(postion);
            MatchingCarActivity_.intent(v.getContext()).cargoId(cur.Id).start();
        }
    };

    /**
     * 我的配车
     */
    View.OnClickListener mMyCarrierClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            String tag = (String) v.getTag();
            int postion = Integer.valueOf(tag);

            GetShipperCargoesResponse.ShipperCargo cur= cargoList.get(postion);
            // Marking carriers as read runs in the background after the next screen starts;
            // SetCarrierRead sends no cargo id.
            MyIntentCarrierActivity_.intent(MyCargoesActivity.this.mContext).cargoId(cur.Id).start();
            SetCarrierRead();//设置为已读
        }
    };

    /**
     * 删除货源
     */
    View.OnClickListener mDeleteCargoClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            String tag = (String) v.getTag();
            int position = Integer.valueOf(tag);

            // The cargo is captured here so that the confirm callback deletes the one chosen at
            // click time, even if cargoList is refreshed before the user confirms.
            final GetShipperCargoesResponse.ShipperCargo cur=  cargoList.get(position);

            Confirm(getWindow().getContext(),
                    "删除货源",
                    "您确定删除货源?",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The busy state set here is cleared in removeCargoComplete on every
                            // outcome.
                            setBusy(true, "正在删除货源...");
                            removeCargo(cur.Id);
                        }
                    });
        }
    };

    @Background
    void getShipperCargoes(){
        GetShipperCargoesResponse res = null;
        try {
            // Unlike delete, loading sets no busy state; only the pull-to-refresh indicator shows
            // progress.
            res = cargoResService.GetShipperCargoes();
            getShipperCargoesComplete(res);
        } catch (Exception e) {
            // res is null when the call threw, which leads to the no-network view.
            getShipperCargoesComplete(res);
            e.printStackTrace();
        }
    }

    @UiThread
    void getShipperCargoesComplete(GetShipperCargoesResponse res){
        lst_cargoes.onRefreshComplete();
        if(res == null){
            setNoNetWorkView(lst_cargoes);
        }
        else {
            // Clearing and refilling the same list keeps the adapter's reference valid.
            cargoList.clear();
            List<GetShipperCargoesResponse.ShipperCargo> cargoes = res.Cargoes;
            cargoList.addAll(cargoes);
            // An empty result swaps in the empty-state view with the "您还没有货" message.
            if(cargoList.size() == 0)
                setNoDataView(lst_cargoes, "您还没有货", 0);
        }
        mCargoAdapter.notifyDataSetChanged();
    }

    /**
     * 设置配车为已读
     */
    @Background
    void SetCarrierRead(){
        // Any failure is ignored: it is not turned into a message.
        try {
            carResService.SetCarrierRead();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Background
    void removeCargo(long cargoId) {
        BaseResponse res;
        try {
            res = cargoResService.RemoveCargo(cargoId);
            removeCargoComplete(res);
        } catch (Exception e) {
            // Any exception maps to null, which is reported as a network connection error.
            removeCargoComplete(null);
            e.printStackTrace();
        }
    }

    @UiThread
    void removeCargoComplete(BaseResponse res)
    {
        setBusy(false);
        if (res == null)
            Alert(getWindow().getContext(), "错误", "网络连接错误", VnetAlertDialog.ICON_STOP);
        else {
            if (res.Result) { //如果删除成功
                // The refresh reloads the full list from the server instead of removing the row
                // locally.
                lst_cargoes.setRefreshing();
            }
            else
                Alert(this, "错误", res.Msg, VnetAlertDialog.ICON_ERROR);
        }
    }

    @Click
    void actbar_btn_back(View btn_back){
        // Leaving through the back button reports RESULT_CANCELED to any caller waiting for a
        // result.
        setResult(RESULT_CANCELED);
        finish();
    }
}
