/*
 * Drives the app's charging page end to end under Robolectric. Each test signs a member in on the
 * backend replacement and sets the balance in fen, so 5000 shows as ￥50.0. It then starts the app
 * on the charging page and walks through scan, start, follow, stop, history or pay with the
 * imported ChargingSteps helpers. Two clocks are moved separately: serverLater makes the pile plug
 * in, draw energy, stop or unplug, while AppHost.later runs the app's own timers. Tests that leave
 * a charge on a port end it in a finally block through finish, and restore resets the screen type
 * and backend clock after every test.
 */
package com.jalronix.chuxing;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.jalronix.chuxing.stubs.Store;
import com.jalronix.chuxing.ui.account.TopUpBalanceActivity;
import com.jalronix.chuxing.ui.main.MainActivity;
import com.jalronix.chuxing.ui.order.CdhistoryActivity;
import com.jalronix.chuxing.ui.order.ChargedOrderDetailActivity;
import com.jalronix.chuxing.ui.order.OrderDetailActivity;
import com.jalronix.chuxing.ui.order.PayOrderActivity;
import com.jalronix.lib.custom.scrolllayout.ScrollLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static com.jalronix.chuxing.ChargingSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The charging jobs on the charging page: scan a pile's code and connect (J13), start (J14),
 * follow the session (J15), stop it and see the bill (J16), the history and a bill's detail (J17)
 * and paying an unpaid bill through WeChat (J18), each from the app's start against the backend
 * replacement, whose clock a test moves on.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargingJobsTest {

    @After
    public void restore() {
        // chargingPage overwrites showType with 4 to open the charging page, so the value 6 is put
        // back here for the next test.
        Config.showType = 6;
        // clockBack subtracts the sum of every serverLater made in this test, returning the
        // backend to the time it had before the test.
        clockBack();
    }

    // ---- J13 scan and connect -----------------------------------------------------------------

    @Test
    public void scanningAPilesCodeConnectsAndShowsItsPricesAndTheBalance() {
        // Sleeps into the next minute when the Shanghai wall clock reads 00:00, 08:00 or 18:00.
        // This keeps the prices read by price() and the ones the app looks up in the same fee
        // period.
        notOnPeriodStart();
        Store.Member m = AppHost.member("13800070011");
        m.balance = 5000;
        MainActivity main = chargingPage(m);
        // The digits before the dash of the code come back as the pile number shown in
        // tv_charger_sn.
        scan(main, "CXQR10010003-1");

        assertEquals(ScrollLayout.Status.OPENED, main.chargingView.getScrollLayout().getCurrentStatus());
        assertEquals("连接\n成功", text(main, R.id.tv_dayuan_data));
        assertEquals("S1001", text(main, R.id.tv_charger_station));
        assertEquals("10010003", text(main, R.id.tv_charger_sn));
        assertEquals("快充", text(main, R.id.tv_charger_leixing));
        // price reads the seed's bill period holding now for this pile's policy, as {power,
        // service, delay}. Java's double formatting is used, so a price of 1.2 is expected as
        // "1.2元/度".
        double[] p = price("P100103");
        assertEquals(p[0] + "元/度", text(main, R.id.tv_charging_power_price));
        assertEquals(p[1] + "元/度", text(main, R.id.tv_charging_server_price));
        assertEquals(p[2] + "元/分钟", text(main, R.id.tv_charging_yanshi_price));
        assertEquals("￥50.0", text(main, R.id.tv_canuse_money));
        assertEquals(View.VISIBLE, main.findViewById(R.id.llayout_startCharge_chargeJine).getVisibility());
        assertEquals("开始充电", text(main, R.id.btn_charger));
        // Start stays disabled until an amount is typed.
        assertFalse(main.findViewById(R.id.btn_charger).isEnabled());

        // A code not in the platform's form raises a dialog instead. Once it is dismissed,
        // dialog() returns "" because no showing dialog starts with that title any more.
        scan(main, "ABC-123");
        assertTrue(dialog("提示").contains("该二维码不是本平台的充电桩二维码"));
        tapInDialog("提示", "我知道了");
        assertEquals("", dialog("提示"));
        // An empty code gives a toast rather than a dialog.
        scan(main, "");
        assertEquals("二维码数据为空！", toast());
    }

    @Test
    public void anOwnersPileSkipsTheAmountAndStartsAtOnce() {
        Store.Member owner = AppHost.member("13800070900"); // owns pile 10010001 in the seed
        try {
            MainActivity main = chargingPage(owner);
            scan(main, "CXQR10010001-1");
            assertEquals("10010001", text(main, R.id.tv_charger_sn));
            assertEquals("慢充", text(main, R.id.tv_charger_leixing));
            // For the owner's own pile, the balance, amount and estimate rows are all hidden and
            // start is enabled without any amount.
            assertEquals(View.GONE, main.findViewById(R.id.llayout_startCharge_yue).getVisibility());
            assertEquals(View.GONE, main.findViewById(R.id.llayout_startCharge_chargeJine).getVisibility());
            assertEquals(View.GONE, main.findViewById(R.id.llayout_startCharge_yugu).getVisibility());
            assertTrue(main.findViewById(R.id.btn_charger).isEnabled());

            main.findViewById(R.id.btn_charger).performClick();
            settle();
            assertEquals(View.VISIBLE, main.findViewById(R.id.ll_charger_layout_daomiao).getVisibility());
            // chargeStatus 2 is the started state waiting for the plug, as in the next test.
            assertEquals(2, session(owner).get("chargeStatus").getAsInt());
        } finally {
            // Frees the seed pile this test used, so other tests can scan it again.
            finish(owner);
        }
    }

    // ---- J14 start charging -------------------------------------------------------------------

    @Test
    public void startingAChargeSendsTheAmountAndCountsDownNinetySecondsToPlugIn() {
        Store.Member m = AppHost.member("13800070012");
        m.balance = 5000;
        try {
            MainActivity main = chargingPage(m);
            scan(main, "CXQR10020002-1");
            // 20 yuan is within the 50-yuan balance, so the button stays 开始充电 rather than the
            // top-up label.
            amount(main, "20");
            assertEquals("开始充电", text(main, R.id.btn_charger));
            main.findViewById(R.id.btn_charger).performClick();
            settle();

            // After a successful start the panel leaves the screen and the plug-in countdown
            // overlay shows.
            assertEquals(ScrollLayout.Status.EXIT, main.chargingView.getScrollLayout().getCurrentStatus());
            assertEquals(View.VISIBLE, main.findViewById(R.id.ll_charger_layout_daomiao).getVisibility());
            assertEquals("90秒插枪时间", text(main, R.id.tv_daojie_90));
            // Only the app's timers move here, so one second lowers the countdown from 90 to 89.
            AppHost.later(1000);
            assertEquals("89秒插枪时间", text(main, R.id.tv_daojie_90));
            JsonObject s = session(m);
            assertEquals(2, s.get("chargeStatus").getAsInt()); // started, waiting for the plug

            // Once the 90 s run out with the backend clock untouched, the stop overlay stays
            // hidden and charging type falls back to 0.
            AppHost.later(91000); // nobody plugs in
            assertEquals(View.GONE, main.findViewById(R.id.ll_charger_stop_layout).getVisibility());
            assertEquals(0, main.app.getChargingType());
        } finally {
            finish(m);
        }
    }

    @Test
    public void theAmountIsCheckedAndAShortBalanceLeadsToTheTopUp() {
        notOnPeriodStart();
        Store.Member m = AppHost.member("13800070013");
        m.balance = 5000;
        MainActivity main = chargingPage(m);
        scan(main, "CXQR10020001-1");
        View start = main.findViewById(R.id.btn_charger);
        double[] p = price("P100201");

        // Non-numeric text puts the error into the estimate line and keeps start disabled.
        amount(main, "abc");
        assertEquals("输入的金额有问题", text(main, R.id.tv_yugu));
        assertFalse(start.isEnabled());
        amount(main, "3");
        // The estimate is the amount divided by power plus service price per kWh, rounded. With
        // 1.0 and 0.8 yuan, 3 / 1.8 = 1.67 shows as 2度.
        assertEquals("预估充电" + Math.round(3 / (p[0] + p[1])) + "度", text(main, R.id.tv_yugu));
        assertEquals("最低消费5元起", text(main, R.id.btn_charger));
        assertFalse(start.isEnabled());
        // 80 yuan is above the 50-yuan balance, so the button turns into the top-up action.
        // started() returns its intent without opening the screen.
        amount(main, "80");
        assertEquals("充值，并继续充电", text(main, R.id.btn_charger));
        assertTrue(start.isEnabled());
        start.performClick();
        assertEquals("50.00", started(main, TopUpBalanceActivity.class).getStringExtra("money"));

        // The backend's balance drops to 10 yuan while the page still holds the old one. The app's
        // own check therefore passes for 20 yuan, the backend refuses it, the button becomes
        // clickable again and no session exists.
        m.balance = 1000; // back without topping up; meanwhile 40 yuan were spent elsewhere
        amount(main, "20");
        assertTrue(start.isEnabled() && start.isClickable());
        start.performClick();
        settle();
        assertEquals("余额不足，请先充值", toast());
        assertTrue(start.isClickable());
        assertTrue(sessionData(m).isJsonNull());
    }

    // ---- J15 follow the session ---------------------------------------------------------------

    @Test
    public void theSessionIsFollowedUntilItEndsByItselfAndTheBillShows() {
        Store.Member m = AppHost.member("13800070014");
        m.balance = 5000;
        try {
            MainActivity main = chargingPage(m);
            // startCharging also asserts that the plug-in countdown is showing.
            startCharging(main, "CXQR10030002-1", "10");

            // 11 backend seconds let the pile report the plug. until then ticks the app one second
            // at a time, up to 120 times, answering requests between ticks.
            serverLater(11000); // the car is plugged in
            until("charging", () -> main.app.getChargingType() == 1);
            assertEquals(View.GONE, main.findViewById(R.id.ll_charger_stop_layout).getVisibility());
            assertEquals(ScrollLayout.Status.OPENED, main.chargingView.getScrollLayout().getCurrentStatus());
            assertEquals("充电中", text(main, R.id.tv_dayuan_data));
            assertEquals("结束充电", text(main, R.id.btn_charger));

            serverLater(2 * 60000);
            // Two minutes at 60 kW is 2.0 kWh. The 2.3 bound leaves 0.3 kWh, about 18 s at that
            // power, for the extra seconds until may tick.
            until("the energy of two minutes", () -> kwh(main) >= 2.0);
            assertTrue(text(main, R.id.tv_dudian), kwh(main) < 2.3); // 60 kW
            String left = text(main, R.id.tv_yujover);
            // The remaining time is whole minutes and at least one while the advance lasts.
            assertTrue(left, left.matches("\\d+分钟"));
            assertTrue(left, Integer.parseInt(left.replace("分钟", "")) >= 1);

            // Each round moves the backend 20 s and the app 10 s. At most 30 rounds, 10 backend
            // minutes, are made, and the loop stops as soon as charging type leaves 1.
            for (int i = 0; i < 30 && main.app.getChargingType() == 1; i++) { // until the 10 yuan are used up
                serverLater(20000);
                AppHost.later(10000); // the app asks every 10 s while charging
                settle();
            }
            // Type 5 is the ended-but-plugged state: the free unplug overlay shows with no delay
            // counted yet.
            assertEquals(5, main.app.getChargingType());
            assertEquals("已延时：0分钟", text(main, R.id.tv_delay_time));
            assertEquals(View.VISIBLE, main.findViewById(R.id.ll_charger_stop_layout).getVisibility());
            assertEquals(ScrollLayout.Status.EXIT, main.chargingView.getScrollLayout().getCurrentStatus());

            // 61 backend seconds unplug the car, and until waits for the bill screen to be
            // started.
            serverLater(61000); // unplugged
            until("the bill", () -> lastStarted(main, ChargedOrderDetailActivity.class));
            ChargedOrderDetailActivity bill = next(main, ChargedOrderDetailActivity.class);
            assertEquals("10.00元", text(bill, R.id.tv_all_value));
            // The whole 10-yuan advance, 1000 fen, was charged.
            assertEquals(4000, m.balance);
        } finally {
            finish(m);
        }
    }

    // ---- J16 stop charging --------------------------------------------------------------------

    @Test
    public void stoppingAChargeCountsDownTheFreeUnplugTimeAndShowsTheBill() {
        Store.Member m = AppHost.member("13800070015");
        m.balance = 5000;
        try {
            MainActivity main = chargingPage(m);
            startCharging(main, "CXQR10030002-2", "20");
            serverLater(11000);
            until("charging", () -> main.app.getChargingType() == 1);
            // One charged minute, so the bill has energy and fees to compare.
            serverLater(60000);

            // Stopping shows the stopping overlay, whose dots grow by one per app second.
            main.findViewById(R.id.btn_charger).performClick(); // 结束充电
            settle();
            assertEquals(View.VISIBLE, main.findViewById(R.id.ll_charger_overing).getVisibility());
            String dots = text(main, R.id.textView1_ddd);
            AppHost.later(1000);
            assertEquals(dots + ".", text(main, R.id.textView1_ddd));

            // After the pile stops, the free unplug time is counted down from 600 s. The seconds
            // until spends waiting are why the range is 591 to 600.
            serverLater(5000); // the pile has stopped
            until("the free unplug time", () -> main.findViewById(R.id.ll_charger_overed).getVisibility() == View.VISIBLE);
            int left = unplugSeconds(main);
            assertTrue("" + left, left > 590 && left <= 600);
            AppHost.later(1000);
            assertEquals(left - 1, unplugSeconds(main));

            serverLater(61000); // unplugged
            until("the bill", () -> lastStarted(main, ChargedOrderDetailActivity.class));
            ChargedOrderDetailActivity bill = next(main, ChargedOrderDetailActivity.class);
            // The expected values come from the backend's own record, queried with the member's
            // latest token.
            JsonObject record = answer("/chargegw/charingHis/findById" + auth(m),
                    "{\"charinghisid\":\"" + bill.getIntent().getStringExtra("charinghisid") + "\"}").getAsJsonObject("data");
            assertEquals(record.get("feepowertotal").getAsString() + "元", text(bill, R.id.tv_power_value));
            assertEquals(record.get("feeservicetotal").getAsString() + "元", text(bill, R.id.tv_server_value));
            assertEquals("0.00元", text(bill, R.id.tv_yanshi_value));
            assertEquals(record.get("charingamount").getAsString() + "度", text(bill, R.id.tv_charger_liang));
            String total = record.get("charingamountmoney").getAsString();
            assertEquals(total + "元", text(bill, R.id.tv_all_value));
            // The balance drops by the total in fen, e.g. 12.34 yuan takes 1234 off 5000.
            assertEquals(5000 - Math.round(Double.parseDouble(total) * 100), m.balance);
            bill.findViewById(R.id.btn_over).performClick();
            assertTrue(bill.isFinishing());
        } finally {
            finish(m);
        }
    }

    @Test
    public void cancellingThePlugInCountdownStopsTheCharge() {
        Store.Member m = AppHost.member("13800070016");
        m.balance = 5000;
        try {
            MainActivity main = chargingPage(m);
            startCharging(main, "CXQR10040001-1", "10");
            // Cancelling during the plug-in countdown stops the charge: the stopping overlay shows
            // and the session reaches status 4.
            main.findViewById(R.id.btn_cancel_charger).performClick();
            settle();
            assertEquals(View.VISIBLE, main.findViewById(R.id.ll_charger_overing).getVisibility());
            assertEquals(4, session(m).get("chargeStatus").getAsInt());
        } finally {
            finish(m);
        }
    }

    // ---- J17 history and a bill ---------------------------------------------------------------

    @Test
    public void theHistoryListsTheChargesAndABillShowsItsDetailAndCallsTheStation() {
        Store.Member m = AppHost.member("13800070017");
        m.balance = 5000;
        // The charge is made directly on the backend for 30 minutes, not through the app.
        // unplugged then moves the clock on by 66 s.
        chargedEarlier(m, "CXQR10040002-1", "10", 30);
        unplugged(m);
        // The first record the backend lists is the one the single history row must match.
        JsonObject record = answer("/chargegw/charingHis/findByCondition" + auth(m), "{}").getAsJsonArray("data")
                .get(0).getAsJsonObject();

        MainActivity main = chargingPage(m);
        CdhistoryActivity history = (CdhistoryActivity) AppHost.menu(main, R.id.nav_order);
        settle();
        // rows leaves out rows without item_station, such as the list's footer.
        List<View> rows = rows(history, (RecyclerView) history.findViewById(R.id.mylistview));
        assertEquals(1, rows.size());
        assertEquals("丰台公交场站充电站", text(rows.get(0), R.id.item_station));
        assertEquals(record.get("createtime").getAsString(), text(rows.get(0), R.id.item_time));
        assertEquals("￥" + record.get("charingamountmoney").getAsString(), text(rows.get(0), R.id.item_pirce));

        rows.get(0).performClick();
        OrderDetailActivity detail;
        // While the store's monitor is held, the detail screen opens and the call button is tapped
        // before its detail is answered. The following settle lets the detail through.
        synchronized (AppHost.backend().store) { // the bill's detail has not come yet
            detail = AppHost.open(OrderDetailActivity.class, started(history, OrderDetailActivity.class));
            detail.findViewById(R.id.tv_call_phone).performClick();
        }
        settle();
        assertEquals("已结算", text(detail, R.id.tv_charger_detail));
        assertEquals(record.get("feepowertotal").getAsString() + "元", text(detail, R.id.tv_power_value));
        assertEquals(record.get("charingamount").getAsString() + "度", text(detail, R.id.tv_charger_liang));
        assertEquals(record.get("charingamountmoney").getAsString() + "元", text(detail, R.id.tv_all_value));
        assertEquals("丰台公交场站充电站", text(detail, R.id.tv_charger_station));
        assertEquals("P100402", text(detail, R.id.tv_charger_sn));
        assertEquals("慢充", text(detail, R.id.tv_charger_leixing));
        // feepower is held in fen per kWh and shown in yuan, e.g. 150 becomes "1.5元/度".
        assertEquals(record.get("feepower").getAsDouble() / 100 + "元/度", text(detail, R.id.tv_charging_power_price));
        // A settled bill hides the pay button.
        assertEquals(View.GONE, detail.findViewById(R.id.btn_start_charger).getVisibility());

        // With the call permission granted, the tap shows a confirm dialog. Choosing 呼叫 starts
        // ACTION_CALL with a tel: URI for the same number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        detail.findViewById(R.id.tv_call_phone).performClick();
        settle();
        assertEquals("010-55540400 | 取消 | 呼叫", dialog("010-55540400"));
        tapInDialog("010-55540400", "呼叫");
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:010-55540400", call.getDataString());
    }

    // ---- J18 pay a bill -----------------------------------------------------------------------

    @Test
    public void anUnpaidBillIsPaidThroughWeChatOnlyOnceWeChatHasPaid() {
        Store store = AppHost.backend().store;
        Store.Member m = AppHost.member("13800070018");
        m.balance = 5000;
        String id = chargedEarlier(m, "CXQR10020001-1", "10", 20);
        // With only 1 yuan left at settlement, the bill stays unpaid.
        m.balance = 100; // all but 1 yuan spent elsewhere before the car was unplugged
        unplugged(m);

        MainActivity main = chargingPage(m);
        CdhistoryActivity history = (CdhistoryActivity) AppHost.menu(main, R.id.nav_order);
        settle();
        View row = rows(history, (RecyclerView) history.findViewById(R.id.mylistview)).get(0);
        assertEquals("未支付", text(row, R.id.item_pay_detail));
        row.performClick();
        // next opens the started detail screen and settles its requests.
        OrderDetailActivity detail = next(history, OrderDetailActivity.class);
        String money = bill(m, id).get("charingamountmoney").getAsString();
        assertEquals("确认支付" + money + "元", text(detail, R.id.btn_start_charger));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_start_charger).getVisibility());
        detail.findViewById(R.id.btn_start_charger).performClick();
        PayOrderActivity pay = next(detail, PayOrderActivity.class);
        assertEquals("￥" + money, text(pay, R.id.tv_money));
        assertEquals("剩余余额：￥1.0", text(pay, R.id.tv_yue));

        // Choosing WeChat and submitting makes the backend record a settlement for the member.
        pay.findViewById(R.id.layout_chong_wx).performClick();
        pay.findViewById(R.id.submit).performClick();
        settle();
        assertEquals("正在启动支付！", toast()); // WeChat is asked; nothing on this phone pays
        // If the member had several settlements, the loop keeps the last one met in the map's
        // order.
        Store.Settlement s = null;
        for (Store.Settlement x : store.settlements.values()) {
            if (x.memberId == m.memberId) {
                s = x;
            }
        }
        assertEquals("1", s.action);
        assertEquals(Double.parseDouble(money), s.amount, 0.001);
        assertFalse(s.paid);
        // A cancelled answer leaves the pay screen open and the bill's settle status at "0".
        weChatAnswers(-2); // the person cancelled in WeChat
        assertFalse(pay.isFinishing());
        assertEquals("0", bill(m, id).get("charingsettlestatus").getAsString());

        // Only after the store marks the settlement paid does a success answer finish the pay
        // screen with RESULT_OK. The status then changes to "9", and the balance stays at 100
        // because WeChat paid.
        store.markPaid(s.detailid); // WeChat has paid the settlement
        weChatAnswers(0);
        assertTrue(pay.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertEquals("9", bill(m, id).get("charingsettlestatus").getAsString());
        assertEquals(100, m.balance);
    }

    // ---- steps ----------------------------------------------------------------------------------

    /** Types the amount into the charging panel. */
    private static void amount(MainActivity main, String yuan) {
        ((EditText) main.findViewById(R.id.et_input_value)).setText(yuan);
    }

    /** Scans the code, types the amount and taps 开始充电. */
    private static void startCharging(MainActivity main, String code, String yuan) {
        // The final assert makes each caller fail at the start step rather than at a later one.
        scan(main, code);
        amount(main, yuan);
        main.findViewById(R.id.btn_charger).performClick();
        settle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_charger_layout_daomiao).getVisibility());
    }

    /** The energy the panel shows, in kWh. */
    private static double kwh(MainActivity main) {
        // Strips the unit so, e.g., "2.05度" parses as 2.05.
        return Double.parseDouble(text(main, R.id.tv_dudian).replace("度", ""));
    }

    /** The free unplug time the overlay counts down, in seconds. */
    private static int unplugSeconds(MainActivity main) {
        // The unit label must read minutes for the digits to be taken as minutes and seconds.
        // tv_hour2+tv_hour1 gives minutes and tv_min2+tv_min1 seconds, so "0","9","5","8" is
        // 9*60+58 = 598.
        assertEquals("分", text(main, R.id.tv_content2));
        return Integer.parseInt(text(main, R.id.tv_hour2) + text(main, R.id.tv_hour1)) * 60
                + Integer.parseInt(text(main, R.id.tv_min2) + text(main, R.id.tv_min1));
    }

    /** The member's charging session as the backend reports it (JSON null when there is none). */
    private static com.google.gson.JsonElement sessionData(Store.Member m) {
        // Uses the member's newest token, as auth() takes the last one in the list.
        return answer("/session/getChargeSession" + auth(m), "{}").get("data");
    }

    private static JsonObject session(Store.Member m) {
        com.google.gson.JsonElement d = sessionData(m);
        // With no session, an empty object is returned so has("chargeStatus") is false rather than
        // the call throwing.
        return d.isJsonNull() ? new JsonObject() : d.getAsJsonObject();
    }

    private static JsonObject bill(Store.Member m, String id) {
        return answer("/chargegw/charingHis/findById" + auth(m), "{\"charinghisid\":\"" + id + "\"}").getAsJsonObject("data");
    }

    /**
     * Test setup: the member charged at the code's port earlier (from another visit) with the
     * advance, for the minutes, and stopped; the charge's id.
     */
    private static String chargedEarlier(Store.Member m, String code, String advance, int minutes) {
        AppHost.signedIn(m);
        // The scan answer supplies the pile's device id, port and fee policy id that chargeStart
        // needs.
        JsonObject d = answer("/chargegw/scanQrCode" + auth(m), "{\"qrCode\":\"" + code + "\"}").getAsJsonObject("data");
        JsonObject r = answer("/chargegw/chargeStart" + auth(m), "{\"deviceId\":\""
                + d.getAsJsonObject("pileData").get("charingpiledeviceid").getAsString() + "\",\"userId\":\"" + m.uid
                + "\",\"port\":\"" + d.get("port").getAsString() + "\",\"feePolicyId\":\""
                + d.getAsJsonObject("feePolicy").get("xchargeid").getAsString() + "\",\"advance\":\"" + advance + "\"}");
        String id = r.getAsJsonObject("data").get("result").getAsString();
        // 10 s for the plug-in, then the minutes of charging, e.g. 30 minutes moves the backend
        // 1,810,000 ms.
        serverLater(10000 + minutes * 60000L);
        answer("/chargegw/chargeStop" + auth(m), "{\"chargeId\":\"" + id + "\"}");
        return id;
    }

    /** Test setup: the car is unplugged and the charge settled. */
    private static void unplugged(Store.Member m) {
        // 66 backend seconds unplug the car; the session is then read once and its answer not
        // used.
        serverLater(66000);
        sessionData(m);
    }

    /** After a test: the member's charge is stopped, unplugged and settled, so its port is free again. */
    private static void finish(Store.Member m) {
        JsonObject s = session(m);
        // Only a charge still at status 2 or below is stopped here, e.g. one waiting for the plug.
        // Later states are left to the unplug step.
        if (s.has("chargeStatus") && s.get("chargeStatus").getAsInt() <= 2) {
            answer("/chargegw/chargeStop" + auth(m), "{\"chargeId\":\"" + s.get("chargingHisId").getAsString() + "\"}");
        }
        // Unplugging and settling frees the port even when the charge had already ended by itself.
        unplugged(m);
        sessionData(m);
    }
}
