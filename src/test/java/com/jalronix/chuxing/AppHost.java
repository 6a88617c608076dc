package com.jalronix.chuxing;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalronix.chuxing.stubs.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for running the app under Robolectric: the backend replacement on a loopback
 * port with {@code chuxing.server} pointing at it, a simulated GPS fix through Android's location
 * manager (the real AMap location SDK asks it), waiting for the app's asynchronous answers, and a
 * plain text dump of what a screen shows.
 */
public final class AppHost {
    /** A point in the middle of the seeded stations and parks. */
    public static final double LAT = 39.9087;
    public static final double LNG = 116.3975;

    private static BackendServer backend;
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private static int startId;
    private static Application servicesOf;

    private AppHost() {
    }

    /** The backend replacement, started once per test JVM; the app is pointed at it. */
    public static synchronized BackendServer backend() {
        if (Boolean.getBoolean("host.log")) { // -Dhost.log=true prints the app's log
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
        if (backend == null) {
            try {
                backend = BackendServer.start(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("chuxing.server", backend.url());
        }
        return backend;
    }

    /**
     * The device has a GPS fix at this point (see {@link DeviceGps}); call it before the app starts
     * locating, then wait for the app's answer.
     */
    public static void gpsAt(double lat, double lng) {
        fresh();
        DeviceGps.at(new double[]{lat, lng});
    }

    /** Waits until the app holds a successful location fix. */
    public static void waitForFix() {
        final ChuxingApp app = ChuxingApp.getContext();
        waitFor("a GPS fix", () -> app.getLocation() != null && app.getLocation().getErrorCode() == 0);
    }

    /**
     * Does what the system does with the services the app started: one instance per service
     * class, created on its first start, each start delivered to onStartCommand.
     */
    public static void runStartedServices() {
        fresh();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> c = services.get(name);
            if (c == null) {
                try {
                    @SuppressWarnings("unchecked")
                    Class<? extends Service> type = (Class<? extends Service>) Class.forName(name);
                    c = Robolectric.buildService(type, intent).create();
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
                services.put(name, c);
            }
            c.withIntent(intent).startCommand(0, ++startId);
        }
    }

    /** Forgets the previous test's process: its services and its GPS fix. */
    private static void fresh() {
        Application app = RuntimeEnvironment.getApplication();
        if (app != servicesOf) {
            services.clear();
            DeviceGps.at(null);
            servicesOf = app;
        }
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            runStartedServices();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            pause();
        }
    }

    private static void pause() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Moves the app's clock on, running what falls due. */
    public static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Starts an activity the way the system would and brings it to the screen. The person has
     * allowed location when the app asked.
     */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        if (SystemClock.elapsedRealtime() < 2000) { // the location client drops a fix within its 2 s interval of time 0
            ShadowSystemClock.advanceBy(Duration.ofMillis(2000 - SystemClock.elapsedRealtime()));
        }
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        c.setup();
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    /** Opens the activity the given one started last, as the system would. */
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return open(type, next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts a person sees on the screen, top to bottom, joined by " | ". */
    public static String shows(Activity activity) {
        StringBuilder sb = new StringBuilder();
        collect(activity.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                if (sb.length() > 0) {
                    sb.append(" | ");
                }
                sb.append(t.toString().trim().replace('\n', ' '));
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), sb);
            }
        }
    }
}
