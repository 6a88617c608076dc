/*
 * Opens settings, the about page and the user protocol from the side menu, and the agreements from
 * registration, checking which agreement views are visible for each value of Config.showType. In
 * the tests, 6 shows the drive agreement only, 4 shows both with a switch on the protocol page,
 * and 5 shows the charging agreement only. The about page's phone row is followed through the
 * CALL_PHONE permission request, the confirm dialog and the dial intent. Config.showType is static
 * and shared, so each test resets it to 6 when it ends.
 */
package com.jalronix.chuxing;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.jalronix.chuxing.ui.login.ChargeAgreement;
import com.jalronix.chuxing.ui.login.DriveAgreement;
import com.jalronix.chuxing.ui.login.LoginActivity;
import com.jalronix.chuxing.ui.login.RegisterActivity;
import com.jalronix.chuxing.ui.main.MainActivity;
import com.jalronix.chuxing.ui.setting.AboutJsmActivity;
import com.jalronix.chuxing.ui.setting.SettingActivity;
import com.jalronix.chuxing.ui.setting.UserProtocolAct;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J42 settings, about and the user protocol from the side menu; J43 the agreements from
 * registration; both follow Config.showType.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /**
     * showType is a static field, so a test that left it at 4 or 5 would change what later tests
     * see; 6 is the value the first two tests assert against.
     */
    @After
    public void restoreShowType() {
        Config.showType = 6;
    }



    /**
     * Throws ClassCastException if the id is not a TextView inside the dialog.
     */
    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * Only VISIBLE counts as shown; both INVISIBLE and GONE give false.
     */
    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void settingsAboutWithItsCallAndTheProtocolFromTheSideMenu() {
        MainActivity main = (MainActivity) AppHost.startApp();
        SettingActivity settings = (SettingActivity) AppHost.menu(main, R.id.nav_setting);
        String screen = AppHost.shows(settings);
        assertTrue(screen, screen.contains("设置") && screen.contains("当前版本：1.0.2_RELEASE"));
        // Not signed in, the settings screen has no logout row.
        assertFalse("no logout row when not signed in", screen.contains("退出登录"));

        settings.findViewById(R.id.layout_about).performClick();
        AboutJsmActivity about = (AboutJsmActivity) AppHost.follow(settings);
        screen = AppHost.shows(about);
        assertTrue(screen, screen.contains("关于我们") && screen.contains("4000000000") && screen.contains("service@company.example"));
        // The dialog count taken here shows that the phone row adds no dialog until the permission
        // answer arrives.
        int dialogs = ShadowDialog.getShownDialogs().size();
        about.findViewById(R.id.rlayout_aboutUs_email).performClick();
        about.findViewById(R.id.rlayout_aboutUs_phone).performClick();
        // Tapping the phone row first asks for CALL_PHONE.
        assertEquals("the app asks before calling", Manifest.permission.CALL_PHONE,
                shadowOf(about).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("nothing shown before the answer", dialogs, ShadowDialog.getShownDialogs().size());
        // The grant is recorded, then the result is delivered by hand with request code 17, as the
        // system would after the person allows it; the call dialog appears only then.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        about.onRequestPermissionsResult(17, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Dialog call = ShadowDialog.getLatestDialog();
        assertTrue(call.isShowing());
        assertEquals("联系客服", text(call, R.id.tv_dialogDouble_title));
        assertEquals("4000000000", text(call, R.id.tv_dialogDouble_content));
        // The first started intent is the permission request itself; it is taken here so the next
        // one is the dial intent.
        shadowOf(about).getNextStartedActivity(); // the permission request
        call.findViewById(R.id.tv_dialogDouble_confirm).performClick();
        Intent dial = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
        // Confirming both starts ACTION_CALL with the tel: number and closes the dialog.
        assertFalse(call.isShowing());
        about.findViewById(R.id.img_left).performClick();
        assertTrue(about.isFinishing());

        settings.findViewById(R.id.layout_service).performClick();
        UserProtocolAct protocol = (UserProtocolAct) AppHost.follow(settings);
        assertTrue(AppHost.shows(protocol).contains("服务协议"));
        assertFalse("showType 6: no switch", shown(protocol, R.id.rg_user_protocol));
        assertTrue("only the drive agreement", shown(protocol, R.id.llayout_protocol_drive));
        assertFalse(shown(protocol, R.id.llayout_protocol_charge));
    }

    @Test
    public void agreementsFromRegistration() {
        MainActivity main = (MainActivity) AppHost.startApp();
        // The drawer is opened and given frames to lay out before its username row, which reads as
        // not signed in, is tapped.
        main.sidleMenu.openDrawer();
        AppHost.frames(main);
        main.sidleMenu.tv_username.performClick(); // "未登录"
        LoginActivity login = (LoginActivity) AppHost.follow(main);
        login.findViewById(R.id.btn_register).performClick();
        RegisterActivity register = (RegisterActivity) AppHost.follow(login);
        assertTrue(shown(register, R.id.tv_register_driveAgreement));
        assertFalse("showType 6: no charge agreement", shown(register, R.id.tv_register_chargeAgreement));
        assertFalse(shown(register, R.id.tv_he));

        register.findViewById(R.id.tv_register_driveAgreement).performClick();
        DriveAgreement drive = (DriveAgreement) AppHost.follow(register);
        String screen = AppHost.shows(drive);
        assertTrue(screen, screen.contains("租车服务协议") && screen.contains("分时租车服务"));
        drive.findViewById(R.id.img_driveAgreement_back).performClick();
        assertTrue(drive.isFinishing());
    }

    /** The agreements on registration and in the protocol page per showType (4: both, 5: charging only). */
    @Test
    public void agreementsFollowShowType() {
        // Called only for its effect, since this test opens screens directly and never calls
        // AppHost.startApp.
        AppHost.backend();
        // Each value is set before the screens are opened; screens already open are not checked
        // again after the change.
        Config.showType = 4;
        RegisterActivity register = AppHost.open(RegisterActivity.class, new Intent());
        assertTrue(shown(register, R.id.tv_register_chargeAgreement) && shown(register, R.id.tv_he)
                && shown(register, R.id.tv_register_driveAgreement));
        register.findViewById(R.id.tv_register_chargeAgreement).performClick();
        ChargeAgreement charge = (ChargeAgreement) AppHost.follow(register);
        assertTrue(AppHost.shows(charge).contains("充电服务协议"));
        charge.findViewById(R.id.img_chargeAgreement_back).performClick();
        assertTrue(charge.isFinishing());

        UserProtocolAct protocol = AppHost.open(UserProtocolAct.class, new Intent());
        assertTrue("showType 4: the switch", shown(protocol, R.id.rg_user_protocol));
        assertTrue(shown(protocol, R.id.llayout_protocol_charge));
        assertFalse(shown(protocol, R.id.llayout_protocol_drive));
        // The two radio buttons switch which agreement layout is visible, and each time exactly
        // one of the two shows.
        protocol.findViewById(R.id.rb_drive).performClick();
        assertTrue(shown(protocol, R.id.llayout_protocol_drive));
        assertFalse(shown(protocol, R.id.llayout_protocol_charge));
        protocol.findViewById(R.id.rb_charge).performClick();
        assertTrue(shown(protocol, R.id.llayout_protocol_charge));
        assertFalse(shown(protocol, R.id.llayout_protocol_drive));

        // With 5, only the charging agreement shows on both screens: there is no drive agreement,
        // no joining text and no switch.
        Config.showType = 5;
        register = AppHost.open(RegisterActivity.class, new Intent());
        assertTrue(shown(register, R.id.tv_register_chargeAgreement));
        assertFalse(shown(register, R.id.tv_register_driveAgreement) || shown(register, R.id.tv_he));
        protocol = AppHost.open(UserProtocolAct.class, new Intent());
        assertFalse(shown(protocol, R.id.rg_user_protocol) || shown(protocol, R.id.llayout_protocol_drive));
        assertTrue(shown(protocol, R.id.llayout_protocol_charge));
    }
}
