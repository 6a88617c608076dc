/*
 * Drives the app from sign-in to the violation-proof upload screen and checks its example picture.
 * The test opens the trip-order screen from the side menu, takes a violation row whose status
 * reads 待处理, and follows its proof link to UploadHandle. It then taps the example. The bitmap
 * written to the cache file and the one ShowImageExample displays must both match the example
 * drawable's intrinsic size. A tap on the full-screen layout must finish that screen.
 */
package com.jalronix.chuxing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalronix.chuxing.ui.driveOrder.MyDrive;
import com.jalronix.chuxing.ui.driveOrder.UploadHandle;
import com.jalronix.chuxing.ui.imageExample.ShowImageExample;
import com.jalronix.chuxing.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J46 the example picture: on the violation-proof screen (side menu 出行订单, tab 违章记录, a pending
 * violation's 上传处理凭证) a tap on the example opens it full screen from the saved bitmap; a tap
 * closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoExampleImageTest {

    @Test
    public void tappedExampleIsShownFullScreenAndATapClosesIt() {
        AppHost.signedIn(AppHost.member("13800110101"));
        MainActivity main = (MainActivity) AppHost.startApp();
        MyDrive drive = (MyDrive) AppHost.menu(main, R.id.nav_drive);
        drive.findViewById(R.id.rb_ruleRecord).performClick();
        final ListView list = drive.findViewById(R.id.listView_ruleRecord);
        // The list is filled later, so the test waits until the adapter has at least one row
        // before reading it.
        AppHost.waitFor("the violations", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        ListAdapter rows = list.getAdapter();
        View pending = null;
        // Each row view is built afresh through getView. When several rows are pending, the loop
        // keeps overwriting, so the last one is used.
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getView(i, null, list);
            if ("待处理".equals(((TextView) row.findViewById(R.id.tv_ruleRecord_orderStatus)).getText().toString())) {
                pending = row;
            }
        }
        pending.findViewById(R.id.tv_myDrive_showEvidenceOfHandle).performClick();
        UploadHandle upload = (UploadHandle) AppHost.follow(drive);

        ImageView example = upload.findViewById(R.id.iv_myDrive_handle_example);
        int w = example.getDrawable().getIntrinsicWidth();
        int h = example.getDrawable().getIntrinsicHeight();
        File saved = new File(RuntimeEnvironment.getApplication().getCacheDir(), "image/bitmap.jpg");
        // Deleting any earlier file first means the size check below proves that this click wrote
        // the file.
        saved.delete();
        example.performClick();
        assertTrue("the example is saved", saved.length() > 0);
        Bitmap file = BitmapFactory.decodeFile(saved.getPath());
        // The decoded file's width and height must equal the drawable's intrinsic size, so the
        // saved copy is the picture at its own size.
        assertEquals(w, file.getWidth());
        assertEquals(h, file.getHeight());

        ShowImageExample big = (ShowImageExample) AppHost.follow(upload);
        Bitmap shown = ((BitmapDrawable) ((ImageView) big.findViewById(R.id.iv_showImage_example)).getDrawable()).getBitmap();
        assertEquals(w, shown.getWidth());
        assertEquals(h, shown.getHeight());
        assertTrue(AppHost.shows(big).contains("点击任意位置返回"));
        big.findViewById(R.id.llayout_showImage_example).performClick();
        assertTrue(big.isFinishing());
    }
}
