package com.jalronix.chuxing;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalronix.chuxing.stubs.Store;
import com.jalronix.chuxing.ui.main.MainActivity;
import com.jalronix.chuxing.ui.main.bean.CarSiteNewBean;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.IdentityHashMap;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the rental job tests share: a member who may rent, a booking made earlier (test setup
 * through the backend, as from another device), tapping a map marker, the date-time picker, the
 * camera, reading dialogs and toasts, and handing the booked cars back after a test.
 */
final class RentalSteps {
    private RentalSteps() {
    }

    /** A member signed in to this app, with real-name auth, the deposit and 1000 yuan (in cents). */
    static Store.Member renter(String phone) {
        Store.Member m = otherRenter(phone);
        AppHost.signedIn(m);
        return m;
    }

    /** Such a member, logged in on another phone (not in this app). */
    static Store.Member otherRenter(String phone) {
        Store.Member m = AppHost.member(phone);
        m.realName = 0;
        m.depositPaid = true;
        m.balance = 100000;
        AppHost.post("/member/login", "{\"mobile\":\"" + phone + "\",\"pwd\":\"123456\"}");
        return m;
    }

    /** The member's uid and token as the app sends them in the query. */
    static String auth(Store.Member m) {
        return "?uid=" + m.uid + "&token=" + m.tokens.get(m.tokens.size() - 1);
    }

    static JsonObject answer(String path, String json) {
        return JsonParser.parseString(AppHost.post(path, json)).getAsJsonObject();
    }

    /**
     * A free car of the nearest park that has any: [parkId, carId]. Car 207 is left alone: its
     * inspection history belongs to OrdersInspectionTest (the backend lives for the whole run).
     */
    static String[] freeCar() {
        JsonArray parks = answer("/park/find", "{\"latitude\":" + AppHost.LAT + ",\"longitude\":" + AppHost.LNG + "}")
                .getAsJsonObject("dataBean").getAsJsonArray("data");
        for (JsonElement p : parks) {
            String parkId = p.getAsJsonObject().get("id").getAsString();
            JsonArray cars = answer("/car/findByPark", "{\"parkId\":\"" + parkId + "\"}")
                    .getAsJsonObject("dataBean").getAsJsonArray("data");
            for (JsonElement car : cars) {
                if (!"207".equals(car.getAsJsonObject().get("id").getAsString())) {
                    return new String[]{parkId, car.getAsJsonObject().get("id").getAsString()};
                }
            }
        }
        throw new AssertionError("no free car left");
    }

    /** Test setup: the member booked a free car earlier, returning it where it stands; the order id. */
    static String booked(Store.Member m, int hours) {
        return booked(m, freeCar(), hours);
    }

