package com.jalronix.chuxing;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.jalronix.chuxing.stubs.Store;
import com.jalronix.chuxing.ui.main.MainActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/**
 * Steps the order tests share: a member who may rent, bookings made through the backend
 * replacement, the side menu and the camera app.
 */
final class OrdersSteps {
    private OrdersSteps() {
    }

    /** A member with real-name check and deposit done, signed in on the device. */
    static Store.Member renter(String phone) {
        Store.Member m = AppHost.member(phone);
        m.realName = 0;
        m.depositPaid = true;
        AppHost.signedIn(m);
        return m;
    }

    /** A request of the member to the backend replacement (test setup). */
    static String call(Store.Member m, String path, String json) {
        return AppHost.post(path + "?uid=" + m.uid + "&token=" + m.tokens.get(0), json);
    }

    /** Books the car in its park for an hour, to be returned to the given park; the order id. */
    static String book(Store.Member m, String parkId, String carId, String returnParkId) {
        long now = AppHost.backend().store.now();
        String end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now + 3600000));
        String answer = call(m, "/rentCarOrder/order", "{\"rentParkId\":\"" + parkId + "\",\"carId\":\"" + carId
                + "\",\"endTime\":\"" + end + "\",\"returnParkId\":\"" + returnParkId + "\",\"isDeductible\":\"0\"}");
        return AppHost.backend().gson().fromJson(answer, JsonObject.class).get("data").getAsString();
    }

    /** Picks up the booked car and returns it at once in the given park: the order waits for payment. */
    static void driveAndReturn(Store.Member m, String orderId, double lat, double lng) {
        call(m, "/rentCarOrder/getCar", "{\"id\":\"" + orderId + "\"}");
        call(m, "/rentCarOrder/returnCar", "{\"id\":\"" + orderId + "\",\"latitude\":\"" + lat + "\",\"longitude\":\"" + lng + "\"}");
    }

    /** The member's first ongoing order as the backend holds it. */
    static JsonObject going(Store.Member m) {
        String answer = call(m, "/rentCarOrder/findGoing", "{}");
        return AppHost.backend().gson().fromJson(answer, JsonObject.class).getAsJsonArray("data").get(0).getAsJsonObject();
    }



    /** The single-button dialog on the screen with this title or text, or null. */
    static Dialog dialog(String says) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View title = d.findViewById(R.id.tv_dialogSingle_title);
            View text = d.findViewById(R.id.tv_dialogSingle_content);
            if (d.isShowing() && text != null && (title != null && says.equals(texts(title)) || says.equals(texts(text)))) {
                return d;
            }
        }
        return null;
    }

    /** The person leaves the screen: the system pauses it, which stops its countdown. */
    static void leave(Activity a) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
    }

    /** Waits until the list holds the given number of rows and has laid out those that fit on the screen. */
    static void rows(final ListView list, final int count) {
        AppHost.waitFor(count + " rows", () -> list.getAdapter().getCount() == count && !list.isLayoutRequested()
                && list.getChildCount() == Math.min(count, list.getLastVisiblePosition() + 1));
    }

    /** Scrolls the list to the row and returns its view. */
    static View row(ListView list, int position) {
        list.setSelection(position);
        AppHost.later(100);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The texts the row shows, joined by " | ". */
    static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString().trim();
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String t = texts(((ViewGroup) v).getChildAt(i));
                if (t.length() > 0) {
                    sb.append(sb.length() > 0 ? " | " : "").append(t);
                }
            }
        }
        return sb.toString();
    }

    /** The camera app answers the activity's last request with a small JPEG in the file it was given. */
    static void photo(Activity a) {
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        if (asked == null || !MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.intent.getAction())) {
            throw new AssertionError("the camera was not asked");
        }
        Uri out = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try {
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", new File(out.getPath()));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, new Intent());
    }

    /** The person allows the camera when the app asks. */
    static void cameraAllowed() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }
}
