/*
 * Every method here is a static pass-through to android.util.Log behind one shared flag, so output
 * from all callers turns on and off together; only pd lets the caller choose the tag.
 */
package com.jalronix.lib.logger;

import android.util.Log;

/**
 * Log helper on android.util.Log. Nothing is logged until init(true) switches logging on.
 */
public class LogUtil {

    private static final String TAG = "chuxing";
    private static boolean showLog = false;

    public static void init(boolean show) {
        showLog = show;
    }

    public static void d(String msg) {
        if (showLog) {
            // A null message is logged as the text null.
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        if (showLog) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (showLog) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void v(String msg) {
        if (showLog) {
            Log.v(TAG, String.valueOf(msg));
        }
    }

    public static void pd(String tag, String msg) {
        if (showLog) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void pd(String msg) {
        pd(TAG, msg);
    }

    /**
     * Same as e: error level with the default tag.
     */
    public static void pe(String msg) {
        e(msg);
    }
}
