package com.jalronix.lib.utils.imageutil;

import android.content.Context;

import com.jalronix.lib.LibApplication;

import java.io.File;

/**
 * App file folders.
 */
public class AppFIlePath {

    /** The image cache folder (app cache dir + "/image"), created if needed; "" when it cannot be made. */
    public static String getImageCacheFullDir() {
        Context context = LibApplication.getAppContext();
        if (context == null) {
            return "";
        }
        File dir = new File(context.getCacheDir(), "image");
        if (!dir.exists() && !dir.mkdirs()) {
            return "";
        }
        return dir.getAbsolutePath();
    }
}
