package com.jalronix.lib.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission requests. The answers arrive in the activity's onRequestPermissionsResult
 * with the given request code.
 */
public class PermissionUtils {

    private static final String[] ALL_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CAMERA,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    public interface OnPermissionUtilCallBack {
        /** missingPermission: the permissions still denied; empty when all are granted. */
        void callUtilsPermissionsResult(int requestCode, List<String> missingPermission);
    }

    /** Requests location, camera, phone and storage permissions that are not granted yet. */
    public static void isPermissionAll(Activity activity, int requestCode) {
        List<String> missing = new ArrayList<>();
        for (String permission : ALL_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
    }

    /**
     * True when WRITE_EXTERNAL_STORAGE is granted. Otherwise it is requested (answer in the
     * activity's onRequestPermissionsResult) and false is returned.
     */
    public static boolean isWirtePermission(Activity activity, int requestCode, OnPermissionUtilCallBack callBack) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
        return false;
    }
}
