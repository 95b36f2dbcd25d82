/*
 * Lets a non-driver account review and submit company verification data. initView locks the three
 * photos and the save button, then getCompanyInfo loads the existing data in the background.
 * getCompanyInfoComplete fills the fields, remembers each photo's server path, locks whatever is
 * already verified and enables saving. Tapping an unlocked photo picks and crops a picture, shows
 * it and uploads it; a successful upload replaces that photo's stored server path. btn_save
 * requires all three paths and the required text fields before it sends an UpdateCompanyRequest. A
 * successful save returns RESULT_OK to the caller.
 */
package com.dalrarel.vangeeapp.activity.Account;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.framework.VnetBaseActivity;
import com.dalrarel.vangeeapp.framework.dialog.VnetAlertDialog;
import com.dalrarel.vangeeapp.rest.dto.BaseResponse;
import com.dalrarel.vangeeapp.rest.dto.Company.GetCompanyResponse;
import com.dalrarel.vangeeapp.rest.dto.Company.UpdateCompanyRequest;
import com.dalrarel.vangeeapp.rest.dto.Util.UploadXiuImageResponse;
import com.dalrarel.vangeeapp.rest.service.CompanyService;
import com.dalrarel.vangeeapp.rest.service.UtilService;
import com.dalrarel.vangeeapp.util.ChoosePictureUtil;
import com.dalrarel.vangeeapp.util.FileUtil;
import com.dalrarel.vangeeapp.util.lazylist.ImageHelper;

import java.io.File;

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

/**
 * 企业资料验证：非司机账户的身份证、营业执照和门店照片。对应司机的 DriverInfoActivity。
 */
