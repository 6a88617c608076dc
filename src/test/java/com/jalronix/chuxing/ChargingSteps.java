package com.jalronix.chuxing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalronix.chuxing.stubs.ScanQrActivity;
import com.jalronix.chuxing.stubs.Store;
import com.jalronix.chuxing.ui.main.MainActivity;
import com.jalronix.chuxing.wxapi.WXPayEntryActivity;
import com.jalronix.jsmhttplib.HttpClient;

import com.tencent.mm.opensdk.modelpay.PayResp;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the main-screen and charging job tests share: the charging page, the side menu, the map's
 * markers, the QR scan, reading lists, dialogs and toasts, waiting for the app's requests, and the
 * backend's clock (moved on by a test, put back after it).
 */
final class ChargingSteps {
    private static long advanced;

    private ChargingSteps() {
    }

    /** The app started (signed in as the member, if any) with Config.showType 4: the charging page. */
    static MainActivity chargingPage(Store.Member m) {
        Config.showType = 4;
        if (m != null) {
            AppHost.signedIn(m);
        }
        return (MainActivity) AppHost.startApp();
    }

    /** Opens the side menu with the title bar's button and taps the item (the screen it leads to is not opened). */
    static void menu(MainActivity main, int item) {
        main.findViewById(R.id.img_me).performClick();
        AppHost.frames(main);
        main.sidleMenu.mNavView.getMenu().performIdentifierAction(item, 0);
        AppHost.frames(main);
    }

