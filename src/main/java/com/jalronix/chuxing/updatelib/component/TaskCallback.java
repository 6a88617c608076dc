/*
 * Callback contract: subclasses implement onSuccess and onError, while onMessage and onFinish
 * default to doing nothing.
 */
package com.jalronix.chuxing.updatelib.component;

public abstract class TaskCallback<T> {

    public abstract void onSuccess(T result);
    public abstract void onError(TaskError taskError);
    public void onMessage(int index, int total, Object object) {};
    public void onFinish() {};

}
