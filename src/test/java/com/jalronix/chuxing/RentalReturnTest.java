/*
 * Robolectric tests of returning the car from the car control screen. Each test books a car and
 * picks it up through the backend, then opens the control screen and, from it, the return screen.
 * The return screen keeps checking where the car is and its state, so waitRunning lets the app's
 * clock run until those checks settle. The first test goes on through the bill and the rating
 * page. The second covers each condition that still refuses the return.
 */
package com.jalronix.chuxing;

import android.app.Activity;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.jalronix.chuxing.stubs.Store;
import com.jalronix.chuxing.ui.returnCar.ReturnCar;
import com.jalronix.chuxing.ui.returnCar.ReturnCarResult;
import com.jalronix.chuxing.ui.userCar.CarControlActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.jalronix.chuxing.RentalSteps.click;
import static com.jalronix.chuxing.RentalSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * J28 return the car (ReturnCar from the control screen): the car's state, the in-park check
 * against the return park, the parking photo and spot, the return, the bill and the rating page.
 */
@RunWith(RobolectricTestRunner.class)
public class RentalReturnTest {
    /**
     * The single renter of the running test, released by handBack.
     */
    private Store.Member m;

    @After
    public void handBack() {
        // Pausing the screens first stops the return screen's repeated checks before release
        // returns the car.
        RentalSteps.leaveApp();
        RentalSteps.release(m);
    }

    /**
     * The five check rows of the return screen. Until all of them are ticked, confirm is refused
     * with "请先确认并勾选所有选项".
     */
    private static final int[] ROWS = {R.id.rlayout_returnCar_checkBox0, R.id.rlayout_returnCar_checkBox1,
            R.id.rlayout_returnCar_checkBox2, R.id.rlayout_returnCar_checkBox3, R.id.rlayout_returnCar_checkBox4};

    /** 还车 on the control screen opens the return screen, which checks the car every 2 s. */
    private static ReturnCar openReturn(CarControlActivity control) {
        click(control, R.id.llayout_carControl_ReturnCar);
        // The return screen is started from the control screen, so giveBack can later hand its
        // result back to it.
        return (ReturnCar) AppHost.follow(control);
    }

    private static void tickAll(ReturnCar ret) {
        // Taps each row once; each return screen calls this only once.
        for (int row : ROWS) {
            click(ret, row);
        }
    }

    @Test
    public void returnTheCarAndRateTheTrip() {
        m = RentalSteps.renter("13800080041");
        String orderId = RentalSteps.booked(m, 2);
        RentalSteps.pickedUp(m, orderId);
        JsonObject order = RentalSteps.going(m);
        String carId = order.get("carId").getAsString();
        // booked() uses the rent park as the return park, so this is the park where the car
        // already stands.
        JsonObject park = RentalSteps.park(order.get("returnParkId").getAsString());
        CarControlActivity control = RentalCarControlTest.openControl();

        RentalSteps.standAt(park); // the person has parked the car at the return park
        final ReturnCar ret = openReturn(control);
        // waitRunning is used instead of waitFor, so the screen's periodic checks get app time and
        // started services get to run.
        RentalSteps.waitRunning("the car in its return park", () -> text(ret, R.id.tv_returnCar_placeJudgeText).equals("车辆已在还车点"));
        System.out.println("ReturnCar: " + AppHost.shows(ret));
        // The car's state lines are read only once the in-park check has passed.
        assertEquals("车辆已断电", text(ret, R.id.tv_returnCar_status_electricText));
        assertEquals("车辆已上锁", text(ret, R.id.tv_returnCar_status_lockText));
        assertEquals("车灯已关闭", text(ret, R.id.tv_returnCar_status_lightText));

        tickAll(ret);
        RentalSteps.cameraAllowed();
        click(ret, R.id.iv_returnCar_takePhoto);
        RentalSteps.takePhoto(ret);
        ((EditText) ret.findViewById(R.id.et_returnCar_address)).setText("B3-105");
        // The boxes, the photo and the spot are all in place before confirm, so the return goes
        // through.
        click(ret, R.id.bt_confirmReturn);
        RentalSteps.toast("还车成功");
        AppHost.waitFor("the trip's result", ret::isFinishing);
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(ret).getResultCode());
        // Hands the RESULT_OK back to the control screen, which then finishes.
        RentalSteps.giveBack(ret, control);
        assertTrue(control.isFinishing());
        assertNull(RentalSteps.going(m));

        // the parking photo and spot are what the next renter finds (FindCarIndoor, S16)
        JsonObject last = RentalSteps.answer("/rentCarOrderPic/findLast", "{\"carId\":\"" + carId + "\",\"type\":\"2\"}")
                .getAsJsonArray("data").get(0).getAsJsonObject();
        // The spot typed on the return screen becomes the remark of the type "2" picture.
        assertEquals("B3-105", last.get("remark").getAsString());

