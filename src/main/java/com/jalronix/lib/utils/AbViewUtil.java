/*
 * Gives the display metrics, such as density and pixel size, from the context's resources.
 */
package com.jalronix.lib.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * View and screen helpers.
 */
public class AbViewUtil {

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
