/*
 * Tests the dispatch-order screen against the backend replacement. Orders are first set up through
 * member requests and backend dispatch calls; then the app is started, the start-up notice is
 * dismissed and MyDiaodu is opened from the side menu. The first test checks the rows, the cancel
 * countdown after a rebuild, the activity each row action starts, and a cancellation. The second
 * test shifts the store clock to make an order older than its cancel window.
 */
package com.jalronix.chuxing;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalronix.chuxing.stubs.Store;
import com.jalronix.chuxing.ui.driveOrder.MyDiaodu;
import com.jalronix.chuxing.ui.driveOrder.MyDrive;
import com.jalronix.chuxing.ui.getCar.GetCarActivity;
import com.jalronix.chuxing.ui.main.MainActivity;
import com.jalronix.chuxing.ui.userCar.CarControlActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J30: dispatch orders (orderType below 0): the start tells of them and the side menu gains
 * MyDiaodu, which lists them with the cancel window of a booked one and the actions per state.
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersDispatchTest {

    @Test
    public void dispatchOrdersAreListedWithTheirCancelWindowAndActions() {
        Store.Member m = OrdersSteps.renter("13800090004");
        // A booking of the member's own is cancelled at once, so MyDrive lists it among the
        // finished orders at the end of the test.
        String own = OrdersSteps.book(m, "3", "208", "3");
        OrdersSteps.call(m, "/rentCarOrder/cancelOrder", "{\"id\":\"" + own + "\"}");
        // Two dispatch orders are made straight in the backend, and the second is picked up on the
        // server, so the list holds one booked order and one taken order.
        String booked = AppHost.backend().rental.dispatch(m, "211");
        String taken = AppHost.backend().rental.dispatch(m, "206");
        OrdersSteps.call(m, "/rentCarOrder/getCar", "{\"id\":\"" + taken + "\"}");

        MainActivity main = (MainActivity) AppHost.startApp();
        // The notice appears after start-up, so the test waits for it; the null check after the
        // click shows that dialog no longer finds the notice once it stops showing.
        AppHost.waitFor("the dispatch notice", () -> OrdersSteps.dialog("调度提示") != null);
        OrdersSteps.dialog("调度提示").findViewById(R.id.tv_dialogSingle_bt_known).performClick();
        assertNull(OrdersSteps.dialog("调度提示"));

        MyDiaodu diaodu = (MyDiaodu) AppHost.menu(main, R.id.nav_diaodu);
        ListView list = diaodu.findViewById(R.id.listView_diaoduOrder);
        OrdersSteps.rows(list, 2);
        TextView cancel = list.getChildAt(0).findViewById(R.id.tv_myDrive_cancelOrder);
        // The pattern accepts 10:00 to 14:59 remaining, so an order booked moments ago passes,
        // while a label without the countdown does not.
        AppHost.waitFor("the cancel window ticking", () -> cancel.getText().toString().matches("取消订单\\(1[0-4]:\\d\\d\\)"));
        RentalSteps.backTo(diaodu); // the person leaves the list and comes back: it is built anew
        OrdersSteps.rows(list, 2);
        // The row view is looked up again because the rebuilt list made new views; the old
        // reference would not prove that the new row ticks.
        TextView again = list.getChildAt(0).findViewById(R.id.tv_myDrive_cancelOrder);
        AppHost.waitFor("the cancel window ticking again", () -> again.getText().toString().matches("取消订单\\(1[0-4]:\\d\\d\\)"));
        AppHost.waitFor("the cars", () -> !OrdersSteps.texts(list).contains("正在加载"));
        String shows = OrdersSteps.texts(list);
        assertTrue(shows, shows.contains("订单：" + booked + " | 已租车 | 比亚迪e5 | 京AD24085 | 取车点： | 北海站 | 还车点： | 北海站"));
        assertTrue(shows, shows.contains("立即取车"));
        assertTrue(shows, shows.contains("订单：" + taken + " | 已取车 | 比亚迪e5 | 京AD88320 | 取车点： | 前门站 | 还车点： | 前门站"));

        // row scrolls to position 1 before taking the child, so the child index is valid whichever
        // rows are on screen.
        View control1 = OrdersSteps.row(list, 1).findViewById(R.id.tv_myDrive_showCarControl);
        assertEquals(View.VISIBLE, control1.getVisibility());
        control1.performClick();
        Intent control = shadowOf(diaodu).getNextStartedActivity();
        assertEquals(CarControlActivity.class.getName(), control.getComponent().getClassName());
        assertEquals(taken, control.getStringExtra("orderId"));
        assertEquals("前门站", control.getStringExtra("rentParkName"));

        OrdersSteps.row(list, 0).findViewById(R.id.tv_myDrive_getCarNow).performClick();
        Intent get = shadowOf(diaodu).getNextStartedActivity();
        assertEquals(GetCarActivity.class.getName(), get.getComponent().getClassName());
        assertEquals(booked, get.getStringExtra("orderId"));
        assertEquals("5", get.getStringExtra("parkId"));
        assertEquals("北海站", get.getStringExtra("returnParkName"));

        // The cancellation is confirmed by the toast and by the adapter dropping to the one taken
        // order.
        OrdersSteps.row(list, 0).findViewById(R.id.tv_myDrive_cancelOrder).performClick();
        AppHost.waitFor("the cancelled order gone", () -> "订单取消成功".equals(ShadowToast.getTextOfLatestToast())
                && list.getAdapter().getCount() == 1);
        OrdersSteps.rows(list, 1);
        assertTrue(OrdersSteps.texts(list).startsWith("订单：" + taken + " | 已取车"));
        OrdersSteps.leave(diaodu);

        MyDrive drive = (MyDrive) AppHost.menu(main, R.id.nav_drive);
        ListView mine = drive.findViewById(R.id.listView_driveOrder);
        OrdersSteps.rows(mine, 2); // the finished ones
        assertTrue(OrdersSteps.texts(mine).contains("订单：" + own + " | 已取消"));
        // The taken dispatch order is still ongoing, so MyDrive's finished list does not include
        // it.
        assertFalse(OrdersSteps.texts(mine).contains("订单：" + taken));
    }

    @Test
    public void aDispatchOrderPastItsCancelWindowCanNoLongerBeCancelled() {
        Store store = AppHost.backend().store;
        Store.Member m = OrdersSteps.renter("13800230002");
        // The clock is wound back 16 minutes while the dispatch is made and then forward again, so
        // the order is 16 minutes old when the list shows it.
        store.advance(-16 * 60000);
        String late = AppHost.backend().rental.dispatch(m, RentalSteps.freeCar()[1]);
        store.advance(16 * 60000);
        try {
            MainActivity main = (MainActivity) AppHost.startApp();
            AppHost.waitFor("the dispatch notice", () -> OrdersSteps.dialog("调度提示") != null);
            OrdersSteps.dialog("调度提示").findViewById(R.id.tv_dialogSingle_bt_known).performClick();
            MyDiaodu diaodu = (MyDiaodu) AppHost.menu(main, R.id.nav_diaodu);
            ListView list = diaodu.findViewById(R.id.listView_diaoduOrder);
            OrdersSteps.rows(list, 1);
            AppHost.waitFor("the car", () -> !OrdersSteps.texts(list).contains("正在加载"));
            TextView cancel = list.getChildAt(0).findViewById(R.id.tv_myDrive_cancelOrder);
            // Past the window, the label shows no countdown and the view is not clickable.
            assertEquals("取消订单", cancel.getText().toString());
            assertFalse(cancel.isClickable());
        } finally { // the car is free again for the other tests
            // The cancel request is sent with the clock wound back again, while the order is still
            // inside its window, and the clock is then restored.
            store.advance(-16 * 60000);
            OrdersSteps.call(m, "/rentCarOrder/cancelOrder", "{\"id\":\"" + late + "\"}");
            store.advance(16 * 60000);
        }
    }
}
