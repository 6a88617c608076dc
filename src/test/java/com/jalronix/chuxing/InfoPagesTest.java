/*
 * Drives the app's information start through Robolectric. With Config.showType at 3,
 * AppHost.startApp opens InformationActivity, and the tests tap its footer tabs and rows. Each
 * step is checked by the URL a tab's WebView last loaded, the latest toast, or the next intent
 * popped off the activity's started-activity queue. tapForToast and tapForScreen each pop exactly
 * one queued intent, so each tap is matched to one start or to none. Config.showType is a static
 * the app reads, and it is put back to 6 after each test.
 */
package com.jalronix.chuxing;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.jalronix.chuxing.information.InformationActivity;
import com.jalronix.chuxing.stubs.Store;
import com.jalronix.chuxing.ui.account.MyActivity;
import com.jalronix.chuxing.ui.driveOrder.MyDrive;
import com.jalronix.chuxing.ui.login.LoginActivity;
import com.jalronix.chuxing.ui.main.MainActivity;
import com.jalronix.chuxing.ui.order.CdhistoryActivity;
import com.jalronix.chuxing.ui.setting.SettingActivity;

import org.junit.After;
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
 * J45 the information pages: with Config.showType 3 or less the start opens InformationActivity
 * with its four tabs (news and car-buying pages from the backend replacement, the service tiles,
 * the "me" rows).
 */
@RunWith(RobolectricTestRunner.class)
public class InfoPagesTest {

    /**
     * Config.showType is static and outlives a test in the same process. These tests set it to 3
     * or 2, so without this reset a later test would still get the information start.
     */
    @After
    public void restoreShowType() {
        Config.showType = 6;
    }

    /**
     * Looks up the tab's fragment by its tag, takes its root view as the WebView, and returns the
     * URL the shadow recorded as last loaded. A tab whose fragment was never added gives null here
     * and fails.
     */
    private static String page(InformationActivity info, String tag) {
        WebView web = (WebView) info.getSupportFragmentManager().findFragmentByTag(tag).getView();
        return shadowOf(web).getLastLoadedUrl();
    }

