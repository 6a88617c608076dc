/*
 * Checks the app's update against the backend's seeded update record, both in the background when
 * the app starts and by hand from settings. A snapshot of the record is taken before each test and
 * put back after it, because offer() and the failure case overwrite the shared seed. offers()
 * picks out the update dialogs from every dialog shown so far, so its counts add up over a whole
 * test. startAndCheck clears the stored latest version code and waits until the background check
 * writes it again. The manual check runs only on a tap after the storage permission has been
 * granted; it then covers a newer version with its download and install, the same version, and a
 * broken record.
 */
package com.jalronix.chuxing;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.jalronix.chuxing.ui.main.MainActivity;
import com.jalronix.chuxing.ui.setting.SettingActivity;
import com.jalronix.chuxing.updatelib.constant.KEY;
import com.jalronix.chuxing.utils.PreUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J44 the update check against the backend replacement's update record (seed "update", version 2
 * "1.1"; the app is version 1): in the background when MainActivity opens, and by hand from the
 * settings.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsUpdateTest {

    /**
     * A deep copy, so later changes to the live seed record cannot alter the snapshot.
     */
    private JsonObject seeded;

    @Before
    public void keepUpdateRecord() {
        seeded = AppHost.backend().store.seed.getAsJsonObject("update").deepCopy();
    }

    @After
    public void restoreUpdateRecord() {
        // Puts the record back, so that version 3 or the broken primitive set by one test does not
        // reach the next.
        AppHost.backend().store.seed.add("update", seeded);
    }

    private static void offer(int versionCode, String versionName) {
        // Copies the current record and changes only the version code and name, so the message,
        // package address and length stay as seeded; add then replaces the whole key.
        JsonObject u = AppHost.backend().store.seed.getAsJsonObject("update").deepCopy();
        u.addProperty("versionCode", versionCode);
        u.addProperty("versionName", versionName);
        AppHost.backend().store.seed.add("update", u);
    }

    /** The update offers shown so far (the UpdateLogDialogs), oldest first. */
    private static List<AlertDialog> offers() {
        List<AlertDialog> list = new java.util.ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // ProgressDialog extends AlertDialog, so it is excluded by type; the title prefix
            // tells update offers apart from other alerts.
            if (d instanceof AlertDialog && !(d instanceof ProgressDialog)
                    && String.valueOf(shadowOf((AlertDialog) d).getTitle()).startsWith("发现新版本")) {
                list.add((AlertDialog) d);
            }
        }
        return list;
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the app again and waits until the background check has had its answer. */
    private static void startAndCheck() {
        // Resetting to 0 gives the wait a signal: the check stores the offered version code, 2
        // with the seeded record, once the answer has arrived.
        PreUtil.saveInt(app(), KEY.LATEST_VERSION_CODE, 0);
        AppHost.startApp();
        AppHost.waitFor("the update answer", () -> PreUtil.getInt(app(), KEY.LATEST_VERSION_CODE, 0) != 0);
    }

    @Test
    public void mainOffersTheNewerVersionAndAnIgnoredOneOnlyUntilANewerComes() {
        startAndCheck();
        // Offers add up over the test: 1 after the first start, still 1 after the restart with
        // version 2 ignored, and 2 once version 3 is offered.
        assertEquals(1, offers().size());
        AlertDialog offer = offers().get(0);
        assertTrue(offer.isShowing());
        assertEquals("发现新版本 1.1", shadowOf(offer).getTitle().toString());
        assertEquals("1. 修复充电状态刷新问题\n2. 优化租车下单流程", shadowOf(offer).getMessage().toString());
        assertEquals(2, PreUtil.getInt(app(), KEY.LATEST_VERSION_CODE, 0));
        assertEquals("http://www.mobility.example/download/chuxing-1.1.apk", PreUtil.getStr(app(), KEY.LATEST_APK_URL, ""));
        assertEquals(2048, PreUtil.getLong(app(), KEY.APK_FILE_LENGTH, 0));

        // The neutral button ignores this version, recording code 2, an ignore count of 1 and a
        // timestamp.
        offer.getButton(AlertDialog.BUTTON_NEUTRAL).performClick(); // 忽略此版本
        AppHost.later(10);
        assertFalse(offer.isShowing());
        assertEquals(2, PreUtil.getInt(app(), KEY.IGNORE_VERSION_CODE, -1));
        assertEquals(1, PreUtil.getInt(app(), KEY.IGNORE_VERSION_TIMES, 0));
        assertTrue(PreUtil.getLong(app(), KEY.IGNORE_VERSION_TIMESTAMP, 0) > 0);

        startAndCheck();
        assertEquals("the ignored version is not offered again", 1, offers().size());

        offer(3, "1.2");
        startAndCheck();
        assertEquals(2, offers().size());
        assertEquals("发现新版本 1.2", shadowOf(offers().get(1)).getTitle().toString());
        // The negative button leaves the earlier ignore choice, code 2, unchanged.
        offers().get(1).getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // 以后再说
        assertEquals("later keeps the old choice", 2, PreUtil.getInt(app(), KEY.IGNORE_VERSION_CODE, -1));
    }

    @Test
    public void settingsChecksByHandAfterTheStoragePermission() {
        MainActivity main = (MainActivity) AppHost.startApp();
        AppHost.waitFor("the background offer", () -> offers().size() == 1);
        // The background offer is ignored, so the manual check below shows that a check by hand
        // offers it anyway.
        offers().get(0).getButton(AlertDialog.BUTTON_NEUTRAL).performClick(); // 忽略此版本
        SettingActivity settings = (SettingActivity) AppHost.menu(main, R.id.nav_setting);

        int dialogs = ShadowDialog.getShownDialogs().size();
        settings.findViewById(R.id.layout_update).performClick();
        assertEquals("asks for storage first", Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(settings).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Granting storage and delivering result 0x105 does not start a check; only the second tap
        // does.
        settings.onRequestPermissionsResult(0x105, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        AppHost.later(10);
        assertEquals("the grant alone checks nothing", dialogs, ShadowDialog.getShownDialogs().size());

        settings.findViewById(R.id.layout_update).performClick(); // the person taps again
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog && loading.isShowing());
        // The row is disabled while a check runs and enabled again once the answer arrives, which
        // the later waits use as their condition.
        assertFalse("no second check meanwhile", settings.findViewById(R.id.layout_update).isEnabled());
        AppHost.waitFor("the offer", () -> offers().size() == 2);
        assertEquals("by hand even the ignored version is offered", "发现新版本 1.1",
                shadowOf(offers().get(1)).getTitle().toString());
        assertFalse(loading.isShowing());
        assertTrue(settings.findViewById(R.id.layout_update).isEnabled());

        // 立即更新: the package is fetched from the backend replacement and handed to the installer
        File apk = new File(Environment.getExternalStorageDirectory(), "chuxing_2.apk");
        offers().get(1).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The download counts as done once the file reaches the 2048 bytes from the record and the
        // latest dialog has closed.
        AppHost.waitFor("the download", () -> apk.length() == 2048 && !(ShadowDialog.getLatestDialog().isShowing()));
        Intent install = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());

        // Version code 1 is the app's own, so the answer is the up-to-date toast and no new offer.
        offer(1, "1.0"); // the app's own version
        settings.findViewById(R.id.layout_update).performClick();
        AppHost.waitFor("the answer", () -> settings.findViewById(R.id.layout_update).isEnabled());
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        assertEquals(2, offers().size());

        // The update record becomes a plain string instead of an object, and the check ends with
        // the failure toast and no offer.
        AppHost.backend().store.seed.add("update", new JsonPrimitive("维护中"));
        settings.findViewById(R.id.layout_update).performClick();
        AppHost.waitFor("the answer", () -> settings.findViewById(R.id.layout_update).isEnabled());
        assertEquals("检查更新失败", ShadowToast.getTextOfLatestToast());
        assertEquals(2, offers().size());
    }
}
