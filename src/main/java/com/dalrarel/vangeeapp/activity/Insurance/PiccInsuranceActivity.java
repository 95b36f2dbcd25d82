/*
 * Lets the user fill in and submit a cargo transport insurance application for one order, then
 * hands off to payment. On start, initViews builds the local picker lists and fetches prefill data
 * for orderId on a background thread. The UI-thread callback then fills the form and sets each
 * picker to its first entry, plus the current date and hour. Editing the cargo price or picking a
 * cargo type recomputes the premium shown, which is price times rate. Submitting validates the
 * form, builds a CreateInsuranceRequest and sends it in the background; on success it opens the
 * payment screen, sends a local broadcast and closes this screen.
 */
package com.dalrarel.vangeeapp.activity.Insurance;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.DalrarelApp;
import com.dalrarel.vangeeapp.data.IntDict;
import com.dalrarel.vangeeapp.framework.VnetBaseActivity;
import com.dalrarel.vangeeapp.framework.dialog.VnetAlertDialog;
import com.dalrarel.vangeeapp.rest.dto.Insurance.CreateInsuranceRequest;
import com.dalrarel.vangeeapp.rest.dto.Insurance.CreateInsuranceResponse;
import com.dalrarel.vangeeapp.rest.dto.Insurance.GetInitInsuranceResponse;
import com.dalrarel.vangeeapp.rest.service.InsuranceService;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.rest.RestService;
import org.springframework.web.client.RestClientException;

/**
 * 中国人保财险投保
 */
