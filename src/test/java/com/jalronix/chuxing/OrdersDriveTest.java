/*
 * Tests the MyDrive order list and the detail screen a row opens. Every order state is set up
 * beforehand through member requests to the backend replacement, and where needed by shifting the
 * store clock or marking a settlement paid. Each test opens MyDrive from the side menu, waits for
 * the rows and car data, and reads rows as joined text. Buttons are checked by the activity they
 * start and its extras. The payment test answers WeChat requests, and the last test swaps two
 * backend routes for unreadable answers and puts them back.
 */
package com.jalronix.chuxing;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalronix.chuxing.stubs.BackendServer;
import com.jalronix.chuxing.stubs.Endpoint;
import com.jalronix.chuxing.stubs.Store;
import com.jalronix.chuxing.ui.account.PayActivity;
import com.jalronix.chuxing.ui.driveOrder.MyDrive;
import com.jalronix.chuxing.ui.driveOrder.MyDriveDetail_all;
import com.jalronix.chuxing.ui.getCar.GetCarActivity;
import com.jalronix.chuxing.ui.main.MainActivity;
import com.jalronix.chuxing.ui.order.PayOrderActivity;
import com.jalronix.chuxing.ui.userCar.CarControlActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J29: the drive orders from the side menu (MyDrive): ongoing and finished orders, the screen a
 * row opens, the bill and pay button of an unpaid order.
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersDriveTest {

    @Test
    public void finishedOrdersShowTheirStateAndTheUnpaidBillLeadsToPayment() {
        Store.Member m = OrdersSteps.renter("13800090001");
        // One order is cancelled on park 1, and the other is driven from park 1 and returned to
        // park 3. The short drive is billed at the minimum charge of 8.00.
        String cancelled = OrdersSteps.book(m, "1", "202", "1");
        OrdersSteps.call(m, "/rentCarOrder/cancelOrder", "{\"id\":\"" + cancelled + "\"}");
        String unpaid = OrdersSteps.book(m, "1", "203", "3");
        OrdersSteps.driveAndReturn(m, unpaid, 39.899, 116.398);

        MyDrive drive = openMyDrive();
        ListView list = drive.findViewById(R.id.listView_driveOrder);
        OrdersSteps.rows(list, 2);
        // The pay label comes from the bill, and the car names replace the loading text later, so
        // both are awaited before the whole list text is compared.
        AppHost.waitFor("the bill and the cars", () -> OrdersSteps.texts(list).contains("支付￥8.00")
                && !OrdersSteps.texts(list).contains("正在加载"));
        // Row order matters here: the unpaid order is row 0, the cancelled one is row 1, and only
        // the unpaid row carries a pay button.
        assertEquals("订单：" + unpaid + " | 未支付 | 奇瑞eQ1 | 京AD60951 | 取车点： | 王府井站 | 还车点： | 前门站 | 支付￥8.00"
                        + " | 订单：" + cancelled + " | 已取消 | 比亚迪e5 | 京AD27733 | 取车点： | 王府井站 | 还车点： | 王府井站",
                OrdersSteps.texts(list));

        View row = list.getChildAt(0);
        // The list's pay button starts PayOrderActivity, while the detail's pay button starts
        // PayActivity; both pass the amount as 8.00 and the action as 2.
        row.findViewById(R.id.bt_myDrive_pay).performClick();
        Intent pay = shadowOf(drive).getNextStartedActivity();
        assertEquals(PayOrderActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("8.00", pay.getStringExtra("money"));
        assertEquals("2", pay.getStringExtra("action"));

        // Clicking the row starts the detail screen, which is taken as the next activity the list
        // started.
        list.performItemClick(row, 0, 0);
        MyDriveDetail_all detail = (MyDriveDetail_all) AppHost.follow(drive);
        // The bill status arrives from the server after the screen is built, so it is awaited
        // before the page text is read.
        AppHost.waitFor("the bill", () -> text(detail, R.id.tv_driveDetailCost_Status).equals("未支付"));
        String shows = OrdersSteps.texts(detail.getWindow().getDecorView());
        assertTrue(shows, shows.contains("奇瑞eQ1 | 京AD60951 | 行驶里程： | 2.0km"));
        // The total is below the floor, so the detail shows the minimum-charge note and an amount
        // due of 8.00.
        assertTrue(shows, shows.contains("费用合计 | ￥8.00 | 费用不足8元，按最低消费8.00元收取 | 应付金额（元） | 8.00"));
        assertTrue(shows, shows.contains("订单信息 | 未支付 | 订单号 | " + unpaid));
        assertTrue(shows, shows.contains("取车点 | 王府井站 | 还车点 | 前门站"));
        assertEquals("支付￥8.00", text(detail, R.id.bt_driveDetail_pay));

        detail.findViewById(R.id.bt_driveDetail_pay).performClick();
        Intent pay2 = shadowOf(detail).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay2.getComponent().getClassName());
        assertEquals("8.00", pay2.getStringExtra("money"));
        assertEquals("2", pay2.getStringExtra("action"));
    }

    @Test
    public void anOngoingOrderOpensGetCarThenCarControlWithItsOwnParksAndReturnTime() {
        Store.Member m = OrdersSteps.renter("13800090002");
        // The order is booked from park 1 to park 3 because assertOrder expects exactly those park
        // names. The end time is read back from the backend so it matches what the app received.
        String id = OrdersSteps.book(m, "1", "201", "3");
        String endTime = OrdersSteps.going(m).get("endTime").getAsString();

        MainActivity main = (MainActivity) AppHost.startApp();
        MyDrive drive = (MyDrive) AppHost.menu(main, R.id.nav_drive);
        ListView list = drive.findViewById(R.id.listView_driveOrder);
        OrdersSteps.rows(list, 1);
        AppHost.waitFor("the car", () -> OrdersSteps.texts(list).contains("北汽新能源EU5"));
        String shows = OrdersSteps.texts(list);
        assertTrue(shows, shows.contains("订单：" + id + " | 已租车 | 北汽新能源EU5 | 京AD35218 | 取车点： | 王府井站 | 还车点： | 前门站"));
        assertTrue(shows, shows.contains("立即取车"));
        RentalSteps.backTo(drive); // the person leaves the list and comes back: it is built anew
        OrdersSteps.rows(list, 1);
        // After the rebuild, the countdown must appear in the new row, between 10:00 and 14:59
        // remaining.
        AppHost.waitFor("the cancel window ticking", () -> OrdersSteps.texts(list).matches(".*取消订单\\(1[0-4]:\\d\\d\\).*"));
        list.getChildAt(0).findViewById(R.id.tv_myDrive_getCarNow).performClick();
        Intent get = shadowOf(drive).getNextStartedActivity();
        assertEquals(GetCarActivity.class.getName(), get.getComponent().getClassName());
        assertOrder(get, id, "201", "3", endTime);
        // parkId is the rent park of the booking, 1, in addition to the extras that assertOrder
        // checks.
        assertEquals("1", get.getStringExtra("parkId"));

        // The list is paused and the car is picked up on the server. MyDrive is then opened anew,
        // so the row shows the picked-up state with the car control action.
        OrdersSteps.leave(drive);
        OrdersSteps.call(m, "/rentCarOrder/getCar", "{\"id\":\"" + id + "\"}");
        MyDrive again = (MyDrive) AppHost.menu(main, R.id.nav_drive);
        ListView list2 = again.findViewById(R.id.listView_driveOrder);
        AppHost.waitFor("the car", () -> OrdersSteps.texts(list2).contains("已取车 | 北汽新能源EU5"));
        list2.getChildAt(0).findViewById(R.id.tv_myDrive_showCarControl).performClick();
        Intent control = shadowOf(again).getNextStartedActivity();
        assertEquals(CarControlActivity.class.getName(), control.getComponent().getClassName());
        assertOrder(control, id, "201", "3", endTime);
        // Only the car control intent must also carry a carDetail extra.
        assertNotNull(control.getSerializableExtra("carDetail"));

        list2.performItemClick(list2.getChildAt(0), 0, 0);
        MyDriveDetail_all detail = (MyDriveDetail_all) AppHost.follow(again);
        AppHost.waitFor("the order", () -> text(detail, R.id.tv_driveDetailCost_orderStatus).equals("已取车"));
        detail.findViewById(R.id.tv_driveDetail_showCarControl).performClick();
        assertOrder(shadowOf(detail).getNextStartedActivity(), id, "201", "3", endTime);
    }

    @Test
    public void aPaidOrderIsCompleteAndABookingPastItsCancelWindowCanNoLongerBeCancelled() {
        Store store = AppHost.backend().store;
        Store.Member m = OrdersSteps.renter("13800090003");
        String paid = OrdersSteps.book(m, "2", "204", "2");
        OrdersSteps.driveAndReturn(m, paid, 39.907, 116.374);
        // A settlement of 8.00 with action 2 is created and marked paid, which turns the returned
        // order into a completed one with no pay label.
        store.markPaid(store.newSettlement(m, 8.0, "2").detailid);
        // The second booking is made 16 minutes in the past. The finally block restores the clock
        // even if the booking fails, so the shift cannot leak into later assertions or tests.
        store.advance(-16 * 60000);
        try {
            OrdersSteps.book(m, "2", "205", "2");
        } finally {
            store.advance(16 * 60000);
        }

        MyDrive drive = openMyDrive();
        ListView list = drive.findViewById(R.id.listView_driveOrder);
        OrdersSteps.rows(list, 2);
        AppHost.waitFor("the cars", () -> !OrdersSteps.texts(list).contains("正在加载"));
        String shows = OrdersSteps.texts(list);
        // The ongoing booking is row 0, above the finished paid order.
        assertTrue(shows, shows.contains("已租车 | 比亚迪e5"));
        assertTrue(shows, shows.contains("订单：" + paid + " | 已完成 | 北汽新能源EU5 | 京AD41862 | 取车点： | 西单站 | 还车点： | 西单站"));
        assertFalse(shows, shows.contains("支付￥"));
        TextView cancel = list.getChildAt(0).findViewById(R.id.tv_myDrive_cancelOrder);
        assertEquals("取消订单", cancel.getText().toString());
        assertFalse(cancel.isClickable());
        // The dialog with this text is shown over the list and is closed before the cancel label
        // is clicked.
        OrdersSteps.dialog("订单已生效并已开始计费，请尽快取车！").dismiss();
        // performClick runs the label's listener even though the view is not clickable, so the
        // request reaches the server. Its refusal arrives as a toast, and the order stays in
        // status 2.
        cancel.performClick();
        AppHost.waitFor("the server's answer", () -> "已超过15分钟，无法取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", OrdersSteps.going(m).get("status").getAsString());

        // row scrolls to the paid order first; position 1 is passed both as the position and as
        // the id.
        list.performItemClick(OrdersSteps.row(list, 1), 1, 1);
        MyDriveDetail_all detail = (MyDriveDetail_all) AppHost.follow(drive);
        AppHost.waitFor("the bill", () -> text(detail, R.id.tv_driveDetailCost_Status).equals("已支付"));
        assertEquals("已完成", text(detail, R.id.tv_driveDetailCost_orderStatus));
        assertFalse(detail.findViewById(R.id.bt_driveDetail_pay).isShown());
    }

    @Test
    public void theDetailPagesPayStaysUnpaidUntilWeChatHasPaidTheBill() {
        // WeChat is made to look installed before the pay screen is reached.
        WalletPayTest.weChatInstalled();
        Store.Member m = OrdersSteps.renter("13800090005");
        String[] car = RentalSteps.freeCar(); // returned where it stands
        // The return coordinates are those of the car's own park, read from the backend.
        JsonObject park = RentalSteps.park(car[0]);
        OrdersSteps.driveAndReturn(m, OrdersSteps.book(m, car[0], car[1], car[0]),
                park.get("latitude").getAsDouble(), park.get("longitude").getAsDouble());
        MyDrive drive = openMyDrive();
        ListView list = drive.findViewById(R.id.listView_driveOrder);
        OrdersSteps.rows(list, 1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        MyDriveDetail_all detail = (MyDriveDetail_all) AppHost.follow(drive);
        AppHost.waitFor("the bill", () -> text(detail, R.id.tv_driveDetailCost_Status).equals("未支付"));

        detail.findViewById(R.id.bt_driveDetail_pay).performClick();
        PayActivity pay = (PayActivity) AppHost.follow(detail);
        // Requests sent to WeChat collect here: index 0 belongs to the first submit and index 1 to
        // the second.
        List<BaseReq> toWeChat = WalletPayTest.weChatRequests(pay);
        pay.findViewById(R.id.submit).performClick();
        WalletPayTest.settle();
        assertEquals("正在启动支付！", ShadowToast.getTextOfLatestToast());
        WalletPayTest.weChatAnswers((PayReq) toWeChat.get(0)); // nothing paid yet
        // With the bill still unpaid on the server, the pay screen stays open after WeChat's
        // answer.
        assertFalse(pay.isFinishing());
        RentalSteps.backTo(detail); // the detail asks the server again
        WalletPayTest.settle();
        assertEquals("未支付", text(detail, R.id.tv_driveDetailCost_Status));

        pay.findViewById(R.id.submit).performClick();
        WalletPayTest.settle();
        AppHost.backend().store.markPaid(WalletPayTest.settlementOf(m).detailid); // the person paid
        WalletPayTest.weChatAnswers((PayReq) toWeChat.get(1));
        // Because the settlement was marked paid before WeChat answered, the pay screen closes
        // this time.
        assertTrue(pay.isFinishing());
        RentalSteps.backTo(detail);
        AppHost.waitFor("the paid bill", () -> text(detail, R.id.tv_driveDetailCost_Status).equals("已支付"));
    }

    @Test
    public void orderListsTheAppCannotReadLeaveTheListEmpty() {
        OrdersSteps.renter("13800230001");
        MainActivity main = (MainActivity) AppHost.startApp();
        BackendServer server = AppHost.backend();
        // findGoing answers success but with data as an empty string instead of a list, and
        // findDone answers with an HTML page. route returns the endpoint it replaced, which the
        // finally block puts back.
        Endpoint going = server.route("/rentCarOrder/findGoing", req -> "{\"code\":0,\"mes\":\"成功\",\"data\":\"\"}");
        Endpoint done = server.route("/rentCarOrder/findDone", req -> "<html><body>502 Bad Gateway</body></html>");
        try {
            // The toast count is taken before MyDrive opens, so the wait below stops at the first
            // toast the unreadable answers cause.
            int toasts = ShadowToast.shownToastCount();
            MyDrive drive = (MyDrive) AppHost.menu(main, R.id.nav_drive);
            AppHost.waitFor("the unreadable answer's toast", () -> ShadowToast.shownToastCount() == toasts + 1);
            assertEquals("请求次数频繁，请稍后重试", ShadowToast.getTextOfLatestToast());
            // Neither answer fills the list, so the adapter stays empty.
            assertEquals(0, ((ListView) drive.findViewById(R.id.listView_driveOrder)).getAdapter().getCount());
        } finally {
            server.route("/rentCarOrder/findGoing", going);
            server.route("/rentCarOrder/findDone", done);
        }
    }

    private static MyDrive openMyDrive() {
        MainActivity main = (MainActivity) AppHost.startApp();
        return (MyDrive) AppHost.menu(main, R.id.nav_drive);
    }

    /**
     * Checks the order extras that each order screen receives. The park names are fixed, so it
     * fits only orders rented at park 1 and returned to park 3.
     */
    private static void assertOrder(Intent i, String id, String carId, String returnParkId, String endTime) {
        assertEquals(id, i.getStringExtra("orderId"));
        assertEquals(carId, i.getStringExtra("carId"));
        assertEquals(returnParkId, i.getStringExtra("returnParkId"));
        assertEquals("王府井站", i.getStringExtra("rentParkName"));
        assertEquals("前门站", i.getStringExtra("returnParkName"));
        assertEquals(endTime, i.getStringExtra("endTime"));
    }

    /**
     * Returns the text of a TextView on the activity; the cast fails if the id belongs to another
     * kind of view.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
