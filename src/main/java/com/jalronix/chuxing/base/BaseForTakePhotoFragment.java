/*
 * Mirrors the activity photo flow inside a fragment, reusing its static helpers and request codes,
 * but offers only the camera. The target view, size and camera file stay in fields from openCamera
 * until onActivityResult. There photoResult turns the result into a path, which is shown and
 * passed on.
 */
package com.jalronix.chuxing.base;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalronix.lib.logger.LogUtil;

import java.io.File;

/**
 * Fragment that takes photos with the camera app: the photo is saved to a file, shown in the
 * ImageView passed to openCamera and its path handed to onReturnPhoto().
 */
public abstract class BaseForTakePhotoFragment extends BaseFragment {

    private ImageView photoView;
    private int photoWidth;
    private int photoHeight;
    private File cameraFile;

    /**
     * Receives the local file path of the photo just taken.
     */
    public abstract void onReturnPhoto(String photoPath);

    public void openCamera(ImageView imageView, int width, int height) {
        photoView = imageView;
        photoWidth = width;
        photoHeight = height;
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // The fragment's own requestPermissions routes the answer to this fragment's
            // onRequestPermissionsResult rather than only to the activity.
            requestPermissions(new String[]{Manifest.permission.CAMERA}, BaseForTakePhotoActivity.REQUEST_CAMERA_PERMISSION);
            return;
        }
        startCamera();
    }

    private void startCamera() {
        // Uses the activity as the context for the storage folder, so the fragment must be
        // attached.
        cameraFile = BaseForTakePhotoActivity.newPhotoFile(getActivity());
        try {
            // Starting from the fragment delivers the result to this fragment's onActivityResult
            // with the same request code.
            startActivityForResult(BaseForTakePhotoActivity.cameraIntent(cameraFile), BaseForTakePhotoActivity.REQUEST_CAMERA);
        } catch (Exception e) {
            LogUtil.e("打开相机失败：" + e.getMessage());
            showToast("无法打开相机");
        }
    }

    /**
     * Unlike the activity version, the caller gives the bounds; 0 for either keeps the full size.
     */
    public void loadImageFromFle(File file, ImageView imageView, int width, int height) {
        BaseForTakePhotoActivity.showFile(file.getPath(), imageView, width, height);
    }

    public void showToast(String msg) {
        // getActivity() is null once the fragment is detached, and the toast is then dropped.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == BaseForTakePhotoActivity.REQUEST_CAMERA_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCamera();
            } else {
                showToast("没有相机权限，无法拍照");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results and foreign request codes give null, so nothing happens for them.
        String path = BaseForTakePhotoActivity.photoResult(getActivity(), requestCode, resultCode, data, cameraFile);
        if (path != null) {
            if (photoView != null) {
                BaseForTakePhotoActivity.showFile(path, photoView, photoWidth, photoHeight);
            }
            onReturnPhoto(path);
        }
    }
}