@EActivity(R.layout.activity_company_info)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class CompanyInfoActivity extends VnetBaseActivity {

    @ViewById
    TextView actbar_title;
    @ViewById
    Button btn_save;
    @ViewById
    ImageView imgview_idcard, imgview_bizlicense, imgview_store;
    @ViewById
    EditText txt_realname, txt_idcardcode, txt_companyname, txt_regaddress, txt_bizlicense, txt_telephone;
    @ViewById
    TextView tv_idcard_auth_text, tv_bizlic_auth_text, tv_store_auth_text;

    @RestService
    CompanyService companyService;
    @RestService
    UtilService utilService;

    /**
     * One shared picker: choosePicture replaces its callback on every tap, so only the most
     * recently tapped photo receives the chosen picture.
     */
    @Bean
    public ChoosePictureUtil choosePictureUtil;

    /**
     * Type codes carried from choosePicture through uploadImageFile, so that
     * uploadImageFileComplate knows which stored path to overwrite.
     */
    public static final int UPLOADIMAGETYPE_IDCARD = 1;
    public static final int UPLOADIMAGETYPE_BIZLICENSE = 2;
    public static final int UPLOADIMAGETYPE_STORE = 3;

    /**
     * Server paths of the three photos, with an empty string meaning none. They are set from the
     * loaded data, replaced by successful uploads, and sent unchanged by btn_save.
     */
    String idcardServerUrl, bizlicenseServerUrl, storeServerUrl;

    @AfterViews
    public void initView() {
        actbar_title.setText("企业资料验证");

        // 读取成功前不能上传和保存
        imgview_idcard.setClickable(false);
        imgview_bizlicense.setClickable(false);
        imgview_store.setClickable(false);
        btn_save.setEnabled(false);

        setBusy(true, "正在读取数据...");
        getCompanyInfo();
    }

    @Background
    void getCompanyInfo() {
        try {
            GetCompanyResponse responseData = companyService.GetCompany();
            getCompanyInfoComplete(responseData);
        } catch (Exception e) {
            getCompanyInfoComplete(null);
        }
    }

    @UiThread
    void getCompanyInfoComplete(GetCompanyResponse responseData) {
        setBusy(false);
        // On either error path the save button stays disabled and the photos stay locked from
        // initView, so the user can only leave the screen.
        if (responseData == null) {
            Alert(getWindow().getContext(), "错误", "网络连接错误", VnetAlertDialog.ICON_STOP);
        } else if (!responseData.Result) {
            Alert(getWindow().getContext(), "错误", responseData.Msg, VnetAlertDialog.ICON_ERROR);
        } else {
            txt_realname.setText(responseData.RealName);
            txt_idcardcode.setText(responseData.IdCardCode);
            txt_companyname.setText(responseData.Name);
            txt_telephone.setText(responseData.Telephone);
            txt_regaddress.setText(responseData.RegAddress);
            txt_bizlicense.setText(responseData.BizLicense);

            // Null paths become empty strings so that the length checks just below can run without
            // null checks.
            idcardServerUrl = (responseData.IdCardPath == null) ? "" : responseData.IdCardPath;
            bizlicenseServerUrl = (responseData.BizLicensePath == null) ? "" : responseData.BizLicensePath;
            storeServerUrl = (responseData.StorePath == null) ? "" : responseData.StorePath;

            if (idcardServerUrl.length() > 0) {
                ImageHelper.getInstance(this).displayImage(idcardServerUrl, imgview_idcard);
            }
            if (bizlicenseServerUrl.length() > 0) {
                ImageHelper.getInstance(this).displayImage(bizlicenseServerUrl, imgview_bizlicense);
            }
            if (storeServerUrl.length() > 0) {
                ImageHelper.getInstance(this).displayImage(storeServerUrl, imgview_store);
            }

            // 已认证的资料及其照片不能再改
            showAuth(responseData.IdCardIsAuth, imgview_idcard, tv_idcard_auth_text, txt_realname, txt_idcardcode);
            showAuth(responseData.BizLicIsAuth, imgview_bizlicense, tv_bizlic_auth_text, txt_companyname, txt_regaddress, txt_bizlicense);
            showAuth(responseData.StoreIsAuth, imgview_store, tv_store_auth_text);

            // Saving is enabled only after a successful load, so btn_save never runs before the
            // fields and paths have been filled.
            btn_save.setEnabled(true);
        }
    }

    /**
     * Locks or unlocks one verification group. A verified group's photo stops accepting taps and
     * its text fields become read-only. The store group passes no fields, so only its photo is
     * affected. Example: BizLicIsAuth true disables the company name, registered address and
     * license number fields.
     */
    private void showAuth(boolean isAuth, ImageView imageView, TextView authText, EditText... fields) {
        imageView.setClickable(!isAuth);
        for (EditText field : fields) {
            field.setEnabled(!isAuth);
        }
        if (isAuth) {
            authText.setText("已认证");
            authText.setTextColor(getResources().getColor(R.color.white));
            authText.setBackgroundColor(getResources().getColor(R.color.textorange));
        } else {
            authText.setText("未认证/点击上传");
            authText.setTextColor(getResources().getColor(R.color.textcolor));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picker results are dropped here, so the picker helper only sees
        // RESULT_OK results.
        if (resultCode != RESULT_OK) {
            return;
        }
        choosePictureUtil.onActivityResult(requestCode, resultCode, data);
    }

    @Click
    public void imgview_idcard(View view) {
        choosePicture(view, imgview_idcard, UPLOADIMAGETYPE_IDCARD);
    }

    @Click
    public void imgview_bizlicense(View view) {
        choosePicture(view, imgview_bizlicense, UPLOADIMAGETYPE_BIZLICENSE);
    }

    @Click
    public void imgview_store(View view) {
        choosePicture(view, imgview_store, UPLOADIMAGETYPE_STORE);
    }

    /**
     * 拍照或选图并裁剪，显示在 imageView 上后上传，上传结果按 typeCode 记下。
     */
    private void choosePicture(View view, final ImageView imageView, final int typeCode) {
        // Without external storage no target file can be prepared, so only a toast is shown.
        if (FileUtil.checkSDCard()) {
            choosePictureUtil.setChooseCallBack(new ChoosePictureUtil.ChooseCallBack() {
                @Override
                public void callback(int requestCode, String filePath) {
                    // The preview changes at once, but the path that btn_save sends changes only
                    // after the upload succeeds.
                    imageView.setImageBitmap(BitmapFactory.decodeFile(filePath)); // 将图片显示在pic上
                    try {
                        File imgFile = new File(filePath);
                        // Stops a missing or zero-length crop output before any upload is
                        // attempted.
                        if (!imgFile.exists() || imgFile.length() <= 0) {
                            Alert(getWindow().getContext(), "错误", "文件不存在或大小为空", VnetAlertDialog.ICON_STOP);
                        } else {
                            setBusy(true, "正在上传图像");
                            uploadImageFile(filePath, typeCode);
                        }
                    } catch (Exception ex) {
                    }
                }
            });
            // Target file for the cropped picture, named by FileUtil.getNewFileName under
            // Dalrarel/photo on external storage.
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
            // With Spring's RestTemplate, a FileSystemResource in a MultiValueMap is sent as a
            // multipart file part named userImage.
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
        setBusy(false);
        // A missing response or an empty PicPath counts as a failure and leaves the existing
        // stored path untouched.
        if (response == null || response.PicPath == null || response.PicPath.length() == 0) {
            Toast.makeText(getWindow().getContext(), "图片上传失败", Toast.LENGTH_SHORT).show();
        } else if (typeCode == UPLOADIMAGETYPE_IDCARD) {
            this.idcardServerUrl = response.PicPath;
        } else if (typeCode == UPLOADIMAGETYPE_BIZLICENSE) {
            this.bizlicenseServerUrl = response.PicPath;
        } else if (typeCode == UPLOADIMAGETYPE_STORE) {
            this.storeServerUrl = response.PicPath;
        }
    }

    @Click
    void actbar_btn_back() {
        finish();
    }

    @Click
    public void btn_save() {
        // Checks run in screen order and stop at the first gap, so at most one warning appears per
        // tap. Telephone and registered address are not required.
        if (this.idcardServerUrl == null || this.idcardServerUrl.length() == 0) {
            Alert(getWindow().getContext(), "警告", "请选择身份证照片", VnetAlertDialog.ICON_WARNING);
            return;
        }
        if (this.bizlicenseServerUrl == null || this.bizlicenseServerUrl.length() == 0) {
            Alert(getWindow().getContext(), "警告", "请选择营业执照照片", VnetAlertDialog.ICON_WARNING);
            return;
        }
        if (this.storeServerUrl == null || this.storeServerUrl.length() == 0) {
            Alert(getWindow().getContext(), "警告", "请选择门店照片", VnetAlertDialog.ICON_WARNING);
            return;
        }
        if (txt_realname.getText().toString().trim().length() == 0) {
            Alert(getWindow().getContext(), "警告", "请填写姓名", VnetAlertDialog.ICON_WARNING);
            return;
        }
        if (txt_idcardcode.getText().toString().trim().length() == 0) {
            Alert(getWindow().getContext(), "警告", "请填写身份证", VnetAlertDialog.ICON_WARNING);
            return;
        }
        if (txt_companyname.getText().toString().trim().length() == 0) {
            Alert(getWindow().getContext(), "警告", "请填写企业名称", VnetAlertDialog.ICON_WARNING);
            return;
        }
        if (txt_bizlicense.getText().toString().trim().length() == 0) {
            Alert(getWindow().getContext(), "警告", "请填写营业执照号码", VnetAlertDialog.ICON_WARNING);
            return;
        }

        setBusy(true, "正在提交审核...");
        // Text values are trimmed before sending, matching the trimmed emptiness checks above.
        UpdateCompanyRequest request = new UpdateCompanyRequest();
        request.RealName = txt_realname.getText().toString().trim();
        request.IdCardCode = txt_idcardcode.getText().toString().trim();
        request.IdCardPath = this.idcardServerUrl;
        request.Name = txt_companyname.getText().toString().trim();
        request.Telephone = txt_telephone.getText().toString().trim();
        request.RegAddress = txt_regaddress.getText().toString().trim();
        request.BizLicense = txt_bizlicense.getText().toString().trim();
        request.BizLicensePath = this.bizlicenseServerUrl;
        request.StorePath = this.storeServerUrl;
        saveCompanyInfo(request);
    }

    @Background
    void saveCompanyInfo(UpdateCompanyRequest request) {
        // Busy stays on until saveCompanyInfoComplete runs on the UI thread with the response or
        // null.
        try {
            BaseResponse responseData = companyService.UpdateCompany(request);
            saveCompanyInfoComplete(responseData);
        } catch (RestClientException e) {
            saveCompanyInfoComplete(null);
        }
    }

    @UiThread
    void saveCompanyInfoComplete(BaseResponse responseData) {
        setBusy(false);
        if (responseData == null) {
            Alert(getWindow().getContext(), "错误", "网络连接错误", VnetAlertDialog.ICON_STOP);
        } else if (responseData.Result) {
            // The activity closes only when the user taps the dialog button, and it reports
            // RESULT_OK to its caller at that moment.
            Alert(getWindow().getContext(), "成功", "信息已更新至服务器，请等待我们的审核！", VnetAlertDialog.ICON_SUCCESS, "我知道了", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    CompanyInfoActivity.this.setResult(RESULT_OK);
                    CompanyInfoActivity.this.finish();
                }
            });
        } else {
            // A rejected save leaves the form as it is, so the user can correct it and save again.
            Alert(getWindow().getContext(), "错误", responseData.Msg, VnetAlertDialog.ICON_ERROR);
        }
    }

}
