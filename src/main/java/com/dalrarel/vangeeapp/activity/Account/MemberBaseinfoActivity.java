/*
 * Loads the signed-in member's basic profile into an editable form, lets the member replace the
 * avatar by picking and cropping a picture, and sends changes to the account service. Each network
 * call follows one pattern: a UI handler sets the busy state and calls an @Background method,
 * which makes the REST call and passes the result, or null on RestClientException, to an @UiThread
 * completion method. That method clears the busy state and updates the views. An avatar upload
 * stores the server-side path in mFaceServerPath, which the save handler copies into the update
 * request, so the upload must finish before saving for the new picture to be sent.
 */
package com.dalrarel.vangeeapp.activity.Account;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.dalrarel.vangeeapp.rest.dto.Account.GetAccountBaseResponse;
import com.dalrarel.vangeeapp.rest.dto.Account.GetAccountResponse;
import com.dalrarel.vangeeapp.rest.dto.Account.UpdateAccountBaseRequest;
import com.dalrarel.vangeeapp.rest.dto.BaseResponse;
import com.dalrarel.vangeeapp.rest.dto.Util.UploadXiuImageResponse;
import com.dalrarel.vangeeapp.rest.service.AccountService;
import com.dalrarel.vangeeapp.rest.service.UtilService;
import com.dalrarel.vangeeapp.rest.service.base.ServiceAutoLogin;
import com.dalrarel.vangeeapp.util.ChoosePictureUtil;
import com.dalrarel.vangeeapp.util.FileUtil;
import com.dalrarel.vangeeapp.util.lazylist.ImageHelper;
import com.dalrarel.vangeeapp.view.RoundImageView;
import com.dalrarel.vangeeapp.view.SegmentControl.SegmentControl;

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

