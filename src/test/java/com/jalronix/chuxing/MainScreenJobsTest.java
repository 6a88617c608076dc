/*
 * Runs the main map, search, station detail, navigation and side menu through Robolectric against
 * the backend replacement, starting the app with AppHost each time. Steps use the statically
 * imported ChargingSteps helpers for taps on markers, started intents, dialogs and toasts. Some
 * tests first book a car or create a dispatch order through the backend's answer calls, then undo
 * it in a finally block with release or cancelOrder so those cars are free again afterwards.
 * Config.showType, a static the app reads, selects which businesses show and is reset to 6 after
 * each test. startWithoutAFix builds a start with a saved position and no GPS fix by seeding
 * preferences and clearing the location SDK's static fixes.
 */
package com.jalronix.chuxing;

import android.Manifest;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.jalronix.chuxing.stubs.Store;
import com.jalronix.chuxing.ui.account.MyActivity;
import com.jalronix.chuxing.ui.account.PersonInfoActivity;
import com.jalronix.chuxing.ui.driveOrder.MyDiaodu;
import com.jalronix.chuxing.ui.driveOrder.MyDrive;
import com.jalronix.chuxing.ui.getCar.GetCarActivity;
import com.jalronix.chuxing.ui.launch.WelcomeAct;
import com.jalronix.chuxing.ui.login.LoginActivity;
import com.jalronix.chuxing.ui.main.MainActivity;
import com.jalronix.chuxing.ui.main.SearchActivity;
import com.jalronix.chuxing.ui.main.ZhanDetailctivity;
import com.jalronix.chuxing.ui.main.bean.CarSiteNewBean;
import com.jalronix.chuxing.ui.main.bean.ListStationBean;
import com.jalronix.chuxing.ui.order.CdhistoryActivity;
import com.jalronix.chuxing.ui.order.ConfirmRentCarActivity;
import com.jalronix.chuxing.ui.setting.SettingActivity;
import com.jalronix.chuxing.ui.userCar.CarControlActivity;
import com.jalronix.chuxing.utils.PreUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.jalronix.chuxing.ChargingSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen (J8), search (J9), a station's detail (J10), navigation (J11) and the side menu
 * (J12), each run from the app's start against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {

    /**
     * Tests here set showType to 4, 5 or 6. This puts it back to 6 for whatever test runs next in
     * the process.
     */
    @After
    public void restore() {
        Config.showType = 6;
    }

    // ---- J8 the main map ----------------------------------------------------------------------

    @Test
    public void chargingPageMarksTheStationsNearTheFixAndTheSwitchShowsTheParks() {
        // chargingPage gives a MainActivity on the charging page (getViewType true). Its station
        // list is compared as a set, plus a check that the nearest station comes first.
        MainActivity main = chargingPage(AppHost.member("13800070001"));
        assertTrue(main.getViewType());
        List<String> stations = new ArrayList<>();
        for (ListStationBean.DataBean s : main.getChargeSiteList()) {
            stations.add(s.getCharingstationname());
        }
        assertEquals(new java.util.HashSet<>(Arrays.asList("东城示范充电站", "西城科技园充电站", "朝阳商务中心充电站",
                "丰台公交场站充电站")), new java.util.HashSet<>(stations));
        assertEquals("东城示范充电站", stations.get(0)); // the nearest first
        // Names are compared as sorted lists, so only the set of markers matters, not their order
        // on the map. There must be one marker per station.
        assertEquals(sorted(stations), sorted(markers(main.mapContro.aMap)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_saomiao).getVisibility());

        // The drive button switches to the parks. Distances must not decrease along that list,
        // starting from 0, and the scan button is hidden on this page.
        main.findViewById(R.id.rb_mainPage_Drive).performClick();
        settle();
        assertFalse(main.getViewType());
        List<String> parks = new ArrayList<>();
        double before = 0;
        for (CarSiteNewBean.DataBean.Data p : main.getCarSiteList()) {
            parks.add(p.getName());
            // before carries the previous park's distance, so any step down in the list fails
            // here.
            assertTrue("the nearest first", p.getDistance() >= before);
            before = p.getDistance();
        }
        assertEquals(sorted(Arrays.asList("王府井站", "东单站", "前门站", "北海站", "西单站")), sorted(parks));
        assertEquals(sorted(parks), sorted(markers(main.mapContro.aMap)));
        assertEquals(View.GONE, main.findViewById(R.id.btn_saomiao).getVisibility());

        // Switching back restores the same station markers. Tapping one starts ZhanDetailctivity
        // with the station bean serialized under zhan; 朝阳商务中心充电站 carries id S1003.
        main.findViewById(R.id.rb_mainPage_Charge).performClick();
        settle();
        assertEquals(sorted(stations), sorted(markers(main.mapContro.aMap)));
        tapMarker(main.mapContro.aMap, "朝阳商务中心充电站");
        Intent detail = started(main, ZhanDetailctivity.class);
        assertEquals("S1003", ((ListStationBean.DataBean) detail.getSerializableExtra("zhan")).getCharingstationid());
    }

    @Test
    public void withoutAFixTheMapShowsTheParksAroundTheLastSavedPosition() {
        // The saved position is 39.925, 116.389, where 北海站 stands. The first park at distance 0.0
        // shows the list was ordered from that saved point, not from a fix. Every park gets a
        // marker.
        MainActivity main = startWithoutAFix();
        // A nonzero error code is the location SDK reporting that it got no fix.
        assertTrue(main.app.getLocation().getErrorCode() != 0);
        assertEquals("北海站", main.getCarSiteList().get(0).getName());
        assertEquals(0.0, main.getCarSiteList().get(0).getDistance(), 0.001);
        assertEquals(main.getCarSiteList().size(), markers(main.mapContro.aMap).size());
    }

    @Test
    public void withoutAFixAStationShowsNoDistanceAndTheSearchSwitchesToAnEmptyParkList() {
        // With showType 4 the start shows the station markers this test taps.
        Config.showType = 4;
        MainActivity main = startWithoutAFix();
        tapMarker(main.mapContro.aMap, "西城科技园充电站");
        ZhanDetailctivity detail = next(main, ZhanDetailctivity.class);
        assertEquals("西城科技园充电站", text(detail, R.id.item_station));
        // The detail screen still opens without a fix, but its distance text is left empty.
        assertEquals("", text(detail, R.id.item_tv_distance)); // none from a failed fix

        // The search opens on the four station rows. Switching the spinner to the parks finds none
        // loaded: it shows the 定位失败 dialog with 我知道了 and leaves the list empty.
        main.findViewById(R.id.tv_search).performClick();
        SearchActivity search = next(main, SearchActivity.class);
        RecyclerView list = search.findViewById(R.id.mylistview);
        assertEquals(4, rows(search, list).size());
        ((Spinner) search.findViewById(R.id.sp_view_type)).setSelection(1); // the parks, none loaded
        AppHost.frames(search);
        assertTrue(dialog("定位失败").contains("我知道了"));
        assertEquals(0, rows(search, list).size());
    }

    /**
     * The app started with no GPS fix after an earlier start saved its position (at 北海站); the
     * map's places around that position loaded.
     */
    private static MainActivity startWithoutAFix() {
        // These preferences make this a later start (firstStart false) with a saved latitude and
        // longitude, which the map falls back on when no fix arrives.
        Context ctx = RuntimeEnvironment.getApplication();
        PreUtil.saveBoolean(ctx, Config.firstStart, false);
        PreUtil.saveDouble(ctx, "text_shareplat_data", 39.925);
        PreUtil.saveDouble(ctx, "text_shareplng_data", 116.389);
        // Both must be in place before the welcome screen asks for a location. Otherwise the SDK
        // may never answer, or may hand back a fix kept from an earlier test.
        locationServiceBound();
        noEarlierFix();
        AppHost.backend(); // the phone has no GPS fix
        AppHost.runStartedServices();
        WelcomeAct welcome = AppHost.open(WelcomeAct.class, new Intent());
        // Moves past the welcome screen's wait, then follows it to the activity it started, which
        // must be MainActivity.
        AppHost.later(1500);
        final MainActivity main = (MainActivity) AppHost.follow(welcome);
        // Waits on whichever list the shown page uses: the station list on the charging page, the
        // park list otherwise.
        until("places around the saved position", () -> main.getViewType()
                ? !main.getChargeSiteList().isEmpty() : !main.getCarSiteList().isEmpty());
        return main;
    }

    @Test
    public void aMemberWithABookingSeesTheOrderButtonsAndTheDispatchNotice() {
        // A renter with a booked car and a dispatch order for the car freeCar returns at that
        // point. The finally block cancels the dispatch and releases the booking even when an
        // assertion fails.
        Store.Member m = OrdersSteps.renter("13800070002");
        String orderId = book(m);
        String dispatchId = AppHost.backend().rental.dispatch(m, freeCar()[1]);
        try {
            MainActivity main = (MainActivity) AppHost.startApp();
            settle();
            // The dispatch notice has to be dismissed first. Then the go-to-get-car bar is visible
            // and the has-got-car bar invisible, because the booking is not yet picked up.
            assertTrue(dialog("调度提示").contains("您有一个调度单未处理"));
            tapInDialog("调度提示", "我知道了");
            assertEquals(View.VISIBLE, main.findViewById(R.id.llayout_go2get_car).getVisibility());
            assertEquals(View.INVISIBLE, main.findViewById(R.id.llayout_hasgot_car).getVisibility());
            main.findViewById(R.id.btn_go2get_car).performClick();
            assertEquals(orderId, started(main, GetCarActivity.class).getStringExtra("orderId"));

            // The pickup is made straight through the backend. Pausing and resuming the activity
            // then makes the main screen reload the order, which swaps the two bars and leads the
            // button to CarControlActivity with the same orderId.
            answer("/rentCarOrder/getCar" + auth(m), "{\"id\":\"" + orderId + "\"}"); // picked up at the park
            Instrumentation in = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
            in.callActivityOnPause(main); // back on the main screen
            in.callActivityOnResume(main);
            settle();
            assertEquals(View.VISIBLE, main.findViewById(R.id.llayout_hasgot_car).getVisibility());
            assertEquals(View.INVISIBLE, main.findViewById(R.id.llayout_go2get_car).getVisibility());
            main.findViewById(R.id.btn_hasgot_car).performClick();
            assertEquals(orderId, started(main, CarControlActivity.class).getStringExtra("orderId"));
        } finally {
            answer("/rentCarOrder/cancelOrder" + auth(m), "{\"id\":\"" + dispatchId + "\"}");
            release(m, orderId);
        }
    }

    // ---- J9 search ----------------------------------------------------------------------------

    @Test
    public void searchFindsStationsByKeyAndOpensTheTappedOne() {
        // The search opens with the four seeded stations. Typing 朝阳 turns the cancel label into
        // 搜索, and tapping it leaves the single matching row, with its address, free fast and slow
        // guns, and a distance in 千米.
        MainActivity main = chargingPage(AppHost.member("13800070003"));
        main.findViewById(R.id.tv_search).performClick();
        SearchActivity search = next(main, SearchActivity.class);
        RecyclerView list = search.findViewById(R.id.mylistview);
        assertEquals(4, rows(search, list).size());

        ((EditText) search.findViewById(R.id.ed_search_text)).setText("朝阳");
        assertEquals("搜索", text(search, R.id.tv_cancel));
        search.findViewById(R.id.tv_cancel).performClick();
        settle();
        List<View> rows = rows(search, list);
        assertEquals(1, rows.size());
        View row = rows.get(0);
        assertEquals("朝阳商务中心充电站", text(row, R.id.item_station));
        assertEquals("北京市朝阳区商务南路36号P1停车场", text(row, R.id.item_address));
        assertEquals("空闲枪头：2", text(row, R.id.item_tv_fast));
        assertEquals("空闲枪头：0", text(row, R.id.item_tv_slow));
        assertTrue(text(row, R.id.item_tv_distance).endsWith("千米"));

        // Tapping the row starts the same detail screen a marker does, with the station under
        // zhan.
        row.findViewById(R.id.layout_item).performClick();
        Intent detail = started(search, ZhanDetailctivity.class);
        assertEquals("S1003", ((ListStationBean.DataBean) detail.getSerializableExtra("zhan")).getCharingstationid());

        // the parks (none came from the charging page): the rent screen gets the list the row is in
        ((Spinner) search.findViewById(R.id.sp_view_type)).setSelection(1);
        AppHost.frames(search);
        settle();
        // Takes the first park row whose rent button is visible. Its tap starts
        // ConfirmRentCarActivity with the whole park list as carsites and the row's index as the
        // string carSite_position, so the park at that index must be the tapped one.
        String withCars = null;
        for (View park : rows(search, list)) {
            if (withCars == null && park.findViewById(R.id.llayout_zuche).getVisibility() == View.VISIBLE) {
                withCars = text(park, R.id.item_station);
            }
        }
        row(search, list, withCars).findViewById(R.id.llayout_zuche).performClick();
        settle();
        Intent rent = started(search, ConfirmRentCarActivity.class);
        List<?> parks = (List<?>) rent.getSerializableExtra("carsites");
        assertEquals(withCars, ((CarSiteNewBean.DataBean.Data) parks.get(Integer.parseInt(rent.getStringExtra("carSite_position")))).getName());

        ((EditText) search.findViewById(R.id.ed_search_text)).setText("");
        assertEquals("取消", text(search, R.id.tv_cancel));
        search.findViewById(R.id.tv_cancel).performClick();
        assertTrue(search.isFinishing());
    }

    @Test
    public void searchOnTheRentalPageOpensTheRentScreenForAParkWithFreeCars() {
        // Started signed in on the rental page, so the search lists parks. park(main, true) names
        // the nearest park with free cars, and its row's free count is read as an integer.
        AppHost.signedIn(AppHost.member("13800070004"));
        MainActivity main = (MainActivity) AppHost.startApp();
        main.findViewById(R.id.tv_search).performClick();
        SearchActivity search = next(main, SearchActivity.class);
        RecyclerView list = search.findViewById(R.id.mylistview);
        String withCars = park(main, true);
        View park = row(search, list, withCars);
        int free = Integer.parseInt(text(park, R.id.tv_free_car_count));
        assertTrue(free > 0);
        // A park without free cars shows 暂无空闲车辆 in its row.
        assertTrue(texts(row(search, list, park(main, false))).contains("暂无空闲车辆"));

        park.findViewById(R.id.llayout_zuche).performClick();
        settle();
        // From the rental page the start carries only the tapped park as carsite, its free cars as
        // cars (one entry each, so the size equals free), carIndex 0 and carSite_position "0".
        Intent rent = started(search, ConfirmRentCarActivity.class);
        assertEquals(withCars, ((CarSiteNewBean.DataBean.Data) rent.getSerializableExtra("carsite")).getName());
        assertEquals(free, ((List<?>) rent.getSerializableExtra("cars")).size());
        assertEquals(0, rent.getIntExtra("carIndex", -1));
        assertEquals("0", rent.getStringExtra("carSite_position"));
    }

    @Test
    public void searchRefusesAParkWithoutFreeCarsAndAMemberWithAnUnfinishedTrip() {
        // The member's booked trip is unfinished. Tapping a park without free cars toasts 暂无空闲车辆,
        // while the rent button and the remaining-car area toast 存在未结束的出行订单.
        Store.Member m = OrdersSteps.renter("13800070005");
        String orderId = book(m);
        try {
            MainActivity main = (MainActivity) AppHost.startApp();
            settle();
            main.findViewById(R.id.tv_search).performClick();
            SearchActivity search = next(main, SearchActivity.class);
            RecyclerView list = search.findViewById(R.id.mylistview);

            row(search, list, park(main, false)).findViewById(R.id.layout_item).performClick();
            assertEquals("暂无空闲车辆", toast());
            row(search, list, park(main, true)).findViewById(R.id.llayout_zuche).performClick();
            assertEquals("存在未结束的出行订单", toast());
            row(search, list, park(main, false)).findViewById(R.id.llayout_hasCar_remain).performClick();
            assertEquals("存在未结束的出行订单", toast());
            // Drains every intent the search started and fails if any of them is the rent screen.
            // Other starts are allowed.
            Intent i;
            while ((i = shadowOf(search).getNextStartedActivity()) != null) {
                assertFalse(i.toString(), i.getComponent() != null && i.getComponent().getClassName().equals(ConfirmRentCarActivity.class.getName()));
            }
        } finally {
            release(m, orderId);
        }
    }

    // ---- J10 station detail -------------------------------------------------------------------

    @Test
    public void stationDetailListsSlowAndFastPortsWithStatusAndPricesAndCallsTheStation() {
        notOnPeriodStart();
        MainActivity main = chargingPage(AppHost.member("13800070006"));
        tapMarker(main.mapContro.aMap, "东城示范充电站");
        ZhanDetailctivity detail = next(main, ZhanDetailctivity.class);
        AppHost.frames(detail);
        assertEquals("东城示范充电站", text(detail, R.id.item_station));
        assertEquals("北京市东城区和平东路12号地下停车场B2", text(detail, R.id.item_address));
        assertTrue(text(detail, R.id.item_tv_distance).endsWith("千米"));

        // price gives a port's three prices, used in order as electricity, service and delay fee.
        // Each expected line joins a row's texts with " | " in view order.
        double[] slow = price("P100101");
        String slowPrices = "电费： | " + slow[0] + "元/度 | 服务费： | " + slow[1] + "元/度 | 延时费： | " + slow[2] + "元/分钟";
        // The slow tab lists piles 01 and 02, gun 1 each, one free and one with its space
        // occupied, both at P100101's prices.
        assertEquals(Arrays.asList("充电桩编号：01 | 枪口编号：1 | 空闲 | " + slowPrices,
                "充电桩编号：02 | 枪口编号：1 | 车位被占用 | " + slowPrices), ports(detail));

        // The fast tab lists pile 03's two free guns at P100103's prices. frames lets the pager
        // switch before the rows are read.
        detail.findViewById(R.id.rb_fast).performClick();
        AppHost.frames(detail);
        double[] fast = price("P100103");
        String fastPrices = "电费： | " + fast[0] + "元/度 | 服务费： | " + fast[1] + "元/度 | 延时费： | " + fast[2] + "元/分钟";
        assertEquals(Arrays.asList("充电桩编号：03 | 枪口编号：1 | 空闲 | " + fastPrices,
                "充电桩编号：03 | 枪口编号：2 | 空闲 | " + fastPrices), ports(detail));

        // With CALL_PHONE granted, the station's call button offers 010-55510100, and 呼叫 starts
        // ACTION_CALL on tel:010-55510100.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        detail.findViewById(R.id.img_right).performClick();
        assertEquals("联系客服 | 010-55510100 | 取消 | 呼叫", dialog("联系客服"));
        tapInDialog("联系客服", "呼叫");
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:010-55510100", call.getDataString());
    }

    /** The ports the shown tab lists, one line each (each row as its list's adapter makes it). */
    private static List<String> ports(ZhanDetailctivity detail) {
        // Port rows are split across fragments by a statusType argument that matches the pager
        // index. Only the fragment for the current tab is read, and each row is built fresh from
        // its adapter with getView(i, null, l), then flattened to one text line.
        int tab = ((android.support.v4.view.ViewPager) detail.findViewById(R.id.my_viewpager)).getCurrentItem();
        List<String> out = new ArrayList<>();
        for (android.support.v4.app.Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f.getArguments().getInt("statusType") == tab) {
                ListView l = f.getView().findViewById(R.id.my_list);
                for (int i = 0; i < l.getAdapter().getCount(); i++) {
                    out.add(texts(l.getAdapter().getView(i, null, l)));
                }
            }
        }
        return out;
    }

    // ---- J11 navigation -----------------------------------------------------------------------

    @Test
    public void navigationOffersOnlyTheInstalledMapAppsAndRefusesWhenThereIsNone() {
        // With no map app installed, tapping navigation toasts 您没有安装任何导航软件！ and no chooser dialog
        // appears (dialog gives an empty string).
        MainActivity main = chargingPage(AppHost.member("13800070007"));
        tapMarker(main.mapContro.aMap, "西城科技园充电站");
        ZhanDetailctivity detail = next(main, ZhanDetailctivity.class);

        detail.findViewById(R.id.item_tv_daohang).performClick();
        assertEquals("您没有安装任何导航软件！", toast());
        assertEquals("", dialog("请选择导航方式"));

        installed("com.autonavi.minimap");
        installed("com.baidu.BaiduMap");
        main = chargingPage(null); // the app started again finds the map apps
        tapMarker(main.mapContro.aMap, "西城科技园充电站");
        detail = next(main, ZhanDetailctivity.class);
        detail.findViewById(R.id.item_tv_daohang).performClick();
        assertEquals("请选择导航方式 | 百度地图 | 高德地图", dialog("请选择导航方式"));
        tapInDialog("请选择导航方式", "高德地图");
        Intent gaode = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", gaode.getPackage());
        assertTrue(gaode.getDataString(), gaode.getDataString().startsWith("androidamap://navi?"));
        assertTrue(gaode.getDataString(), gaode.getDataString().contains("&lat=39.9312&lon=116.3655"));

        // the same from a station row of the search
        main.findViewById(R.id.tv_search).performClick();
        SearchActivity search = next(main, SearchActivity.class);
        // The same chooser appears from a station row of the search. Picking the first entry
        // targets the other package.
        row(search, search.findViewById(R.id.mylistview), "丰台公交场站充电站").findViewById(R.id.item_tv_daohang).performClick();
        assertEquals("请选择导航方式 | 百度地图 | 高德地图", dialog("请选择导航方式"));
        tapInDialog("请选择导航方式", "百度地图");
        Intent baidu = shadowOf(search).getNextStartedActivity();
        assertEquals("com.baidu.BaiduMap", baidu.getPackage());
        // The expected destination is built the way the app must build it. The station's 39.8795,
        // 116.372 is converted with MapUtil.map_hx2bd, then URI-encoded together with the
        // station's address as name.
        double[] bd = com.jalronix.lib.utils.MapUtil.map_hx2bd(39.8795, 116.372);
        assertTrue(baidu.getDataString(), baidu.getDataString().startsWith("baidumap://map/direction?destination="
                + android.net.Uri.encode("latlng:" + bd[0] + "," + bd[1] + "|name:北京市丰台区场站西路3号")));
    }

    /** A map app is on the phone (the app only asks the package manager). */
    private static void installed(String packageName) {
        // Only the package name is set, and installPackage registers it with the shadow package
        // manager, so a lookup of that name succeeds.
        PackageInfo p = new PackageInfo();
        p.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
    }

    // ---- J12 the side menu --------------------------------------------------------------------

    @Test
    public void sideMenuAsksForTheLoginFirstAndCallsTheCustomerService() {
        // Signed out, the header reads 未登录, and the avatar starts LoginActivity with ifFinish
        // true.
        MainActivity main = (MainActivity) AppHost.startApp();
        main.findViewById(R.id.img_me).performClick();
        AppHost.frames(main);
        assertEquals("未登录", text(main.sidleMenu.nav_view, R.id.tv_username));
        main.sidleMenu.iv_avatar.performClick();
        assertTrue(started(main, LoginActivity.class).getBooleanExtra("ifFinish", false));
        AppHost.frames(main);

        // The drive and cash items each toast 请先登录！ and redirect to login, while settings opens
        // without a login.
        for (int item : new int[]{R.id.nav_drive, R.id.nav_cash}) {
            menu(main, item);
            assertEquals("请先登录！", toast());
            assertTrue(started(main, LoginActivity.class).getBooleanExtra("ifFinish", false));
        }
        menu(main, R.id.nav_setting);
        started(main, SettingActivity.class);

        // With CALL_PHONE granted, the service item shows 4000000001 and 呼叫 dials it. The dialog
        // is gone afterwards.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        menu(main, R.id.nav_service);
        assertEquals("联系客服 | 4000000001 | 取消 | 呼叫", dialog("联系客服"));
        tapInDialog("联系客服", "呼叫");
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000001", call.getDataString());
        assertEquals("", dialog("联系客服"));
    }

    @Test
    public void signedInTheMenuShowsThePhoneAndOpensOrdersWalletAndProfile() {
        // Signed in, the header shows the phone, the username opens PersonInfoActivity, and the
        // order, drive and cash items open CdhistoryActivity, MyDrive and MyActivity.
        MainActivity main = chargingPage(AppHost.member("13800070008"));
        main.findViewById(R.id.img_me).performClick();
        AppHost.frames(main);
        assertEquals("13800070008", text(main.sidleMenu.nav_view, R.id.tv_username));
        main.sidleMenu.tv_username.performClick();
        started(main, PersonInfoActivity.class);
        AppHost.frames(main);
        menu(main, R.id.nav_order);
        started(main, CdhistoryActivity.class);
        menu(main, R.id.nav_drive);
        started(main, MyDrive.class);
        menu(main, R.id.nav_cash);
        started(main, MyActivity.class);
    }

    @Test
    public void theMenuVariesWithShowTypeAndADispatchOrder() {
        // The dispatch order exists before any start. The preferences are cleared so the first
        // three starts run signed out, where showType alone sets the items: 4 lists them all, 6
        // drops charging orders, and 5 drops trip orders.
        Store.Member m = OrdersSteps.renter("13800070009");
        String dispatchId = AppHost.backend().rental.dispatch(m, freeCar()[1]);
        try {
            Context ctx = RuntimeEnvironment.getApplication();
            PreUtil.clear(ctx);
            List<String> full = Arrays.asList("充电订单", "出行订单", "我的钱包", "设置", "客服电话");
            List<String> rental = Arrays.asList("出行订单", "我的钱包", "设置", "客服电话");
            List<String> charging = Arrays.asList("充电订单", "我的钱包", "设置", "客服电话");
            Config.showType = 4;
            assertEquals(full, menuTitles((MainActivity) AppHost.startApp()));
            Config.showType = 6;
            assertEquals(rental, menuTitles((MainActivity) AppHost.startApp()));
            Config.showType = 5;
            assertEquals(charging, menuTitles((MainActivity) AppHost.startApp()));

            // Signed in, the dispatch item 调度订单 appears after the trip item only where the rental
            // business shows, under 4 and 6. Under 6 the dispatch notice comes first, and the item
            // opens MyDiaodu.
            AppHost.signedIn(m); // the member with a dispatch order signs in
            MainActivity main = (MainActivity) AppHost.startApp(); // showType 5: charging only, no dispatch
            settle();
            assertEquals(charging, menuTitles(main));
            Config.showType = 4;
            main = (MainActivity) AppHost.startApp();
            settle();
            assertEquals(Arrays.asList("充电订单", "出行订单", "调度订单", "我的钱包", "设置", "客服电话"), menuTitles(main));
            Config.showType = 6;
            main = (MainActivity) AppHost.startApp();
            settle();
            assertTrue(dialog("调度提示").contains("您有一个调度单未处理"));
            tapInDialog("调度提示", "我知道了");
            assertEquals(Arrays.asList("出行订单", "调度订单", "我的钱包", "设置", "客服电话"), menuTitles(main));
            menu(main, R.id.nav_diaodu);
            started(main, MyDiaodu.class);
        } finally {
            answer("/rentCarOrder/cancelOrder" + auth(m), "{\"id\":\"" + dispatchId + "\"}");
        }
    }

    /** The name of the nearest park on the map with free cars, or without (东单站 has none in the seed). */
    private static String park(MainActivity main, boolean withCars) {
        // Walks the park list in its order, nearest first, and returns the first park whose
        // free-car count is on the asked side of zero. The AssertionError means no such park is in
        // the list.
        for (CarSiteNewBean.DataBean.Data p : main.getCarSiteList()) {
            if ((p.getCarCount() > 0) == withCars) {
                return p.getName();
            }
        }
        throw new AssertionError("no park " + (withCars ? "with" : "without") + " free cars");
    }

    /**
     * Sorts a copy, so the caller's list keeps its order.
     */
    private static List<String> sorted(List<String> l) {
        List<String> s = new ArrayList<>(l);
        java.util.Collections.sort(s);
        return s;
    }

    /**
     * The location SDK's own service (APSService, in the manifest) answers its binding in-process,
     * as the system would start it; without it the SDK's network attempt may never answer here.
     */
    private static void locationServiceBound() {
        // Creates the service with Robolectric and registers the binder from its onBind under the
        // service's component name, so the app's bindService to APSService receives that binder.
        android.app.Application app = RuntimeEnvironment.getApplication();
        android.content.ComponentName aps = new android.content.ComponentName(app, "com.amap.api.location.APSService");
        android.app.Service service = org.robolectric.Robolectric.buildService(com.amap.api.location.APSService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(aps, service.onBind(new Intent().setComponent(aps)));
    }

    /**
     * A new process: the location SDK holds no fix of an earlier test. It keeps its last fixes
     * (and its "last location" record) in static fields, which outlive the test's application here.
     */
    private static void noEarlierFix() {
        // Goes over every static field of the three listed SDK classes. Fields typed AMapLocation
        // are set to null, and fields of the com.loc.ew type get a fresh instance from its
        // no-argument constructor. Any reflection failure becomes an IllegalStateException.
        try {
            for (String type : new String[]{"com.loc.g", "com.loc.fk", "com.loc.i"}) {
                for (java.lang.reflect.Field f : Class.forName(type).getDeclaredFields()) {
                    if (java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                        f.setAccessible(true);
                        if (f.getType() == com.amap.api.location.AMapLocation.class) {
                            f.set(null, null);
                        } else if (f.getType().getName().equals("com.loc.ew")) { // LastLocationInfo
                            f.set(null, f.getType().getConstructor().newInstance());
                        }
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- setup --------------------------------------------------------------------------------

    /** A free car of the nearest park that has one: {parkId, carId}. */
    static String[] freeCar() {
        // Asks the backend for the parks around AppHost.LAT and AppHost.LNG, then for each park's
        // cars in turn. The first park with any car gives {parkId, that park's first car id}.
        for (com.google.gson.JsonElement p : answer("/park/find", "{\"latitude\":" + AppHost.LAT + ",\"longitude\":"
                + AppHost.LNG + "}").getAsJsonObject("dataBean").getAsJsonArray("data")) {
            String parkId = p.getAsJsonObject().get("id").getAsString();
            com.google.gson.JsonArray cars = answer("/car/findByPark", "{\"parkId\":\"" + parkId + "\"}")
                    .getAsJsonObject("dataBean").getAsJsonArray("data");
            if (cars.size() > 0) {
                return new String[]{parkId, cars.get(0).getAsJsonObject().get("id").getAsString()};
            }
        }
        throw new AssertionError("no free car");
    }

    /** Test setup: the member booked a free car earlier (from another device), to return it there. */
    static String book(Store.Member m) {
        String[] car = freeCar();
        return OrdersSteps.book(m, car[0], car[1], car[0]);
    }

    /** After a test: the booked car is free again (cancelled, or locked and returned where it was). */
    static void release(Store.Member m, String orderId) {
        // Cancelling is tried first. On a nonzero code the car is locked with orderType CLOSE, the
        // first going order's returnParkId is matched against the seed parks, and the car is
        // returned at that park's latitude and longitude.
        JsonObject r = answer("/rentCarOrder/cancelOrder" + auth(m), "{\"id\":\"" + orderId + "\"}");
        if (r.get("code").getAsInt() != 0) {
            answer("/rentCarOrder/carControl" + auth(m), "{\"id\":\"" + orderId + "\",\"orderType\":\"CLOSE\"}");
            JsonObject order = answer("/rentCarOrder/findGoing" + auth(m), "{}").getAsJsonArray("data").get(0).getAsJsonObject();
            for (com.google.gson.JsonElement p : AppHost.backend().store.seed.getAsJsonArray("parks")) {
                if (p.getAsJsonObject().get("id").equals(order.get("returnParkId"))) {
                    answer("/rentCarOrder/returnCar" + auth(m), "{\"id\":\"" + orderId + "\",\"latitude\":"
                            + p.getAsJsonObject().get("latitude") + ",\"longitude\":" + p.getAsJsonObject().get("longitude") + "}");
                }
            }
        }
    }
}
