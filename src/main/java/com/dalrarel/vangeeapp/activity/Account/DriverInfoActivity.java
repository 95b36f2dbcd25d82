/*
 * Lets a driver review and submit identity and vehicle details for verification. On start, the
 * screen loads the driver's record on a background thread, fills the form, and locks each section
 * whose document the server marks as authenticated. Tapping a photo starts a crop-and-pick flow
 * through choosePictureUtil. The picked file is uploaded in the background, and the returned
 * server path is kept in one of four path fields. Car type, length and width are picked from
 * server dictionaries in a bottom popup and held in mCarType, mCarLength and mCarWidth. Save
 * validates the form and the four paths, sends an update request, and finishes with RESULT_OK once
 * the user acknowledges success.
 */
package com.dalrarel.vangeeapp.activity.Account;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.adapter.ChooseProvinceAdapter;
import com.dalrarel.vangeeapp.framework.VnetBaseActivity;
import com.dalrarel.vangeeapp.framework.dialog.VnetAlertDialog;
import com.dalrarel.vangeeapp.rest.dto.BaseResponse;
import com.dalrarel.vangeeapp.rest.dto.Driver.GetDriverResponse;
import com.dalrarel.vangeeapp.rest.dto.Driver.UpdateDriverRequest;
import com.dalrarel.vangeeapp.rest.dto.Util.UploadXiuImageResponse;
import com.dalrarel.vangeeapp.rest.service.DriverService;
import com.dalrarel.vangeeapp.rest.service.UtilService;
import com.dalrarel.vangeeapp.util.CarUtil;
import com.dalrarel.vangeeapp.util.ChoosePictureUtil;
import com.dalrarel.vangeeapp.util.FileUtil;
import com.dalrarel.vangeeapp.util.lazylist.ImageHelper;
import com.dalrarel.vangeeapp.view.wheelview.WheelView;
import com.dalrarel.vangeeapp.view.wheelview.adapters.ArrayWheelAdapter;

import java.io.File;
import java.math.BigDecimal;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.rest.RestService;
import org.springframework.core.io.FileSystemResource;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientException;