        // The bill screen is started by the finished return screen.
        final ReturnCarResult result = (ReturnCarResult) AppHost.follow(ret);
        AppHost.waitFor("the bill", () -> text(result, R.id.tv_driver_count_money).startsWith("￥"));
        System.out.println("ReturnCarResult: " + AppHost.shows(result));
        JsonObject bill = RentalSteps.answer("/rentCarOrder/findBill" + RentalSteps.auth(m), "{\"id\":\"" + orderId + "\"}")
                .getAsJsonObject("data").getAsJsonObject("bill");
        // The time shown is intime plus overtime, e.g. 0 + 0 gives "0分钟".
        int minutes = bill.get("intime").getAsInt() + bill.get("overtime").getAsInt();
        assertEquals(minutes + "分钟", text(result, R.id.tv_driver_count_time));
        double fees = bill.get("intimeFee").getAsDouble() + bill.get("overtimeFee").getAsDouble()
                + bill.get("mileageFee").getAsDouble() + bill.get("deductibleFee").getAsDouble();
        // When the four fees add up to less than 8, the screen shows the minimum "￥8.00";
        // otherwise it shows actualAmount. For example, 0.5 + 0 + 0 + 2 = 2.5 shows "￥8.00".
        assertEquals(fees < 8 ? "￥8.00" : "￥" + bill.get("actualAmount").getAsString(), text(result, R.id.tv_driver_count_money));
        assertEquals("0.0km", text(result, R.id.tv_driver_count_distance));

        click(result, R.id.rb_star4);
        assertEquals("比较好，基本满意", text(result, R.id.tv_pingjia_detail));
        assertEquals("车内干净整洁", text(result, R.id.rb_tag1));
        assertTrue(((CompoundButton) result.findViewById(R.id.rb_star4)).isChecked());
        // Changing the star count swaps both the description and the tag texts, so tags follow the
        // rating.
        click(result, R.id.rb_star2);
        assertEquals("比较差，不太满意", text(result, R.id.tv_pingjia_detail));
        assertEquals("车内不干净", text(result, R.id.rb_tag1));
        click(result, R.id.rb_tag1);
        ((EditText) result.findViewById(R.id.et_input_value)).setText("座椅上有污渍");
        // Submitting shows a toast and closes the bill screen.
        click(result, R.id.btn_submit);
        assertEquals("星评提交成功", RentalSteps.lastToast());
        assertTrue(result.isFinishing());
    }

    @Test
    public void returnNeedsTheParkALockedCarTheChecksAndThePhoto() {
        m = RentalSteps.renter("13800080042");
        String orderId = RentalSteps.booked(m, 2);
        RentalSteps.pickedUp(m, orderId);
        JsonObject park = RentalSteps.park(RentalSteps.going(m).get("returnParkId").getAsString());
        final CarControlActivity control = RentalCarControlTest.openControl();
        // Unlocking through the control screen lets the return screen report the car as unlocked.
        click(control, R.id.llayout_carControl_UnLock);
        AppHost.waitFor("unlocked", () -> text(control, R.id.tv_carControlLock_Status).equals("未锁车"));

        // away from the return park, car unlocked
        final ReturnCar away = openReturn(control);
        // standAt has not been called yet, so the phone is away from the park and the in-park
        // check fails with a dialog.
        RentalSteps.waitRunning("the in-park check", () -> text(away, R.id.tv_returnCar_placeJudgeText).equals("车辆不在还车点"));
        assertTrue(RentalSteps.dialog().contains("车辆不在还车点范围，请开启WiFi校准定位"));
        RentalSteps.closeDialogs();
        assertEquals("车辆未上锁", text(away, R.id.tv_returnCar_status_lockText));
        click(away, R.id.bt_confirmReturn);
        assertEquals("请先确认并勾选所有选项", RentalSteps.lastToast());
        tickAll(away);
        // With the boxes ticked, confirm shows the return notice instead, because the car is away
        // and unlocked.
        click(away, R.id.bt_confirmReturn);
        assertTrue(RentalSteps.dialog().contains("还车须知"));
        RentalSteps.closeDialogs();
        click(away, R.id.iv_returnCar_back);

        // locked, at the park: the spot and the photo are still needed
        click(control, R.id.llayout_carControl_Lock);
        AppHost.waitFor("locked", () -> text(control, R.id.tv_carControlLock_Status).equals("已锁车"));
        // Moves the GPS to the park and advances the clock 5 minutes, so the location client
        // accepts the jump.
        RentalSteps.standAt(park);
        final ReturnCar ret = openReturn(control);
        RentalSteps.waitRunning("the car in its return park", () -> text(ret, R.id.tv_returnCar_placeJudgeText).equals("车辆已在还车点")
                && text(ret, R.id.tv_returnCar_status_lockText).equals("车辆已上锁"));
        tickAll(ret);
        // At the park with the car locked, the spot is required first and then the photo.
        click(ret, R.id.bt_confirmReturn);
        assertEquals("请输入还车位置及编号", RentalSteps.lastToast());
        ((EditText) ret.findViewById(R.id.et_returnCar_address)).setText("B2-018");
        click(ret, R.id.bt_confirmReturn);
        assertEquals("请添加验车照片", RentalSteps.lastToast());
        // Neither refusal returned the car: the order still reads status "3".
        assertEquals("3", RentalSteps.going(m).get("status").getAsString());
    }
}
