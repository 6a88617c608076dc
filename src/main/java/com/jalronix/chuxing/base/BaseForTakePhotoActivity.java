/*
 * Runs the photo flow in two steps. openCamera or the gallery choice stores the target view and
 * size, then launches the camera or picker for a result, asking for the camera permission first
 * when needed. onActivityResult turns the result into a file path through photoResult, shows it
 * scaled and passes it on. The target view, size and camera file are kept in fields between launch
 * and result, so they must be set before each launch. The package-visible static helpers and
 * request codes also drive the fragment version.
 */
package com.jalronix.chuxing.base;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalronix.lib.logger.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * BaseActivity that takes photos with the camera app or picks them from the gallery. The photo
 * is saved to a file, shown in the ImageView passed in, and its path handed to onReturnPhoto().
 */
public abstract class BaseForTakePhotoActivity extends BaseActivity {

    /**
     * Distinct request codes let onActivityResult and onRequestPermissionsResult tell camera,
     * gallery and permission answers apart.
     */
    static final int REQUEST_CAMERA = 0x201;
    static final int REQUEST_GALLERY = 0x202;
    static final int REQUEST_CAMERA_PERMISSION = 0x203;

    private ImageView photoView;
    private int photoWidth;
    private int photoHeight;
    /**
     * Set just before each camera launch; photoResult reads it to find where the camera wrote.
     */
    private File cameraFile;

    /**
     * Receives the local file path of the photo just taken or picked.
     */
    public abstract void onReturnPhoto(String photoPath);

    public void openCamera(ImageView imageView, int width, int height) {
        photoView = imageView;
        photoWidth = width;
        photoHeight = height;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            // The launch waits for the permission answer; onRequestPermissionsResult starts the
            // camera when it is granted.
            return;
        }
        startCamera();
    }

    private void startCamera() {
        // A fresh, timestamp-named file each time, so an earlier photo's file is left untouched.
        cameraFile = newPhotoFile(this);
        try {
            // Throws when no app can handle the capture intent; that case ends in a toast instead
            // of a crash.
            startActivityForResult(cameraIntent(cameraFile), REQUEST_CAMERA);
        } catch (Exception e) {
            LogUtil.e("打开相机失败：" + e.getMessage());
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Lets the user take a new photo or choose one from the gallery.
     */
    public void showChoicPhoto(final ImageView imageView, final int width, final int height) {
        new AlertDialog.Builder(this)
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 is the camera; any other item opens the gallery, which asks for
                        // no runtime permission here, so the target is stored directly.
                        if (which == 0) {
                            openCamera(imageView, width, height);
                        } else {
                            photoView = imageView;
                            photoWidth = width;
                            photoHeight = height;
                            try {
                                startActivityForResult(galleryIntent(), REQUEST_GALLERY);
                            } catch (Exception e) {
                                LogUtil.e("打开相册失败：" + e.getMessage());
                                Toast.makeText(BaseForTakePhotoActivity.this, "无法打开相册", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                })
                .show();
    }

    public void loadImageFromFle(File file, ImageView imageView) {
        // A view not yet laid out reports 0 size, so the screen width is used for both bounds
        // instead.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        showFile(file.getPath(), imageView,
                imageView.getWidth() > 0 ? imageView.getWidth() : screenWidth,
                imageView.getHeight() > 0 ? imageView.getHeight() : screenWidth);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // An empty result array comes back when the request is interrupted, which counts as
            // refused.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCamera();
            } else {
                Toast.makeText(this, "没有相机权限，无法拍照", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // photoResult returns null for cancelled or unrelated results, so other request codes pass
        // through untouched.
        String path = photoResult(this, requestCode, resultCode, data, cameraFile);
        if (path != null) {
            // Without a target view the path is still delivered.
            if (photoView != null) {
                showFile(path, photoView, photoWidth, photoHeight);
            }
            onReturnPhoto(path);
        }
    }

    // ---- helpers shared with BaseForTakePhotoFragment ----

    /**
     * A new, not yet existing jpg file in the app's external pictures dir (cache dir if there is
     * no external storage).
     */
    static File newPhotoFile(Context context) {
        // getExternalFilesDir returns null when shared storage is unavailable, hence the cache-dir
        // fallback.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getCacheDir();
        }
        // Creates the folder if missing; the file itself is only created later, by the camera or
        // by the copy.
        dir.mkdirs();
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    static Intent cameraIntent(File file) {
        // A file:// Uri is handed to the camera app; the default VM policy would refuse it on API 24+.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        return intent;
    }

    static Intent galleryIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return intent;
    }

    /**
     * The file path of a successful camera or gallery result, or null. A picked image is copied
     * to a new file first.
     */
    static String photoResult(Context context, int requestCode, int resultCode, Intent data, File cameraFile) {
        if (resultCode != Activity.RESULT_OK) {
            return null;
        }
        if (requestCode == REQUEST_CAMERA) {
            // A missing file reports length 0, so a camera that returned OK without writing yields
            // null after the log.
            if (cameraFile != null && cameraFile.length() > 0) {
                return cameraFile.getPath();
            }
            LogUtil.e("拍照未生成图片文件");
        } else if (requestCode == REQUEST_GALLERY) {
            if (data == null || data.getData() == null) {
                return null;
            }
            // A content Uri is not a file path, so the picked image is streamed into a new local
            // file in 8 KB chunks.
            File file = newPhotoFile(context);
            try {
                InputStream in = context.getContentResolver().openInputStream(data.getData());
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                    out.close();
                }
                return file.getPath();
            } catch (Exception e) {
                // Any read or write failure is logged and the method falls through to return null.
                LogUtil.e("读取相册图片失败：" + e.getMessage());
            }
        }
        return null;
    }

    /**
     * Decodes the file scaled down to about width x height and shows it.
     */
    static void showFile(String path, ImageView imageView, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Bounds-only pass to get the size for sampleSize, e.g. a 4000x3000 file for 1000x750
        // decodes with inSampleSize 4.
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // decodeFile returns null for a missing or unreadable file; the view is then left
        // unchanged.
        if (bitmap == null) {
            LogUtil.e("图片解码失败：" + path);
            return;
        }
        imageView.setImageBitmap(bitmap);
    }
}
