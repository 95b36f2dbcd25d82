/*
 * Static helpers for external storage: a mount check, the storage root path (which also creates
 * the app's photo folder), and file names built from timestamps.
 */
package com.dalrarel.vangeeapp.util;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 外部存储（SD 卡）上的文件工具。
 */
public class FileUtil {

    /**
     * 外部存储已挂载、可读写时返回 true。
     */
    public static boolean checkSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 外部存储根目录，以 "/" 结尾；同时建好其下的 Dalrarel/photo/ 目录。
     */
    public static String getSDcardPath() {
        File root = Environment.getExternalStorageDirectory();
        // mkdirs also creates missing parent folders, and it leaves an existing folder as it is.
        new File(root, "Dalrarel/photo").mkdirs();
        return root.getAbsolutePath() + File.separator;
    }

    /**
     * 以当前时间（精确到毫秒）命名的新文件名，ext 如 ".jpg"。
     */
    public static String getNewFileName(String ext) {
        // The pattern gives 17 digits, so two calls in the same millisecond return the same name;
        // Locale.US keeps the digits ASCII whatever the device locale.
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date()) + ext;
    }
}