@EActivity(R.layout.activity_member_baseinfo)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class MemberBaseinfoActivity extends VnetBaseActivity {

	@ViewById
	TextView actbar_title;
	@ViewById
	SegmentControl sc_sex;
	@ViewById
	EditText et_name, et_phone, et_qqcode, txt_email;
	@ViewById
	RoundImageView img_face;
	@ViewById
	Button btn_submit, btn_save;
	@RestService
	AccountService accountService;
	@ViewById
	ImageView iv_idcard;
	@RestService
	UtilService utilService;
	/**
	 * Drives the pick-and-crop flow for the avatar; onActivityResult forwards matching results to
	 * it so its callback can fire.
	 */
	@Bean
	public ChoosePictureUtil choosePictureUtil;
	@Bean
	public ChoosePictureUtil chooseFaceUtil;

	/**
	 * Save stays disabled until getAccountBaseInfoComplete confirms that cached account data
	 * exists, so the form cannot be submitted while it is still loading.
	 */
	@AfterViews
	void initViews() {
		actbar_title.setText("会员基本资料");
		btn_save.setEnabled(false);
		setBusy(true, "正在获取会员基本资料...");
		getAccountBaseInfo();
	}

	/**
	 * A RestClientException becomes a null response, so the completion handler still runs and
	 * clears the busy indicator.
	 */
	@Background
	void getAccountBaseInfo() {
		try {
			GetAccountBaseResponse response = accountService.GetAccountBase();
			getAccountBaseInfoComplete(response);
		} catch (RestClientException e) {
			getAccountBaseInfoComplete(null);
		}
	}

	/**
	 * Name, phone, sex and avatar come from the cached login account, not from this response; the
	 * response only supplies the QQ code and email, so a failed request still fills most of the
	 * form.
	 */
	@UiThread
	void getAccountBaseInfoComplete(GetAccountBaseResponse response) {
		setBusy(false);
		GetAccountResponse account = ServiceAutoLogin.getAccountInfo();
		if (account != null) {
			// Server sex codes start at 1 and segment indices start at 0: code 1 selects segment
			// 0, code 2 selects segment 1.
			sc_sex.setCurrentIndex(account.Sex - 1);
			et_name.setText(account.RealName);
			et_phone.setText(account.Cellphone);
			if (response != null) {
				et_qqcode.setText(response.QqCode);
				txt_email.setText(response.Email);
			}
			// Remembering the existing avatar path means saving without picking a new picture
			// resends the current one.
			if (account.AvatarPath != null && account.AvatarPath.length() > 0) {
				ImageHelper.getInstance(MemberBaseinfoActivity.this)
						.displayImage(account.AvatarPath, img_face);
				mFaceServerPath = account.AvatarPath;
			}
			img_face.setEnabled(true);
			btn_save.setEnabled(true);
		} else {
			img_face.setEnabled(false);
			btn_save.setEnabled(false);
		}
	}

	@Click
	void actbar_btn_back(View v) {
		finish();
	}

	@Click
	void btn_save(View v) {

		// Inverse of the mapping used when loading: segment 0 becomes sex code 1.
		int sexCode = sc_sex.getCurrentIndex() + 1;
		ServiceAutoLogin.getAccountInfo();
		UpdateAccountBaseRequest request = new UpdateAccountBaseRequest();
		request.Sex = sexCode;
		request.TelPhone = et_phone.getText().toString().trim();
		request.QqCode = et_qqcode.getText().toString();
		request.Email = txt_email.getText().toString().trim();
		// An empty path means neither a stored nor an uploaded avatar is known, so AvatarPath is
		// left unset.
		if (mFaceServerPath.length() > 0) {
			request.AvatarPath = mFaceServerPath;
		}
		setBusy(true, "正在提交数据...");
		saveAccountBaseInfo(request);
		return;
	}

	/**
	 * A null passed on RestClientException lets the completion handler tell a network failure
	 * apart from a server rejection, which arrives as Result false with a message.
	 */
	@Background
	public void saveAccountBaseInfo(UpdateAccountBaseRequest data) {

		try {
			BaseResponse response = accountService.UpdateAccountBase(data);
			saveAccountBaseInfoComplate(response);
		} catch (RestClientException e) {
			saveAccountBaseInfoComplate(null);
		}
	}

	@UiThread
	public void saveAccountBaseInfoComplate(BaseResponse response) {
		setBusy(false);
		if (response == null) {
			Toast.makeText(this, "您的网络异常，数据提交失败！", Toast.LENGTH_SHORT).show();
		} else {
			if (!response.Result) {
				Toast.makeText(getWindow().getContext(), response.Msg, Toast.LENGTH_SHORT).show();
			} else {
				// RESULT_OK is set and the screen closed only after the user dismisses the success
				// dialog.
				Alert(getWindow().getContext(), "完成", "基本信息保存成功", VnetAlertDialog.ICON_SUCCESS,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								MemberBaseinfoActivity.this
										.setResult(RESULT_OK);
								MemberBaseinfoActivity.this.finish();
							}
						});
			}
		}
	}

	/**
	 * Starts empty; it is set from the loaded account or from a finished upload, and btn_save
	 * reads it.
	 */
	private String mFaceServerPath = "";
	// 上传头像类型
	private static final int UPLOADIMAGETYPE_FACE = 1;

	/**
	 * External storage is required because the cropped picture is written to a new .jpg under the
	 * SD card path before it is uploaded.
	 */
	@Click
	public void img_face(View view) {
		if (FileUtil.checkSDCard()) {
			choosePictureUtil
					.setChooseCallBack(new ChoosePictureUtil.ChooseCallBack() {
						@Override
						public void callback(int requsetCode, String path) {
							// The preview appears before the upload; if the upload fails, the
							// preview stays but mFaceServerPath keeps the previous server path.
							Bitmap selectedImage = BitmapFactory
									.decodeFile(path);
							img_face.setImageBitmap(selectedImage);

							try {
								File imgFile = new File(path);
								// Uploads only a cropped file that exists and is non-empty;
								// otherwise an error dialog is shown.
								if (imgFile.exists() && imgFile.length() > 0) {
									setBusy(true, "正在上传图像");
									uploadImageFile(path, UPLOADIMAGETYPE_FACE);
								} else {
									Alert(getWindow().getContext(), "错误",
											"文件不存在或大小为空", VnetAlertDialog.ICON_STOP);
								}
							} catch (Exception e) {

							}
						}
					});
			String filepath = FileUtil.getSDcardPath() + "Dalrarel/photo/"
					+ FileUtil.getNewFileName(".jpg");
			File file = new File(filepath);
			// Request code 1 lies within the 1-to-4 range that onActivityResult forwards, so the
			// callback above can run.
			choosePictureUtil.choosePictueByCrop(1, file, 0, 0, 800, 600);
		} else {
			Toast.makeText(view.getContext(), "对不起，无法找到手机内存卡！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The file is sent as multipart form data under the part name userImage; type is passed
	 * through unchanged so the completion handler knows which path to update.
	 */
	@Background
	public void uploadImageFile(String filename, int type) {
		try {
			MultiValueMap<String, Object> params = new LinkedMultiValueMap<String, Object>();
			params.add("userImage", new FileSystemResource(filename));
			UploadXiuImageResponse response = utilService
					.UploadXiuImage(params);
			uploadImageFileComplate(response, type);
		} catch (RestClientException e) {
			uploadImageFileComplate(null, type);
		}
	}

	@UiThread
	public void uploadImageFileComplate(UploadXiuImageResponse response,
			int type) {
		setBusy(false);
		if (response == null) {
			Toast.makeText(this, "图片上传失败", Toast.LENGTH_SHORT).show();
		} else {
			// An empty PicPath counts as a failed upload even though a response arrived.
			if (response.PicPath.length() > 0) {
				if (type == UPLOADIMAGETYPE_FACE) {
					mFaceServerPath = response.PicPath;
				}
			} else {
				Toast.makeText(this, "图片上传失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only successful results with request codes 1 to 4 reach the picture helper; cancelled
		// picks stop here.
		if ((requestCode >= 1 && requestCode <= 4)
				&& resultCode == RESULT_OK) {
			choosePictureUtil.onActivityResult(requestCode, resultCode, intent);
		}
	}

}
