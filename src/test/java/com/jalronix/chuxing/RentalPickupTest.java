/*
 * Robolectric tests of the pickup screen, run against the backend stub. Each test signs in a
 * renter and books a car through the backend with RentalSteps, then reaches the pickup screen
 * through openPickup. It taps through the screen and checks both what it shows and what the
 * backend reports afterwards. Renters made with renter() are kept in members, so handBack can
 * pause the app and release their orders after every test, pass or fail.
 */
package com.jalronix.chuxing;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalronix.chuxing.stubs.Store;
import com.jalronix.chuxing.ui.getCar.FindCarIndoor;
import com.jalronix.chuxing.ui.getCar.GetCarActivity;
import com.jalronix.chuxing.ui.getCar.ReportNewScar;
import com.jalronix.chuxing.ui.main.MainActivity;
import com.jalronix.chuxing.ui.userCar.CarControlActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.jalronix.chuxing.RentalSteps.click;
import static com.jalronix.chuxing.RentalSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * J22 pick up the booked car (GetCarActivity from the title bar's 去取车), J22b cancel the booking,
 * J23 report a new scratch with camera photos (ReportNewScar), J24 find the car indoors
 * (FindCarIndoor).
 */
@RunWith(RobolectricTestRunner.class)
public class RentalPickupTest {
    /**
     * Every renter this test signed in. handBack releases each one, so their cars are free again
     * for the tests that follow.
     */
    private final List<Store.Member> members = new ArrayList<>();

    @After
    public void handBack() {
        // Pausing the resumed screens first stops their timers and polls before release cancels or
        // returns the orders they read.
        RentalSteps.leaveApp();
        for (Store.Member m : members) {
            RentalSteps.release(m);
        }
    }

    private Store.Member renter(String phone) {
        // Only members made here are released. The earlier renter in the indoor test comes from
        // otherRenter, is not recorded, and books nothing.
        Store.Member m = RentalSteps.renter(phone);
        members.add(m);
        return m;
    }

    /** The app's start with a booked car: the title bar's 去取车 opens the pickup screen. */
    static GetCarActivity openPickup() {
        final MainActivity main = (MainActivity) AppHost.startApp();
        // The title bar's pickup bar must be shown before its button is tapped, so the test waits
        // for it.
        AppHost.waitFor("去取车 in the title bar", () -> main.findViewById(R.id.llayout_go2get_car).isShown());
        click(main, R.id.btn_go2get_car);
        final GetCarActivity get = (GetCarActivity) AppHost.follow(main);
        // The screen counts as loaded once the battery line matches "电量：N%", which means the car's
        // status has arrived.
        AppHost.waitFor("the car's battery", () -> text(get, R.id.tv_getCar_electricity).matches("电量：\\d+%"));
        return get;
    }

    @Test
    public void pickUpTheBookedCar() {
        Store.Member m = renter("13800080011");
        // A 2-hour booking of a free car, to be returned to the park where it stands.
        String orderId = RentalSteps.booked(m, 2);
        JsonObject order = RentalSteps.going(m);
        String carId = order.get("carId").getAsString();
        final GetCarActivity get = openPickup();

        // Asks the backend for the same status and car record that the screen shows, so the texts
        // below can be compared field by field.
        JsonObject status = RentalSteps.answer("/car/getStatus", "{\"id\":\"" + carId + "\"}").getAsJsonObject("data");
        JsonObject car = RentalSteps.answer("/car/find", "{\"id\":\"" + carId + "\"}").getAsJsonObject("dataBean")
                .getAsJsonArray("data_Car").get(0).getAsJsonObject();
        AppHost.waitFor("the car", () -> text(get, R.id.tv_getCar_carNum).endsWith(car.get("plateNum").getAsString()));
        System.out.println("GetCarActivity: " + AppHost.shows(get));
        assertEquals("订单号：" + orderId, text(get, R.id.tv_getCar_orderNo));
        assertEquals("电量：" + status.get("electricQuantity").getAsString() + "%", text(get, R.id.tv_getCar_electricity));
        assertEquals("可续航：" + status.get("drivingMileage").getAsString() + "km", text(get, R.id.tv_getCar_status));

        // the free cancel window counts down from 15 minutes
        assertTrue(get.findViewById(R.id.tv_getCar_cancle).isEnabled());
        // The countdown starts at 15:00, and a few seconds pass before this check, so both 14:xx
        // and 13:xx are accepted, e.g. "取消订单\n(14:52)".
        AppHost.waitFor("the countdown", () -> text(get, R.id.tv_getCar_cancle).matches("取消订单\n\\(1[34]:[0-5]\\d\\)"));

        click(get, R.id.tv_getCar_ring_find);
        RentalSteps.toast("响喇叭寻车指令发送成功！");

        click(get, R.id.bt_confirmGet); // inspection not confirmed yet
        assertTrue(RentalSteps.dialog().contains("请先完成验车过程"));
        RentalSteps.closeDialogs();
        // Ticking the inspection box is what lets the second confirm go through.
        click(get, R.id.cb_getCar_completeCheck);
        click(get, R.id.bt_confirmGet);
        RentalSteps.toast("取车成功");
        AppHost.waitFor("the car control screen", get::isFinishing);
        // After confirming, the pickup screen finishes and opens the car control screen, passing
        // the order id as the "orderId" extra.
        Activity control = AppHost.follow(get);
        assertTrue(control instanceof CarControlActivity);
        assertEquals(orderId, control.getIntent().getStringExtra("orderId"));
        // Once the car is picked up, the going order's status reads "3". release() treats status
        // "2" as booked but not yet picked up.
        assertEquals("3", RentalSteps.going(m).get("status").getAsString());
    }

    @Test
    public void afterTheCancelWindowTheOrderRuns() {
        Store.Member m = renter("13800080012");
        Store store = AppHost.backend().store;
        // Moves the backend clock back 16 minutes so the booking is stamped past the 15-minute
        // free-cancel window. The finally block restores the clock even if booking fails, so later
        // tests don't run on a shifted clock.
        store.advance(-16 * 60 * 1000L); // booked 16 minutes ago
        try {
            RentalSteps.booked(m, 2);
        } finally {
            store.advance(16 * 60 * 1000L);
        }
        final GetCarActivity get = openPickup();
        // Past the window, the cancel button is disabled and the order is shown as running and
        // billed.
        assertFalse(get.findViewById(R.id.tv_getCar_cancle).isEnabled());
        RentalSteps.dialogShows("订单已生效并已开始计费，请尽快取车！");
        assertEquals("进行中", text(get, R.id.tv_getCar_orderStatus));
    }

    @Test
    public void cancelTheBooking() {
        Store.Member m = renter("13800080013");
        RentalSteps.booked(m, 2);
        // The car and park ids are read before cancelling, because going() returns null once the
        // order is gone.
        String carId = RentalSteps.going(m).get("carId").getAsString();
        String parkId = RentalSteps.going(m).get("rentParkId").getAsString();
        GetCarActivity get = openPickup();

        click(get, R.id.tv_getCar_cancle);
        // Tapping cancel first shows a warning dialog; only its 取消订单 button actually cancels the
        // order.
        assertTrue(RentalSteps.dialog().contains("一天内只能取消3次订单"));
        RentalSteps.tapInDialog("取消订单");
        RentalSteps.toast("订单取消成功");
        AppHost.waitFor("the pickup screen closed", get::isFinishing);
        assertNull(RentalSteps.going(m));
        // After the cancel, the car is listed among its park's free cars again.
        JsonArray free = RentalSteps.answer("/car/findByPark", "{\"parkId\":\"" + parkId + "\"}")
                .getAsJsonObject("dataBean").getAsJsonArray("data");
        assertTrue(free.toString().contains("\"id\":\"" + carId + "\""));
    }

    @Test
    public void reportANewScratchWithCameraPhotos() {
        Store.Member m = renter("13800080014");
        String orderId = RentalSteps.booked(m, 2);
        String carId = RentalSteps.going(m).get("carId").getAsString();
        GetCarActivity get = openPickup();
        click(get, R.id.bt_getCar_goCheck);
        ReportNewScar report = (ReportNewScar) AppHost.follow(get);

        // The checks come in order: the remark text first, then at least one photo.
        click(report, R.id.bt_reportScar_commit);
        assertEquals("请输入新伤痕位置、问题详情信息~", RentalSteps.lastToast());
        ((EditText) report.findViewById(R.id.et_reportScar_info)).setText("左前门下方一道新划痕");
        click(report, R.id.bt_reportScar_commit);
        assertEquals("请至少添加1张照片", RentalSteps.lastToast());

        // The camera permission must be granted before the photo slot is tapped.
        RentalSteps.cameraAllowed();
        click(report, R.id.iv_reportScar_image0);
        // takePhoto answers the camera intent by writing a JPEG to the EXTRA_OUTPUT file and
        // returning RESULT_OK.
        RentalSteps.takePhoto(report);
        assertTrue(((ImageView) report.findViewById(R.id.iv_reportScar_image0)).getDrawable() instanceof BitmapDrawable);
        assertTrue(report.findViewById(R.id.img_reportScar_delete_0).isShown());
        click(report, R.id.iv_reportScar_image1);
        RentalSteps.takePhoto(report);
        click(report, R.id.bt_reportScar_commit);
        RentalSteps.toast("验车信息提交成功");
        AppHost.waitFor("the report screen closed", report::isFinishing);

        // The backend stores the scratch report as an inspection picture of type "1" for the car.
        // picPath holds both uploads, joined by commas.
        JsonObject pic = RentalSteps.answer("/checkCarPic/find", "{\"carId\":\"" + carId + "\",\"type\":\"1\"}")
                .getAsJsonObject("dataBean").getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("左前门下方一道新划痕", pic.get("remark").getAsString());
        String[] paths = pic.get("picPath").getAsString().split(",");
        assertEquals(2, paths.length);
        for (String path : paths) {
            byte[] jpeg = AppHost.backend().store.upload(path);
            // Each stored upload starts with the bytes FF D8, the JPEG start-of-image marker.
            assertTrue(jpeg[0] == (byte) 0xFF && jpeg[1] == (byte) 0xD8);
        }
        // Reporting a scratch leaves the same order going.
        assertEquals(orderId, RentalSteps.going(m).get("id").getAsString());
    }

    @Test
    public void findTheCarIndoorsByTheLastParkingPhoto() {
        // The car is chosen first so that the parking photo and the booking both refer to it.
        String[] car = RentalSteps.freeCar();
        Store.Member before = RentalSteps.otherRenter("13800080015");
        // An earlier renter uploads a 40×30 photo with spot B2-017 for this car, using the type
        // "2" upload that a return submits.
        RentalSteps.parkingPhoto(before, car[1], "B2-017", RentalSteps.jpeg(40, 30, 0xff336699));
        Store.Member m = renter("13800080016");
        RentalSteps.booked(m, car, 2);
        GetCarActivity get = openPickup();

        click(get, R.id.llayout_getCar_find);
        final FindCarIndoor find = (FindCarIndoor) AppHost.follow(get);
        AppHost.waitFor("the parking spot", () -> text(find, R.id.tv_findCar_getAddress).equals("车位编号：B2-017"));
        final ImageView photo = find.findViewById(R.id.iv_findCar_image);
        // Checking for a width of 40 ties the shown bitmap to the photo uploaded during setup.
        AppHost.waitFor("the parking photo", () -> photo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 40);
        // Tapping the photo closes the indoor screen.
        click(find, R.id.iv_findCar_image);
        assertTrue(find.isFinishing());
    }
}
