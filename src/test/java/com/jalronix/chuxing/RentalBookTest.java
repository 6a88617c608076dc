/*
 * Exercises the booking screen reached from a map park's popup: the car carousel, the 24-hour
 * price grid, the return time and mileage forecast, the confirmation, and each refusal on the way.
 * Every renter is made through renter(), which records the member so handBack can release it after
 * the app is left. openRentScreen opens the screen and returns only once the price and range have
 * loaded. firstCarOf finds the shown park in the stub backend's seed and asks the backend for its
 * first car, so the expected values come from the same data the app displays. Some tests change a
 * member's fields or reroute the backend mid-flow to provoke a refusal.
 */
package com.jalronix.chuxing;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalronix.chuxing.stubs.Store;
import com.jalronix.chuxing.ui.getCar.GetCarActivity;
import com.jalronix.chuxing.ui.main.MainActivity;
import com.jalronix.chuxing.ui.main.bean.CarSiteNewBean;
import com.jalronix.chuxing.ui.order.ConfirmRentCarActivity;
import com.jalronix.chuxing.ui.order.ReturnCarPlaceChoice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static com.jalronix.chuxing.RentalSteps.click;
import static com.jalronix.chuxing.RentalSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J19: book a car from a park's popup on the map (ConfirmRentCarActivity): the car carousel with
 * the hour's price, range and battery, the 24-hour price grid, the return time, the mileage, the
 * forecast fee, the booking; the checks and refusals it rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class RentalBookTest {
    private final List<Store.Member> members = new ArrayList<>();

    @After
    public void handBack() {
        // The app is left first, and only then is each recorded member released.
        RentalSteps.leaveApp();
        for (Store.Member m : members) {
            RentalSteps.release(m);
        }
    }

    private Store.Member renter(String phone) {
        Store.Member m = RentalSteps.renter(phone);
        members.add(m);
        return m;
    }

    /** The map's nearest park with free cars: its popup, then 立即用车 opens the rent screen. */
    private ConfirmRentCarActivity openRentScreen(MainActivity main) {
        // Asks for a park with a single car; the swipe test uses the two-car overload instead.
        return openRentScreen(main, 1);
    }

    /**
     * cars is passed on to RentalSteps.parkPopup. The swipe test passes 2 so that the carousel has
     * a second page.
     */
    private ConfirmRentCarActivity openRentScreen(MainActivity main, int cars) {
        View popup = RentalSteps.parkPopup(main, cars);
        popup.findViewById(R.id.btn_popu_useCar).performClick();
        final ConfirmRentCarActivity rent = (ConfirmRentCarActivity) AppHost.follow(main);
        // Returns only when the hourly price ends in 元/小时 and a 续航<n>km range is present in the
        // carousel.
        AppHost.waitFor("the hour's price, range and battery", () -> text(rent, R.id.tv_zucheprice).endsWith("元/小时")
                && ChargingSteps.texts(rent.findViewById(R.id.confirm_viewpager)).matches(".*续航\\d+km.*"));
        return rent;
    }

    /**
     * Matches the seed's parks by exact name and asks /car/findByPark for the car at index 0 of
     * the returned list. Returns five strings in fixed order: parkId, carId, modelId, plate and
     * mileagePrice. An unknown name fails the test with the name as the message.
     */
    private static String[] firstCarOf(String parkName) {
        for (com.google.gson.JsonElement p : AppHost.backend().store.seed.getAsJsonArray("parks")) {
            if (p.getAsJsonObject().get("name").getAsString().equals(parkName)) {
                String parkId = p.getAsJsonObject().get("id").getAsString();
                JsonObject car = RentalSteps.answer("/car/findByPark", "{\"parkId\":\"" + parkId + "\"}")
                        .getAsJsonObject("dataBean").getAsJsonArray("data").get(0).getAsJsonObject();
                return new String[]{parkId, car.get("id").getAsString(), car.get("modelId").getAsString(),
                        car.get("plateNum").getAsString(), car.get("mileagePrice").getAsString()};
            }
        }
        throw new AssertionError(parkName);
    }

    @Test
    public void bookACarFromTheMapPopup() {
        Store.Member m = renter("13800080001");
        MainActivity main = (MainActivity) AppHost.startApp();
        ConfirmRentCarActivity rent = openRentScreen(main);

        String parkName = text(rent, R.id.tv_getCarLocation);
        String[] car = firstCarOf(parkName); // parkId, carId, modelId, plate, yuan per km
        // The expected price is looked up for the current hour of the JVM's clock.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        String hourPrice = RentalSteps.price(car[0], car[2], hour);
        // If the screen disagrees, it loaded in the previous hour. At hour 0, (0 + 23) % 24 gives
        // 23.
        if (!text(rent, R.id.tv_zucheprice).equals(hourPrice + "元/小时")) { // the hour has just turned
            hourPrice = RentalSteps.price(car[0], car[2], (hour + 23) % 24);
        }
        // Prints the screen's texts to the test output.
        System.out.println("ConfirmRentCarActivity: " + AppHost.shows(rent));
        String screen = ChargingSteps.texts(rent.findViewById(R.id.confirm_viewpager));
        assertTrue(screen.contains(car[3]));
        assertEquals(hourPrice + "元/小时", text(rent, R.id.tv_zucheprice));
        assertTrue(screen.contains(hourPrice + "元/小时"));
        JsonObject status = RentalSteps.answer("/car/getStatus", "{\"id\":\"" + car[1] + "\"}").getAsJsonObject("data");
        assertTrue(screen.contains("续航" + status.get("drivingMileage").getAsString() + "km"));
        assertTrue(screen.contains(status.get("electricQuantity").getAsString() + "%"));
        // Until another park is chosen, the return park is the pickup park, shown with a trailing
        // ">".
        assertEquals(parkName + ">", text(rent, R.id.tv_returnCarLocation));

        // the 24-hour price grid
        View ask = null;
        // The ask-price link is looked up among the carousel's touchable views, and the last match
        // wins. If none matches, ask stays null and the test fails at the click.
        for (View v : rent.findViewById(R.id.confirm_viewpager).getTouchables()) {
            if (v.getId() == R.id.tv_askBusyRentCost) {
                ask = v;
            }
        }
        ask.performClick();
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.dl_gridview);
        assertEquals(24, grid.getAdapter().getCount());
        // h takes only 0 and 23, so only the grid's first and last cells are checked. Each cell
        // holds the hour, a line break, the first four characters of that hour's price string and
        // 元. For example, hour 23 with a price of 1.500 shows "23点\n1.50元".
        for (int h = 0; h < 24; h += 23) {
            TextView cell = (TextView) grid.getAdapter().getView(h, null, grid);
            assertEquals(h + "点\n" + RentalSteps.price(car[0], car[2], h).substring(0, 4) + "元", cell.getText().toString());
        }
        // The same dialog also lists the per-kilometre mileage fee.
        assertTrue(RentalSteps.dialog().contains("里程费  " + car[4] + "元/公里"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dl_close).performClick();

        // return time in two hours, 20 km: the forecast
        click(rent, R.id.rlayout_returnCarTime);
        // The return time is set two minutes' worth of hours ahead: 120 minutes from now.
        Calendar end = RentalSteps.inMinutes(120);
        RentalSteps.pick(end);
        ((Spinner) rent.findViewById(R.id.spinner_returnCarMilleage)).setSelection(3);
        AppHost.waitFor("the forecast for 20 km", () -> text(rent, R.id.tv_rentMilleageCost).startsWith("共20公里"));
        // The mileage part is 20 times the per-km price with two decimals. For example, 0.80 yuan
        // per km gives "共20公里，16.00元".
        assertEquals("共20公里，" + String.format("%.2f", 20 * Double.parseDouble(car[4])) + "元", text(rent, R.id.tv_rentMilleageCost));
        // Allows 120 or 121 minutes, since the picked time and the screen's own now can fall in
        // different minutes.
        assertTrue(text(rent, R.id.tv_rentDetailCost).matches("共12[01]分钟，[0-9.]+元"));
        String forecast = text(rent, R.id.tv_getForecast);
        // The total must be a ￥ amount above 20.
        assertTrue(forecast, forecast.matches("￥[0-9.]+") && Double.parseDouble(forecast.substring(1)) > 20);

        // confirm: the booking dialog, then the order and the pickup screen
        click(rent, R.id.bt_confirmRent);
        // The booking dialog promises a free 15-minute hold before pickup.
        RentalSteps.dialogShows("将免费为您保留15分钟取车时间");
        RentalSteps.tapInDialog("确定");
        RentalSteps.toast("订单发起成功");
        AppHost.waitFor("the pickup screen", rent::isFinishing);
        Activity get = AppHost.follow(rent);
        assertTrue(get instanceof GetCarActivity);
        // The order is read back from the backend. It must be for the shown car, have status "2",
        // and return to the pickup park because no other park was chosen.
        JsonObject order = RentalSteps.going(m);
        assertEquals(car[1], order.get("carId").getAsString());
        assertEquals("2", order.get("status").getAsString());
        assertEquals(car[0], order.get("returnParkId").getAsString());
        assertTrue(AppHost.shows(get).contains("订单号：" + order.get("id").getAsString()));
        System.out.println("GetCarActivity: " + AppHost.shows(get));
    }
    @Test
    public void swipingToTheSecondCarShowsAndBooksThatCar() {
        Store.Member m = renter("13800080008");
        ConfirmRentCarActivity rent = openRentScreen((MainActivity) AppHost.startApp(), 2);
        String parkId = firstCarOf(text(rent, R.id.tv_getCarLocation))[0];
        // Index 1 of the same park listing is the car on the carousel's second page.
        JsonObject second = RentalSteps.answer("/car/findByPark", "{\"parkId\":\"" + parkId + "\"}")
                .getAsJsonObject("dataBean").getAsJsonArray("data").get(1).getAsJsonObject();
        String price = RentalSteps.price(parkId, second.get("modelId").getAsString(), Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        String range = RentalSteps.answer("/car/getStatus", "{\"id\":\"" + second.get("id").getAsString() + "\"}")
                .getAsJsonObject("data").get("drivingMileage").getAsString();

        ViewPager pager = rent.findViewById(R.id.confirm_viewpager);
        // A leftward drag of 70% of the pager's width is enough for the ViewPager to settle on the
        // next page.
        pager.beginFakeDrag(); // the person swipes to the next car
        pager.fakeDragBy(-0.7f * pager.getWidth());
        pager.endFakeDrag();
        // The pager keeps neighbouring pages as children in no fixed order, so the page is found
        // by the second car's plate. The wait then requires that car's price and range on that
        // page.
        AppHost.waitFor("the second car's price and range", () -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                String page = ChargingSteps.texts(pager.getChildAt(i));
                if (page.contains(second.get("plateNum").getAsString())) {
                    return page.contains(price + "元/小时") && page.contains("续航" + range + "km");
                }
            }
            return false;
        });
        setReturnTime(rent, 60);
        confirm(rent);
        RentalSteps.toast("订单发起成功");
        assertEquals(second.get("id").getAsString(), RentalSteps.going(m).get("carId").getAsString());
    }

    /**
     * Picks a return time the given number of minutes ahead. It waits until the forecast is no
     * longer ￥0, that is, until the fee for the new time has been computed.
     */
    private static void setReturnTime(ConfirmRentCarActivity rent, int minutes) {
        click(rent, R.id.rlayout_returnCarTime);
        RentalSteps.pick(RentalSteps.inMinutes(minutes));
        AppHost.waitFor("the forecast", () -> !"￥0".equals(text(rent, R.id.tv_getForecast)));
    }

    @Test
    public void returnTimeMustBeAfterNowAndWithin24Hours() {
        renter("13800080002");
        ConfirmRentCarActivity rent = openRentScreen((MainActivity) AppHost.startApp());
        // The same message is expected for no time, a past time and a time beyond 24 hours.
        String wrong = "预设还车时间不能小于或等于当前时间，不能大于24小时，请重新设置。";

        click(rent, R.id.bt_confirmRent); // no time chosen yet
        assertTrue(RentalSteps.dialog().contains(wrong));
        RentalSteps.closeDialogs();

        click(rent, R.id.rlayout_returnCarTime);
        // Ten minutes in the past must be rejected.
        RentalSteps.pick(RentalSteps.inMinutes(-10));
        assertTrue(RentalSteps.dialog().contains(wrong));
        RentalSteps.closeDialogs();

        click(rent, R.id.rlayout_returnCarTime);
        // 24 hours and 30 minutes ahead is beyond the limit.
        RentalSteps.pick(RentalSteps.inMinutes(24 * 60 + 30));
        assertTrue(RentalSteps.dialog().contains(wrong));
        RentalSteps.closeDialogs();
        // Confirming after a rejected pick is still refused, so a rejected time is never kept as
        // the return time.
        click(rent, R.id.bt_confirmRent);
        assertTrue(RentalSteps.dialog().contains(wrong));
        RentalSteps.closeDialogs();

        click(rent, R.id.rlayout_returnCarTime);
        // 23 hours is 1380 minutes; 1379 is also accepted, for the same minute boundary as above.
        RentalSteps.pick(RentalSteps.inMinutes(23 * 60));
        AppHost.waitFor("the forecast", () -> text(rent, R.id.tv_rentDetailCost).matches("共13(79|80)分钟，.*"));
        // The time span is shown as HH:mm~HH:mm.
        assertTrue(text(rent, R.id.tv_count_time).matches("\\d\\d:\\d\\d~\\d\\d:\\d\\d"));
    }

    @Test
    public void balanceInCentsIsComparedWithTheForecastInYuan() {
        Store.Member m = renter("13800080003");
        ConfirmRentCarActivity rent = openRentScreen((MainActivity) AppHost.startApp());
        setReturnTime(rent, 120);

        // 5 yuan left on the server (spent elsewhere): the account check before booking refuses
        m.balance = 500;
        click(rent, R.id.bt_confirmRent);
        RentalSteps.dialogShows("账户可用余额不足，请先充值。");
        RentalSteps.tapInDialog("去充值");
        Activity wallet = AppHost.follow(rent);
        assertEquals("MyActivity", wallet.getClass().getSimpleName());
        // The wallet screen stores the server's 500 cents in the app's login data, and the rent
        // screen's own check reads that data.
        AppHost.waitFor("the wallet's balance", () -> rent.app.getLoginBean().getData().getAccount().getAccBalance() == 500);

        // back on the rent screen the saved balance (5 yuan) is below the forecast
        RentalSteps.backTo(rent);
        // This second check refuses with a toast instead of a dialog, and no order is created, so
        // going() returns null.
        click(rent, R.id.bt_confirmRent);
        assertEquals("账户余额不足，请充值后再继续租车吧，谢谢！", RentalSteps.lastToast());
        assertEquals(null, RentalSteps.going(m));
    }

    @Test
    public void identityAndDepositBarsLeadToTheirScreensAndBookingFollows() {
        Store.Member m = renter("13800080004");
        // realName 4 with no deposit makes both the identity bar and the deposit bar appear.
        m.realName = 4;
        m.depositPaid = false;
        ConfirmRentCarActivity rent = openRentScreen((MainActivity) AppHost.startApp());
        AppHost.waitFor("the identity and deposit bars", () -> rent.findViewById(R.id.rlayout_for_Recharge).isShown()
                && rent.findViewById(R.id.rlayout_for_Confirm).isShown());
        assertEquals("您还未认证，请先认证", text(rent, R.id.tv_confirmRent_identifyUser));

        click(rent, R.id.rlayout_for_Confirm);
        RentalSteps.started(rent, "IdentifyUserApply");
        // Changed while the identity screen is open, so returning shows the under-review state.
        m.realName = 1; // applied: under review
        RentalSteps.backTo(rent);
        AppHost.waitFor("under review", () -> text(rent, R.id.tv_confirmRent_identifyUser).equals("认证审核中"));
        rent.findViewById(R.id.rlayout_for_Confirm).performClick();
        assertEquals("实名认证审核中", RentalSteps.lastToast());

        setReturnTime(rent, 90);
        click(rent, R.id.bt_confirmRent);
        // Confirming while under review still opens the not-certified dialog, and its 去认证 only
        // repeats the under-review toast.
        assertTrue(RentalSteps.dialog().contains("未认证"));
        RentalSteps.tapInDialog("去认证");
        assertEquals("实名认证审核中", RentalSteps.lastToast());
        RentalSteps.closeDialogs();

        m.realName = 0; // approved
        RentalSteps.backTo(rent);
        AppHost.waitFor("the identity bar gone", () -> rent.findViewById(R.id.rlayout_for_Confirm).getVisibility() == View.GONE);
        click(rent, R.id.bt_confirmRent);
        RentalSteps.dialogShows("未缴押金");
        RentalSteps.tapInDialog("去充值");
        android.content.Intent pay = RentalSteps.started(rent, "PayActivity");
        // The pay screen is opened with action "4". The detail id it receives is marked paid in
        // the backend store to stand for the payment.
        assertEquals("4", pay.getStringExtra("action"));
        AppHost.backend().store.markPaid(Long.parseLong(pay.getStringExtra("detailid"))); // the person paid

        RentalSteps.backTo(rent);
        AppHost.waitFor("the deposit bar gone", () -> rent.findViewById(R.id.rlayout_for_Recharge).getVisibility() == View.GONE);
        RentalSteps.closeDialogs();
        click(rent, R.id.bt_confirmRent);
        // With both bars gone, confirming reaches the booking question.
        RentalSteps.dialogShows("是否确定预订");
    }

    @Test
    public void withoutLoginTheBarLeadsToLogin() {
        ConfirmRentCarActivity rent = openRentScreen((MainActivity) AppHost.startApp());
        // Without a logged-in member, the login bar is visible, and confirming only shows a toast.
        assertEquals(View.VISIBLE, rent.findViewById(R.id.rlayout_for_LoginIn).getVisibility());
        click(rent, R.id.bt_confirmRent);
        assertEquals("您还没有登录哦！", RentalSteps.lastToast());
        click(rent, R.id.rlayout_for_LoginIn);
        RentalSteps.started(rent, "LoginActivity");
    }

    @Test
    public void serverRefusesATakenCarAnOpenOrderAndNoDeposit() {
        Store.Member m = renter("13800080005");
        ConfirmRentCarActivity rent = openRentScreen((MainActivity) AppHost.startApp());
        setReturnTime(rent, 60);
        String[] car = firstCarOf(text(rent, R.id.tv_getCarLocation));

        Store.Member other = RentalSteps.otherRenter("13800080006");
        members.add(other);
        // Each refusal is set up on the backend after the screen opened, so only the server's
        // answer to the booking can catch it. Here another renter holds the same car.
        RentalSteps.booked(other, car, 2); // someone else took the car meanwhile
        confirm(rent);
        RentalSteps.toast("该车辆不可租用");

        // Next, this member has an open order on another car.
        RentalSteps.booked(m, 1); // booked another car on another phone
        confirm(rent);
        RentalSteps.toast("您有进行中的订单");

        // Last, the deposit is no longer paid. After all three refusals the rent screen is still
        // open.
        m.depositPaid = false; // the deposit was refunded meanwhile
        confirm(rent);
        RentalSteps.toast("请先缴纳出行金");
        assertTrue(!rent.isFinishing());
    }

    private static void confirm(ConfirmRentCarActivity rent) {
        // Clears earlier toasts so a refusal equal to the previous one is still seen as a new
        // toast.
        org.robolectric.shadows.ShadowToast.reset(); // the same refusal twice is two toasts
        click(rent, R.id.bt_confirmRent);
        RentalSteps.dialogShows("是否确定预订");
        RentalSteps.tapInDialog("确定");
    }

    @Test
    public void anotherReturnParkIsChosenOnItsMap() {
        Store.Member m = renter("13800080007");
        ConfirmRentCarActivity rent = openRentScreen((MainActivity) AppHost.startApp());
        String[] car = firstCarOf(text(rent, R.id.tv_getCarLocation));

        click(rent, R.id.tv_returnCarLocation);
        ReturnCarPlaceChoice choice = openReturnParks(rent);
        // Confirming with no park chosen returns to the rent screen with a toast.
        choice.findViewById(R.id.btn_confirmChoose).performClick(); // nothing chosen
        RentalSteps.giveBack(choice, rent);
        assertEquals("请选择还车网点", RentalSteps.lastToast());

        click(rent, R.id.tv_returnCarLocation);
        choice = openReturnParks(rent);
        List<String> names = new ArrayList<>();
        for (CarSiteNewBean.DataBean.Data p : choice.getCarSiteList()) {
            names.add(p.getName());
        }
        // The expected parks are the pickup park plus its listed returnParks. Both sides go into
        // TreeSets, so order and duplicates do not matter.
        List<String> expected = new ArrayList<>();
        expected.add(RentalSteps.park(car[0]).get("name").getAsString());
        for (com.google.gson.JsonElement id : RentalSteps.park(car[0]).getAsJsonArray("returnParks")) {
            expected.add(RentalSteps.park(id.getAsString()).get("name").getAsString());
        }
        assertEquals(new java.util.TreeSet<>(expected), new java.util.TreeSet<>(names));
        CarSiteNewBean.DataBean.Data other = null;
        // other ends up as the last listed park that is not the pickup park. It stays null if the
        // pickup park is the only one.
        for (CarSiteNewBean.DataBean.Data p : choice.getCarSiteList()) {
            if (!p.getId().equals(car[0])) {
                other = p;
            }
        }
        // The park is chosen by tapping its marker on the map, not from a list.
        RentalSteps.tapMarker(choice.mapContro.aMap, other.getName());
        choice.findViewById(R.id.btn_confirmChoose).performClick();
        RentalSteps.giveBack(choice, rent);
        assertEquals(other.getName(), text(rent, R.id.tv_returnCarLocation));

        setReturnTime(rent, 60);
        confirm(rent);
        RentalSteps.toast("订单发起成功");
        JsonObject order = RentalSteps.going(m);
        // The booked order carries the chosen park's id and name as its return park.
        assertEquals(other.getId(), order.get("returnParkId").getAsString());
        assertEquals(other.getName(), order.get("returnParkName").getAsString());
    }

    private static ReturnCarPlaceChoice openReturnParks(Activity from) {
        final ReturnCarPlaceChoice choice = (ReturnCarPlaceChoice) AppHost.follow(from);
        // Moves the clock 2.5 s ahead so that the park list gets requested before the wait starts.
        AppHost.later(2500); // the location client takes a new fix 2 s after the last
        AppHost.waitFor("the return parks", () -> choice.getCarSiteList() != null);
        return choice;
    }

    @Test
    public void feeRulesPageFromTheRentScreen() {
        ConfirmRentCarActivity rent = openRentScreen((MainActivity) AppHost.startApp());
        click(rent, R.id.tv_rent_role);
        Activity rules = AppHost.follow(rent);
        String shows = AppHost.shows(rules);
        assertTrue(shows, shows.startsWith("收费规则"));
        // The rules page is checked for three of its rules: hourly charging, the 24-hour limit and
        // the two allowed return-park changes.
        assertTrue(shows.contains("租车费用按小时计费") && shows.contains("不能大于24小时") && shows.contains("允许修改两次还车点"));
        // Its back button closes the page.
        rules.findViewById(R.id.img_feeRule_back).performClick();
        assertTrue(rules.isFinishing());
    }
}
