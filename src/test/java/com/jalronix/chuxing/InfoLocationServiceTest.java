/*
 * Exercises the app's location and balance work through its screens, against the backend reached
 * via AppHost. A Heard subscriber on the default EventBus records what the app posts. The tests
 * check several things: MainActivity's start brings a device fix and the server's balance into the
 * saved login; a charging showType triggers a session poll; the return from a top-up reloads the
 * balance; a refused token clears the saved login; and ReturnCar's fix updates the app's location
 * without a LocationEvent. Config.showType is static, so every test's change to it is reset
 * afterwards.
 */
package com.jalronix.chuxing;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalronix.chuxing.api.event.LocationEvent;
import com.jalronix.chuxing.stubs.ScanQrActivity;
import com.jalronix.chuxing.stubs.Store;
import com.jalronix.chuxing.ui.account.PayActivity;
import com.jalronix.chuxing.ui.account.TopUpBalanceActivity;
import com.jalronix.chuxing.ui.main.MainActivity;
import com.jalronix.chuxing.ui.main.event.HasChargingOrderEvent;
import com.jalronix.chuxing.ui.main.event.TokenFailedEvent;
import com.jalronix.chuxing.utils.PreUtil;
import com.jalronix.chuxing.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * LocationService's start types as the screens use them: 1 (fix and LocationEvent) and 3 (balance
 * into the saved login) when MainActivity opens, 2 (charging-session poll) when it opens on a
 * charging showType, 3 again on the return from the top-up (request 19003), 4 (fix without an
 * event) when ReturnCar opens.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoLocationServiceTest {

    /** What the app posts on its event bus during a test. */
    public static class Heard {
        /**
         * Events may arrive on threads other than the test's, so adding to this list and reading
         * it both synchronize on this object.
         */
        final List<Object> events = new ArrayList<>();

        /**
         * There is one handler per event type, because EventBus matches subscribers by parameter
         * type; an event type with no handler here is not recorded.
         */
        @Subscribe
        public synchronized void on(LocationEvent e) {
            events.add(e);
        }

        @Subscribe
        public synchronized void on(HasChargingOrderEvent e) {
            events.add(e);
        }

        @Subscribe
        public synchronized void on(TokenFailedEvent e) {
            events.add(e);
        }

        /**
         * Returns the recorded events of one type in arrival order. An empty list means none has
         * come yet, which the waitFor lambdas poll on.
         */
        synchronized <T> List<T> of(Class<T> type) {
            List<T> found = new ArrayList<>();
            for (Object e : events) {
                if (type.isInstance(e)) {
                    found.add(type.cast(e));
                }
            }
            return found;
        }
    }

    /**
     * JUnit builds a new test instance for each test, so each test starts with an empty record.
     */
    private final Heard heard = new Heard();

    @Before
    public void listen() {
        AppHost.backend();
        // Registering before any screen starts lets the first LocationEvent from MainActivity's
        // opening be recorded.
        EventBus.getDefault().register(heard);
    }

    @After
    public void restoreShowType() {
        // Config.showType is static and outlives the test, so 6 is put back after every test. 6 is
        // the value under which the first test expects no session poll.
        Config.showType = 6;
    }

    private static ChuxingApp app() {
        return ChuxingApp.getContext();
    }

    private static double savedBalance() {
        // Reads the balance stored under Config.sharepMoney. The default -1 means nothing is
        // saved, and no waitFor target equals it.
        return PreUtil.getDouble(app(), Config.sharepMoney, -1);
    }

    @Test
    public void mainOpensWithAFixAndTheServersBalance() {
        Store.Member m = AppHost.member("13800110201");
        AppHost.signedIn(m); // balance 0 in the saved login
        m.balance = 4321; // topped up on another phone since
        MainActivity main = (MainActivity) AppHost.startApp();
        // The saved login carried 0, so reaching 4321 shows that the start fetched the server's
        // balance and wrote it to preferences; the bean read next must agree.
        AppHost.waitFor("the balance", () -> savedBalance() == 4321);
        assertEquals(4321, app().getLoginBean().getData().getAccount().getAccBalance(), 0.001);

        // get(0) requires that a LocationEvent was already heard by the time the balance arrived;
        // its fix must carry error code 0.
        AMapLocation fix = heard.of(LocationEvent.class).get(0).getLocation();
        assertEquals(0, fix.getErrorCode());
        // The fix is in the map's coordinate system, not the raw device position, so it only has
        // to lie within 1000 metres of AppHost.LAT/LNG.
        assertTrue("the device's fix (in the map's coordinates)", AMapUtils.calculateLineDistance(
                new LatLng(fix.getLatitude(), fix.getLongitude()), new LatLng(AppHost.LAT, AppHost.LNG)) < 1000);
        assertEquals(fix, app().getLocation());
        // The same fix is also stored as two doubles under these preference keys, compared to 1e-9
        // degrees.
        assertEquals(fix.getLatitude(), PreUtil.getDouble(main, "text_shareplat_data", 0), 1e-9);
        assertEquals(fix.getLongitude(), PreUtil.getDouble(main, "text_shareplng_data", 0), 1e-9);
        assertTrue("showType 6: no session poll", heard.of(HasChargingOrderEvent.class).isEmpty());
    }

    @Test
    public void chargingPagePollsTheSessionAndTheTopUpRefreshesTheBalance() {
        // showType 4 makes MainActivity open on the charging page, which getViewType then reports
        // as true.
        Config.showType = 4;
        Store.Member m = AppHost.member("13800110202");
        m.balance = 500;
        AppHost.signedIn(m);
        MainActivity main = (MainActivity) AppHost.startApp();
        assertTrue("the charging page", main.getViewType());
        // The poll's result arrives as a HasChargingOrderEvent, and the first one must report
        // charge status 0.
        AppHost.waitFor("the session poll", () -> !heard.of(HasChargingOrderEvent.class).isEmpty());
        assertEquals(0, heard.of(HasChargingOrderEvent.class).get(0).getDataBean().getChargeStatus());

        // scan a pile, ask for 50 yuan with 5 in the account: the top-up opens
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the start's own requests (permissions)
        }
        // The loop above drained the activities the start launched itself, so the next started
        // activity is the scanner this click opens.
        main.findViewById(R.id.btn_saomiao).performClick();
        Intent scan = shadowOf(main).getNextStartedActivity();
        ScanQrActivity scanner = AppHost.open(ScanQrActivity.class, new Intent(scan));
        // The scanner's content is a form whose first child is the code field and whose second is
        // the submit button, hence the lookups by position.
        ViewGroup form = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("CXQR10040002-1");
        ((Button) form.getChildAt(1)).performClick();
        // Robolectric does not pass results between activities by itself. The scanner's result is
        // therefore handed to MainActivity together with the scan intent that asked for it.
        shadowOf(main).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        AppHost.waitFor("the pile", () -> main.findViewById(R.id.ll_saomiao_result).getVisibility() == View.VISIBLE);
        ((EditText) main.findViewById(R.id.et_input_value)).setText("50");
        main.findViewById(R.id.btn_charger).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        // The balance is 500, shown as 5 yuan, and 50 yuan is asked for. The charge button
        // therefore starts the top-up for a result under request code 19003 instead of charging.
        assertEquals(19003, asked.requestCode);
        Intent toTopUp = asked.intent;
        assertEquals(TopUpBalanceActivity.class.getName(), toTopUp.getComponent().getClassName());
        TopUpBalanceActivity topUp = AppHost.open(TopUpBalanceActivity.class, toTopUp);

        // 100 yuan through WeChat, paid
        PackageInfo wx = new PackageInfo();
        // A package named com.tencent.mm with a signature makes WeChat appear installed, so the
        // WeChat payment path can start.
        wx.packageName = "com.tencent.mm";
        wx.signatures = new Signature[]{new Signature(new byte[]{1, 2, 3})};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
        topUp.findViewById(R.id.rb_100).performClick();
        topUp.findViewById(R.id.btn_submit).performClick();
        Intent toPay = shadowOf(topUp).getNextStartedActivity();
        PayActivity pay = AppHost.open(PayActivity.class, toPay);
        pay.findViewById(R.id.submit).performClick();
        // The toast marks that the payment request went out, after which the backend holds a
        // settlement for this member.
        AppHost.waitFor("WeChat", () -> "正在启动支付！".equals(ShadowToast.getTextOfLatestToast()));
        Store.Settlement paid = null;
        // Picks this member's settlement; if there are several, the last one iterated is kept.
        for (Store.Settlement s : AppHost.backend().store.settlements.values()) {
            if (s.memberId == m.memberId) {
                paid = s;
            }
        }
        // The backend records the settlement as paid before the app hears of the payment, so the
        // app's confirmation finds it paid.
        AppHost.backend().store.markPaid(paid.detailid);
        PayResp answer = new PayResp();
        answer.errCode = 0;
        // WXPayEntryActivity receives the response directly, and errCode 0 is WeChat's success
        // code.
        answer.extData = "payMoney";
        AppHost.open(WXPayEntryActivity.class, new Intent()).onResp(answer);
        AppHost.waitFor("the confirmation", pay::isFinishing);
        // PayActivity's result is fed back to TopUpBalanceActivity by hand, which then finishes
        // with RESULT_OK.
        shadowOf(topUp).receiveResult(toPay, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        assertTrue(topUp.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(topUp).getResultCode());
        // The server now holds 500 plus the 100-yuan top-up counted as 10000, which gives 10500.
        assertEquals(10500, m.balance);
        assertEquals("the saved balance is the old one until the return", 500, savedBalance(), 0.001);

        // Only this return under request 19003 makes MainActivity refresh the balance; the saved
        // value and the login bean then show 10500.
        shadowOf(main).receiveResult(toTopUp, shadowOf(topUp).getResultCode(), shadowOf(topUp).getResultIntent());
        AppHost.waitFor("the balance", () -> savedBalance() == 10500);
        assertEquals(10500, app().getLoginBean().getData().getAccount().getAccBalance(), 0.001);
    }

    /** A refused token on the balance refresh ends the saved login. */
    @Test
    public void refusedTokenEndsTheSavedLogin() {
        Store.Member m = AppHost.member("13800110203");
        AppHost.signedIn(m);
        m.tokens.clear(); // the server no longer knows the saved token
        AppHost.startApp();
        AppHost.waitFor("the refusal", () -> !heard.of(TokenFailedEvent.class).isEmpty());
        assertNull(app().getLoginBean());
        // Ending the login empties both the bean and the stored login JSON, and firstStart is set
        // to false.
        assertEquals("", PreUtil.getStr(app(), Config.shareLoginData, ""));
        assertFalse(PreUtil.getBoolean(app(), Config.firstStart, true));
    }

    /**
     * Posts JSON to a backend path through AppHost and parses the reply as an object. The
     * ReturnCar test uses it to set up an order for the app to find.
     */
    private static JsonObject answer(String path, String json) {
        return JsonParser.parseString(AppHost.post(path, json)).getAsJsonObject();
    }

    /** ReturnCar locates silently (type 4): the fix it uses for the park check, no LocationEvent. */
    @Test
    public void returnCarLocatesSilently() {
        Store.Member m = AppHost.member("13800110204");
        m.realName = 0;
        m.depositPaid = true;
        m.balance = 100000;
        AppHost.signedIn(m);
        // The member's newest token authenticates the direct backend calls, passed as query
        // parameters together with the uid.
        String auth = "?uid=" + m.uid + "&token=" + m.tokens.get(m.tokens.size() - 1);
        JsonObject park = null;
        String carId = null;
        // Walks the parks near AppHost.LAT/LNG and keeps the first one that has a car, along with
        // that car's id.
        for (JsonElement p : answer("/park/find", "{\"latitude\":" + AppHost.LAT + ",\"longitude\":" + AppHost.LNG + "}")
                .getAsJsonObject("dataBean").getAsJsonArray("data")) {
            JsonArray cars = answer("/car/findByPark", "{\"parkId\":\"" + p.getAsJsonObject().get("id").getAsString() + "\"}")
                    .getAsJsonObject("dataBean").getAsJsonArray("data");
            if (carId == null && cars.size() > 0) {
                park = p.getAsJsonObject();
                carId = cars.get(0).getAsJsonObject().get("id").getAsString();
            }
        }
        // The rental ends an hour from now, formatted in the local time zone as the order's
        // endTime.
        String end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis() + 3600000L);
        String orderId = answer("/rentCarOrder/order" + auth, "{\"rentParkId\":\"" + park.get("id").getAsString()
                + "\",\"carId\":\"" + carId + "\",\"endTime\":\"" + end + "\",\"isDeductible\":\"1\",\"orderType\":\"1\","
                + "\"returnParkId\":\"" + park.get("id").getAsString() + "\"}").get("data").getAsString();
        answer("/rentCarOrder/getCar" + auth, "{\"id\":\"" + orderId + "\"}"); // picked up earlier
        // The finally block closes the car and returns it whatever the assertions do, so the order
        // does not stay open in the backend.
        try {
            MainActivity main = (MainActivity) AppHost.startApp();
            // The first fix and the number of LocationEvents so far are the baseline that the
            // silent fix must leave unchanged.
            AMapLocation first = app().getLocation();
            int fixes = heard.of(LocationEvent.class).size();
            AppHost.waitFor("the car in use", () -> main.findViewById(R.id.btn_hasgot_car).isShown());
            main.findViewById(R.id.btn_hasgot_car).performClick();
            Activity control = AppHost.follow(main);
            control.findViewById(R.id.llayout_carControl_ReturnCar).performClick();

            // the person has walked to the park: the device's fix lands on it in the map's coordinates
            double parkLat = park.get("latitude").getAsDouble();
            double parkLng = park.get("longitude").getAsDouble();
            // The device position is shifted by the offset between the first fix and LAT/LNG, so
            // after the map's conversion it lands on the park. For example, an offset of +0.002 in
            // latitude puts the device at parkLat - 0.002.
            AppHost.gpsAt(parkLat - (first.getLatitude() - AppHost.LAT), parkLng - (first.getLongitude() - AppHost.LNG));
            AppHost.later(30000); // half a minute later (the location client reuses a fix for some seconds)
            Activity returnCar = AppHost.follow(control);
            final LatLng parkAt = new LatLng(parkLat, parkLng);
            // The ReturnCar screen locates on its own, and the app's location must come within 100
            // metres of the park.
            AppHost.waitFor("the silent fix", () -> AMapUtils.calculateLineDistance(parkAt,
                    new LatLng(app().getLocation().getLatitude(), app().getLocation().getLongitude())) < 100);
            AppHost.later(2000); // the screen's next status poll checks the park with it
            final TextView place = returnCar.findViewById(R.id.tv_returnCar_placeJudgeText);
            AppHost.waitFor("the park check", () -> "车辆已在还车点".equals(place.getText().toString()));
            assertEquals("no LocationEvent", fixes, heard.of(LocationEvent.class).size());
            // The saved latitude still holds the first fix, so the silent fix was not written to
            // these preferences.
            assertEquals(first.getLatitude(), PreUtil.getDouble(main, "text_shareplat_data", 0), 1e-9);
        } finally {
            // The car is closed first and then returned at the park's coordinates, which ends the
            // order.
            answer("/rentCarOrder/carControl" + auth, "{\"id\":\"" + orderId + "\",\"orderType\":\"CLOSE\"}");
            answer("/rentCarOrder/returnCar" + auth, "{\"id\":\"" + orderId + "\",\"latitude\":" + park.get("latitude")
                    + ",\"longitude\":" + park.get("longitude") + "}");
        }
    }
}
