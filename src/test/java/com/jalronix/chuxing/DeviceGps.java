package com.jalronix.chuxing;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * The device's GPS receiver for the host (registered in robolectric.properties): while it has a
 * fix, a request for GPS updates gets that fix at once, as a receiver that already has one
 * delivers it. Without this the location client's network attempt, which fails at once here (no
 * Wi-Fi or cell data), races the fix.
 */
@Implements(LocationManager.class)
public class DeviceGps extends ShadowLocationManager {
    private static volatile double[] fix;

    /** The receiver has a fix at this point from now on; null: it has none. */
    static void at(double[] latLng) {
        fix = latLng;
    }

    @Implementation
    @Override
    protected void requestLocationUpdates(String provider, long minTime, float minDistance,
                                          LocationListener listener, Looper looper) {
        super.requestLocationUpdates(provider, minTime, minDistance, listener, looper);
        double[] f = fix;
        if (f != null && LocationManager.GPS_PROVIDER.equals(provider)) {
            Location loc = new Location(LocationManager.GPS_PROVIDER);
            loc.setLatitude(f[0]);
            loc.setLongitude(f[1]);
            loc.setAccuracy(5);
            loc.setAltitude(40); // altitude, speed, bearing and satellites: not a mock fix
            loc.setSpeed(1);
            loc.setBearing(90);
            loc.setTime(System.currentTimeMillis());
            loc.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            Bundle extras = new Bundle();
            extras.putInt("satellites", 8);
            loc.setExtras(extras);
            listener.onLocationChanged(loc);
        }
    }
}
