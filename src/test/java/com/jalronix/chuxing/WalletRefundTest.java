/*
 * Follows the deposit refund from the wallet through ApplyYajingDetail and covers the older
 * ReturnDepositDetail page, reusing WalletPayTest's screen helpers. A deposit is set up by posting
 * straight to the backend and marking its settlement paid, so the wallet starts with 29900
 * refundable cents. Once an application is open, the backend keeps it under review and stops
 * listing the deposit, which changes what the wallet shows on its next visit. Calling customer
 * service goes through the CALL_PHONE permission, which the tests grant and report by hand.
 */
package com.jalronix.chuxing;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.jalronix.chuxing.stubs.Store;
import com.jalronix.chuxing.ui.account.ApplyYajingDetail;
import com.jalronix.chuxing.ui.account.MyActivity;
import com.jalronix.chuxing.ui.main.MainActivity;
import com.jalronix.chuxing.ui.order.ReturnDepositDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.jalronix.chuxing.WalletPayTest.next;
import static com.jalronix.chuxing.WalletPayTest.settle;
import static com.jalronix.chuxing.WalletPayTest.shownDialog;
import static com.jalronix.chuxing.WalletPayTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Applying for the deposit back and following it (J38), the old refund detail page (J41). */
@RunWith(RobolectricTestRunner.class)
public class WalletRefundTest {

    /** Test setup: the member paid the deposit earlier (its settlement marked paid). */
    static void depositPaidEarlier(Store.Member m) {
        // Signing in comes first, since the post uses the member's uid and first token.
        AppHost.signedIn(m);
        AppHost.post("/deposit/detail/create?uid=" + m.uid + "&token=" + m.tokens.get(0),
                "{\"memberid\":\"" + m.memberId + "\",\"costcode\":\"001\"}");
        // The post makes the action 4 settlement; marking it paid sets depositPaid and records it
        // as the refundable deposit.
        AppHost.backend().store.markPaid(WalletPayTest.settlementOf(m).detailid);
    }

    /** The call dialog's 呼叫 dials the number; the system first asks for CALL_PHONE. */
    static void callsAfterPermission(Activity a, int contact, int code) {
        a.findViewById(contact).performClick();
        // The contact tap only requests the permission; the code is the one the activity checks in
        // its result.
        assertEquals(code, shadowOf(a).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Robolectric does not answer permission requests, so the result is delivered to the
        // activity directly.
        a.onRequestPermissionsResult(code, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Dialog call = shownDialog();
        assertEquals("4000000000", text(call, R.id.tv_dialogDouble_content));
        // Confirming closes the dialog and dials at once with ACTION_CALL rather than opening a
        // dial screen.
        call.findViewById(R.id.tv_dialogDouble_confirm).performClick();
        assertFalse(call.isShowing());
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }

    @Test
    public void refundApplicationIsFiledShownAndFollowedInTheWallet() {
        Store.Member m = AppHost.member("13800100101");
        depositPaidEarlier(m);
        MainActivity main = (MainActivity) AppHost.startApp();
        MyActivity my = WalletPayTest.openWallet(main);
        assertEquals("：299.00", text(my, R.id.tv_yajin));
        // The refund row only takes taps while a paid deposit is listed.
        assertTrue(my.findViewById(R.id.ll_return_pledge).isClickable());

        my.findViewById(R.id.ll_return_pledge).performClick();
        Dialog apply = shownDialog();
        // Cancel files nothing; only the confirm in the second dialog posts the application.
        apply.findViewById(R.id.tv_dialogDouble_bt_cancel).performClick();
        assertFalse(apply.isShowing());
        my.findViewById(R.id.ll_return_pledge).performClick();
        shownDialog().findViewById(R.id.tv_dialogDouble_confirm).performClick();
        // Lets the application's answer arrive, after which ApplyYajingDetail has been started.
        settle();
        ApplyYajingDetail detail = next(my, ApplyYajingDetail.class);
        settle();
        assertEquals(m.mobile, text(detail, R.id.phone));
        assertEquals("￥299.00", text(detail, R.id.value));
        // The application time comes from the server as yyyy-MM-dd HH:mm:ss.
        assertTrue(text(detail, R.id.apply_time).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        // the contact button asks for the phone permission; once allowed, a tap offers the call
        detail.findViewById(R.id.tv_reportScar_contactService).performClick();
        // Without the permission the tap shows no dialog.
        assertNull(shownDialog());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        detail.findViewById(R.id.tv_reportScar_contactService).performClick();
        assertEquals("联系客服", text(shownDialog(), R.id.tv_dialogDouble_title));
        detail.findViewById(R.id.iv_reportScar_back).performClick();
        assertTrue(detail.isFinishing());

        // later, in the wallet again: the application is under review, and the row opens it
        my.findViewById(R.id.img_left).performClick();
        assertTrue(my.isFinishing());
        MyActivity again = WalletPayTest.openWallet(main);
        // The new application has status 2, under review; while it is open the deposit lookup
        // returns nothing, and the pay button stays hidden.
        assertEquals("押金退款，审核中", text(again, R.id.tv_return_pledge));
        assertTrue(again.findViewById(R.id.tv_return_pledge).isShown());
        assertFalse(again.findViewById(R.id.btn_chong_pledge).isShown());
        again.findViewById(R.id.ll_return_pledge).performClick();
        ApplyYajingDetail shown = next(again, ApplyYajingDetail.class);
        settle();
        assertEquals("￥299.00", text(shown, R.id.value));
    }

    @Test
    public void oldRefundDetailPageOffersTheServiceCall() {
        ReturnDepositDetail page = AppHost.open(ReturnDepositDetail.class, new Intent());
        assertTrue(AppHost.shows(page).contains("押金退款申请已提交，如有疑问请联系客服。"));
        // This page requests the permission with code 17.
        callsAfterPermission(page, R.id.tv_returnDeposit_contact, 17);
        // a later tap shows the same dialog at once; cancel closes it
        page.findViewById(R.id.tv_returnDeposit_contact).performClick();
        Dialog call = shownDialog();
        call.findViewById(R.id.tv_dialogDouble_bt_cancel).performClick();
        assertFalse(call.isShowing());
        page.findViewById(R.id.iv_returnDeposit_back).performClick();
        assertTrue(page.isFinishing());
    }
}
