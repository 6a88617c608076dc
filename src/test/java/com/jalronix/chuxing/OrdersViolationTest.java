/*
 * Drives the app from the main menu into the drive screen's violations tab and checks the two
 * violation rows of member 13800090006: one pending with its full details, one already handled. It
 * then sends a handling proof through UploadHandle, first without a photo and then with one, and
 * reopens the tab to see the pending row under review. openViolations is the shared step: it
 * switches tabs and requires two rows before the test reads rows 0 and 1.
 */
package com.jalronix.chuxing;

import android.view.View;
import android.widget.ListView;

import com.jalronix.chuxing.stubs.Store;
import com.jalronix.chuxing.ui.driveOrder.MyDrive;
import com.jalronix.chuxing.ui.driveOrder.UploadHandle;
import com.jalronix.chuxing.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * J31: the violations tab of MyDrive and the handling proof of a pending violation, a photo
 * uploaded through UploadHandle.
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersViolationTest {

    @Test
    public void aPendingViolationGoesUnderReviewWithAPhotoOfTheProof() {
        // Sets up the member whose phone number each row's 手机号 field must show.
        Store.Member m = OrdersSteps.renter("13800090006");
        MainActivity main = (MainActivity) AppHost.startApp();
        MyDrive drive = (MyDrive) AppHost.menu(main, R.id.nav_drive);
        ListView list = openViolations(drive);
        String shows = OrdersSteps.texts(OrdersSteps.row(list, 0));
        // The row's texts are matched in screen order, joined by " | ". The time only has to have
        // the yyyy-MM-dd HH:mm:ss shape, because its value is not known here.
        assertTrue(shows, shows.matches("\\d+ \\| 待处理 \\| 手机号： \\| 13800090006 \\| 车牌号： \\| 京AD35218 \\| 违章时间： \\| "
                + "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d \\| 违章地点： \\| 东长安街与南池子大街路口 \\| 违章行为： \\| 违反禁止标线指示 \\| "
                + "扣分： \\| 3 \\| 罚款： \\| 200 \\| 上传处理凭证"));
        String handled = OrdersSteps.texts(OrdersSteps.row(list, 1));
        assertTrue(handled, handled.matches("\\d+ \\| 已处理 \\| 手机号： \\| 13800090006 \\| 车牌号： \\| 京AD35218 .* 违规停车 .*"));

        OrdersSteps.row(list, 0).findViewById(R.id.tv_myDrive_showEvidenceOfHandle).performClick();
        UploadHandle upload = (UploadHandle) AppHost.follow(drive);
        // A commit before any photo is taken must be refused with a toast, and the screen stays
        // open.
        upload.findViewById(R.id.bt_myDrive_handle_commit).performClick();
        assertEquals("您还没拍摄上传违章处理凭证...", ShadowToast.getTextOfLatestToast());

        OrdersSteps.cameraAllowed();
        upload.findViewById(R.id.iv_myDrive_handle_takePhoto).performClick();
        OrdersSteps.photo(upload);
        upload.findViewById(R.id.bt_myDrive_handle_commit).performClick();
        // Polls until the acceptance toast appears. The finishing check after it shows that the
        // upload screen closes itself on success.
        AppHost.waitFor("the proof accepted", () -> "成功提交违章处理凭证".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(upload.isFinishing());

        // A new MyDrive from the menu reloads the list, so the changed status comes from the
        // stored violation and not from the first screen's rows.
        MyDrive again = (MyDrive) AppHost.menu(main, R.id.nav_drive);
        ListView list2 = openViolations(again);
        String review = OrdersSteps.texts(OrdersSteps.row(list2, 0));
        assertTrue(review, review.matches("\\d+ \\| 审核中 \\| 手机号： \\| 13800090006 .* 违反禁止标线指示 .*"));
        // Once the violation is under review, the upload link is gone, so no second proof can be
        // started from the row.
        assertFalse(review.contains("上传处理凭证"));
    }

    /**
     * Clicks the violations radio tab, asserts that its list is visible and waits for two rows
     * before returning the list. The test relies on that count for rows 0 and 1.
     */
    private static ListView openViolations(MyDrive drive) {
        drive.findViewById(R.id.rb_ruleRecord).performClick();
        ListView list = drive.findViewById(R.id.listView_ruleRecord);
        assertEquals(View.VISIBLE, list.getVisibility());
        OrdersSteps.rows(list, 2);
        return list;
    }
}
