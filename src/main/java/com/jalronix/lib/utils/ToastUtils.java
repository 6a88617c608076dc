/*
 * Lets any thread show a short toast: the calling thread is checked against the main looper, and
 * any other thread hands the toast to a handler bound there.
 */
package com.jalronix.lib.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.jalronix.lib.LibApplication;

/**
 * Shows a short toast with the application context kept by LibApplication, always on the main
 * thread.
 */
public class ToastUtils {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void showToast(final String msg) {
        final Context context = LibApplication.getAppContext();
        // No toast before LibApplication has stored its context.
        if (context == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            // The posted work runs on the main thread on a later loop pass, so the toast may
            // appear after showToast returns.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
