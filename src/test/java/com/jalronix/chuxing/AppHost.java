package com.jalronix.chuxing;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalronix.chuxing.stubs.BackendServer;
import com.jalronix.chuxing.stubs.Store;
import com.jalronix.chuxing.ui.launch.WelcomeAct;
import com.jalronix.chuxing.ui.main.MainActivity;
import com.jalronix.chuxing.utils.PreUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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
        fresh();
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

    /**
     * Test setup: a member the backend replacement knows (as if registered earlier), with the
     * given phone and password "123456". Phones must differ between tests: the backend lives for
     * the whole test run.
     */
    public static Store.Member member(String phone) {
        Store store = backend().store;
        synchronized (store) {
            long id = store.nextId();
            Store.Member m = new Store.Member("uid" + id, id, phone, "123456", "用户" + phone.substring(7));
            store.members.add(m);
            return m;
        }
    }

    /**
     * Test setup: the app holds the member's login as LoginActivity leaves it after a successful
     * login (the server's login answer and the phone and balance in their own preferences), and the
     * guide has been seen; the next start restores it.
     */
    public static void signedIn(Store.Member m) {
        String answer = post("/member/login", "{\"mobile\":\"" + m.mobile + "\",\"pwd\":\"" + m.pwd + "\"}");
        Context ctx = RuntimeEnvironment.getApplication();
        PreUtil.saveStr(ctx, Config.shareLoginData, answer);
        PreUtil.saveStr(ctx, Config.shareph, m.mobile);
        PreUtil.saveDouble(ctx, Config.sharepMoney, m.balance);
        PreUtil.saveBoolean(ctx, Config.firstStart, false);
    }

    /** A plain JSON POST to the backend replacement (for test setup only). */
    public static String post(String path, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(backend().url() + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
            try (InputStream in = c.getInputStream()) {
                return new String(readAll(in), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            b.write(buf, 0, n);
        }
        return b.toByteArray();
    }

    /**
     * Starts the app as the launcher does, with the device's GPS at the centre of the seed data:
     * WelcomeAct, the guide's button on a first start, then the screen it opens (MainActivity, or
     * InformationActivity when Config.showType is 3 or less). On MainActivity it waits for the
     * parks (rental page) or stations (charging page) near the fix. Prints what each screen shows.
     */
    public static Activity startApp() {
        backend();
        gpsAt(LAT, LNG);
        runStartedServices();
        WelcomeAct welcome = open(WelcomeAct.class, new Intent());
        later(1500);
        ViewPager pager = welcome.findViewById(R.id.pager);
        if (pager.getVisibility() == View.VISIBLE) {
            for (int page = 0; page < pager.getAdapter().getCount(); page++) {
                pager.setCurrentItem(page, false);
                later(100);
                System.out.println("WelcomeAct, guide page " + (page + 1) + ": " + shows(welcome));
            }
            for (int i = 0; i < pager.getChildCount(); i++) {
                View b = pager.getChildAt(i).findViewById(R.id.btnHome);
                if (b.getVisibility() == View.VISIBLE) {
                    b.performClick();
                }
            }
        }
        Activity next = follow(welcome);
        runStartedServices();
        if (next instanceof MainActivity) {
            final MainActivity main = (MainActivity) next;
            waitForFix();
            waitFor("the map's places", () -> main.getViewType()
                    ? !main.getChargeSiteList().isEmpty() : !main.getCarSiteList().isEmpty());
        }
        System.out.println(next.getClass().getSimpleName() + ": " + shows(next));
        return next;
    }

    /**
     * Forgets the previous test's process: its services, its GPS fix and its event bus (the
     * previous test's activities stay registered on the default EventBus otherwise).
     */
    private static void fresh() {
        Application app = RuntimeEnvironment.getApplication();
        if (app != servicesOf) {
            services.clear();
            DeviceGps.at(null);
            servicesOf = app;
            try {
                java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
                bus.setAccessible(true);
                bus.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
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
        fresh();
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
        while (next != null && next.getComponent() == null) { // a permission request, answered by the system
            next = shadowOf(from).getNextStartedActivity();
        }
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

    /**
     * Draws the screen frame by frame for half a second while the clock moves on. Nothing draws
     * here otherwise, and the side menu's drawer slides (and reports itself closed) only while drawn.
     */
    public static void frames(Activity a) {
        android.graphics.Canvas canvas = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 30; i++) {
            later(16);
            a.getWindow().getDecorView().draw(canvas);
        }
    }

    /** Opens the side menu with the title's button, taps the item and opens the screen it leads to. */
    public static Activity menu(MainActivity main, int item) {
        main.findViewById(R.id.img_me).performClick();
        frames(main);
        ((android.support.design.widget.NavigationView) main.findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(item, 0);
        frames(main);
        return follow(main);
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
        if (v instanceof TextView && v.getGlobalVisibleRect(new android.graphics.Rect())) { // on screen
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