    /** Test setup: the member booked this car ([parkId, carId]) earlier; the order id. */
    static String booked(Store.Member m, String[] car, int hours) {
        String end = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis() + hours * 3600000L);
        JsonObject r = answer("/rentCarOrder/order" + auth(m), "{\"rentParkId\":\"" + car[0] + "\",\"carId\":\""
                + car[1] + "\",\"endTime\":\"" + end + "\",\"isDeductible\":\"1\",\"orderType\":\"1\",\"returnParkId\":\""
                + car[0] + "\"}");
        if (r.get("code").getAsInt() != 0) {
            throw new AssertionError(r.toString());
        }
        return r.get("data").getAsString();
    }

    /** Test setup: the member has picked up the booked car. */
    static void pickedUp(Store.Member m, String orderId) {
        answer("/rentCarOrder/getCar" + auth(m), "{\"id\":\"" + orderId + "\"}");
    }

    /** The member's going order as findGoing reports it, or null. */
    static JsonObject going(Store.Member m) {
        JsonArray list = answer("/rentCarOrder/findGoing" + auth(m), "{}").getAsJsonArray("data");
        return list.size() == 0 ? null : list.get(0).getAsJsonObject();
    }

    /** After a test: the member's booked or used car is free again (cancelled, or locked and returned). */
    static void release(Store.Member m) {
        JsonObject o = going(m);
        if (o == null) {
            return;
        }
        String id = o.get("id").getAsString();
        if ("2".equals(o.get("status").getAsString())
                && answer("/rentCarOrder/cancelOrder" + auth(m), "{\"id\":\"" + id + "\"}").get("code").getAsInt() == 0) {
            return;
        }
        pickedUp(m, id);
        answer("/rentCarOrder/carControl" + auth(m), "{\"id\":\"" + id + "\",\"orderType\":\"CLOSE\"}");
        AppHost.backend().rental.door(o.get("carId").getAsString(), "frontRightDoor", "0");
        JsonObject park = park(o.get("returnParkId").getAsString());
        answer("/rentCarOrder/returnCar" + auth(m), "{\"id\":\"" + id + "\",\"latitude\":" + park.get("latitude")
                + ",\"longitude\":" + park.get("longitude") + "}");
    }

    /**
     * Test setup: an earlier renter's photo and remark of the car's parking spot (type "2", as
     * ReturnCar submits them on returning the car).
     */
    static void parkingPhoto(Store.Member by, String carId, String remark, byte[] jpeg) {
        okhttp3.RequestBody body = new okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM)
                .addFormDataPart("type", "2").addFormDataPart("orderId", "0").addFormDataPart("remark", remark)
                .addFormDataPart("carId", carId)
                .addFormDataPart("file", "spot.jpg", okhttp3.RequestBody.create(okhttp3.MediaType.parse("image/jpeg"), jpeg))
                .build();
        try (okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(AppHost.backend().url() + "/rentCarOrderPic/submit" + auth(by)).post(body).build()).execute()) {
            if (!r.body().string().contains("\"code\":0")) {
                throw new AssertionError("no parking photo");
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A JPEG of the given size and colour. */
    static byte[] jpeg(int width, int height, int colour) {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        b.eraseColor(colour);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** A park of the seed data. */
    static JsonObject park(String id) {
        for (JsonElement p : AppHost.backend().store.seed.getAsJsonArray("parks")) {
            if (p.getAsJsonObject().get("id").getAsString().equals(id)) {
                return p.getAsJsonObject();
            }
        }
        throw new AssertionError("no park " + id);
    }

    /** The seed's price of a car model in a park at the given hour, e.g. "24.00". */
    static String price(String parkId, String modelId, int hour) {
        for (JsonElement e : AppHost.backend().store.seed.getAsJsonArray("prices")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("parkId").getAsString().equals(parkId) && t.get("carModelId").getAsString().equals(modelId)) {
                return t.getAsJsonArray("prices").get(hour).getAsString();
            }
        }
        throw new AssertionError("no price table");
    }

    /** The map's nearest park with at least this many free cars: its marker tapped, the popup it shows. */
    static View parkPopup(MainActivity main, int cars) {
        CarSiteNewBean.DataBean.Data park = null;
        for (CarSiteNewBean.DataBean.Data p : main.getCarSiteList()) {
            if (p.getCarCount() >= cars) {
                park = p;
                break;
            }
        }
        if (park == null) {
            throw new AssertionError("a park with free cars");
        }
        tapMarker(main.mapContro.aMap, park.getName());
        AppHost.waitFor("the park's cars", () -> main.mapContro.Popwindow != null && main.mapContro.Popwindow.isShowing());
        return main.mapContro.Popwindow.getContentView();
    }

    /** A person taps the map marker with this title (the map itself draws nothing here). */
    static void tapMarker(AMap map, String title) {
        List<Object> found = new ArrayList<>();
        ChargingSteps.collect(map, 0, new IdentityHashMap<Object, Boolean>(), found);
        AMap.OnMarkerClickListener listener = null;
        Marker marker = null;
        for (Object o : found) {
            if (o instanceof AMap.OnMarkerClickListener) {
                listener = (AMap.OnMarkerClickListener) o;
            } else if (title.equals(((Marker) o).getTitle())) {
                marker = (Marker) o;
            }
        }
        if (listener == null || marker == null) {
            throw new AssertionError("no marker " + title + " to tap");
        }
        listener.onMarkerClick(marker);
    }


    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        AppHost.later(10);
    }

    /** The dialogs on screen, the one shown last first. */
    static List<Dialog> dialogs() {
        List<Dialog> showing = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && !showing.contains(d)) {
                showing.add(0, d);
            }
        }
        return showing;
    }

    /** The texts of the dialogs on screen, joined by " | ". */
    static String dialog() {
        StringBuilder sb = new StringBuilder();
        for (Dialog d : dialogs()) {
            sb.append(sb.length() > 0 ? " | " : "").append(ChargingSteps.texts(d.getWindow().getDecorView()));
        }
        return sb.toString();
    }

    /** The person closes the dialogs on screen. */
    static void closeDialogs() {
        for (Dialog d : dialogs()) {
            d.dismiss();
        }
        AppHost.later(10);
    }

    /** Taps the text (a button) in the dialog on screen that shows it. */
    static void tapInDialog(String label) {
        for (Dialog d : dialogs()) {
            View v = first(d.getWindow().getDecorView(), x -> x instanceof TextView && label.equals(((TextView) x).getText().toString()));
            if (v != null) {
                v.performClick();
                AppHost.later(10);
                return;
            }
        }
        throw new AssertionError("no " + label + " in the dialogs: " + dialog());
    }

    /** In the date-time picker shown last, sets the given time and taps 确定. */
    static void pick(Calendar time) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        View root = d.getWindow().getDecorView();
        DatePicker date = (DatePicker) first(root, x -> x instanceof DatePicker);
        TimePicker clock = (TimePicker) first(root, x -> x instanceof TimePicker);
        date.updateDate(time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH));
        clock.setHour(time.get(Calendar.HOUR_OF_DAY));
        clock.setMinute(time.get(Calendar.MINUTE));
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.later(10);
    }

    private static View first(View v, java.util.function.Predicate<View> what) {
        if (what.test(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = first(((ViewGroup) v).getChildAt(i), what);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** After a test: the person leaves the app, so the screens stop their timers and polls. */
    static void leaveApp() {
        for (Activity a : androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry.getInstance()
                .getActivitiesInStage(androidx.test.runner.lifecycle.Stage.RESUMED)) {
            androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        }
    }

    /** The person comes back to this screen from the one it opened (it pauses and resumes). */
    static void backTo(Activity a) {
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
        AppHost.later(10);
    }

    /** The screen started for a result finished: its result goes back to the one that started it. */
    static void giveBack(Activity from, Activity to) {
        if (!from.isFinishing()) {
            throw new AssertionError(from.getClass().getSimpleName() + " did not finish");
        }
        org.robolectric.shadows.ShadowActivity.IntentForResult asked;
        do { // the started screens are recorded app-wide, the last first
            asked = shadowOf(to).getNextStartedActivityForResult();
        } while (!asked.intent.getComponent().getClassName().equals(from.getClass().getName()));
        shadowOf(to).receiveResult(asked.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        AppHost.later(10);
    }

    /** Waits until the app has started the screen of this simple class name; its intent. */
    static Intent started(Activity a, String name) {
        Intent[] found = new Intent[1];
        AppHost.waitFor(name + " started", () -> {
            for (Intent next; found[0] == null && (next = shadowOf(a).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().endsWith("." + name)) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Now plus the given minutes. */
    static Calendar inMinutes(int minutes) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, minutes);
        return c;
    }

    /** Waits while the app's clock runs on (for screens that poll every few seconds). */
    static void waitRunning(String what, java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            AppHost.later(500);
            AppHost.runStartedServices();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * The phone's GPS is at this park from now on. The park's coordinates are the map's (GCJ-02);
     * the receiver reads the WGS-84 point they come from (about 150 m south, 540 m west here).
     */
    static void standAt(JsonObject park) {
        AppHost.gpsAt(park.get("latitude").getAsDouble() - 0.001496, park.get("longitude").getAsDouble() - 0.006351);
        AppHost.later(5 * 60000); // the drive there (the location client ignores a jump of a few seconds)
    }

    /** Waits for a toast with this text. */
    static void toast(final String text) {
        AppHost.waitFor("the toast " + text, () -> text.equals(lastToast()));
    }

    /** Waits for the dialog shown last to contain this text. */
    static void dialogShows(final String text) {
        AppHost.waitFor("a dialog with " + text, () -> dialog().contains(text));
    }

    /** The person allows the camera when the app asks. */
    static void cameraAllowed() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    private static int photos;

    /**
     * The camera app answers the photo request the activity started last: it writes a JPEG to
     * the file the app named in EXTRA_OUTPUT and reports success.
     */
    static void takePhoto(Activity a) {
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        if (!MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.getAction())) {
            throw new AssertionError("not the camera: " + camera);
        }
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        photos++; // each photo is another picture: its own width
        try (FileOutputStream f = new FileOutputStream(new File(out.getPath()))) {
            f.write(jpeg(8 + photos, 6, 0xff000000 | photos * 0x10305));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        AppHost.later(10);
    }
}
