/*
 * Abstract task callback that stores the Activity it is given and makes onError a no-op, so
 * subclasses need only implement onSuccess.
 */
package com.jalronix.chuxing.updatelib.component;

import android.app.Activity;

/**
 * HttpTask回调基类
 */
public abstract class HttpTaskCallback<T> extends TaskCallback<T> {

    private Activity mActivity;
    public HttpTaskCallback(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onError(TaskError taskError) {
    }

}
