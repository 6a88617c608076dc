/*
 * Gives every screen a fixed start-up order: the application is cast and stored, the layout from
 * getLayoutId() is set, then afterCreate() runs, so subclasses can use app and their views there.
 * One progress dialog is created lazily and reused, and onDestroy dismisses it and cancels the
 * update tasks. Images are fetched with the shared HTTP client off the main thread, shrunk by the
 * power-of-two sampling that the photo screens reuse, and set on the main thread.
 */
package com.jalronix.chuxing.base;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.jalronix.chuxing.ChuxingApp;
import com.jalronix.chuxing.updatelib.task.TaskManager;
import com.jalronix.jsmhttplib.HttpClient;
import com.jalronix.lib.logger.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Base of the app's screens: sets the layout from getLayoutId(), then calls afterCreate().
 * Also holds the application, a progress dialog, the update task manager and an image loader.
 */
public abstract class BaseActivity extends FragmentActivity {

    public ChuxingApp app;
    /**
     * Created with the screen; onDestroy calls cancelAll() on it before the activity is torn down.
     */
    public TaskManager mTaskManager = new TaskManager();
    /**
     * Built on first show and kept for the screen's lifetime, so the cancelable flag and the
     * message are set again on each call.
     */
    private ProgressDialog progressDialog;

    protected abstract int getLayoutId();

    protected abstract void afterCreate(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (ChuxingApp) getApplication();
        setContentView(getLayoutId());
        afterCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy() keeps a still-showing dialog from outliving its
        // window.
        removeProgressDialog();
        mTaskManager.cancelAll();
        super.onDestroy();
    }

    public void showProgressDialog(boolean cancelable) {
        showProgressDialog(cancelable, "加载中...");
    }

    public void showProgressDialog(boolean cancelable, String msg) {
        // A finishing activity can no longer show a dialog, so the call is ignored.
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setCancelable(cancelable);
        progressDialog.setMessage(msg);
        // A second call while the dialog is up only updates its message and cancelable flag.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void removeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void loadImageFromUrl(String url, ImageView imageView) {
        loadImageFromUrl(url, imageView, 0, 0);
    }

    /**
     * Downloads the picture in the background and shows it in imageView, scaled down to about
     * width x height (0 keeps the full size). Failures are only logged.
     */
    public void loadImageFromUrl(final String url, final ImageView imageView, final int width, final int height) {
        Request request;
        try {
            // A malformed address makes the builder throw; it is logged and no request is sent.
            request = new Request.Builder().url(HttpClient.rewrite(url)).build();
        } catch (Exception e) {
            LogUtil.e("图片地址有误：" + url + " " + e.getMessage());
            return;
        }
        HttpClient.client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("图片加载失败：" + url + " " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        LogUtil.e("图片加载失败：" + url + " code=" + response.code());
                        return;
                    }
                    // Runs on the HTTP client's background thread, so decoding here keeps the main
                    // thread free.
                    byte[] bytes = response.body().bytes();
                    final Bitmap bitmap = decodeBytes(bytes, width, height);
                    if (bitmap == null) {
                        LogUtil.e("图片解码失败：" + url);
                        return;
                    }
                    // Views may only be changed on the main thread, so the finished bitmap is
                    // posted there.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    LogUtil.e("图片加载失败：" + url + " " + e.getMessage());
                } finally {
                    // Closes the response on every path, including the early returns.
                    response.close();
                }
            }
        });
    }

    static Bitmap decodeBytes(byte[] bytes, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the picture's size, which sampleSize needs; the second pass
        // decodes the pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        options.inSampleSize = sampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    /**
     * Largest power of two that keeps the decoded picture at least width x height.
     */
    static int sampleSize(BitmapFactory.Options options, int width, int height) {
        int size = 1;
        if (width > 0 && height > 0) {
            // E.g. a 4000x3000 picture for 1000x750: 2000x1500 and 1000x750 still fit, so size
            // goes to 2 and then 4. At 500 the width is below 1000, so it stops at 4 and decodes
            // 1000x750. Zero or negative bounds keep 1.
            while (options.outWidth / (size * 2) >= width && options.outHeight / (size * 2) >= height) {
                size *= 2;
            }
        }
        return size;
    }
}