    /** Taps the view; returns the toast it showed (null if none) and checks that it opened nothing. */
    private static String tapForToast(Activity a, int id) {
        // Clearing first keeps a toast from an earlier tap from being read as this one's. The
        // result is null when this tap shows none.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        // The pop also removes the intent from the queue. When nothing was started, the queue is
        // left empty for the next tapForScreen.
        assertNull("opens nothing", shadowOf(a).getNextStartedActivity());
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the view and returns the screen it started. */
    private static Intent tapForScreen(Activity a, int id, Class<? extends Activity> expected) {
        a.findViewById(id).performClick();
        // Pops the intent the tap started. If the tap started nothing, next is null and the
        // following line throws instead of failing the assertion.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void theFourTabsWhenNotSignedIn() {
        // A value of 3 makes the start open the information page rather than the main map.
        Config.showType = 3;
        InformationActivity info = (InformationActivity) AppHost.startApp();
        // Each tab's page is this base URL plus a file name, e.g. url() + "/index.html" for the
        // first tab and url() + "/building.html" for the second.
        String server = AppHost.backend().url();
        assertEquals(server + "/index.html", page(info, "InformationFragment"));
        info.findViewById(R.id.foot_bar2).performClick();
        assertEquals(server + "/building.html", page(info, "BuyCarFragment"));

        // Fourth tab, the service tiles. Under showType 3 the charging, violations and
        // more-services tiles only toast 敬请期待··· and start nothing, while the drive tile starts
        // MainActivity with groupPage_flag 1.
        info.findViewById(R.id.foot_bar4).performClick();
        assertEquals("showType 3: no charging", "敬请期待···", tapForToast(info, R.id.llayout_fragmServer_Charge));
        assertEquals("敬请期待···", tapForToast(info, R.id.llayout_fragmServer_ruleBreak));
        assertEquals("敬请期待···", tapForToast(info, R.id.rlayout_fragmServer_moreCarServe));
        Intent drive = tapForScreen(info, R.id.llayout_fragmServer_Drive, MainActivity.class);
        assertEquals(1, drive.getIntExtra("groupPage_flag", -1));
        // Opening that intent shows the rental page (getViewType false). Its own starts are then
        // drained so none linger on its queue.
        MainActivity main = AppHost.open(MainActivity.class, drive);
        assertFalse("the rental page", main.getViewType());
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the rental page's own starts (its permission request)
        }

        // Fifth tab, signed out. The username reads 未登录, and the money, avatar and drive-order
        // rows each toast 请先登录！ and start LoginActivity; the money row's intent carries ifFinish
        // true.
        info.findViewById(R.id.foot_bar5).performClick();
        assertEquals("未登录", ((TextView) info.findViewById(R.id.tv_fragmMe_username)).getText().toString());
        ShadowToast.reset();
        Intent login = tapForScreen(info, R.id.rlayout_fragmMe_money, LoginActivity.class);
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
        assertTrue(login.getBooleanExtra("ifFinish", false));
        ShadowToast.reset();
        tapForScreen(info, R.id.iv_fragmMe_image, LoginActivity.class);
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        tapForScreen(info, R.id.rlayout_fragmMe_driveOrder, LoginActivity.class);
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
        // The charge-order row has its own toast, the other rows 敬请期待···. None of them start a
        // screen, and about opens SettingActivity.
        assertEquals("充电业务暂未开放", tapForToast(info, R.id.rlayout_fragmMe_chargeOrder));
        assertEquals("敬请期待···", tapForToast(info, R.id.tv_fragmMe_more));
        assertEquals("敬请期待···", tapForToast(info, R.id.rlayout_fragmMe_addCar));
        assertEquals("敬请期待···", tapForToast(info, R.id.rlayout_fragmMe_carBookOrder));
        assertEquals("敬请期待···", tapForToast(info, R.id.rlayout_fragmMe_collection));
        tapForScreen(info, R.id.rlayout_fragmMe_about, SettingActivity.class);

        // logged in from the tab's redirect, back on the tab: its phone shows
        Store.Member m = AppHost.member("13800220002");
        // Signs in on the very intent the money row started, so the login is the tab's redirect.
        // Once it finishes, backTo returns to the info activity, and the me tab then shows the
        // phone as its username.
        LoginActivity signIn = AppHost.open(LoginActivity.class, login);
        ((EditText) signIn.findViewById(R.id.et_phone)).setText(m.mobile);
        ((EditText) signIn.findViewById(R.id.et_rand)).setText(m.pwd);
        signIn.findViewById(R.id.submit).performClick();
        AppHost.waitFor("the login", signIn::isFinishing);
        RentalSteps.backTo(info);
        assertEquals(m.mobile, ((TextView) info.findViewById(R.id.tv_fragmMe_username)).getText().toString());

        // Back on the first tab, the news page is still index.html.
        info.findViewById(R.id.foot_bar1).performClick();
        assertEquals(server + "/index.html", page(info, "InformationFragment"));
    }

    /** Signed in the rows open their screens; showType 2 (charging only) blocks the rental ones. */
    @Test
    public void signedInRowsOpenTheirScreensUnlessTheBusinessIsClosed() {
        // Signed in, the avatar and money rows open MyActivity and the drive-order row opens
        // MyDrive, where signed out they redirected to login.
        Config.showType = 3;
        Store.Member m = AppHost.member("13800110001");
        AppHost.signedIn(m);
        InformationActivity info = (InformationActivity) AppHost.startApp();
        info.findViewById(R.id.foot_bar5).performClick();
        assertEquals("13800110001", ((TextView) info.findViewById(R.id.tv_fragmMe_username)).getText().toString());
        tapForScreen(info, R.id.iv_fragmMe_image, MyActivity.class);
        tapForScreen(info, R.id.rlayout_fragmMe_money, MyActivity.class);
        tapForScreen(info, R.id.rlayout_fragmMe_driveOrder, MyDrive.class);

        // showType is changed in place, without a new start, and the rows follow it at tap time.
        // The charge-order row now opens CdhistoryActivity while drive order toasts 出行业务暂未开放. On
        // the service tab, drive toasts while charging starts MainActivity with groupPage_flag 0.
        Config.showType = 2;
        tapForScreen(info, R.id.rlayout_fragmMe_chargeOrder, CdhistoryActivity.class);
        assertEquals("出行业务暂未开放", tapForToast(info, R.id.rlayout_fragmMe_driveOrder));
        info.findViewById(R.id.foot_bar4).performClick();
        assertEquals("showType 2: no rental", "敬请期待···", tapForToast(info, R.id.llayout_fragmServer_Drive));
        Intent charge = tapForScreen(info, R.id.llayout_fragmServer_Charge, MainActivity.class);
        assertEquals(0, charge.getIntExtra("groupPage_flag", -1));
    }
}
