/*
 * Drives the wallet screens under Robolectric against the backend, whose Store keeps each member's
 * balance, ledger and settlements in cents. The static helpers open screens by taking the intents
 * an activity started, and settle() follows every tap that sends a request, so its answer reaches
 * the main thread before the test asserts. WeChat pay is simulated in three steps: weChatInstalled
 * lets PayActivity go on to the SDK, weChatRequests records each request handed to it, and
 * weChatAnswers feeds WeChat's reply to WXPayEntryActivity. A payment only counts once the test
 * calls markPaid on the store, which also books the top-up or marks the deposit.
 */
package com.jalronix.chuxing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.jalronix.chuxing.stubs.Store;
import com.jalronix.chuxing.ui.account.MyActivity;
import com.jalronix.chuxing.ui.account.PayActivity;
import com.jalronix.chuxing.ui.account.PayListActivity;
import com.jalronix.chuxing.ui.account.TopUpBalanceActivity;
import com.jalronix.chuxing.ui.main.MainActivity;
import com.jalronix.chuxing.wxapi.WXPayEntryActivity;
import com.jalronix.jsmhttplib.HttpClient;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static com.jalronix.chuxing.AppHost.frames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallet (J34), topping up (J35), paying the deposit (J36) and the detail list (J37). */
@RunWith(RobolectricTestRunner.class)
public class WalletPayTest {

    /**
     * Starts the app signed in as the member (saved with balance 0) and opens 我的钱包 from the side
     * menu; the server holds the given balance in cents by then.
     */
    static MyActivity wallet(Store.Member m, long cents) {
        AppHost.signedIn(m);
        // The server's account lookup returns m.balance as it is when the wallet asks, so setting
        // it after signing in still decides the amount shown, e.g. 12345 cents becomes "123.45".
        m.balance = cents;
        return openWallet((MainActivity) AppHost.startApp());
    }

