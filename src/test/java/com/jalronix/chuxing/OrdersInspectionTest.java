/*
 * Tests reporting a new scratch from a car's inspection history and reading the history back, with
 * History_Check_Car opened directly from a built intent. The first test passes ReportNewScar's
 * checks in order, text then at least one photo, and answers two camera requests with small JPEG
 * files. The second test stores five inspections with 0 to 5 pictures and scrolls, so reused rows
 * must show only their own pictures.
 */
package com.jalronix.chuxing;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.jalronix.chuxing.stubs.Store;
import com.jalronix.chuxing.ui.getCar.History_Check_Car;
import com.jalronix.chuxing.ui.getCar.ReportNewScar;
import com.jalronix.chuxing.utils.EditTextUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J32: the inspection history of a car (History_Check_Car, which nothing in the tree starts: the
 * test opens it with the extras it reads) and a new scratch reported from it (ReportNewScar).
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersInspectionTest {

    /**
     * EditTextUtil.editText is static and outlives the screen that set it, so clearing it keeps
     * one test's field from reaching the next.
     */
    @After
    public void forgetTheField() {
        EditTextUtil.editText = null;
    }

    @Test
    public void aReportedScratchJoinsTheCarsInspectionHistoryWithItsPhotos() {
        Store.Member m = OrdersSteps.renter("13800090007");
        String order = OrdersSteps.book(m, "3", "207", "3");
        AppHost.startApp();
        // The extras name the car, its park, the booked order and that order's start time as read
        // back from the backend.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), History_Check_Car.class)
                .putExtra("carId", "207").putExtra("parkId", "3").putExtra("orderId", order)
                .putExtra("startTime", OrdersSteps.going(m).get("startTime").getAsString());
        History_Check_Car history = AppHost.open(History_Check_Car.class, start);

        history.findViewById(R.id.bt_historyCheck_report_newScar).performClick();
        ReportNewScar report = (ReportNewScar) AppHost.follow(history);
        // An empty commit is refused for the missing text first; with text but no photo, it is
        // then refused for the photo.
        report.findViewById(R.id.bt_reportScar_commit).performClick();
        assertEquals("请输入新伤痕位置、问题详情信息~", ShadowToast.getTextOfLatestToast());
        ((EditText) report.findViewById(R.id.et_reportScar_info)).setText("左前门有一道新划痕");
        report.findViewById(R.id.bt_reportScar_commit).performClick();
        assertEquals("请至少添加1张照片", ShadowToast.getTextOfLatestToast());

        // Camera permission is granted before the photo slots are tapped, so each tap asks the
        // camera app, which photo answers.
        OrdersSteps.cameraAllowed();
        report.findViewById(R.id.iv_reportScar_image0).performClick();
        OrdersSteps.photo(report);
        report.findViewById(R.id.iv_reportScar_image1).performClick();
        OrdersSteps.photo(report);
        report.findViewById(R.id.bt_reportScar_commit).performClick();
        // Sending is asynchronous, so the success toast is awaited before checking that the report
        // screen has closed.
        AppHost.waitFor("the report sent", () -> "验车信息提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(report.isFinishing());

        // A fresh History_Check_Car opened with the same intent loads the history again, now
        // holding the one report.
        History_Check_Car later = AppHost.open(History_Check_Car.class, start);
        ListView list = later.findViewById(R.id.lv_historyCheck);
        OrdersSteps.rows(list, 1);
        View row = list.getChildAt(0);
        String shows = OrdersSteps.texts(row);
        // The row reads the member id, a timestamp in yyyy-MM-dd HH:mm:ss form, and the typed
        // remark.
        assertTrue(shows, shows.matches(m.memberId + " \\| \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d \\| 左前门有一道新划痕"));
        final ImageView first = row.findViewById(R.id.iv_historyCheck_photos0);
        final ImageView second = row.findViewById(R.id.iv_historyCheck_photos1);
        // The photos load after the row is shown, so the test waits until both slots hold decoded
        // bitmaps.
        AppHost.waitFor("the photos", () -> first.getDrawable() instanceof BitmapDrawable
                && second.getDrawable() instanceof BitmapDrawable);
        // With two photos, the third slot and the llayout_historyCheck_ivlist1 layout stay gone.
        assertEquals(View.GONE, row.findViewById(R.id.iv_historyCheck_photos2).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.llayout_historyCheck_ivlist1).getVisibility());
    }

    @Test
    public void aRowShowsOnlyItsOwnRecordsPicturesAndARecordWithoutAnyShowsNone() {
        Store.Member m = OrdersSteps.renter("13800240001");
        String[] remarks = {"没有拍照", "右后轮毂刮花", "前保险杠擦伤", "左后门凹陷", "左前门划痕"};
        int[] pictures = {0, 1, 5, 5, 5}; // oldest first; the list shows the newest first
        for (int i = 0; i < remarks.length; i++) {
            AppHost.backend().rental.inspected(m, "209", remarks[i], pictures[i]);
        }
        AppHost.startApp();
        // Only carId is given here, and the list still loads the car's records.
        History_Check_Car history = AppHost.open(History_Check_Car.class,
                new Intent(RuntimeEnvironment.getApplication(), History_Check_Car.class).putExtra("carId", "209"));
        ListView list = history.findViewById(R.id.lv_historyCheck);
        OrdersSteps.rows(list, 5);

        // the person scrolls down: the rows scrolled off the top are reused for the rows coming in
        for (int i = 0; i < 20 && list.getLastVisiblePosition() < 4; i++) {
            // Scrolls by a quarter of the list height until position 4 is visible, giving up after
            // 20 steps.
            list.scrollListBy(list.getHeight() / 4);
        }
        // The child index is the adapter position minus the first visible position: with position
        // 2 first on screen, position 3 is child 1. Since the newest comes first, position 3 is
        // the one-picture record.
        View one = list.getChildAt(3 - list.getFirstVisiblePosition());
        assertTrue(OrdersSteps.texts(one).endsWith("右后轮毂刮花"));
        // Slot 0 shows the one picture, while slots 1 and 2 must stay hidden even in a row reused
        // from a record with more pictures.
        assertEquals(View.VISIBLE, one.findViewById(R.id.iv_historyCheck_photos0).getVisibility());
        assertEquals(View.GONE, one.findViewById(R.id.iv_historyCheck_photos1).getVisibility());
        assertEquals(View.GONE, one.findViewById(R.id.iv_historyCheck_photos2).getVisibility());
        // Position 4 is the oldest record, stored without pictures, so both checked slots are
        // gone.
        View none = list.getChildAt(4 - list.getFirstVisiblePosition());
        assertTrue(OrdersSteps.texts(none).endsWith("没有拍照"));
        assertEquals(View.GONE, none.findViewById(R.id.iv_historyCheck_photos0).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.iv_historyCheck_photos1).getVisibility());
    }
}
