/*
 * Robolectric tests for the personal info page, real-name verification, the booking page's
 * identity row and the sesame-credit pages. Each test first signs in a Store member through
 * AppHost and then drives the screens by clicks. The tests change that member's realName field to
 * set each verification state that the pages then read back. The photo helpers fill the
 * verification slots in two ways: writing a small JPEG to the camera intent's output file, or
 * registering that JPEG as the stream behind a content URI for the gallery result.
 */
package com.jalronix.chuxing;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;

import com.jalronix.chuxing.stubs.Store;
import com.jalronix.chuxing.ui.account.PayActivity;
import com.jalronix.chuxing.ui.account.PersonInfoActivity;
import com.jalronix.chuxing.ui.identifyUser.IdentifyUserApply;
import com.jalronix.chuxing.ui.identifyUser.IdentifyUserReview;
import com.jalronix.chuxing.ui.main.MainActivity;
import com.jalronix.chuxing.ui.main.SearchActivity;
import com.jalronix.chuxing.ui.order.ConfirmRentCarActivity;
import com.jalronix.chuxing.ui.sesameCredit.AgreeSesameCredit;
import com.jalronix.chuxing.ui.sesameCredit.OpenSesameCredit;
import com.jalronix.chuxing.ui.sesameCredit.SesameMesIdentify;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import static com.jalronix.chuxing.AppHost.frames;
import static com.jalronix.chuxing.WalletPayTest.next;
import static com.jalronix.chuxing.WalletPayTest.settle;
import static com.jalronix.chuxing.WalletPayTest.started;
import static com.jalronix.chuxing.WalletPayTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Personal info and real-name verification (J39) and the sesame-credit pages (J40). */
@RunWith(RobolectricTestRunner.class)
public class WalletIdentityTest {

