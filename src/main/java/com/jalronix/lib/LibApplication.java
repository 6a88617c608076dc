package com.jalronix.lib;

import android.app.Application;
import android.content.Context;

import com.jalronix.lib.utils.AppManager;

/**
 * Base application of the library. It keeps the application context for the static helpers
 * (ToastUtils, AppFIlePath) and lets AppManager track the running activities.
 */
public class LibApplication extends Application {

    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        registerActivityLifecycleCallbacks(AppManager.getAppManager());
    }
}
