/*
 * Offers a new app version in a dialog whose buttons start a download, record the version as
 * ignored, or close it. An automatic check skips the version stored as ignored, while a check the
 * user asked for always shows it. A download writes the package into the download folder on a
 * worker thread and posts percent progress to the main thread. When it ends, the main thread
 * either opens the system installer or shows a failure toast. dialog and progressDialog hold the
 * last dialogs built, and isShowing and isShowingProgressDialog report on them.
 */
package com.jalronix.chuxing.updatelib.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.jalronix.chuxing.updatelib.constant.KEY;
import com.jalronix.chuxing.updatelib.model.UpdateInfo;
import com.jalronix.chuxing.updatelib.util.FileUtils;
import com.jalronix.chuxing.updatelib.view.Toaster;
import com.jalronix.chuxing.utils.PreUtil;
import com.jalronix.jsmhttplib.HttpClient;
import com.jalronix.lib.logger.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 更新日志对话框：显示新版本号和更新日志，按钮 立即更新（下载安装包并打开安装）/ 忽略此版本 / 以后再说。
 */
public class UpdateLogDialog {

    private Activity activity;
    private AlertDialog dialog;
    /**
     * The download progress dialog.
     */
    private ProgressDialog progressDialog;

    public UpdateLogDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * From the background check: same as show(info, true).
     */
    public void show(UpdateInfo info) {
        show(info, true);
    }

    /**
     * @param background true for the automatic check, which skips a version the user chose to
     *                   ignore; false when the user asked for the check, which always shows it
     */
    public void show(final UpdateInfo info, boolean background) {
        // With nothing stored, the -1 default does not match a positive version code, so the
        // dialog is shown.
        if (background && PreUtil.getInt(activity, KEY.IGNORE_VERSION_CODE, -1) == info.getVersionCode()) {
            return;
        }
        // Each call builds a new dialog and overwrites the field, so isShowing reflects only the
        // latest one.
        dialog = new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + info.getVersionName())
                .setMessage(info.getUpdateLog())
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        download(info);
                    }
                })
                .setNeutralButton("忽略此版本", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        ignore(info);
                    }
                })
                .setNegativeButton("以后再说", null)
                .create();
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public boolean isShowingProgressDialog() {
        return progressDialog != null && progressDialog.isShowing();
    }

    /**
     * Remembers the ignored version, how many times in a row it was ignored and when.
     */
    private void ignore(UpdateInfo info) {
        // The count restarts at 1 whenever a different version is ignored: ignoring version 12
        // twice in a row stores 2, and then ignoring 13 stores 1.
        int times = 1;
        if (PreUtil.getInt(activity, KEY.IGNORE_VERSION_CODE, -1) == info.getVersionCode()) {
            times = PreUtil.getInt(activity, KEY.IGNORE_VERSION_TIMES, 0) + 1;
        }
        PreUtil.saveInt(activity, KEY.IGNORE_VERSION_CODE, info.getVersionCode());
        PreUtil.saveInt(activity, KEY.IGNORE_VERSION_TIMES, times);
        // The time of this ignore in milliseconds, stored next to the version and count.
        PreUtil.saveLong(activity, KEY.IGNORE_VERSION_TIMESTAMP, System.currentTimeMillis());
    }

    /**
     * Downloads apkUrl (through HttpClient) into FileUtils.getDownloadDir() on a worker thread with a
     * progress dialog, then opens the installer.
     */
    private void download(final UpdateInfo info) {
        // Not cancelable, so the user waits until the worker thread posts success or failure.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle("正在下载新版本");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The name holds the version code, for example chuxing_12.apk for version 12, and
        // FileOutputStream overwrites an earlier file of that name.
        final File apk = new File(FileUtils.getDownloadDir(), "chuxing_" + info.getVersionCode() + ".apk");
        // The handler on the main looper lets the worker thread update the dialogs, which may only
        // be changed on the UI thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    Request request = new Request.Builder().url(HttpClient.rewrite(info.getApkUrl())).build();
                    Response response = HttpClient.client().newCall(request).execute();
                    // A status outside 200 to 299 is thrown as an IOException, so it ends in the
                    // same failure path as a network error.
                    if (!response.isSuccessful()) {
                        throw new IOException("code " + response.code());
                    }
                    ResponseBody body = response.body();
                    // contentLength is -1 when the server sends no length; the size from
                    // UpdateInfo is used instead, and when neither is known no progress is posted.
                    long total = body.contentLength() > 0 ? body.contentLength() : info.getFileLength();
                    InputStream in = body.byteStream();
                    OutputStream out = new FileOutputStream(apk);
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        if (total > 0) {
                            // done * 100 is computed as a long, so large files do not overflow;
                            // for example 3,000,000 of 12,000,000 bytes gives 25.
                            final int percent = (int) (done * 100 / total);
                            // One runnable is posted per read of up to 8192 bytes, and each sets
                            // the bar on the main thread.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.setProgress(percent);
                                }
                            });
                        }
                    }
                    out.close();
                    response.close();
                    ok = true;
                } catch (Exception e) {
                    // A bad apkUrl or a network/file error: reported as a failed download.
                    LogUtil.e("下载安装包失败！！" + e.getMessage());
                }
                // Copied into a final local so the anonymous runnable can capture it.
                final boolean success = ok;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Dismissed in both outcomes, since the user cannot cancel it.
                        progressDialog.dismiss();
                        if (success) {
                            install(apk);
                        } else {
                            Toaster.show("下载失败，请稍后重试");
                        }
                    }
                });
            }
        }).start();
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Uri.fromFile gives a file URI, and the Android package MIME type makes the system offer
        // its installer.
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // NEW_TASK starts the installer in a task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toaster.show("无法打开安装程序");
        }
    }
}