    /** Opens the personal info page from the side menu's avatar. */
    static PersonInfoActivity personInfo(MainActivity main) {
        // The side menu is opened first, and frames runs after each click, so the navigation
        // header's avatar is reached only after the menu has been handled.
        main.findViewById(R.id.img_me).performClick();
        frames(main);
        ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.iv_avatar).performClick();
        frames(main);
        // next returns the PersonInfoActivity started from main, and settle runs before returning
        // so callers can read the page's filled-in fields.
        PersonInfoActivity info = next(main, PersonInfoActivity.class);
        settle();
        return info;
    }

    /**
     * An 8 by 6 ARGB bitmap compressed as JPEG at quality 90 gives small, non-empty image bytes
     * that both the camera and the gallery paths can decode.
     */
    static byte[] photo() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Taps the slot's label and takes the photo with the camera app (which writes the file it is given). */
    static void takePhoto(IdentifyUserApply apply, int label) throws IOException {
        apply.findViewById(label).performClick();
        // Item 0 of the slot's chooser dialog leads to the camera, which is checked below by the
        // ACTION_IMAGE_CAPTURE assertion; pickPhoto uses item 1 for the gallery.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The grant and the permission callback run only when the page asked and the camera
        // permission is still missing; for later photos the permission is already granted, so the
        // camera intent is started directly.
        if (shadowOf(apply).getLastRequestedPermission() != null
                && RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            apply.onRequestPermissionsResult(shadowOf(apply).getLastRequestedPermission().requestCode,
                    new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        }
        // The camera intent names its output file in EXTRA_OUTPUT. The test writes the JPEG to
        // that path itself and then returns RESULT_OK with no data, as a camera app would.
        Intent camera = shadowOf(apply).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri file = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(file.getPath())) {
            out.write(photo());
        }
        shadowOf(apply).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** Taps the slot's label and picks a picture in the gallery. */
    static void pickPhoto(IdentifyUserApply apply, int label) {
        apply.findViewById(label).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent gallery = shadowOf(apply).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // Any content URI works here, because the shadow resolver is told to return the JPEG bytes
        // whenever this URI is opened.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(apply.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(photo()));
        shadowOf(apply).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
    }

    /**
     * Three camera photos are not enough: commit shows the shortage toast. After a fourth photo
     * from the gallery, commit succeeds, sets realName to 1, closes the form and opens the review
     * page.
     */
    @Test
    public void realNameApplicationWithFourPhotosGoesUnderReview() throws IOException {
        Store.Member m = AppHost.member("13800100201");
        AppHost.signedIn(m);
        MainActivity main = (MainActivity) AppHost.startApp();
        PersonInfoActivity info = personInfo(main);
        assertEquals(m.mobile, text(info, R.id.tv_use_phone));
        assertEquals("未认证", text(info, R.id.tv_identify));

        info.findViewById(R.id.ll_identify).performClick();
        IdentifyUserApply apply = next(info, IdentifyUserApply.class);
        takePhoto(apply, R.id.tv_identifyApply_IDCard_Front);
        takePhoto(apply, R.id.tv_identifyApply_IDCard_Back);
        takePhoto(apply, R.id.tv_identifyApply_PickIDCard);
        apply.findViewById(R.id.bt_identifyApply_commit).performClick();
        assertEquals("证件照不足", ShadowToast.getTextOfLatestToast());
        pickPhoto(apply, R.id.tv_identifyApply_DriveCard);
        apply.findViewById(R.id.bt_identifyApply_commit).performClick();
        settle();
        assertEquals("认证提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, m.realName);
        assertTrue(apply.isFinishing());
        IdentifyUserReview review = next(apply, IdentifyUserReview.class);
        assertTrue(AppHost.shows(review).contains("认证资料已提交"));
        // The review page's contact button is checked with the shared helper from
        // WalletRefundTest, which first grants a permission and then expects a call.
        WalletRefundTest.callsAfterPermission(review, R.id.bt_identifyReview_contact, 17);

        // the personal info page, opened again, reads each state the review leaves
        info.finish();
        info = personInfo(main);
        assertEquals("审核中", text(info, R.id.tv_identify));
        assertFalse(info.findViewById(R.id.ll_identify).isEnabled());
        info.finish();
        // The review outcome is set straight on the stored member: 2 makes the status label a link
        // back to the application, and 0 shows the verified text with the identify row disabled.
        m.realName = 2;
        info = personInfo(main);
        assertEquals("认证未通过，请重新认证", text(info, R.id.tv_identify));
        assertEquals("认证未通过", text(info, R.id.tv_identify_status));
        info.findViewById(R.id.tv_identify_status).performClick();
        next(info, IdentifyUserApply.class);
        info.finish();
        m.realName = 0;
        info = personInfo(main);
        assertEquals("已认证", text(info, R.id.tv_identify));
        assertFalse(info.findViewById(R.id.ll_identify).isEnabled());
    }

    /**
     * A member whose verification failed picks the first park from the search list; the booking
     * page shows the failed state and also offers the deposit payment.
     */
    @Test
    public void bookingReadsTheIdentityStateAndOffersTheDeposit() {
        Store.Member m = AppHost.member("13800100202");
        m.realName = 2;
        AppHost.signedIn(m);
        MainActivity main = (MainActivity) AppHost.startApp();
        main.findViewById(R.id.tv_search).performClick();
        SearchActivity search = next(main, SearchActivity.class);
        frames(search);
        RecyclerView parks = search.findViewById(R.id.mylistview);
        // The tap goes to the row's layout_item view rather than to the holder's itemView, so the
        // click reaches that inner view's handler.
        parks.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout_item).performClick();
        settle();
        ConfirmRentCarActivity booking = next(search, ConfirmRentCarActivity.class);
        settle();
        assertEquals("认证未通过，请重新认证", text(booking, R.id.tv_confirmRent_identifyUser));
        booking.findViewById(R.id.rlayout_for_Confirm).performClick();
        assertTrue(started(booking, IdentifyUserApply.class) != null);

        assertTrue(booking.findViewById(R.id.rlayout_for_Recharge).isShown());
        booking.findViewById(R.id.rlayout_for_Recharge).performClick();
        settle();
        PayActivity pay = next(booking, PayActivity.class);
        assertEquals("押金支付", text(pay, R.id.tv_title));
        assertEquals("￥299.0", text(pay, R.id.tv_money));
        // The settlement that the deposit payment records for this member carries action "4".
        assertEquals("4", WalletPayTest.settlementOf(m).action);
    }

    /**
     * The flow goes open, then agree, then identify. The explanation dialog closes with its
     * positive button. Sending a code and committing only show toasts, and the back button
     * finishes the identify page while the agree page stays open.
     */
    @Test
    public void sesameCreditPagesLeadOnAndSayWhatTheyDoNotDo() {
        Store.Member m = AppHost.member("13800100203");
        AppHost.signedIn(m);
        OpenSesameCredit open = AppHost.open(OpenSesameCredit.class, new Intent());
        assertEquals(m.mobile, text(open, R.id.tv_openSesame_phone));
        open.findViewById(R.id.bt_openSesame).performClick();
        AgreeSesameCredit agree = next(open, AgreeSesameCredit.class);
        agree.findViewById(R.id.tv_agreeSesame_what).performClick();
        AlertDialog what = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(what.isShowing());
        what.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        agree.findViewById(R.id.bt_agreeSesame).performClick();
        SesameMesIdentify identify = next(agree, SesameMesIdentify.class);
        identify.findViewById(R.id.bt_identifySesame_sentCode).performClick();
        assertEquals("发送验证码，未实现", ShadowToast.getTextOfLatestToast());
        identify.findViewById(R.id.bt_identifySesame_commit).performClick();
        assertEquals("提交，未有接口", ShadowToast.getTextOfLatestToast());
        identify.findViewById(R.id.img_identifySesame_back).performClick();
        assertTrue(identify.isFinishing());
        assertFalse(agree.isFinishing());
    }
}
