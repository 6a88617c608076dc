package com.jalronix.chuxing.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells whether other apps are installed.
 */
public class ApplicationAvilible {

    /**
     * True when WeChat (package com.tencent.mm) is installed.
     */
    public static boolean isWeixinAvilible(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