@EActivity(R.layout.activity_insurance_picc)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class PiccInsuranceActivity extends VnetBaseActivity {

    /**
     * Order the policy is for; read from the launching intent and used both for the prefill
     * request and as OrderId on submit.
     */
    @Extra
    public long orderId;

    @RestService
    InsuranceService insuranceService;

    //region 字典数据
    private List<IntDict> mTransportTypeDicts = new ArrayList<>();
    /**
     * Holds a single entry, so the cargo-type picker can only return index 0, which keeps rate
     * 0.0004 and code 1.
     */
    private List<IntDict> mCargoTypeDicts = new ArrayList<>();
    private List<IntDict> mPackageDicts = new ArrayList<>();
    /**
     * Hours 0 to 23 as text; the picked name is later parsed as an int and added to the start
     * date.
     */
    private List<IntDict> mHourDicts = new ArrayList<>();
    //endregion
    //region 相关参数
    private String mHolderName;
    /**
     * mHolderName, this field and mHolderCode are filled only from the prefill response and sent
     * unchanged; they stay null if that request returns nothing.
     */
    private String mHolderAddr;
    private String mHolderCode;
    /**
     * Premium rate applied to the cargo price; 0.0004 matches the default cargo type, and 0.0007
     * is set when cargo index 1 is picked.
     */
    private double mRate = 0.0004;
    /**
     * Cargo price parsed from edit_cargo_price; it is 0 when the field is empty or unparsable, and
     * submit needs at least 5.
     */
    private double mTotalAmount = 0;
    /**
     * Last computed premium, mTotalAmount times mRate.
     */
    private double mAmount = 0;
    /**
     * Cargo type code sent in the request; the cargo picker only ever sets 1 or 2, and btn_submit
     * checks that range.
     */
    private int mCargoTypeCode = 1;
    //endregion
    //region 视图控件
    @ViewById
    TextView actbar_title;
    @ViewById
    EditText edit_insureder_name;
    @ViewById
    EditText edit_insureder_code;
    @ViewById
    EditText edit_insureder_addr;
    @ViewById
    EditText edit_invoice_code;
    @ViewById
    EditText edit_src_place;
    @ViewById
    EditText edit_dest_place;
    @ViewById
    EditText edit_pass_node;
    @ViewById
    EditText edit_cargo_name;
    @ViewById
    EditText edit_cargo_count;
    @ViewById
    EditText edit_car_platenum;
    @ViewById
    EditText edit_car_type;
    @ViewById
    EditText edit_car_load;
    @ViewById
    EditText edit_solution;
    @ViewById
    EditText edit_special;
    @ViewById
    EditText edit_contact_name;
    @ViewById
    EditText edit_contact_phone;
    @ViewById
    TextView tv_transport_type;
    @ViewById
    TextView tv_cargo_type;
    @ViewById
    TextView tv_cargo_package;
    @ViewById
    EditText edit_cargo_price;
    @ViewById
    TextView tv_amount;
    @ViewById
    TextView tv_create_dt,tv_create_hour;
    //endregion

    @AfterViews
    void initViews() {
        actbar_title.setText("购买人保财险");
        // The picker lists must exist before getInitInsuranceComplete reads their first entries,
        // so they are built before the fetch starts.
        createLocalDicts();

        // The busy indicator is cleared in getInitInsuranceComplete on every outcome.
        setBusy(true, "获取预填信息中...");
        getInitInsurance();
    }

    @Click
    void tv_transport_type(View view) {
        VnetAlertDialog.Builder dlgBuilder = new VnetAlertDialog.Builder(this);
        dlgBuilder.setTitle("选择运输方式");
        // Dialog rows follow list order, so the clicked index which addresses the same IntDict.
        String[] items = new String[mTransportTypeDicts.size()];
        for (int i = 0; i < mTransportTypeDicts.size(); i++) {
            items[i] = mTransportTypeDicts.get(i).Name;
        }
        dlgBuilder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dlg, int which) {
                dlg.dismiss();
                tv_transport_type.setText(mTransportTypeDicts.get(which).Name);
            }
        });
        dlgBuilder.create().show();
    }

    @Click
    void tv_cargo_type(View view) {
        VnetAlertDialog.Builder dlgBuilder = new VnetAlertDialog.Builder(this);
        dlgBuilder.setTitle("选择货物类型");
        String[] items = new String[mCargoTypeDicts.size()];
        for (int i = 0; i < mCargoTypeDicts.size(); i++) {
            items[i] = mCargoTypeDicts.get(i).Name;
        }
        dlgBuilder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dlg, int which) {
                dlg.dismiss();
                tv_cargo_type.setText(mCargoTypeDicts.get(which).Name);
                // Index 1 selects rate 0.0007 and code 2; any other index falls back to 0.0004 and
                // code 1. The premium is recomputed at once, e.g. a price of 10000 gives 4.00 or
                // 7.00.
                mRate = which == 1 ? 0.0007 : 0.0004;
                mCargoTypeCode = which == 1 ? 2 : 1;
                getInsuranceAmount();
            }
        });
        dlgBuilder.create().show();
    }

    @Click
    void tv_cargo_package(View view) {
        VnetAlertDialog.Builder dlgBuilder = new VnetAlertDialog.Builder(this);
        dlgBuilder.setTitle("选择货物包装");
        String[] items = new String[mPackageDicts.size()];
        for (int i = 0; i < mPackageDicts.size(); i++) {
            items[i] = mPackageDicts.get(i).Name;
        }
        dlgBuilder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dlg, int which) {
                dlg.dismiss();
                tv_cargo_package.setText(mPackageDicts.get(which).Name);
            }
        });
        dlgBuilder.create().show();
    }
    @Click
    void tv_create_dt(View view) {
        Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR); // 获取当前年份
        int mMonth = c.get(Calendar.MONTH);// 获取当前月份
        int mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
        // Opens on today's date; the chosen date only sets text, which btn_submit later parses.
        DatePickerDialog dateDlg = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        // DatePicker months are 0-based, hence the +1; fields are not zero-padded,
                        // which the yyyy-MM-dd parser in btn_submit still reads because the dashes
                        // separate them.
                        tv_create_dt.setText(String.format("%d-%d-%d", year, month + 1, dayOfMonth));
                    }
                }, mYear, mMonth, mDay);
        dateDlg.show();
    }

    @Click
    void tv_create_hour(View view) {

        VnetAlertDialog.Builder dlgBuilder = new VnetAlertDialog.Builder(this);
        dlgBuilder.setTitle("选择货物类型");
        String[] items = new String[mHourDicts.size()];
        for (int i = 0; i < mHourDicts.size(); i++) {
            items[i] = mHourDicts.get(i).Name;
        }
        dlgBuilder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dlg, int which) {
                dlg.dismiss();
                // Stores the hour as plain digits so Integer.parseInt in btn_submit can read it.
                tv_create_hour.setText(mHourDicts.get(which).Name);
            }
        });
        dlgBuilder.create().show();
    }
    /**
     * Keeps mTotalAmount in step with the price field on every edit.
     */
    @TextChange
    void edit_cargo_price(TextView textView, CharSequence text) {
        // An empty field, or one not yet a number (a lone "."), resets the total to 0 without
        // recomputing, so the last premium shown stays on screen.
        if (text != null && text.length() > 0) {
            try {
                mTotalAmount = Double.valueOf(text.toString());
            } catch (NumberFormatException e) {
                mTotalAmount = 0.0;
                return;
            }
            getInsuranceAmount();
        } else {
            mTotalAmount = 0.0;
        }
    }

    /**
     * 根据总价、货物类型费率计算保费金额
     */
    private void getInsuranceAmount(){
        // A zero total skips the update, so tv_amount keeps its previous text instead of showing
        // 0.00.
        if (mTotalAmount > 0){
            mAmount = mTotalAmount * mRate;                      //根据条件计算保费
            //保留两位小数
            DecimalFormat df = new DecimalFormat("#0.00");
            // DecimalFormat rounds half-even to two places: a price of 12345 times 0.0004 is
            // 4.938, shown as 4.94.
            tv_amount.setText(df.format(mAmount));
        }
    }

    @Click
    void actbar_btn_back(View v) {
        finish();
    }

    @Click
    void btn_cancel(View v) {
        // The listener passed here dismisses the dialog and closes the screen, dropping everything
        // entered.
        Confirm(v.getContext(),"温馨提示", "您是否放弃本保单编辑？", "确定放弃", "我点错了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dlg, int which) {
                dlg.dismiss();
                finish();
            }
        });
    }

    @Click
    void btn_submit(View v) {
        // The check is on the cargo price, not the computed premium; an empty price field leaves 0
        // and is rejected here.
        if (mTotalAmount < 5) {
            Alert(getWindow().getContext(), "错误", "保费错误");
        } else {

            CreateInsuranceRequest data = new CreateInsuranceRequest();
            data.OrderId = orderId;
            data.SourceCode = 1;                     //渠道代码
            data.CompanyName = "中国人保财险";         //保险公司名称
            data.HolderName = mHolderName;               //投保人
            data.HolderAddr = mHolderAddr;               //投保人地址
            data.HolderCode = mHolderCode;              //投保人代码
            data.InsurederName = edit_insureder_name.getText().toString();
            data.InsurederAddr = edit_insureder_addr.getText().toString();
            data.InsurederCode = edit_insureder_code.getText().toString();
            data.InvoiceCode = edit_invoice_code.getText().toString();
            data.TransportType = tv_transport_type.getText().toString();
            data.SrcPlace = edit_src_place.getText().toString();
            data.DestPlace = edit_dest_place.getText().toString();
            data.PassNode = edit_pass_node.getText().toString();
            data.CargoTypeCode = mCargoTypeCode;
            data.CargoName = edit_cargo_name.getText().toString();
            data.CargoCount = edit_cargo_count.getText().toString();
            data.PackageTypeName = tv_cargo_package.getText().toString();
            data.PlateNum = edit_car_platenum.getText().toString();
            data.CarType = edit_car_type.getText().toString();
            data.CarLoad = edit_car_load.getText().toString();
            data.SolutionName = edit_solution.getText().toString();
            data.SpecialComment = edit_special.getText().toString();
            // BigDecimal.valueOf goes through the double's shortest decimal string, so 12345.6
            // stays 12345.6 rather than a long binary expansion.
            data.Price = BigDecimal.valueOf(mTotalAmount);
            data.ContactName = edit_contact_name.getText().toString();
            data.ContactPhone = edit_contact_phone.getText().toString();

            // Date parsing runs before the field checks, so a bad date is reported before any
            // missing field.
            SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd");
            try {
                data.EffectiveDt = sdf.parse(tv_create_dt.getText().toString().trim());
                int hourNum = Integer.parseInt(tv_create_hour.getText().toString().trim());

                // The date parses to midnight, so adding the hour gives the start time, e.g. hour
                // 14 yields 14:00 on the chosen day.
                Calendar cal = Calendar.getInstance();
                cal.setTime(data.EffectiveDt);
                cal.add(Calendar.HOUR_OF_DAY, hourNum);

                data.EffectiveDt = cal.getTime();

            } catch (ParseException e) {
                e.printStackTrace();
                Alert(getWindow().getContext(), "错误", "启运时间错误");
                return;
            }

            // Rejects any code outside the two values the cargo picker sets.
            if (mCargoTypeCode < 1 || mCargoTypeCode >2){
                Alert(getWindow().getContext(), "错误", "货物类型错误", VnetAlertDialog.ICON_WARNING);
                return;
            }

            // Checks run in form order and stop at the first empty required field; invoice code,
            // pass node, car load, solution and special comment may stay empty.
            if (data.InsurederName == null || data.InsurederName.length() <= 0) {
                Alert(getWindow().getContext(), "错误", "请输入被保人姓名", VnetAlertDialog.ICON_WARNING);
                return;
            }

            if (data.InsurederCode == null || data.InsurederCode.length() <= 0) {
                Alert(getWindow().getContext(), "错误", "请输入被保人机构代码或身份证号", VnetAlertDialog.ICON_WARNING);
                return;
            }

            if (data.InsurederAddr == null || data.InsurederAddr.length() <= 0) {
                Alert(getWindow().getContext(), "错误", "请输入被保人的常驻地址", VnetAlertDialog.ICON_WARNING);
                return;
            }

            if (data.SrcPlace == null || data.SrcPlace.length() <= 0) {
                Alert(getWindow().getContext(), "错误", "请输入发货地", VnetAlertDialog.ICON_WARNING);
                return;
            }

            if (data.DestPlace == null || data.DestPlace.length() <= 0) {
                Alert(getWindow().getContext(), "错误", "请输入收货地", VnetAlertDialog.ICON_WARNING);
                return;
            }

            if (data.CargoName == null || data.CargoName.length() <= 0) {
                Alert(getWindow().getContext(), "错误", "请输入货物名称", VnetAlertDialog.ICON_WARNING);
                return;
            }

            if (data.CargoCount == null || data.CargoCount.length() <= 0) {
                Alert(getWindow().getContext(), "错误", "请输入货物数量", VnetAlertDialog.ICON_WARNING);
                return;
            }

            if (data.PlateNum == null || data.PlateNum.length() <= 0) {
                Alert(getWindow().getContext(), "错误", "请输入车牌号码", VnetAlertDialog.ICON_WARNING);
                return;
            }

            if (data.CarType == null || data.CarType.length() <= 0) {
                Alert(getWindow().getContext(), "错误", "请输入车辆类型", VnetAlertDialog.ICON_WARNING);
                return;
            }

            if (data.ContactName == null || data.ContactName.length() <= 0) {
                Alert(getWindow().getContext(), "错误", "请输入联系人姓名", VnetAlertDialog.ICON_WARNING);
                return;
            }

            if (data.ContactPhone == null || data.ContactPhone.length() <= 0) {
                Alert(getWindow().getContext(), "错误", "请输入联系电话", VnetAlertDialog.ICON_WARNING);
                return;
            }
            // The busy state is cleared in createInsuranceComplete for every response, including
            // the null that stands for a network failure.
            setBusy(true, "正在提交数据...");
            createInsurance(data);

        }
    }


    //region 调用远程创建保单接口
    @Background
    public void createInsurance(CreateInsuranceRequest data) {
        try {
            // Runs on a worker thread; the result is passed back through the @UiThread method.
            CreateInsuranceResponse response = insuranceService.CreateInsurance(data);
            createInsuranceComplete(response);
        } catch (RestClientException e) {
            e.printStackTrace();
            createInsuranceComplete(null);
        }
    }

    @UiThread
    public void createInsuranceComplete(CreateInsuranceResponse response) {
        setBusy(false);
        if (response == null) {
            Alert(getWindow().getContext(), "错误", "您的网络异常", VnetAlertDialog.ICON_STOP);
        } else if (!response.Result) {
            // Server-side rejection: shows the server's own message and keeps the form open for
            // correction.
            Alert(getWindow().getContext(), "错误", response.Msg, VnetAlertDialog.ICON_ERROR);
        } else {
            // Success: opens payment with the new policy Id, notifies local receivers registered
            // for this action, then closes the form.
            PayInsuranceActivity_.intent(mContext).Id(response.Id).start();
            //发送实时消息
            Intent it = new Intent("dalrarel.insurance.pay.success");
            //send app broad cast
            LocalBroadcastManager.getInstance(DalrarelApp.getAppContext()).sendBroadcast(it);
            finish();
        }
    }

    @Background
    public void getInitInsurance() {
        try {
            // Prefill data is fetched by the order id passed in the intent.
            GetInitInsuranceResponse response = insuranceService.GetInitInsurance(orderId);
            getInitInsuranceComplete(response);
        } catch (RestClientException e) {
            e.printStackTrace();
            getInitInsuranceComplete(null);
        }
    }

    @UiThread
    public void getInitInsuranceComplete(GetInitInsuranceResponse response) {
        setBusy(false);
        // On a null response no message is shown; the form keeps its empty fields and still gets
        // the default picker values below.
        if (response == null) {
        } else if (!response.Result) {
            // The listener passed to the alert finishes the activity; return skips the defaults
            // because the form is being abandoned.
            Alert(getWindow().getContext(), "错误", response.Msg, VnetAlertDialog.ICON_ERROR, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            return;
        } else {
            // Holder data is only stored in fields, not shown, and btn_submit reuses it unchanged.
            mHolderName = response.HolderName;
            mHolderAddr = response.HolderAddr;
            mHolderCode = response.HolderCode;

            edit_insureder_name.setText(response.InsurederName);
            edit_insureder_code.setText(response.InsurederCode);
            edit_insureder_addr.setText(response.InsurederNameAddr);
            edit_invoice_code.setText(response.InvoiceCode);

            edit_src_place.setText(response.SrcPlace);
            edit_dest_place.setText(response.DestPlace);
            edit_pass_node.setText(response.PassNode);
            edit_cargo_name.setText(response.CargoName);
            edit_cargo_count.setText(response.CargoCount);
            edit_car_platenum.setText(response.PlateNum);
            edit_car_type.setText(response.CarType);
            edit_car_load.setText(response.CarLoad);
            edit_contact_name.setText(response.ContactName);
            edit_contact_phone.setText(response.ContactPhone);
        }
        // Defaults use index 0 of each list, which relies on createLocalDicts having filled them;
        // cargo index 0 agrees with the initial mRate and mCargoTypeCode.
        tv_transport_type.setText(mTransportTypeDicts.get(0).Name);
        tv_cargo_type.setText(mCargoTypeDicts.get(0).Name);
        tv_cargo_package.setText(mPackageDicts.get(0).Name);
        Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR); // 获取当前年份
        int mMonth = c.get(Calendar.MONTH);// 获取当前月份
        int mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前 日
        int mHour = c.get(Calendar.HOUR_OF_DAY);// 获取当前 小时
        // Calendar.MONTH 从 0 开始
        tv_create_dt.setText(String.format("%d-%d-%d", mYear, mMonth + 1, mDay));
        // The current hour becomes the default start hour, in the same digit form the hour picker
        // writes.
        tv_create_hour.setText(String.format("%d",mHour));
    }
    //endregion
    private void createLocalDicts(){
        // Each IntDict code equals its list index, so picker positions and codes coincide.
        mTransportTypeDicts.add(0, new IntDict(0,"公路"));
        mTransportTypeDicts.add(1, new IntDict(1,"水运"));
        mTransportTypeDicts.add(2, new IntDict(2,"航空"));
        mTransportTypeDicts.add(3, new IntDict(3,"铁路"));
        mTransportTypeDicts.add(4, new IntDict(4,"邮包"));
        mTransportTypeDicts.add(5, new IntDict(5,"联运"));
        mTransportTypeDicts.add(6, new IntDict(6,"管道"));
        mTransportTypeDicts.add(7, new IntDict(7,"其他"));
        mCargoTypeDicts.add(0, new IntDict(0,"普货"));
        mPackageDicts.add(0, new IntDict(0,"无"));
        mPackageDicts.add(1, new IntDict(1,"箱"));
        mPackageDicts.add(2, new IntDict(2,"纸箱"));
        mPackageDicts.add(3, new IntDict(3,"木箱"));
        mPackageDicts.add(4, new IntDict(4,"板条箱"));
        mPackageDicts.add(5, new IntDict(5,"大立箱"));
        mPackageDicts.add(6, new IntDict(6,"包"));
        mPackageDicts.add(7, new IntDict(7,"袋"));
        mPackageDicts.add(8, new IntDict(8,"篓"));
        mPackageDicts.add(9, new IntDict(9,"托盘"));

        //启运时间（小时）
        for (int i = 0; i < 24; i++) {
            // Hour names are the numbers themselves, "0" to "23", matching the parse in
            // btn_submit.
            mHourDicts.add(i,new IntDict(i,String.valueOf(i)));
        }

    }
}
