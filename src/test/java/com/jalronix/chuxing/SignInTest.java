package com.jalronix.chuxing;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.jalronix.chuxing.information.InformationActivity;
import com.jalronix.chuxing.service.PostService;
import com.jalronix.chuxing.stubs.Store;
import com.jalronix.chuxing.ui.launch.WelcomeAct;
import com.jalronix.chuxing.ui.login.ChangePassword;
import com.jalronix.chuxing.ui.login.FindPassword;
import com.jalronix.chuxing.ui.login.LoginActivity;
import com.jalronix.chuxing.ui.login.RegisterActivity;
import com.jalronix.chuxing.ui.main.MainActivity;
import com.jalronix.chuxing.ui.setting.SettingActivity;
import com.jalronix.chuxing.utils.PreUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sign-in jobs J1-J7 run from the app's start: first and later starts, log in, register with
 * an SMS code, reset and change the password, log out, and a token the backend refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private final int showType = Config.showType;

    @After
    public void restoreShowType() {
        Config.showType = showType;
    }

    /** J1: a later start restores the saved login (phone and balance from their own preferences). */
    @Test
    public void laterStartRestoresTheSavedLogin() {
        AppHost.runStartedServices(); // the process started before the login was saved
        Store.Member m = AppHost.member("13800060001");
        m.balance = 2500;
        AppHost.signedIn(m);
        String saved = tokens(m).get(0);
        login(m.mobile, "123456"); // the member also logged in on another phone
        m.balance = 1800; // the last balance poll saw 1800
        PreUtil.saveDouble(app(), Config.sharepMoney, 1800);

        AppHost.backend();
        AppHost.gpsAt(AppHost.LAT, AppHost.LNG);
        WelcomeAct welcome = AppHost.open(WelcomeAct.class, new Intent());
        AppHost.later(1500);
        assertEquals(View.GONE, welcome.findViewById(R.id.pager).getVisibility());
        assertEquals(m.mobile, app().getLoginBean().getPhone());
        assertEquals(1800, app().getLoginBean().getData().getAccount().getAccBalance(), 0.001);
        assertEquals(Arrays.asList(1), pendingPostTypes());

        MainActivity main = (MainActivity) follow(welcome);
        assertTrue(welcome.isFinishing());
        assertEquals(1, main.getIntent().getIntExtra("groupPage_flag", -1));
        AppHost.waitFor("the single login", () -> tokens(m).equals(Arrays.asList(saved)));
        assertFalse("rental page", main.getViewType());
        assertEquals(m.mobile, main.sidleMenu.tv_username.getText().toString());
    }

    /**
     * J1's rules: the guide on a fresh install (its button on the last page only, which saves the
     * flag) and the screen each start opens by Config.showType.
     */
    @Test
    public void firstStartGuideAndTheScreenByShowType() {
        AppHost.backend();
        AppHost.runStartedServices();
        WelcomeAct welcome = AppHost.open(WelcomeAct.class, new Intent());
        AppHost.later(1500);
        ViewPager pager = welcome.findViewById(R.id.pager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3, false);
        AppHost.later(100);
        View home = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View b = pager.getChildAt(i).findViewById(R.id.btnHome);
            if ((Integer) b.getTag() == 3) {
                home = b;
            } else {
                assertEquals(View.GONE, b.getVisibility());
            }
        }
        assertEquals(View.VISIBLE, home.getVisibility());
        assertTrue(home.performClick());
        assertFalse(PreUtil.getBoolean(app(), Config.firstStart, true));
        Intent next = started(welcome);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("groupPage_flag", -1));

        Config.showType = 4;
        next = laterStart();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("groupPage_flag", -1));
        Config.showType = 3;
        assertEquals(InformationActivity.class.getName(), laterStart().getComponent().getClassName());
        assertTrue("no saved login, no PostService start", pendingPostTypes().isEmpty());
    }

    /** J2: log in from the side menu's avatar; success saves the login and closes the screen. */
    @Test
    public void logInFromTheSideMenu() {
        Store.Member m = AppHost.member("13800060002");
        MainActivity main = (MainActivity) AppHost.startApp();
        login(m.mobile, "123456"); // the member is logged in on another phone
        LoginActivity login = openLogin(main);
        type(login, R.id.et_phone, m.mobile);
        type(login, R.id.et_rand, "123456");
        tap(login, R.id.submit);
        AppHost.waitFor("the login", login::isFinishing);

        assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
        assertNull("only closes", started(login));
        String token = app().getLoginBean().getData().getToken();
        assertEquals(m.mobile, app().getLoginBean().getPhone());
        assertEquals(token, PreUtil.getStr(app(), "text_sharetk", ""));
        assertEquals(m.mobile, PreUtil.getStr(app(), Config.shareph, ""));
        assertEquals(m.mobile, main.sidleMenu.tv_username.getText().toString());
        AppHost.waitFor("the single login", () -> tokens(m).equals(Arrays.asList(token)));
    }

    /** J2's checks: phone, empty and short password on the screen; a wrong password refused by the server. */
    @Test
    public void logInChecksAndTheServersRefusal() {
        Store.Member m = AppHost.member("13800060003");
        LoginActivity login = openLogin((MainActivity) AppHost.startApp());
        type(login, R.id.et_phone, "1380006000");
        type(login, R.id.et_rand, "123456");
        tap(login, R.id.submit);
        assertEquals("输入的手机号有误!", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_phone, m.mobile);
        type(login, R.id.et_rand, "");
        tap(login, R.id.submit);
        assertEquals("请输入密码！", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_rand, "12345");
        tap(login, R.id.submit);
        assertEquals("密码不足6位！", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_rand, "654321");
        send(login, R.id.submit);
        waitToast("密码错误");
        assertFalse(login.isFinishing());
        assertNull(app().getLoginBean());
        assertTrue(tokens(m).isEmpty());
    }

    /** J2: skip, forgot password and register lead on from the login screen. */
    @Test
    public void logInLeadsOnToSkipForgotAndRegister() {
        LoginActivity login = openLogin((MainActivity) AppHost.startApp());
        tap(login, R.id.tv_forgetPassword);
        assertEquals(FindPassword.class.getName(), started(login).getComponent().getClassName());
        tap(login, R.id.btn_register);
        ShadowActivity.IntentForResult register = startedForResult(login);
        assertEquals(RegisterActivity.class.getName(), register.intent.getComponent().getClassName());
        assertEquals(0x2e0, register.requestCode);
        started(login);
        tap(login, R.id.tiaoguo);
        assertTrue(login.isFinishing());
        assertNull("opened from the side menu, skip only closes", started(login));
    }

    /**
     * J3: register with the SMS code (60-second countdown), then the automatic login closes the
     * register and the login screens.
     */
    @Test
    public void registerWithAnSmsCode() {
        String phone = "13800060010";
        MainActivity main = (MainActivity) AppHost.startApp();
        LoginActivity login = openLogin(main);
        tap(login, R.id.btn_register);
        ShadowActivity.IntentForResult forResult = startedForResult(login);
        RegisterActivity register = (RegisterActivity) follow(login);
        assertEquals(View.GONE, register.findViewById(R.id.tv_register_chargeAgreement).getVisibility());
        assertEquals(View.VISIBLE, register.findViewById(R.id.tv_register_driveAgreement).getVisibility());

        type(register, R.id.et_phone, phone);
        send(register, R.id.get_rand);
        waitToast("验证码发送成功！");
        TextView getCode = register.findViewById(R.id.get_rand);
        assertEquals("60秒后重新获取", getCode.getText().toString());
        assertFalse(getCode.isClickable());
        AppHost.later(1000);
        assertEquals("59秒后重新获取", getCode.getText().toString());
        AppHost.later(59000);
        assertEquals("点击获取", getCode.getText().toString());
        assertTrue(getCode.isClickable());

        type(register, R.id.et_pwd, "abc123");
        type(register, R.id.et_rand, sms(phone));
        check(register);
        send(register, R.id.submit);
        AppHost.waitFor("the registration and login", register::isFinishing);
        assertEquals("注册成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        Store.Member m = AppHost.backend().store.byMobile(phone);
        assertEquals("abc123", m.pwd);
        assertEquals("用户0010", m.username);
        assertEquals(phone, app().getLoginBean().getPhone());
        assertEquals(m.uid, PreUtil.getStr(app(), "text_shareid", ""));
        assertEquals(phone, main.sidleMenu.tv_username.getText().toString());

        shadowOf(login).receiveResult(forResult.intent, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
    }

    /** J3's checks: phone, agreement box, password and code on the screen; the server's refusals. */
    @Test
    public void registerChecksAndTheServersRefusals() {
        Store.Member taken = AppHost.member("13800060011");
        LoginActivity login = openLogin((MainActivity) AppHost.startApp());
        tap(login, R.id.btn_register);
        RegisterActivity register = (RegisterActivity) follow(login);
        type(register, R.id.et_phone, "1380006001");
        tap(register, R.id.get_rand);
        assertEquals("输入的手机号有误!", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_phone, taken.mobile);
        send(register, R.id.get_rand);
        waitToast("该手机号已注册");

        type(register, R.id.et_phone, "13800060012");
        type(register, R.id.et_pwd, "abc123");
        type(register, R.id.et_rand, "1234");
        tap(register, R.id.submit);
        assertEquals("您还没有同意协议！", ShadowToast.getTextOfLatestToast());
        check(register);
        type(register, R.id.et_pwd, "abc12");
        tap(register, R.id.submit);
        assertEquals("密码不足6位！", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_pwd, "abc123");
        type(register, R.id.et_rand, "");
        tap(register, R.id.submit);
        assertEquals("请输入验证码！", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_rand, "123");
        tap(register, R.id.submit);
        assertEquals("验证码不足4位", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_rand, "1234");
        send(register, R.id.submit);
        waitToast("验证码错误");
        assertFalse(register.isFinishing());
        assertNull(AppHost.backend().store.byMobile("13800060012"));
    }

    /** J3 (J43): with both businesses (showType 4) the charge and drive agreements open from register. */
    @Test
    public void agreementsOpenFromRegister() {
        Config.showType = 4;
        LoginActivity login = openLogin((MainActivity) AppHost.startApp());
        tap(login, R.id.btn_register);
        RegisterActivity register = (RegisterActivity) follow(login);
        assertEquals(View.VISIBLE, register.findViewById(R.id.tv_he).getVisibility());
        tap(register, R.id.tv_register_chargeAgreement);
        assertTrue(AppHost.shows(follow(register)).contains("充电服务协议"));
        tap(register, R.id.tv_register_driveAgreement);
        assertTrue(AppHost.shows(follow(register)).contains("租车服务协议"));
    }

    /**
     * J4: reset a forgotten password with the SMS code; a changed phone and differing passwords are
     * caught first; then the old password is refused and the new one logs in.
     */
    @Test
    public void resetAForgottenPassword() {
        Store.Member m = AppHost.member("13800060020");
        LoginActivity login = openLogin((MainActivity) AppHost.startApp());
        tap(login, R.id.tv_forgetPassword);
        FindPassword find = (FindPassword) follow(login);
        type(find, R.id.et_findPassword_phone, m.mobile);
        send(find, R.id.bt_findPassword_sentCode);
        waitToast("验证码发送成功！");
        assertEquals("60秒后重新获取", ((TextView) find.findViewById(R.id.bt_findPassword_sentCode)).getText().toString());

        type(find, R.id.et_findPassword_phone, "13800060021");
        type(find, R.id.et_findPassword_code, sms(m.mobile));
        type(find, R.id.et_changePassword_new, "abcdef");
        type(find, R.id.et_changePassword_again, "abcdef");
        tap(find, R.id.bt_findPassword_commit);
        assertEquals("您已修改接收号码!请重新发送校验码", ShadowToast.getTextOfLatestToast());
        type(find, R.id.et_findPassword_phone, m.mobile);
        type(find, R.id.et_changePassword_again, "abcdeg");
        tap(find, R.id.bt_findPassword_commit);
        assertEquals("两次密码不一致！", ShadowToast.getTextOfLatestToast());
        type(find, R.id.et_changePassword_again, "abcdef");
        send(find, R.id.bt_findPassword_commit);
        AppHost.waitFor("the reset", find::isFinishing);
        assertEquals("修改密码成功！", ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_phone, m.mobile);
        type(login, R.id.et_rand, "123456");
        send(login, R.id.submit);
        waitToast("密码错误");
        type(login, R.id.et_rand, "abcdef");
        send(login, R.id.submit);
        AppHost.waitFor("the login", login::isFinishing);
        assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
    }

    /** J4's refusals: the code for an unregistered phone, a short code, a wrong code. */
    @Test
    public void resetChecksAndTheServersRefusals() {
        Store.Member m = AppHost.member("13800060023");
        LoginActivity login = openLogin((MainActivity) AppHost.startApp());
        tap(login, R.id.tv_forgetPassword);
        FindPassword find = (FindPassword) follow(login);
        type(find, R.id.et_findPassword_phone, "13800060022");
        send(find, R.id.bt_findPassword_sentCode);
        waitToast("该手机号未注册");

        type(find, R.id.et_findPassword_phone, m.mobile);
        send(find, R.id.bt_findPassword_sentCode);
        waitToast("验证码发送成功！");
        type(find, R.id.et_findPassword_code, "123");
        type(find, R.id.et_changePassword_new, "abcdef");
        type(find, R.id.et_changePassword_again, "abcdef");
        tap(find, R.id.bt_findPassword_commit);
        assertEquals("验证码不足4位", ShadowToast.getTextOfLatestToast());
        type(find, R.id.et_findPassword_code, "12345"); // the SMS code has 6 digits
        send(find, R.id.bt_findPassword_commit);
        waitToast("验证码错误");
        assertFalse(find.isFinishing());
        assertEquals("123456", m.pwd);
    }

    /**
     * J5: ChangePassword, started with the extras mobile and code (nothing in the app starts it),
     * sets the new password and opens the login screen, where it logs in.
     */
    @Test
    public void changePasswordWithTheCode() {
        Store.Member m = AppHost.member("13800060030");
        LoginActivity login = openLogin((MainActivity) AppHost.startApp());
        tap(login, R.id.tv_forgetPassword);
        FindPassword find = (FindPassword) follow(login);
        type(find, R.id.et_findPassword_phone, m.mobile);
        send(find, R.id.bt_findPassword_sentCode);
        waitToast("验证码发送成功！");

        ChangePassword change = AppHost.open(ChangePassword.class,
                new Intent().putExtra("mobile", m.mobile).putExtra("code", sms(m.mobile)));
        type(change, R.id.et_changePassword_new, "654321");
        type(change, R.id.et_changePassword_again, "654321");
        send(change, R.id.bt_changePassword_commit);
        waitToast("修改密码成功！");
        assertEquals("654321", m.pwd);
        LoginActivity again = (LoginActivity) follow(change);
        type(again, R.id.et_phone, m.mobile);
        type(again, R.id.et_rand, "654321");
        send(again, R.id.submit);
        AppHost.waitFor("the login", again::isFinishing);
        assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
    }

    /** J5's checks: the new password must be exactly 6 characters and match; a wrong code is refused. */
    @Test
    public void changePasswordChecksAndTheServersRefusal() {
        Store.Member m = AppHost.member("13800060031");
        AppHost.backend();
        ChangePassword change = AppHost.open(ChangePassword.class,
                new Intent().putExtra("mobile", m.mobile).putExtra("code", "000000"));
        type(change, R.id.et_changePassword_new, "12345");
        tap(change, R.id.bt_changePassword_commit);
        assertEquals("密码不足6位！", ShadowToast.getTextOfLatestToast());
        type(change, R.id.et_changePassword_new, "1234567");
        tap(change, R.id.bt_changePassword_commit);
        assertEquals("密码不能长于6位！", ShadowToast.getTextOfLatestToast());
        type(change, R.id.et_changePassword_new, "654321");
        type(change, R.id.et_changePassword_again, "654320");
        tap(change, R.id.bt_changePassword_commit);
        assertEquals("两次密码不一致！", ShadowToast.getTextOfLatestToast());
        type(change, R.id.et_changePassword_again, "654321");
        send(change, R.id.bt_changePassword_commit);
        waitToast("验证码错误");
        assertEquals("123456", m.pwd);
        assertNull(started(change));
        // a phone the server does not know: refused with no data
        ChangePassword unknown = AppHost.open(ChangePassword.class,
                new Intent().putExtra("mobile", "13800220001").putExtra("code", "000000"));
        type(unknown, R.id.et_changePassword_new, "654321");
        type(unknown, R.id.et_changePassword_again, "654321");
        send(unknown, R.id.bt_changePassword_commit);
        waitToast("请求频繁，请稍后再试");
    }

    /** J6: settings' logout row, after the confirm dialog, ends the token and clears the login. */
    @Test
    public void logOutFromTheSettings() {
        Store.Member m = AppHost.member("13800060040");
        AppHost.signedIn(m);
        String token = tokens(m).get(0);
        MainActivity main = (MainActivity) AppHost.startApp();

        SettingActivity setting = (SettingActivity) AppHost.menu(main, R.id.nav_setting);
        assertEquals(View.VISIBLE, setting.findViewById(R.id.layout_goout).getVisibility());
        tap(setting, R.id.layout_goout);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("退出登录后将无法查看订单，确认退出？",
                ((TextView) dialog.findViewById(R.id.tv_dialogDouble_content)).getText().toString());
        assertTrue(dialog.findViewById(R.id.tv_dialogDouble_confirm).performClick());
        waitMain("the logout", setting::isFinishing);

        assertEquals("成功退出登录！", ShadowToast.getTextOfLatestToast());
        assertFalse(tokens(m).contains(token));
        assertNull(app().getLoginBean());
        assertEquals("", PreUtil.getStr(app(), Config.shareLoginData, ""));
        assertFalse(PreUtil.getBoolean(app(), Config.firstStart, true));
        assertEquals(Arrays.asList(2), pendingPostTypes());
        backTo(main);
        assertEquals("未登录", main.sidleMenu.tv_username.getText().toString());
    }

    /** J7: the backend refuses the token on the balance poll: the login is dropped locally. */
    @Test
    public void refusedTokenDropsTheLogin() {
        AppHost.runStartedServices(); // the process started before the login was saved
        Store.Member m = AppHost.member("13800060050");
        AppHost.signedIn(m);
        String other = singleLoginElsewhere(m);

        AppHost.backend();
        AppHost.gpsAt(AppHost.LAT, AppHost.LNG);
        WelcomeAct welcome = AppHost.open(WelcomeAct.class, new Intent());
        AppHost.later(1500);
        MainActivity main = (MainActivity) follow(welcome);
        runServicesBeforeAnswers(); // the location, the balance poll, PostService's single login
        waitMain("the login dropped", () -> app().getLoginBean() == null);

        assertEquals("", PreUtil.getStr(app(), Config.shareph, ""));
        assertFalse(PreUtil.getBoolean(app(), Config.firstStart, true));
        assertEquals(Arrays.asList(2), pendingPostTypes());
        Activity setting = AppHost.menu(main, R.id.nav_setting);
        assertEquals(View.GONE, setting.findViewById(R.id.layout_goout).getVisibility());
        backTo(main);
        assertEquals("未登录", main.sidleMenu.tv_username.getText().toString());
        assertEquals(Arrays.asList(other), tokens(m));
    }

    /** J6's other paths: cancel keeps the login; a token the server already ended is refused. */
    @Test
    public void logOutCancelAndTheServersRefusal() {
        Store.Member m = AppHost.member("13800060041");
        AppHost.signedIn(m);
        MainActivity main = (MainActivity) AppHost.startApp();
        SettingActivity setting = (SettingActivity) AppHost.menu(main, R.id.nav_setting);
        tap(setting, R.id.layout_goout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.findViewById(R.id.tv_dialogDouble_bt_cancel).performClick());
        assertFalse(dialog.isShowing());
        assertEquals(1, tokens(m).size());

        String other = singleLoginElsewhere(m);
        tap(setting, R.id.layout_goout);
        send(dialog.findViewById(R.id.tv_dialogDouble_confirm));
        waitToast(Store.TOKEN_REFUSED);
        assertFalse(setting.isFinishing());
        assertTrue(dialog.isShowing());
        assertEquals(m.mobile, app().getLoginBean().getPhone());
    }

    /** J7 on the charging-session poll: a refused token drops the login too. */
    @Test
    public void refusedTokenOnTheChargingSessionPoll() {
        Store.Member m = AppHost.member("13800060051");
        AppHost.signedIn(m);
        m.balance = 1234;
        MainActivity main = (MainActivity) AppHost.startApp();
        AppHost.waitFor("the balance poll", () -> app().getLoginBean().getData().getAccount().getAccBalance() == 1234);
        String other = singleLoginElsewhere(m);

        main.intentToCallLocation(2); // the session poll, as MainActivity's LoadSession timer starts it
        runServicesBeforeAnswers();
        waitMain("the login dropped", () -> app().getLoginBean() == null);
        assertEquals(Arrays.asList(2), pendingPostTypes());
        backTo(main);
        assertEquals("未登录", main.sidleMenu.tv_username.getText().toString());
    }

    // ---- helpers

    private static ChuxingApp app() {
        return ChuxingApp.getContext();
    }

    /** The member's active tokens on the server. */
    private static List<String> tokens(Store.Member m) {
        Store store = AppHost.backend().store;
        synchronized (store) {
            return new ArrayList<>(m.tokens);
        }
    }

    /** Logs the member in on another phone; returns that login's token. */
    private static String login(String mobile, String pwd) {
        String answer = AppHost.post("/member/login", "{\"mobile\":\"" + mobile + "\",\"pwd\":\"" + pwd + "\"}");
        return com.google.gson.JsonParser.parseString(answer).getAsJsonObject()
                .getAsJsonObject("data").get("token").getAsString();
    }

    /** Another phone logs the member in as the single login: this app's token is ended. */
    private static String singleLoginElsewhere(Store.Member m) {
        String other = login(m.mobile, "123456");
        AppHost.post("/member/singleLogin?uid=" + m.uid + "&token=" + other, "{}");
        return other;
    }

    private static void tap(Activity a, int id) {
        assertTrue(a.findViewById(id).performClick());
    }

    /** Ticks the agreement box. */
    private static void check(RegisterActivity register) {
        CheckBox box = register.findViewById(R.id.checkBox);
        box.performClick();
        assertTrue(box.isChecked());
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void send(Activity a, int id) {
        send(a.findViewById(id));
    }

    /** A tap whose answer comes from the server: the toasts before it are forgotten. */
    private static void send(View v) {
        ShadowToast.reset();
        assertTrue(v.performClick());
    }

    private static void waitToast(String text) {
        AppHost.waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The code in the phone's SMS inbox. */
    private static String sms(String mobile) {
        Store store = AppHost.backend().store;
        synchronized (store) {
            return store.sms.get(mobile);
        }
    }

    /** Taps the side menu's avatar (logged out) and opens the login screen it starts. */
    private static LoginActivity openLogin(MainActivity main) {
        tap(main, R.id.img_me);
        AppHost.frames(main);
        assertTrue(main.sidleMenu.iv_avatar.performClick());
        AppHost.frames(main);
        LoginActivity login = (LoginActivity) follow(main);
        assertTrue(login.getIntent().getBooleanExtra("ifFinish", false));
        return login;
    }

    /** WelcomeAct on a later start: the screen it opens after the splash. */
    private static Intent laterStart() {
        WelcomeAct welcome = AppHost.open(WelcomeAct.class, new Intent());
        AppHost.later(1500);
        assertEquals(View.GONE, welcome.findViewById(R.id.pager).getVisibility());
        assertTrue(welcome.isFinishing());
        return started(welcome);
    }

    /** The activity started next, past the system's permission requests (the person allowed them). */
    private static Intent started(Activity a) {
        Intent i;
        while ((i = shadowOf(a).getNextStartedActivity()) != null && i.getComponent() == null
                && "android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction())) {
            continue;
        }
        return i;
    }

    /** The activity started next for a result, past the system's permission requests. */
    private static ShadowActivity.IntentForResult startedForResult(Activity a) {
        ShadowActivity.IntentForResult r;
        while ((r = shadowOf(a).getNextStartedActivityForResult()) != null && r.intent.getComponent() == null) {
            continue;
        }
        return r;
    }

    /** Opens the activity started next, as the system would. */
    private static Activity follow(Activity a) {
        Intent i;
        while ((i = shadowOf(a).peekNextStartedActivity()) != null && i.getComponent() == null
                && "android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction())) {
            shadowOf(a).getNextStartedActivity();
        }
        return AppHost.follow(a);
    }

    /** Runs the services the app started while the backend holds its answers, so none comes back meanwhile. */
    private static void runServicesBeforeAnswers() {
        Store store = AppHost.backend().store;
        synchronized (store) {
            AppHost.runStartedServices();
        }
    }



    /** The screen on top closed: the activity under it comes back to the front. */
    private static void backTo(Activity a) {
        Instrumentation i = InstrumentationRegistry.getInstrumentation();
        i.callActivityOnPause(a);
        i.callActivityOnResume(a);
    }

    /** The postType of each PostService start the system has not run yet. */
    private static List<Integer> pendingPostTypes() {
        Application application = RuntimeEnvironment.getApplication();
        List<Integer> types = new ArrayList<>();
        for (Intent i : shadowOf(application).getAllStartedServices()) {
            if (PostService.class.getName().equals(i.getComponent().getClassName())) {
                types.add(i.getIntExtra("postType", -1));
            }
        }
        return types;
    }

    /** Runs the main looper (not the started services) until the condition holds. */
    private static void waitMain(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
