/*
 * Shows a short toast with the application context, so it can be called without an activity.
 */
package com.jalronix.chuxing.updatelib.view;

import android.widget.Toast;

import com.jalronix.chuxing.ChuxingApp;

/**
 * 短提示
 */
public class Toaster {

    public static void show(String msg) {
        Toast.makeText(ChuxingApp.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
