/*
 * Helps hand a destination to an installed map app: isAvilible looks a package up in the list from
 * getPackageInfos, map_hx2bd moves a point into Baidu's coordinates, and each Call...Navigation
 * method builds its app's URI and passes it to startMap, which opens only that package and shows a
 * toast when it is missing.
 */
package com.jalronix.lib.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Installed map apps, coordinate conversion and the navigation intents of Baidu, Gaode (AMap) and
 * Google maps.
 */
public class MapUtil {

    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    /** Package names of all installed packages. */
    public static List<String> getPackageInfos(Context context) {
        List<String> names = new ArrayList<>();
        List<PackageInfo> infos = context.getPackageManager().getInstalledPackages(0);
        // A null package list gives an empty result instead of failing.
        if (infos != null) {
            for (PackageInfo info : infos) {
                names.add(info.packageName);
            }
        }
        return names;
    }

    public static boolean isAvilible(Context context, List<String> packageNames, String packageName) {
        // Only a list lookup; context is not used, and a null list counts as not installed.
        return packageNames != null && packageNames.contains(packageName);
    }

    /** GCJ-02 (AMap, "火星坐标") to BD-09 (Baidu); returns {lat, lng}. */
    public static double[] map_hx2bd(double lat, double lng) {
        double x = lng;
        double y = lat;
        // The point is turned into polar form (radius z, angle theta), each nudged by a small sine
        // or cosine term, then turned back and shifted by fixed offsets.
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
        double bdLng = z * Math.cos(theta) + 0.0065;
        double bdLat = z * Math.sin(theta) + 0.006;
        return new double[]{bdLat, bdLng};
    }

    /**
     * Baidu map route to a BD-09 point. mode: driving/transit/walking; region: city; origin: start
     * place, empty for the current location.
     */
    public static void CallBaiduNavigation(Context context, String lat, String lng, String address,
                                           String mode, String region, String origin) {
        StringBuilder uri = new StringBuilder("baidumap://map/direction?destination=");
        // The whole destination, separators included, is percent-encoded as one query value.
        uri.append(Uri.encode("latlng:" + lat + "," + lng + "|name:" + address));
        if (!StringUtils.isEmpty(origin)) {
            uri.append("&origin=").append(Uri.encode(origin));
        }
        uri.append("&coord_type=bd09ll");
        uri.append("&mode=").append(Uri.encode(mode));
        // region is left out for blank text and for the text null, while origin above is left out
        // only when blank.
        if (!StringUtils.isEmptyNotNull(region)) {
            uri.append("&region=").append(Uri.encode(region));
        }
        uri.append("&src=").append(Uri.encode(context.getPackageName()));
        startMap(context, uri.toString(), "com.baidu.BaiduMap");
    }

    /** Gaode (AMap) navigation to a GCJ-02 point; source goes out as sourceApplication. */
    public static void CallGaodeNavigation(Context context, String lat, String lng, String address, String source) {
        // lat and lng go in unencoded, unlike poiname and source.
        String uri = "androidamap://navi?sourceApplication=" + Uri.encode(source)
                + "&poiname=" + Uri.encode(address)
                + "&lat=" + lat + "&lon=" + lng + "&dev=0&style=2";
        startMap(context, uri, "com.autonavi.minimap");
    }

    /** Google maps turn-by-turn navigation to lat,lng. */
    public static void CallGoogleNavigation(Context context, String lat, String lng) {
        startMap(context, "google.navigation:q=" + lat + "," + lng, "com.google.android.apps.maps");
    }

    private static void startMap(Context context, String uri, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage(packageName);
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast("未安装该地图应用");
        }
    }
}