    /** Opens 我的钱包 from the side menu of the main screen. */
    static MyActivity openWallet(MainActivity main) {
        main.findViewById(R.id.img_me).performClick();
        // Lets the side menu opened by the tap run its frames before the menu item is chosen.
        frames(main);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_cash, 0);
        frames(main);
        MyActivity my = next(main, MyActivity.class);
        // The wallet asks the server for balance and deposit as it opens; settling here means
        // callers see the answered values.
        settle();
        return my;
    }


    /** Opens the activity of the given type that the given one started (other starts are skipped). */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent i;
        // getNextStartedActivity removes each intent it returns, so starts skipped while looking
        // are gone for any later next or started call.
        while ((i = shadowOf(from).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                return AppHost.open(type, i);
            }
        }
        throw new AssertionError(from.getClass().getSimpleName() + " did not start " + type.getSimpleName());
    }

    /** The intent of the given type the activity started, or null (other starts are skipped). */
    static Intent started(Activity from, Class<? extends Activity> type) {
        Intent i;
        while ((i = shadowOf(from).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                return i;
            }
        }
        return null;
    }

    /** Runs the main looper until every request of the app has been answered. */
    static void settle() {
        // Requests run off the main thread and post their answers to the main looper; idling runs
        // those answers, which may start further requests, so the loop repeats until none is
        // running after an idle.
        do {
            AppHost.waitFor("the app's requests", () -> HttpClient.client().dispatcher().runningCallsCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
        } while (HttpClient.client().dispatcher().runningCallsCount() > 0);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    static Dialog shownDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null both when no dialog was ever shown and when the latest one was dismissed.
        return d != null && d.isShowing() ? d : null;
    }

    /** WeChat is on the phone: a package com.tencent.mm (not signed by its maker, so its SDK sends nothing). */
    static void weChatInstalled() {
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        // Without this package the submit button on PayActivity starts no payment, as
        // topUpAmountChecksAndPaymentWithoutWeChat shows.
        wx.signatures = new Signature[]{new Signature(new byte[]{1, 2, 3})};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
    }

    /**
     * Watches what PayActivity hands the WeChat SDK: its IWXAPI is wrapped so each request is kept
     * before the SDK gets it.
     */
    static List<BaseReq> weChatRequests(PayActivity pay) {
        List<BaseReq> sent = new ArrayList<>();
        try {
            // Must run after PayActivity is created, since the field is read from it, and before
            // submit is tapped, or earlier requests go unrecorded.
            Field f = PayActivity.class.getDeclaredField("wxApi");
            f.setAccessible(true);
            IWXAPI sdk = (IWXAPI) f.get(pay);
            f.set(pay, Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                    (proxy, method, args) -> {
                        // Only sendReq arguments are recorded; every call is still forwarded to
                        // the original SDK object, so PayActivity behaves as before.
                        if (method.getName().equals("sendReq")) {
                            sent.add((BaseReq) args[0]);
                        }
                        return method.invoke(sdk, args);
                    }));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return sent;
    }

    /** WeChat's "paid" answer to a pay request, as WXPayEntryActivity receives it. */
    static void weChatAnswers(PayReq req) {
        PayResp resp = new PayResp();
        // errCode 0 is WeChat's success code; prepayId and extData are echoed from the request,
        // e.g. extData "payMoney" for a top-up.
        resp.errCode = 0;
        resp.prepayId = req.prepayId;
        resp.extData = req.extData;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class);
        Bundle b = new Bundle();
        resp.toBundle(b);
        intent.putExtras(b);
        WXPayEntryActivity entry = AppHost.open(WXPayEntryActivity.class, intent);
        // the SDK takes only WeChat's own signed intents; the activity's handler gets what it would
        entry.onResp(new PayResp(entry.getIntent().getExtras()));
        // The entry activity closes itself once it has passed the answer on.
        assertTrue(entry.isFinishing());
        // The app then asks the server to confirm the payment, which succeeds only for a
        // settlement already marked paid.
        settle();
    }

    /** The member's latest settlement, or null. */
    static Store.Settlement settlementOf(Store.Member m) {
        Store.Settlement found = null;
        // Keeps the last match in the map's iteration order, so with several settlements the one
        // the map lists last is returned.
        for (Store.Settlement s : AppHost.backend().store.settlements.values()) {
            if (s.memberId == m.memberId) {
                found = s;
            }
        }
        return found;
    }

    @Test
    public void walletShowsTheServersBalanceInYuanAndLeadsOn() {
        Store.Member m = AppHost.member("13800100001");
        MyActivity my = wallet(m, 12345);
        assertEquals("123.45", text(my, R.id.tv_money));
        // The login bean keeps accBalance in cents as the server sent it; only the screen converts
        // to yuan.
        assertEquals(12345, ChuxingApp.getContext().getLoginBean().getData().getAccount().getAccBalance(), 0.001);
        // no deposit: the button to pay it, no refund row
        assertTrue(my.findViewById(R.id.btn_chong_pledge).isShown());
        assertFalse(my.findViewById(R.id.tv_return_pledge).isShown());
        assertFalse(my.findViewById(R.id.ll_return_pledge).isClickable());
        assertEquals("：0.00", text(my, R.id.tv_yajin));

        my.findViewById(R.id.tv_askYaJin).performClick();
        Dialog explain = shownDialog();
        explain.findViewById(R.id.tv_i_known).performClick();
        assertFalse(explain.isShowing());

        my.findViewById(R.id.layout_zhimaxinyong).performClick();
        assertEquals("暂未开通此功能", ShadowToast.getTextOfLatestToast());

        my.findViewById(R.id.tv_detial).performClick();
        assertTrue(started(my, PayListActivity.class) != null);
        my.findViewById(R.id.btn_chongzhi).performClick();
        // The top-up screen gets the balance as the already formatted yuan string, not as cents.
        assertEquals("123.45", started(my, TopUpBalanceActivity.class).getStringExtra("money"));
    }

    @Test
    public void topUpThroughWeChatRaisesTheBalanceOnceTheSettlementIsPaid() {
        weChatInstalled();
        Store.Member m = AppHost.member("13800100002");
        MyActivity my = wallet(m, 500);
        assertEquals("5.00", text(my, R.id.tv_money));

        my.findViewById(R.id.btn_chongzhi).performClick();
        TopUpBalanceActivity topUp = next(my, TopUpBalanceActivity.class);
        assertEquals("可用余额：5.00元", text(topUp, R.id.tv_canuse_money));
        topUp.findViewById(R.id.rb_100).performClick();
        topUp.findViewById(R.id.btn_submit).performClick();
        PayActivity pay = next(topUp, PayActivity.class);
        assertEquals("充值", text(pay, R.id.tv_title));
        assertEquals("￥100", text(pay, R.id.tv_money));

        List<BaseReq> toWeChat = weChatRequests(pay);
        pay.findViewById(R.id.submit).performClick();
        settle();
        assertEquals("正在启动支付！", ShadowToast.getTextOfLatestToast());
        Store.Settlement s = settlementOf(m);
        // Action "3" marks a top-up; the amount is kept in yuan, so 100 means ￥100, and it stays
        // unpaid until markPaid.
        assertEquals("3", s.action);
        assertEquals(100, s.amount, 0.001);
        assertFalse(s.paid);
        PayReq req = (PayReq) toWeChat.get(0);
        assertEquals("payMoney", req.extData);
        assertEquals("Sign=WXPay", req.packageValue);
        // The sign is an MD5 digest written as 32 hex characters; the prepay id is made once per
        // settlement and begins with "wx".
        assertTrue(req.prepayId.startsWith("wx") && req.sign.length() == 32);

        // WeChat's answer alone pays nothing: the server has no payment for the settlement yet
        weChatAnswers(req);
        // Without the server's confirmation the pay screen stays open and the balance keeps its
        // 500 cents.
        assertFalse(pay.isFinishing());
        assertFalse(s.paid);
        assertEquals(500, m.balance);

        // paid at the second try; the same settlement goes to WeChat again
        pay.findViewById(R.id.submit).performClick();
        settle();
        // The second tap bills the same settlement; the backend keeps one prepay id per
        // settlement, so both requests carry it.
        assertEquals(s, settlementOf(m));
        // markPaid runs the backend's paid listener, which books 10000 cents with remark 账户充值 on
        // top of the 500.
        AppHost.backend().store.markPaid(s.detailid);
        weChatAnswers((PayReq) toWeChat.get(1));
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        // Robolectric passes no results between activities, so each result is handed by hand to
        // the screen that started the next one.
        shadowOf(topUp).receiveResult(new Intent(topUp, PayActivity.class), Activity.RESULT_OK, null);
        assertTrue(topUp.isFinishing());
        shadowOf(my).receiveResult(new Intent(my, TopUpBalanceActivity.class), Activity.RESULT_OK, null);
        settle();
        // 500 + 10000 = 10500 cents, shown as "105.00" once the wallet reloads.
        assertEquals("105.00", text(my, R.id.tv_money));
        assertEquals("账户充值", m.ledger.get(m.ledger.size() - 1).remark);
    }

    @Test
    public void topUpAmountChecksAndPaymentWithoutWeChat() {
        Store.Member m = AppHost.member("13800100003");
        MyActivity my = wallet(m, 0);
        my.findViewById(R.id.btn_chongzhi).performClick();
        TopUpBalanceActivity topUp = next(my, TopUpBalanceActivity.class);
        EditText amount = topUp.findViewById(R.id.et_input_value);
        // a person's tap on the field (the first only focuses it) drops the preset (50 is chosen at first)
        assertTrue(((CompoundButton) topUp.findViewById(R.id.rb_50)).isChecked());
        long now = SystemClock.uptimeMillis();
        amount.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        amount.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("the typed amount is chosen", ((CompoundButton) topUp.findViewById(R.id.rb_50)).isChecked());
        topUp.findViewById(R.id.btn_submit).performClick();
        // With the preset dropped and the field empty, there is no amount at all.
        assertEquals("请先输入或选择金额", ShadowToast.getTextOfLatestToast());
        amount.setText("0");
        topUp.findViewById(R.id.btn_submit).performClick();
        // A zero amount is rejected; neither error starts PayActivity.
        assertEquals("输入的金额有误", ShadowToast.getTextOfLatestToast());
        assertNull(started(topUp, PayActivity.class));
        amount.setText("12.345");
        // The field keeps at most two decimals, so the third is dropped as it is typed: 12.345
        // becomes 12.34, which is what PayActivity shows.
        assertEquals("12.34", amount.getText().toString());
        topUp.findViewById(R.id.btn_submit).performClick();
        PayActivity pay = next(topUp, PayActivity.class);
        assertEquals("￥12.34", text(pay, R.id.tv_money));

        // no WeChat on the phone: the button does nothing, nothing is billed
        int toasts = ShadowToast.shownToastCount();
        pay.findViewById(R.id.submit).performClick();
        settle();
        // No toast and no settlement: the tap reached neither the server nor the SDK.
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertNull(settlementOf(m));
        ((CheckBox) pay.findViewById(R.id.checkbox_wx)).setChecked(false);
        pay.findViewById(R.id.submit).performClick();
        // With WeChat unchecked, no payment method remains.
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());

        pay.findViewById(R.id.img_left).performClick();
        // Backing out reports RESULT_CANCELED, and the top-up screen stays open for another try.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
        shadowOf(topUp).receiveResult(new Intent(topUp, PayActivity.class), Activity.RESULT_CANCELED, null);
        assertFalse(topUp.isFinishing());
    }

    @Test
    public void depositPaidFromTheWalletOpensTheRefundRow() {
        weChatInstalled();
        Store.Member m = AppHost.member("13800100005");
        MyActivity my = wallet(m, 0);
        // The deposit button asks the server for an action "4" settlement of 29900 cents before
        // PayActivity opens, hence settle before next.
        my.findViewById(R.id.btn_chong_pledge).performClick();
        settle();
        Store.Settlement s = settlementOf(m);
        assertEquals("4", s.action);
        PayActivity pay = next(my, PayActivity.class);
        assertEquals("押金支付", text(pay, R.id.tv_title));
        // The pay screen shows ￥299.0 with one decimal, while the wallet later shows ：299.00 with
        // two.
        assertEquals("￥299.0", text(pay, R.id.tv_money));

        List<BaseReq> toWeChat = weChatRequests(pay);
        pay.findViewById(R.id.submit).performClick();
        settle();
        assertEquals(s, settlementOf(m)); // the deposit's own settlement, no second one
        // Marking paid sets the member's depositPaid and records the settlement as the paid
        // deposit, which the wallet's deposit lookup then lists.
        AppHost.backend().store.markPaid(s.detailid);
        weChatAnswers((PayReq) toWeChat.get(0));
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());

        shadowOf(my).receiveResult(new Intent(my, PayActivity.class), Activity.RESULT_OK, null);
        settle();
        assertTrue(m.depositPaid);
        assertFalse(my.findViewById(R.id.btn_chong_pledge).isShown());
        assertTrue(my.findViewById(R.id.tv_return_pledge).isShown());
        assertTrue(my.findViewById(R.id.ll_return_pledge).isClickable());
        assertEquals("：299.00", text(my, R.id.tv_yajin));
    }

    @Test
    public void detailListShowsPagesOfTwentyOrNoDetail() {
        Store.Member m = AppHost.member("13800100006");
        MyActivity my = wallet(m, 0);
        my.findViewById(R.id.tv_detial).performClick();
        PayListActivity list = next(my, PayListActivity.class);
        settle();
        // An empty ledger brings a toast instead of rows.
        assertEquals("暂无明细", ShadowToast.getTextOfLatestToast());
        list.findViewById(R.id.img_left).performClick();
        assertTrue(list.isFinishing());

        Store store = AppHost.backend().store;
        for (int i = 1; i <= 25; i++) {
            // Line i is 100·i cents; the 25th has no remark, to show the placeholder.
            store.book(m, 100 * i, i == 25 ? null : "充值" + i);
        }
        my.findViewById(R.id.tv_detial).performClick();
        list = next(my, PayListActivity.class);
        settle();
        frames(list);
        RecyclerView rows = list.findViewById(R.id.mylistview);
        PayListActivity.MyAdapter adapter = (PayListActivity.MyAdapter) rows.getAdapter();
        assertEquals(20, adapter.getCount());
        View newest = rows.findViewHolderForAdapterPosition(0).itemView;
        // A null remark shows as 暂无; 2500 cents shows as ￥25.0.
        assertEquals("暂无", ((TextView) newest.findViewById(R.id.item_pay_type)).getText().toString());
        // The server appends ".0" to the time and the row shows it without, matching Store.time;
        // index 24 is the newest line.
        assertEquals(Store.time(m.ledger.get(24).time), ((TextView) newest.findViewById(R.id.item_time)).getText().toString());
        assertEquals("￥25.0", ((TextView) newest.findViewById(R.id.item_value)).getText().toString());

        // Scrolling to the last row asks for the page at offset 20, which brings the remaining 5
        // lines.
        rows.scrollToPosition(adapter.getItemCount() - 1);
        frames(list);
        settle();
        assertEquals(25, adapter.getCount());
        // A second scroll to the end asks from offset 25 and gets nothing, so the count stays 25
        // and no row is doubled.
        rows.scrollToPosition(adapter.getItemCount() - 1);
        frames(list);
        settle();
        frames(list);
        assertEquals(25, adapter.getCount());
        // 充值1 is the oldest line, found only on the second page.
        assertTrue(AppHost.shows(list).contains("充值1 |"));
    }
}
