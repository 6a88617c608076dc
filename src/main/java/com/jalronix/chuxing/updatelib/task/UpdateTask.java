/*
 * Fetches the server's newest version, saves its code, APK URL and file length in preferences, and
 * tells a callback whether it is newer than the installed build. TaskManager.start hands over the
 * manager and sends the GET. The answer comes back on the main thread to UpdateCallBack. Every
 * path there ends in deliver, which takes the task off the manager and, unless it was cancelled,
 * calls onSuccess or onError and then onFinish.
 */
package com.jalronix.chuxing.updatelib.task;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.jalronix.chuxing.ChuxingApp;
import com.jalronix.chuxing.Config;
import com.jalronix.chuxing.updatelib.component.TaskCallback;
import com.jalronix.chuxing.updatelib.component.TaskError;
import com.jalronix.chuxing.updatelib.constant.KEY;
import com.jalronix.chuxing.updatelib.model.UpdateInfo;
import com.jalronix.chuxing.utils.PreUtil;
import com.jalronix.jsmhttplib.HttpClient;
import com.jalronix.jsmhttplib.HttpResponseHandler;
import com.jalronix.lib.logger.LogUtil;

import okhttp3.Request;

/**
 * 检查更新任务：GET Config.getUpdate，应答的 versionCode 大于本应用的 versionCode 时回调
 * onSuccess(info)，否则 onError("已是最新版本")；网络或解析失败 onError("检查更新失败")；
 * 之后都回调 onFinish。由 TaskManager.start 发起。
 */
public class UpdateTask {

    private TaskCallback<UpdateInfo> callback;
    private TaskManager manager;
    /**
     * Set through TaskManager.cancelAll; deliver checks it and drops the result.
     */
    private boolean cancelled = false;

    public static UpdateTask getUpdateInfo() {
        return new UpdateTask();
    }

    public UpdateTask setCallback(TaskCallback<UpdateInfo> callback) {
        this.callback = callback;
        return this;
    }

    void execute(TaskManager manager) {
        this.manager = manager;
        // The null params map adds no query parameters.
        HttpClient.get(Config.getUpdate, null, new UpdateCallBack());
    }

    void cancel() {
        cancelled = true;
    }

    private class UpdateCallBack extends HttpResponseHandler {

        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            UpdateInfo info = null;
            try {
                // Gson returns null for an empty body, so that case takes the same failure branch
                // as a parse error.
                info = new Gson().fromJson(response, UpdateInfo.class);
            } catch (JsonParseException e) {
                LogUtil.e("更新信息解析异常！！" + e.getMessage());
            }
            if (info == null) {
                deliver(null, new TaskError("检查更新失败"));
                return;
            }
            Context context = ChuxingApp.getContext();
            // The latest version data is saved even when it is not newer than the installed build.
            PreUtil.saveInt(context, KEY.LATEST_VERSION_CODE, info.getVersionCode());
            PreUtil.saveStr(context, KEY.LATEST_APK_URL, info.getApkUrl());
            PreUtil.saveLong(context, KEY.APK_FILE_LENGTH, info.getFileLength());
            // For example, a server version of 12 against an installed 11 gives onSuccess, while
            // 11 against 11 gives "已是最新版本".
            if (info.getVersionCode() > appVersionCode(context)) {
                deliver(info, null);
            } else {
                deliver(null, new TaskError("已是最新版本"));
            }
        }

        @Override
        public void onFailure(Request request, Exception e) {
            super.onFailure(request, e);
            LogUtil.e("检查更新失败！！" + e.getMessage());
            deliver(null, new TaskError("检查更新失败"));
        }
    }

    private static int appVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package counts as version 0, so any positive server versionCode is
            // offered as an update.
            return 0;
        }
    }

    /**
     * Nothing is called back once the TaskManager cancelled this task.
     */
    private void deliver(UpdateInfo info, TaskError error) {
        // The task is removed first, cancelled or not, so the manager's list does not keep a
        // finished task.
        manager.remove(this);
        if (cancelled || callback == null) {
            return;
        }
        if (info != null) {
            callback.onSuccess(info);
        } else {
            callback.onError(error);
        }
        callback.onFinish();
    }
}
