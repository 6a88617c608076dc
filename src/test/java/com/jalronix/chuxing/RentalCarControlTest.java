/*
 * Tests the car-control screen for an order that is already picked up: the car's state, the lock,
 * start and door commands, the cost, the countdown, changes of return park and extending the
 * rental. @Before switches the JVM's default time zone to Asia/Shanghai and @After restores it, so
 * all date parsing and formatting here uses that zone. driver() books a car and marks it picked up
 * before the app starts, and openControl then reaches the screen from the title bar. Backend
 * routes are replaced only inside try/finally blocks that put the previous endpoint back, and the
 * store's clock is shifted the same way.
 */
package com.jalronix.chuxing;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.jalronix.chuxing.stubs.Endpoint;
import com.jalronix.chuxing.stubs.Store;
import com.jalronix.chuxing.ui.main.MainActivity;
import com.jalronix.chuxing.ui.main.bean.CarSiteNewBean;
import com.jalronix.chuxing.ui.order.ReturnCarPlaceChoice;
import com.jalronix.chuxing.ui.userCar.CarControlActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import static com.jalronix.chuxing.RentalSteps.click;
import static com.jalronix.chuxing.RentalSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J25 control the rented car (CarControlActivity from the title bar's 已取车), J26 change the return
 * park (at most twice), J26b extend the rental. The phone's clock is in China's time zone, as the
 * screen's countdown expects.
 */
@RunWith(RobolectricTestRunner.class)
public class RentalCarControlTest {
    private final List<Store.Member> members = new ArrayList<>();
    private TimeZone zone;

    @Before
    public void phoneInChina() {
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void handBack() {
        RentalSteps.leaveApp();
        for (Store.Member m : members) {
            RentalSteps.release(m);
        }
        TimeZone.setDefault(zone);
    }

    /**
     * Records the member for release, books a car for the given number of hours and marks it
     * picked up.
     */
    private Store.Member driver(String phone, int hours) {
        Store.Member m = RentalSteps.renter(phone);
        members.add(m);
        RentalSteps.pickedUp(m, RentalSteps.booked(m, hours));
        return m;
    }

    /** The app's start with a car in use: the title bar's 已取车 opens the control screen. */
    static CarControlActivity openControl() {
        final MainActivity main = (MainActivity) AppHost.startApp();
        AppHost.waitFor("已取车 in the title bar", () -> main.findViewById(R.id.llayout_hasgot_car).isShown());
        click(main, R.id.btn_hasgot_car);
        final CarControlActivity control = (CarControlActivity) AppHost.follow(main);
        RentalSteps.dialogShows("取车成功！订单已生效");
        RentalSteps.closeDialogs();
        AppHost.waitFor("the car's state and cost", () -> text(control, R.id.tv_carControl_electricity).matches("电量：\\d+%")
                && text(control, R.id.tv_carControlEngine_Status).startsWith("已")
                && text(control, R.id.tv_carControl_cost).matches("￥[0-9.]+"));
        return control;
    }

    /** The seconds the screen's countdown shows (HH:mm:ss). */
    private static int shownSeconds(CarControlActivity control) {
        String[] t = text(control, R.id.tv_carControl_restTime).split(":");
        return Integer.parseInt(t[0]) * 3600 + Integer.parseInt(t[1]) * 60 + Integer.parseInt(t[2]);
    }

    private static long secondsTo(String time) throws Exception {
        return (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime() - System.currentTimeMillis()) / 1000;
    }

    @Test
    public void controlTheRentedCar() throws Exception {
        Store.Member m = driver("13800080021", 2);
        JsonObject order = RentalSteps.going(m);
        String carId = order.get("carId").getAsString();
        final CarControlActivity control = openControl();
        System.out.println("CarControlActivity: " + AppHost.shows(control));

        JsonObject status = RentalSteps.answer("/car/getStatus", "{\"id\":\"" + carId + "\"}").getAsJsonObject("data");
        assertEquals("电量：" + status.get("electricQuantity").getAsString() + "%", text(control, R.id.tv_carControl_electricity));
        assertEquals("可续航：" + status.get("drivingMileage").getAsString() + "km", text(control, R.id.tv_carControl_status));
        assertEquals("0km", text(control, R.id.tv_carControl_mileage));
        assertEquals("已熄火", text(control, R.id.tv_carControlEngine_Status));
        assertEquals("已关门", text(control, R.id.tv_carControlDoor_Status));
        assertEquals("已锁车", text(control, R.id.tv_carControlLock_Status));
        assertEquals(order.get("returnParkName").getAsString(), text(control, R.id.tv_carControl_returnPlace));
        assertEquals(order.get("endTime").getAsString(), text(control, R.id.tv_carControl_returnTime));
        assertEquals("剩余时间", text(control, R.id.tv_carControl_restTime_text));
        long left = secondsTo(order.get("endTime").getAsString());
        // The countdown may differ from the order's end time by up to 10 seconds.
        assertTrue(text(control, R.id.tv_carControl_restTime), Math.abs(shownSeconds(control) - left) <= 10);
        // Asks the backend for the fee if the car were returned now with 0 km driven. The screen
        // shows the parsed double, so "12.50" is expected as "￥12.5".
        JsonObject fee = RentalSteps.answer("/rentCarOrder/predictRentCarOrderAmount" + RentalSteps.auth(m), "{\"carId\":\""
                + carId + "\",\"rentParkId\":\"" + order.get("rentParkId").getAsString() + "\",\"startTime\":\""
                + order.get("startTime").getAsString() + "\",\"endTime\":\"" + order.get("endTime").getAsString()
                + "\",\"returnTime\":\"" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis())
                + "\",\"isDeductible\":\"1\",\"endMileage\":0}").getAsJsonObject("data");
        assertEquals("￥" + Double.parseDouble(fee.get("amount").getAsString()), text(control, R.id.tv_carControl_cost));

        // an error page comes back for a command: it is not confirmed, and the screen stays
        Endpoint command = AppHost.backend().route("/rentCarOrder/carControl", req -> "<html><body>502 Bad Gateway</body></html>");
        try {
            click(control, R.id.llayout_carControl_UnLock);
            AppHost.waitFor("the answer", () -> RentalSteps.dialogs().isEmpty());
        } finally {
            AppHost.backend().route("/rentCarOrder/carControl", command);
        }
        assertEquals("已锁车", text(control, R.id.tv_carControlLock_Status));
        click(control, R.id.llayout_carControl_UnLock);
        RentalSteps.toast("解锁命令发送成功");
        AppHost.waitFor("unlocked", () -> text(control, R.id.tv_carControlLock_Status).equals("未锁车"));
        click(control, R.id.llayout_carControl_Start);
        RentalSteps.toast("一键启动命令发送成功");
        AppHost.waitFor("started", () -> text(control, R.id.tv_carControlEngine_Status).equals("已启动"));

        // the front-right door is opened: the doors are not all shut (S4)
        AppHost.backend().rental.door(carId, "frontRightDoor", "1");
        click(control, R.id.tv_carControl_refresh);
        assertEquals("刷新成功", RentalSteps.lastToast());
        AppHost.waitFor("a door open", () -> text(control, R.id.tv_carControlDoor_Status).equals("未关门"));
        AppHost.backend().rental.door(carId, "frontRightDoor", "0");
        click(control, R.id.tv_carControl_refresh);
        AppHost.waitFor("the doors shut", () -> text(control, R.id.tv_carControlDoor_Status).equals("已关门"));

        click(control, R.id.llayout_carControl_Lock);
        RentalSteps.toast("锁车命令发送成功");
        AppHost.waitFor("locked and off", () -> text(control, R.id.tv_carControlLock_Status).equals("已锁车")
                && text(control, R.id.tv_carControlEngine_Status).equals("已熄火"));
    }

    @Test
    public void overtimeIsShownAndTheRentalCanNoLongerBeExtended() {
        Store.Member m = RentalSteps.renter("13800080022");
        members.add(m);
        Store store = AppHost.backend().store;
        // The store's clock is moved back three hours only while the order is booked and picked
        // up, then restored. This leaves the order's end in the past.
        store.advance(-3 * 3600 * 1000L); // booked three hours ago, for two hours
        try {
            RentalSteps.pickedUp(m, RentalSteps.booked(m, -1));
        } finally {
            store.advance(3 * 3600 * 1000L);
        }
        final CarControlActivity control = openControl();
        RentalSteps.dialogShows("已超过还车时间，开始计算延时费");
        assertEquals("已超时", text(control, R.id.tv_carControl_restTime_text));
        // The overtime counts up from about an hour.
        AppHost.waitFor("the overtime", () -> text(control, R.id.tv_carControl_restTime).matches("01:0\\d:\\d\\d"));
        RentalSteps.closeDialogs();
        click(control, R.id.llayout_carControl_continueRent);
        // Once the return time has passed, extending is refused with a dialog.
        assertTrue(RentalSteps.dialog().contains("您已超时用车，请尽快还车"));
    }

    /**
     * 修改还车点 → the park map (the control screen pauses) → the park with this id (another one if
     * null) → back on the control screen, which shows the answer.
     */
    private static String changeReturnPark(CarControlActivity control, String rentParkId, String parkId, String answer) {
        String before = text(control, R.id.tv_carControl_returnPlace);
        click(control, R.id.tv_carControl_changePlace);
        assertTrue(RentalSteps.dialog().contains("下单成功后允许修改两次还车点"));
        RentalSteps.tapInDialog("修改还车点");
        final ReturnCarPlaceChoice choice = (ReturnCarPlaceChoice) AppHost.follow(control);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(control);
        // The map screen gets the pickup park's id as its "id" extra.
        assertEquals(rentParkId, choice.getIntent().getStringExtra("id"));
        AppHost.later(2500); // the location client takes a new fix 2 s after the last
        AppHost.waitFor("the return parks", () -> choice.getCarSiteList() != null);
        CarSiteNewBean.DataBean.Data chosen = null;
        for (CarSiteNewBean.DataBean.Data p : choice.getCarSiteList()) {
            if (parkId == null ? !p.getId().equals(rentParkId) : p.getId().equals(parkId)) {
                chosen = p;
            }
        }
        RentalSteps.tapMarker(choice.mapContro.aMap, chosen.getName());
        click(choice, R.id.btn_confirmChoose);
        RentalSteps.giveBack(choice, control);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(control);
        RentalSteps.toast(answer);
        AppHost.waitFor("the order reloaded", () -> RentalSteps.dialogs().isEmpty());
        assertEquals(answer.equals("已成功修改还车点") ? chosen.getName() : before, text(control, R.id.tv_carControl_returnPlace));
        return chosen.getId();
    }

    @Test
    public void changeTheReturnParkAtMostTwice() throws Exception {
        Store.Member m = driver("13800080023", 2);
        JsonObject order = RentalSteps.going(m);
        String rentParkId = order.get("rentParkId").getAsString();
        final CarControlActivity control = openControl();

        // the server refuses a change: the park stays, and the countdown stopped while the map
        // was open goes on
        Endpoint change = AppHost.backend().route("/rentCarOrder/changeReturnParkId",
                req -> "{\"code\":1,\"mes\":\"该网点暂停还车\",\"data\":false}");
        try {
            changeReturnPark(control, rentParkId, null, "该网点暂停还车");
        } finally {
            AppHost.backend().route("/rentCarOrder/changeReturnParkId", change);
        }
        // The countdown, stopped while the map was open, must run again after resume.
        int stopped = shownSeconds(control);
        AppHost.waitFor("the countdown going on", () -> shownSeconds(control) < stopped);

        String other = changeReturnPark(control, rentParkId, null, "已成功修改还车点");
        assertEquals(other, RentalSteps.going(m).get("returnParkId").getAsString());
        click(control, R.id.llayout_carControl_ReturnCar); // the return goes to the new park (S5)
        // The return screen is started with the new park's id.
        assertEquals(other, RentalSteps.started(control, "ReturnCar").getStringExtra("parkId"));

        // The refused change did not count: two successful changes reach the limit, and a third
        // attempt gets a toast.
        changeReturnPark(control, rentParkId, rentParkId, "已成功修改还车点"); // back to where the car was taken
        assertEquals(rentParkId, RentalSteps.going(m).get("returnParkId").getAsString());
        click(control, R.id.tv_carControl_changePlace);
        RentalSteps.tapInDialog("修改还车点");
        assertEquals("已修改还车网点2次，不允许再修改", RentalSteps.lastToast());

        // one countdown, at the pace of the clock
        Thread.sleep(4000);
        AppHost.later(10);
        assertTrue(shownSeconds(control) >= secondsTo(order.get("endTime").getAsString()) - 2);
    }

    @Test
    public void extendTheRental() throws Exception {
        Store.Member m = driver("13800080024", 2);
        JsonObject order = RentalSteps.going(m);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar end = Calendar.getInstance();
        end.setTime(sdf.parse(order.get("endTime").getAsString()));
        Calendar start = Calendar.getInstance();
        start.setTime(sdf.parse(order.get("startTime").getAsString()));
        CarControlActivity control = openControl();

        // 30 minutes before the booked end must be refused.
        end.add(Calendar.MINUTE, -30); // earlier than the booked return time
        extendTo(control, end);
        assertEquals("续租时间不能比原定还车时间早！", RentalSteps.lastToast());

        // 25 hours after the start exceeds the 24-hour total.
        start.add(Calendar.HOUR_OF_DAY, 25);
        extendTo(control, start);
        assertEquals("已租时长加续租时长不能超过24小时！", RentalSteps.lastToast());

        // -30 + 90 puts the new end one hour after the booked end.
        end.add(Calendar.MINUTE, 90); // an hour later than booked
        extendTo(control, end);
        RentalSteps.toast("续车成功");
        // Seconds are zeroed because the expected stored end time has :00 seconds.
        end.set(Calendar.SECOND, 0);
        String newEnd = sdf.format(end.getTime());
        assertEquals(newEnd, RentalSteps.going(m).get("endTime").getAsString());
        assertEquals(newEnd, text(control, R.id.tv_carControl_returnTime));
    }

    private static void extendTo(CarControlActivity control, Calendar time) {
        // Clears toasts so the wait below sees only the answer to this attempt.
        ShadowToast.reset();
        click(control, R.id.llayout_carControl_continueRent);
        assertTrue(RentalSteps.dialog().contains("续车会验证余额是否大于续车费用"));
        RentalSteps.tapInDialog("设置还车时间");
        RentalSteps.pick(time);
        AppHost.waitFor("an answer", () -> RentalSteps.lastToast() != null);
    }
}
