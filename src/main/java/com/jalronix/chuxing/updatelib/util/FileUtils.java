/*
 * Returns the absolute path of the external storage root as the download directory.
 */
package com.jalronix.chuxing.updatelib.util;

import android.os.Environment;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * 获取下载目录
     */
    public static String getDownloadDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