@EActivity(R.layout.activity_driver_info)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class DriverInfoActivity extends VnetBaseActivity {

    @ViewById
    TextView actbar_title;
    @ViewById
    Button btn_save;
    @ViewById
    ImageView imgview_carfront, imgview_carlicense, imgview_driverlicense, imgview_idcard;
    @ViewById
    TextView txt_platenoprovince;
    @ViewById
    EditText txt_plateno;
    @ViewById
    EditText txt_drivername;
    @ViewById
    TextView txt_cardtype;
    @ViewById
    EditText txt_idcardcode;
    @ViewById
    EditText txt_cellphone;
    @ViewById
    EditText txt_payload;
    @ViewById
    TextView txt_cartype;

    /**
     * Status labels beside the four photos; the load sets each to 已认证 with highlight colours, or
     * to 未认证/点击上传.
     */
    @ViewById
    TextView tv_idcard_auth_text, tv_car_auth_text, tv_carlic_auth_text, tv_driver_auth_text;

    @RestService
    DriverService driverService;
    /**
     * Set only when a load returns Result true; the car type popup and its OK handler index into
     * its CarTypeDicts, CarLengthDicts and CarWidthDicts.
     */
    GetDriverResponse mGetDriverResponse;
    /**
     * Shared by the car type and province popups; each open replaces it, and their buttons and
     * grid dismiss whatever it refers to at tap time.
     */
    private PopupWindow popupWindow;
    /**
     * Server paths for the four photos, filled from the load with null turned into "" and replaced
     * by successful uploads; btn_save refuses to submit while any is null or empty and sends them
     * as the request's paths.
     */
    String idcardServerUrl, driverlicenseServerUrl, carfrontServerUrl, carlicenseServerUrl;
    @RestService
    UtilService utilService;
    /**
     * Type codes passed to uploadImageFile and handed back unchanged to uploadImageFileComplate,
     * which uses them to choose which path field receives the returned PicPath.
     */
    public static final int UPLOADIMAGETYPE_IDCARD = 1;
    public static final int UPLOADIMAGETYPE_DRIVERLICENSE = 2;
    public static final int UPLOADIMAGE_CARFRONT = 3;
    public static final int UPLOADIMAGE_CARLICENSE = 4;

    /**
     * Car type code, length and width that save sends; 0 means not chosen, and btn_save rejects
     * the form while any of them is still 0.
     */
    int mCarType = 0;
    double mCarLength = 0;
    double mCarWidth = 0;

    /**
     * One picker shared by all four photo views; each photo click installs its own callback before
     * starting the pick, and onActivityResult forwards results to it.
     */
    @Bean
    public ChoosePictureUtil choosePictureUtil;

    @AfterViews
    public void initView() {

        actbar_title.setText("司机资料验证");

        // Images, the car type and save stay inactive until getDriverInfoComplete succeeds. The
        // click handlers need mGetDriverResponse and the server paths, which exist only after the
        // load.
        txt_cartype.setClickable(false);
        imgview_idcard.setClickable(false);
        imgview_driverlicense.setClickable(false);
        imgview_carfront.setClickable(false);
        imgview_carlicense.setClickable(false);
        btn_save.setEnabled(false);

        // The busy indicator stays up until getDriverInfoComplete clears it on the UI thread,
        // whatever the outcome.
        setBusy(true, "正在读取数据...");
        getDriverInfo();
    }

    /**
     * Runs on a background thread because the REST call blocks; any exception, not only a REST
     * error, becomes a null response, so the UI always leaves the busy state.
     */
    @Background
    void getDriverInfo() {
        try {
            GetDriverResponse responseData = driverService.GetDriver();
            getDriverInfoComplete(responseData);
        } catch (Exception e) {
            getDriverInfoComplete(null);
        }
    }

    @UiThread
    void getDriverInfoComplete(GetDriverResponse responseData) {
        // Three outcomes: null shows a network error, Result true fills the form, and Result false
        // only clears the busy state, leaving the controls disabled as initView set them.
        setBusy(false);
        if (responseData == null) {
            Alert(getWindow().getContext(), "错误", "网络连接错误", VnetAlertDialog.ICON_STOP);
            btn_save.setEnabled(false);
        } else if (responseData.Result) {
            mGetDriverResponse = responseData;

            txt_platenoprovince.setText(responseData.PlateNumPre);
            txt_plateno.setText(responseData.PlateNumCode);

            if (responseData.RealName != null)
                txt_drivername.setText(responseData.RealName);

            if (responseData.Telephone != null)
                txt_cellphone.setText(responseData.Telephone);

            // CarLoad is rounded half-up to two places before display. For example, 1.235 becomes
            // 1.24 and shows as "1.24", while 5 shows as "5.0" because the text comes from a
            // double.
            txt_payload.setText(String.valueOf((responseData.CarLoad.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue())));

            // Copied into fields so that the popup can preselect them and save can send them even
            // if the user never opens the popup.
            this.mCarType = responseData.CarType;
            this.mCarLength = responseData.CarLength.doubleValue();
            this.mCarWidth = responseData.CarWidth.doubleValue();

            String cartypeString = responseData.CarTypeName;
            // Without a stored type name, the first dictionary entry supplies both the shown name
            // and mCarType.
            if (cartypeString == null) {
                this.mCarType = responseData.CarTypeDicts.get(0).TypeCode;
                cartypeString = responseData.CarTypeDicts.get(0).TypeName;
            }
            // Length and width names are found by exact double equality with the dictionary codes.
            // The loops do not stop early, so the last match wins, and no match leaves an empty
            // string. Example: mCarLength 4.2 matching an entry whose Code is 4.2 appends that
            // entry's Name.
            String carLengthString = "";
            int i;
            for (i = 0; i < mGetDriverResponse.CarLengthDicts.size(); i++) {
                if (mGetDriverResponse.CarLengthDicts.get(i).Code.doubleValue() == this.mCarLength) {
                    carLengthString = mGetDriverResponse.CarLengthDicts.get(i).Name;
                }
            }
            String carWidthString = "";
            for (i = 0; i < mGetDriverResponse.CarWidthDicts.size(); i++) {
                if (mGetDriverResponse.CarWidthDicts.get(i).Code.doubleValue() == this.mCarWidth) {
                    carWidthString = mGetDriverResponse.CarWidthDicts.get(i).Name;
                }
            }
            // Type, length and width names are joined with no separator, the same format the
            // popup's OK button writes.
            txt_cartype.setText(cartypeString + carLengthString + carWidthString);

            txt_cardtype.setText(responseData.DriverType);
            txt_idcardcode.setText(responseData.IdCardCode);

            // Null paths become "" so the length checks below and in btn_save always work on a
            // string; only non-empty paths are loaded into the image views.
            idcardServerUrl = (responseData.IdCardPath == null) ? "" : responseData.IdCardPath;
            driverlicenseServerUrl = (responseData.DrivingLicPath == null) ? "" : responseData.DrivingLicPath;
            carfrontServerUrl = (responseData.CarPhotoPath == null) ? "" : responseData.CarPhotoPath;
            carlicenseServerUrl = (responseData.CarLicPath == null) ? "" : responseData.CarLicPath;

            if (idcardServerUrl.length() > 0) {
                ImageHelper.getInstance(this).displayImage(idcardServerUrl, imgview_idcard);
            }
            if (driverlicenseServerUrl.length() > 0) {
                ImageHelper.getInstance(this).displayImage(driverlicenseServerUrl, imgview_driverlicense);
            }
            if (carfrontServerUrl.length() > 0) {
                // The car photo and car licence paths are trimmed for display but stored untrimmed
                // in the fields, and that untrimmed value is what save sends.
                ImageHelper.getInstance(this).displayImage(carfrontServerUrl.trim(), imgview_carfront);
            }
            if (carlicenseServerUrl.length() > 0) {
                ImageHelper.getInstance(this).displayImage(carlicenseServerUrl.trim(), imgview_carlicense);
            }

            // Each authenticated section locks its inputs and photo and shows the 已认证 badge; an
            // unauthenticated one makes its photo clickable for upload. The four sections are
            // handled independently, so any mix can occur.
            if (responseData.IdCardIsAuth) {
                txt_drivername.setEnabled(false);
                txt_idcardcode.setEnabled(false);
                imgview_idcard.setClickable(false);
                tv_idcard_auth_text.setText("已认证");
                tv_idcard_auth_text.setTextColor(getResources().getColor(R.color.white));
                tv_idcard_auth_text.setBackgroundColor(getResources().getColor(R.color.textorange));
            } else {
                txt_drivername.setEnabled(true);
                imgview_idcard.setClickable(true);
                tv_idcard_auth_text.setText("未认证/点击上传");
                tv_idcard_auth_text.setTextColor(getResources().getColor(R.color.textcolor));
            }

            // The plate prefix is a TextView, so making it unclickable also stops
            // txt_platenoprovince from opening the province popup.
            if (responseData.CarIsAuth) {
                txt_platenoprovince.setEnabled(false);
                txt_platenoprovince.setClickable(false);
                txt_plateno.setEnabled(false);
                imgview_carfront.setClickable(false);
                tv_car_auth_text.setText("已认证");
                tv_car_auth_text.setTextColor(getResources().getColor(R.color.white));
                tv_car_auth_text.setBackgroundColor(getResources().getColor(R.color.textorange));
            } else {
                imgview_carfront.setClickable(true);
                tv_car_auth_text.setText("未认证/点击上传");
                tv_car_auth_text.setTextColor(getResources().getColor(R.color.textcolor));
            }

            // Disabling and unclicking txt_cardtype stops the licence class dialog from opening
            // once the driving licence is authenticated.
            if (responseData.DrivingLicIsAuth) {
                txt_cardtype.setEnabled(false);
                txt_cardtype.setClickable(false);
                imgview_driverlicense.setClickable(false);
                tv_driver_auth_text.setText("已认证");
                tv_driver_auth_text.setTextColor(getResources().getColor(R.color.white));
                tv_driver_auth_text.setBackgroundColor(getResources().getColor(R.color.textorange));
            } else {
                imgview_driverlicense.setClickable(true);
                tv_driver_auth_text.setText("未认证/点击上传");
                tv_driver_auth_text.setTextColor(getResources().getColor(R.color.textcolor));
            }

            // Car licence authentication also locks payload and the car type picker; otherwise the
            // picker is made clickable here, the only place it is enabled.
            if (responseData.CarLicIsAuth) {
                txt_payload.setEnabled(false);
                txt_cartype.setEnabled(false);
                txt_cartype.setClickable(false);
                imgview_carlicense.setClickable(false);
                tv_carlic_auth_text.setText("已认证");
                tv_carlic_auth_text.setTextColor(getResources().getColor(R.color.white));
                tv_carlic_auth_text.setBackgroundColor(getResources().getColor(R.color.textorange));
            } else {
                txt_cartype.setClickable(true);
                imgview_carlicense.setClickable(true);
                tv_carlic_auth_text.setText("未认证/点击上传");
                tv_carlic_auth_text.setTextColor(getResources().getColor(R.color.textcolor));
            }
            // Save is enabled after any successful load, whatever the four auth states.
            btn_save.setEnabled(true);
        }
    }

    @Click
    public void txt_cardtype(View v) {
        // Offers five fixed licence classes; the tapped index picks the text from the same array
        // shown in the list.
        VnetAlertDialog.Builder dlgBuilder = new VnetAlertDialog.Builder(this);
        dlgBuilder.setTitle("选择一个类型");
        final String[] cardTypes = {"A1", "A2", "A3", "B1", "B2"};
        dlgBuilder.setItems(cardTypes, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dlg, int which) {
                dlg.dismiss();
                txt_cardtype.setText(cardTypes[which]);
            }
        });
        dlgBuilder.create().show();
    }

    @Click
    public void txt_cartype(View view) {
        // Hides the soft keyboard before the bottom popup opens, so the popup is not shown under
        // an open keyboard.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0); // 强制关闭软键盘

        View inflateView = getLayoutInflater().inflate(R.layout.popwindow_car_type, null);

        // Each wheel's array is built in dictionary order, so a wheel position is also an index
        // into the matching dictionary. The preselected position is the last entry whose code
        // equals the current value, or 0 when none does.
        int carTypeIndex = 0;
        final String[] carTypes = new String[mGetDriverResponse.CarTypeDicts.size()];
        int i;
        for (i = 0; i < mGetDriverResponse.CarTypeDicts.size(); i++) {
            carTypes[i] = mGetDriverResponse.CarTypeDicts.get(i).TypeName;
            if (mGetDriverResponse.CarTypeDicts.get(i).TypeCode == this.mCarType)
                carTypeIndex = i;
        }

        final WheelView cartypeWheelView = (WheelView) inflateView.findViewById(R.id.wheelview_cartype);
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, carTypes);
        cartypeWheelView.setViewAdapter(adapter);
        cartypeWheelView.setCurrentItem(carTypeIndex);

        int carLengthIndex = 0;
        final String[] carLengths = new String[mGetDriverResponse.CarLengthDicts.size()];
        for (i = 0; i < mGetDriverResponse.CarLengthDicts.size(); i++) {
            carLengths[i] = mGetDriverResponse.CarLengthDicts.get(i).Name;
            if (mGetDriverResponse.CarLengthDicts.get(i).Code.doubleValue() == this.mCarLength)
                carLengthIndex = i;
        }
        final WheelView carlengthWheelView = (WheelView) inflateView.findViewById(R.id.wheelview_carlength);
        ArrayWheelAdapter<String> carlengthAdapter = new ArrayWheelAdapter<String>(this, carLengths);
        carlengthWheelView.setViewAdapter(carlengthAdapter);
        carlengthWheelView.setCurrentItem(carLengthIndex);

        int carWidthIndex = 0;
        final String[] carWidths = new String[mGetDriverResponse.CarWidthDicts.size()];
        for (i = 0; i < mGetDriverResponse.CarWidthDicts.size(); i++) {
            carWidths[i] = mGetDriverResponse.CarWidthDicts.get(i).Name;
            if (mGetDriverResponse.CarWidthDicts.get(i).Code.doubleValue() == this.mCarWidth)
                carWidthIndex = i;
        }
        final WheelView carwidthWheelView = (WheelView) inflateView.findViewById(R.id.wheelview_carwidth);
        ArrayWheelAdapter<String> carwidthAdapter = new ArrayWheelAdapter<String>(this, carWidths);
        carwidthWheelView.setViewAdapter(carwidthAdapter);
        carwidthWheelView.setCurrentItem(carWidthIndex);

        Button btnOk = (Button) inflateView.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Maps each wheel position back through its dictionary, so the stored codes and
                // the shown text come from the same entries. Cancel or a touch outside leaves the
                // old values untouched.
                mCarType = mGetDriverResponse.CarTypeDicts.get(cartypeWheelView.getCurrentItem()).TypeCode;
                mCarLength = mGetDriverResponse.CarLengthDicts.get(carlengthWheelView.getCurrentItem()).Code.doubleValue();
                mCarWidth = mGetDriverResponse.CarWidthDicts.get(carwidthWheelView.getCurrentItem()).Code.doubleValue();
                txt_cartype.setText(carTypes[cartypeWheelView.getCurrentItem()]
                        + carLengths[carlengthWheelView.getCurrentItem()] + carWidths[carwidthWheelView.getCurrentItem()]);
                popupWindow.dismiss();
            }
        });
        Button btnCancel = (Button) inflateView.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        // The transparent background is set together with outside-touchable so that a touch
        // outside dismisses the popup; focusable lets it take key input. It is shown across the
        // full width at the bottom of the window's root view.
        popupWindow = new PopupWindow(inflateView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(getWindow().getContext().getResources().getDrawable(R.color.transparent));
        popupWindow.showAtLocation(getWindow().getDecorView().getRootView(), Gravity.BOTTOM, 0, 0);
    }

    @Click
    public void txt_platenoprovince(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0); // 强制关闭软键盘

        View inflateView = getLayoutInflater().inflate(R.layout.popwindow_province, null);

        // The grid and its adapter use the same CarUtil.PROVINCES array, so the clicked position i
        // selects the entry that was shown.
        GridView gv = (GridView) inflateView.findViewById(R.id.gvContent);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                txt_platenoprovince.setText(CarUtil.PROVINCES[i]);
                popupWindow.dismiss();
            }
        });
        gv.setAdapter(new ChooseProvinceAdapter(view.getContext(), CarUtil.PROVINCES));
        popupWindow = new PopupWindow(inflateView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(view.getContext().getResources().getDrawable(R.color.transparent));
        popupWindow.showAtLocation(getWindow().getDecorView().getRootView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are forwarded to choosePictureUtil; a cancelled pick or crop is
        // dropped here.
        if (resultCode != RESULT_OK) {
            return;
        }
        choosePictureUtil.onActivityResult(requestCode, resultCode, data);
    }

    @Click
    public void imgview_idcard(View view) {
        // All four photo handlers share this shape: require external storage, install a callback
        // that previews the file and uploads it with its own type code, then start the pick. The
        // callback is reinstalled on every tap, each with its own image view and type code.
        if (FileUtil.checkSDCard()) {
            choosePictureUtil.setChooseCallBack(new ChoosePictureUtil.ChooseCallBack() {
                @Override
                public void callback(int requestCode, String filePath) {
                    // The preview is shown before the size check and the upload, so the view can
                    // show a photo whose upload later fails; the server path then keeps its
                    // previous value.
                    imgview_idcard.setImageBitmap(BitmapFactory.decodeFile(filePath)); // 将图片显示在pic上


                    try {
                        File imgFile = new File(filePath);
                        // A missing or zero-length file is reported and not uploaded; otherwise
                        // the busy state set here is cleared by uploadImageFileComplate.
                        if (!imgFile.exists() || imgFile.length() <= 0) {
                            Alert(getWindow().getContext(), "错误", "文件不存在或大小为空", VnetAlertDialog.ICON_STOP);
                        } else {
                            setBusy(true, "正在上传图像");
                            uploadImageFile(filePath, UPLOADIMAGETYPE_IDCARD);
                        }
                    } catch (Exception ex) {
                    }
                }
            });
            // Each pick writes to a fresh file name under Dalrarel/photo/ on external storage, so
            // earlier photos are not overwritten.
            String filePath = FileUtil.getSDcardPath() + "Dalrarel/photo/" + FileUtil.getNewFileName(".jpg");
            File picFile = new File(filePath);
            choosePictureUtil.choosePictueByCrop(1, picFile, 0, 0, 800, 600);

        } else {
            Toast.makeText(view.getContext(), "对不起，无法找到手机内存卡！", Toast.LENGTH_SHORT).show();
        }
    }

    @Click
    public void imgview_driverlicense(View view) {
        // Same flow as imgview_idcard, tagged UPLOADIMAGETYPE_DRIVERLICENSE so the returned path
        // lands in driverlicenseServerUrl.
        if (FileUtil.checkSDCard()) {
            choosePictureUtil.setChooseCallBack(new ChoosePictureUtil.ChooseCallBack() {
                @Override
                public void callback(int requestCode, String filePath) {

                    imgview_driverlicense.setImageBitmap(BitmapFactory.decodeFile(filePath)); // 将图片显示在pic上

                    try {
                        File imgFile = new File(filePath);
                        if (!imgFile.exists() || imgFile.length() <= 0) {
                            Alert(getWindow().getContext(), "错误", "文件不存在或大小为空", VnetAlertDialog.ICON_STOP);
                        } else {
                            setBusy(true, "正在上传图像");
                            uploadImageFile(filePath, UPLOADIMAGETYPE_DRIVERLICENSE);
                        }
                    } catch (Exception ex) {

                    }
                }
            });
            String filePath = FileUtil.getSDcardPath() + "Dalrarel/photo/" + FileUtil.getNewFileName(".jpg");
            File picFile = new File(filePath);
            choosePictureUtil.choosePictueByCrop(1, picFile, 0, 0, 800, 600);

        } else {
            Toast.makeText(view.getContext(), "对不起，无法找到手机内存卡！", Toast.LENGTH_SHORT).show();
        }
    }

    @Click
    public void imgview_carfront(View view) {
        // Same flow as imgview_idcard, tagged UPLOADIMAGE_CARFRONT so the returned path lands in
        // carfrontServerUrl.
        if (FileUtil.checkSDCard()) {
            choosePictureUtil.setChooseCallBack(new ChoosePictureUtil.ChooseCallBack() {
                @Override
                public void callback(int requestCode, String filePath) {
                    imgview_carfront.setImageBitmap(BitmapFactory.decodeFile(filePath)); // 将图片显示在pic上
                    try {
                        File imgFile = new File(filePath);
                        if (!imgFile.exists() || imgFile.length() <= 0) {
                            Alert(getWindow().getContext(), "错误", "文件不存在或大小为空", VnetAlertDialog.ICON_STOP);
                        } else {
                            setBusy(true, "正在上传图像");
                            uploadImageFile(filePath, UPLOADIMAGE_CARFRONT);
                        }
                    } catch (Exception ex) {
                    }
                }
            });
            String filePath = FileUtil.getSDcardPath() + "Dalrarel/photo/" + FileUtil.getNewFileName(".jpg");
            File picFile = new File(filePath);
            choosePictureUtil.choosePictueByCrop(1, picFile, 0, 0, 800, 600);

        } else {
            Toast.makeText(view.getContext(), "对不起，无法找到手机内存卡！", Toast.LENGTH_SHORT).show();
        }
    }

    @Click
    public void imgview_carlicense(View view) {
        // Same flow as imgview_idcard, tagged UPLOADIMAGE_CARLICENSE so the returned path lands in
        // carlicenseServerUrl.
        if (FileUtil.checkSDCard()) {
            choosePictureUtil.setChooseCallBack(new ChoosePictureUtil.ChooseCallBack() {
                @Override
                public void callback(int requestCode, String filePath) {
                    imgview_carlicense.setImageBitmap(BitmapFactory.decodeFile(filePath)); // 将图片显示在pic上
                    try {
                        File imgFile = new File(filePath);
                        if (!imgFile.exists() || imgFile.length() <= 0) {
                            Alert(getWindow().getContext(), "错误", "文件不存在或大小为空", VnetAlertDialog.ICON_STOP);
                        } else {
                            setBusy(true, "正在上传图像");
                            uploadImageFile(filePath, UPLOADIMAGE_CARLICENSE);
                        }
                    } catch (Exception ex) {
                    }
                }
            });
            String filePath = FileUtil.getSDcardPath() + "Dalrarel/photo/" + FileUtil.getNewFileName(".jpg");
            File picFile = new File(filePath);
            choosePictureUtil.choosePictueByCrop(1, picFile, 0, 0, 800, 600);

        } else {
            Toast.makeText(view.getContext(), "对不起，无法找到手机内存卡！", Toast.LENGTH_SHORT).show();
        }
    }

    @Background
    public void uploadImageFile(String path, int typeCode) {
        try {
            MultiValueMap<String, Object> params = new LinkedMultiValueMap<String, Object>();
            params.add("userImage", new FileSystemResource(path));
            UploadXiuImageResponse response = utilService.UploadXiuImage(params);
            uploadImageFileComplate(response, typeCode);
        } catch (RestClientException e) {
            uploadImageFileComplate(null, typeCode);
        }
    }

    @UiThread
    public void uploadImageFileComplate(UploadXiuImageResponse response, int typeCode) {
        // A null response and an empty PicPath are both reported as a failed upload and change no
        // path field, so btn_save keeps using the previous path for that photo.
        setBusy(false);
        if (response == null) {
            Toast.makeText(getWindow().getContext(), "图片上传失败", Toast.LENGTH_SHORT).show();
        } else if (response.PicPath.length() > 0) {
            // typeCode picks the field to update; a code outside the four constants updates
            // nothing.
            if (typeCode == UPLOADIMAGE_CARFRONT) {
                this.carfrontServerUrl = response.PicPath;
            } else if (typeCode == UPLOADIMAGE_CARLICENSE) {
                this.carlicenseServerUrl = response.PicPath;
            } else if (typeCode == UPLOADIMAGETYPE_DRIVERLICENSE) {
                this.driverlicenseServerUrl = response.PicPath;
            } else if (typeCode == UPLOADIMAGETYPE_IDCARD) {
                this.idcardServerUrl = response.PicPath;
            }
        } else {
            Toast.makeText(getWindow().getContext(), "图片上传失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Click
    void actbar_btn_back() {
        // Closes without calling setResult, so the caller receives the default RESULT_CANCELED.
        finish();
    }

    @Click
    public void btn_save() {
        // Checks run in a fixed order and stop at the first failure: the four photo paths, plate
        // number, licence class, name, ID card number, payload, then car type, length and width.
        // Telephone is not checked and may be sent empty.
        if (this.idcardServerUrl == null || this.idcardServerUrl.length() == 0) {
            Alert(getWindow().getContext(), "警告", "请选择身份证照片", VnetAlertDialog.ICON_WARNING);
            return;
        }
        if (this.driverlicenseServerUrl == null || this.driverlicenseServerUrl.length() == 0) {
            Alert(getWindow().getContext(), "警告", "请选择驾驶证照片", VnetAlertDialog.ICON_WARNING);
            return;
        }
        if (this.carfrontServerUrl == null || this.carfrontServerUrl.length() == 0) {
            Alert(getWindow().getContext(), "警告", "请选择车头照片", VnetAlertDialog.ICON_WARNING);
            return;
        }
        if (this.carlicenseServerUrl == null || this.carlicenseServerUrl.length() == 0) {
            Alert(getWindow().getContext(), "警告", "请选择行驶证照片", VnetAlertDialog.ICON_WARNING);
            return;
        }
        if (txt_plateno.getText().toString().trim().length() == 0) {
            Alert(getWindow().getContext(), "警告", "请填写车牌号", VnetAlertDialog.ICON_WARNING);
            return;
        }
        if (txt_cardtype.getText().toString().trim().length() == 0) {
            Alert(getWindow().getContext(), "警告", "请选择驾驶证类型", VnetAlertDialog.ICON_WARNING);
            return;
        }
        if (txt_drivername.getText().toString().trim().length() == 0) {
            Alert(getWindow().getContext(), "警告", "请填写姓名", VnetAlertDialog.ICON_WARNING);
            return;
        }
        if (txt_idcardcode.getText().toString().trim().length() == 0) {
            Alert(getWindow().getContext(), "警告", "请填写身份证", VnetAlertDialog.ICON_WARNING);
            return;
        }
        // Payload must parse as a double. For example, "12.5" is accepted and sent as 12.5, while
        // "12,5" raises NumberFormatException and shows the 请填写正确的载重 warning.
        String payload = txt_payload.getText().toString().trim();
        double fPayload = 0;
        if (payload.length() == 0) {
            Alert(getWindow().getContext(), "警告", "请填写载重", VnetAlertDialog.ICON_WARNING);
            return;
        } else {
            try {
                fPayload = Double.parseDouble(payload);
            } catch (NumberFormatException ex) {
                Alert(getWindow().getContext(), "警告", "请填写正确的载重", VnetAlertDialog.ICON_WARNING);
                return;
            }
        }

        // A zero code, length or width blocks the submit, so a car type must be set either by the
        // load or through the popup.
        if (mCarType == 0 || mCarLength == 0 || mCarWidth == 0) {
            Alert(getWindow().getContext(), "警告", "请选择车辆类型", VnetAlertDialog.ICON_WARNING);
            return;
        }

        // Busy is set before the request is built and cleared in saveDriverInfoComplete.
        setBusy(true, "正在提交审核...");
        UpdateDriverRequest request = new UpdateDriverRequest();
        request.IdCardPath = this.idcardServerUrl;
        request.DrivingLicPath = this.driverlicenseServerUrl;
        request.CarPhotoPath = this.carfrontServerUrl;
        request.CarLicPath = this.carlicenseServerUrl;
        request.CarPhotoPath = this.carfrontServerUrl;
        // The province prefix is sent as displayed, while the typed text fields are trimmed.
        request.PlateNumPre = txt_platenoprovince.getText().toString();
        request.PlateNumCode = txt_plateno.getText().toString().trim();
        request.RealName = txt_drivername.getText().toString().trim();
        request.IdCardCode = txt_idcardcode.getText().toString().trim();
        request.DriverType = txt_cardtype.getText().toString().trim();
        request.Telephone = txt_cellphone.getText().toString().trim();
        // BigDecimal.valueOf goes through the double's decimal string, so 4.2 is sent as 4.2
        // rather than the long binary expansion that new BigDecimal(4.2) would give.
        request.CarLoad = BigDecimal.valueOf(fPayload);
        request.CarType = mCarType;
        request.CarLength = BigDecimal.valueOf(mCarLength);
        request.CarWidth = BigDecimal.valueOf(mCarWidth);
        saveDriverInfo(request);
    }

    @Background
    void saveDriverInfo(UpdateDriverRequest request) {
        // Only RestClientException is mapped to a null response here; the result is handed to the
        // UI thread either way.
        try {
            BaseResponse responseData = driverService.UpdateDriver(request);
            saveDriverInfoComplete(responseData);
        } catch (RestClientException e) {
            saveDriverInfoComplete(null);
        }
    }

    @UiThread
    void saveDriverInfoComplete(BaseResponse responseData) {
        setBusy(false);
        // On success a dialog is shown, and RESULT_OK is set and the screen finished only when the
        // user taps 我知道了; a false Result shows the server's Msg instead.
        if (responseData == null) {
            Alert(getWindow().getContext(), "错误", "网络连接错误", VnetAlertDialog.ICON_STOP);
        } else if (responseData.Result) {
            Alert(getWindow().getContext(), "成功", "信息已更新至服务器，请等待我们的审核！", VnetAlertDialog.ICON_SUCCESS, "我知道了", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    DriverInfoActivity.this.setResult(RESULT_OK);
                    DriverInfoActivity.this.finish();
                }
            });
        } else {
            Alert(getWindow().getContext(), "错误", responseData.Msg, VnetAlertDialog.ICON_ERROR);
        }
    }

}
