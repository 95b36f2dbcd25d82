/*
 * Runs a two-step pick-then-crop flow on the host Activity. mStep records the current step so that
 * one onActivityResult method can tell a picker result from a crop result, since both carry the
 * same request code. choosePictueByCrop stores the settings and starts the picker.
 * onActivityResult then launches the crop screen, or copies the picked image directly when no crop
 * screen resolves, and finally reports the output file path through the callback. A cancelled
 * result or a missing URI resets the step without calling back.
 */
package com.dalrarel.vangeeapp.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选图并裁剪：先用系统的图片选择器选一张图，再交给系统的裁剪界面裁剪并存到指定文件，
 * 最后通过 ChooseCallBack 交回文件路径。两步都用调用方给的 requestCode，
 * 所以宿主 Activity 的 onActivityResult 要把这个 requestCode 的 RESULT_OK 结果转给 onActivityResult。
 */
@EBean
public class ChoosePictureUtil {

    public interface ChooseCallBack {
        void callback(int requestCode, String filePath);
    }

    /**
     * STEP_NONE means no flow is running, so results that arrive then are ignored.
     */
    private static final int STEP_NONE = 0;
    private static final int STEP_PICK = 1;
    private static final int STEP_CROP = 2;

    @RootContext
    Activity activity;

    private ChooseCallBack mChooseCallBack;
    private int mStep = STEP_NONE;
    private int mRequestCode;
    private File mOutFile;
    /**
     * Kept between the two steps because the crop intent is built only after the picker returns.
     */
    private int mAspectX, mAspectY, mOutputX, mOutputY;

    public void setChooseCallBack(ChooseCallBack callBack) {
        mChooseCallBack = callBack;
    }

    /**
     * aspectX/aspectY 为 0 时不限裁剪比例；outputX/outputY 是输出图片的像素尺寸。
     */
    public void choosePictueByCrop(int requestCode, File outFile, int aspectX, int aspectY, int outputX, int outputY) {
        // Starting again overwrites any flow in progress, so only the latest request's file and
        // sizes are used.
        mRequestCode = requestCode;
        mOutFile = outFile;
        mAspectX = aspectX;
        mAspectY = aspectY;
        mOutputX = outputX;
        mOutputY = outputY;
        mStep = STEP_PICK;

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with another request code, or results that arrive when no flow is running, are
        // left for other handlers.
        if (requestCode != mRequestCode || mStep == STEP_NONE)
            return;
        // Any non-OK result ends the flow without a callback.
        if (resultCode != Activity.RESULT_OK) {
            mStep = STEP_NONE;
            return;
        }
        if (mStep == STEP_PICK) {
            Uri uri = data == null ? null : data.getData();
            if (uri == null) {
                mStep = STEP_NONE;
                return;
            }
            Intent crop = new Intent("com.android.camera.action.CROP");
            crop.setDataAndType(uri, "image/*");
            crop.putExtra("crop", "true");
            // A zero or negative value leaves out the ratio extras, so the crop is free-form; for
            // example 1 and 1 asks for a square.
            if (mAspectX > 0 && mAspectY > 0) {
                crop.putExtra("aspectX", mAspectX);
                crop.putExtra("aspectY", mAspectY);
            }
            crop.putExtra("outputX", mOutputX);
            crop.putExtra("outputY", mOutputY);
            crop.putExtra("scale", true);
            // With return-data false and EXTRA_OUTPUT set, the crop screen writes the JPEG into
            // mOutFile instead of returning a bitmap in the result intent.
            crop.putExtra("return-data", false);
            crop.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mOutFile));
            crop.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            // Lets the crop app read the content URI returned by the picker.
            crop.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // mStep becomes STEP_CROP before the start, so the next result with the same code is
            // handled as the crop result.
            if (crop.resolveActivity(activity.getPackageManager()) != null) {
                mStep = STEP_CROP;
                activity.startActivityForResult(crop, mRequestCode);
            } else {
                // 没有裁剪界面：直接把选中的图片复制到目标文件
                mStep = STEP_NONE;
                // copy only prints its failures, so the callback below still runs and passes the
                // path.
                copy(uri, mOutFile);
                if (mChooseCallBack != null)
                    mChooseCallBack.callback(mRequestCode, mOutFile.getAbsolutePath());
            }
        } else if (mStep == STEP_CROP) {
            // The crop screen has already written the file, so only the path is passed on.
            mStep = STEP_NONE;
            if (mChooseCallBack != null)
                mChooseCallBack.callback(mRequestCode, mOutFile.getAbsolutePath());
        }
    }

    private void copy(Uri uri, File outFile) {
        try {
            // Copies in 8 KB chunks until read returns 0 or less, and closes both streams in
            // finally.
            InputStream in = activity.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(outFile);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0)
                    out.write(buffer, 0, n);
            } finally {
                in.close();
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