    /** The titles of the side menu's items, in order. */
    static List<String> menuTitles(MainActivity main) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < main.sidleMenu.mNavView.getMenu().size(); i++) {
            titles.add(main.sidleMenu.mNavView.getMenu().getItem(i).getTitle().toString());
        }
        return titles;
    }

    /** The activity of this type that the given one started (other starts are skipped), not opened. */
    static Intent started(Activity from, Class<? extends Activity> type) {
        Intent i;
        while ((i = shadowOf(from).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                return i;
            }
        }
        throw new AssertionError(from.getClass().getSimpleName() + " did not start " + type.getSimpleName());
    }

    /** Whether the activity the given one started last is of this type. */
    static boolean lastStarted(Activity from, Class<? extends Activity> type) {
        Intent i = shadowOf(from).peekNextStartedActivity();
        return i != null && i.getComponent() != null && i.getComponent().getClassName().equals(type.getName());
    }

    /** Opens the activity of this type that the given one started, as the system does. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        T a = AppHost.open(type, started(from, type));
        settle();
        return a;
    }

    /** Runs the main looper until every request of the app has been answered. */
    static void settle() {
        do {
            AppHost.waitFor("the app's requests", () -> HttpClient.client().dispatcher().runningCallsCount() == 0
                    && HttpClient.client().dispatcher().queuedCallsCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
            AppHost.runStartedServices();
        } while (HttpClient.client().dispatcher().runningCallsCount() > 0);
    }

    /** Moves the app's clock on a second at a time, answering its requests, until the condition holds. */
    static void until(String what, BooleanSupplier condition) {
        for (int i = 0; i < 120 && !condition.getAsBoolean(); i++) {
            AppHost.later(1000);
            settle();
            pause(); // the location client's own threads run in real time
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("no " + what);
        }
    }

    private static void pause() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Moves the backend's clock on; put back by {@link #clockBack()} after the test. */
    static void serverLater(long millis) {
        AppHost.backend().store.advance(millis);
        advanced += millis;
    }

    static void clockBack() {
        AppHost.backend().store.advance(-advanced);
        advanced = 0;
    }

    /** Waits a minute when the app's price lookup would fall on the first minute of a fee period. */
    static void notOnPeriodStart() {
        ZonedDateTime t = ZonedDateTime.now(ZoneId.of("Asia/Shanghai"));
        int m = t.getHour() * 60 + t.getMinute();
        if (m == 0 || m == 8 * 60 || m == 18 * 60) {
            try {
                Thread.sleep((61 - t.getSecond()) * 1000L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The seed's fee period of the pile's policy holding now: {power, service, delay} in yuan. */
    static double[] price(String pileId) {
        JsonObject pile = null;
        JsonObject station = null;
        for (com.google.gson.JsonElement s : AppHost.backend().store.seed.getAsJsonArray("stations")) {
            for (com.google.gson.JsonElement p : s.getAsJsonObject().getAsJsonArray("piles")) {
                if (p.getAsJsonObject().get("charingpileid").getAsString().equals(pileId)) {
                    pile = p.getAsJsonObject();
                    station = s.getAsJsonObject();
                }
            }
        }
        ZonedDateTime t = ZonedDateTime.now(ZoneId.of("Asia/Shanghai"));
        String now = String.format("%02d:%02d", t.getHour(), t.getMinute());
        for (com.google.gson.JsonElement f : station.getAsJsonArray("feePolicies")) {
            if (f.getAsJsonObject().get("standardid").equals(pile.get("postagestandardid"))) {
                for (com.google.gson.JsonElement e : f.getAsJsonObject().getAsJsonArray("billPeriods")) {
                    JsonObject b = e.getAsJsonObject();
                    if (b.get("periodstart").getAsString().compareTo(now) <= 0 && now.compareTo(b.get("periodend").getAsString()) < 0) {
                        return new double[]{b.get("periodpower").getAsDouble(), b.get("periodservice").getAsDouble(),
                                b.get("perioddelay").getAsDouble()};
                    }
                }
            }
        }
        throw new AssertionError("no fee period for " + pileId);
    }

    /**
     * Taps 扫码充电 on the charging page, types the code into the scanner stand-in, taps 确定 and
     * hands its answer back to the main screen, then waits for the app's requests.
     */
    static void scan(MainActivity main, String code) {
        main.findViewById(R.id.btn_saomiao).performClick();
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        ScanQrActivity scanner = AppHost.open(ScanQrActivity.class, new Intent(request));
        EditText field = (EditText) first(scanner.getWindow().getDecorView(), EditText.class);
        field.setText(code);
        tap(scanner, "确定");
        shadowOf(main).receiveResult(request, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        settle();
    }

    /** The rows of a RecyclerView's list (its footer left out), each scrolled onto the screen in turn. */
    static List<View> rows(Activity a, RecyclerView list) {
        AppHost.frames(a);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            AppHost.frames(a);
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (row.findViewById(R.id.item_station) != null) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** The row that shows this text, scrolled onto the screen. */
    static View row(Activity a, RecyclerView list, String text) {
        AppHost.frames(a);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            AppHost.frames(a);
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (texts(row).contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no row with " + text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The texts of the showing dialog (the last shown, if several) whose texts start with the
     * given ones, joined by " | "; "" when none shows. The update check's dialog may show too.
     */
    static String dialog(String start) {
        Dialog d = dialogWith(start);
        return d == null ? "" : texts(d.getWindow().getDecorView());
    }

    private static Dialog dialogWith(String start) {
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && texts(d.getWindow().getDecorView()).startsWith(start)) {
                found = d;
            }
        }
        return found;
    }

    /** Taps the view showing this label in the showing dialog whose texts start with the given ones. */
    static void tapInDialog(String start, String label) {
        Dialog d = dialogWith(start);
        View v = d == null ? null : find(d.getWindow().getDecorView(), label);
        if (v == null) {
            throw new AssertionError("no " + label + " in a dialog starting " + start);
        }
        clickable(v).performClick();
        AppHost.later(10);
    }

    /** Taps the view showing this text on the screen. */
    static void tap(Activity a, String label) {
        View v = find(a.getWindow().getDecorView(), label);
        if (v == null) {
            throw new AssertionError("no " + label + " on " + a.getClass().getSimpleName() + ": " + AppHost.shows(a));
        }
        clickable(v).performClick();
        AppHost.later(10);
    }

    /** The view itself or the nearest parent that takes the tap. */
    private static View clickable(View v) {
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        return v;
    }

    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        texts(v, sb);
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().length() > 0) {
            sb.append(sb.length() > 0 ? " | " : "").append(((TextView) v).getText().toString().trim().replace('\n', ' '));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    private static View find(View v, String label) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), label);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    static View first(View v, Class<?> type) {
        if (type.isInstance(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = first(((ViewGroup) v).getChildAt(i), type);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** The titles of the markers on the map (the map itself draws nothing here). */
    static List<String> markers(AMap map) {
        List<String> titles = new ArrayList<>();
        for (Object o : mapObjects(map)) {
            if (o instanceof Marker && ((Marker) o).getObject() instanceof Integer) {
                titles.add(((Marker) o).getTitle());
            }
        }
        return titles;
    }

    /** A person taps the map marker with this title. */
    static void tapMarker(AMap map, String title) {
        AMap.OnMarkerClickListener listener = null;
        Marker marker = null;
        for (Object o : mapObjects(map)) {
            if (o instanceof AMap.OnMarkerClickListener) {
                listener = (AMap.OnMarkerClickListener) o;
            } else if (o instanceof Marker && title.equals(((Marker) o).getTitle())) {
                marker = (Marker) o;
            }
        }
        if (listener == null || marker == null) {
            throw new AssertionError("no marker " + title + " to tap");
        }
        listener.onMarkerClick(marker);
    }

    /** The map's marker listener and markers, found among the map's own objects. */
    private static List<Object> mapObjects(AMap map) {
        List<Object> found = new ArrayList<>();
        collect(map, 0, new IdentityHashMap<Object, Boolean>(), found);
        return found;
    }

    /** The map's marker listener and markers, found in the map's own objects (also used by RentalSteps). */
    static void collect(Object o, int depth, IdentityHashMap<Object, Boolean> seen, List<Object> found) {
        if (o == null || depth > 9 || seen.containsKey(o)) {
            return;
        }
        seen.put(o, true);
        if (o instanceof AMap.OnMarkerClickListener || o instanceof Marker) {
            found.add(o);
        }
        if (o instanceof Collection) {
            for (Object e : (Collection<?>) o) {
                collect(e, depth + 1, seen, found);
            }
            return;
        }
        if (o instanceof Map) {
            for (Object e : ((Map<?, ?>) o).values()) {
                collect(e, depth + 1, seen, found);
            }
            return;
        }
        String type = o.getClass().getName();
        if (type.startsWith("java.") || type.startsWith("android.") || o instanceof Activity) {
            return;
        }
        for (Class<?> c = o.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || f.getType().isPrimitive()) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                    collect(f.get(o), depth + 1, seen, found);
                } catch (ReflectiveOperationException | RuntimeException e) {
                    // not readable: skip
                }
            }
        }
    }

    /**
     * WeChat hands its answer to the app's pay request (tagged "payMoney") to WXPayEntryActivity,
     * in the signed intent WeChat sends (the checksum made by the SDK's own function).
     */
    static void weChatAnswers(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.extData = "payMoney";
        Bundle b = new Bundle();
        resp.toBundle(b);
        String content = "weixin://sendresp";
        int sdk = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(b)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdk)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, sdk, "com.tencent.mm"))
                .putExtra("_wxapi_command_type", 5); // a pay response
        WXPayEntryActivity entry = AppHost.open(WXPayEntryActivity.class, i);
        if (!entry.isFinishing()) {
            throw new AssertionError("WXPayEntryActivity did not take the answer");
        }
        settle();
    }

    /** The member's uid and token as the app sends them in the query. */
    static String auth(Store.Member m) {
        return "?uid=" + m.uid + "&token=" + m.tokens.get(m.tokens.size() - 1);
    }

    /** Test setup through the backend (as from another device); its answer. */
    static JsonObject answer(String path, String json) {
        return JsonParser.parseString(AppHost.post(path, json)).getAsJsonObject();
    }
}
