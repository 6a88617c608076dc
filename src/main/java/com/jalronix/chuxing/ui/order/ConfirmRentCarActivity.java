/*
 * Runs the screen where a user picks one of the cars at a pickup site, sets a return time, a
 * return site and an estimated mileage, sees a fee forecast and books the car. The car list, the
 * site list and the starting index come from the launching Intent. Hourly prices and battery
 * status are fetched per car index and cached in two maps, which the pager, the return-time
 * watcher and the price dialog all read. Each resume rechecks login and, when logged in, identity
 * and deposit state. Changing the time, the mileage or the deductible option asks for a fresh
 * forecast. The confirm button asks for one with rentCar_flag set, so its reply loads the account,
 * compares the balance with the forecast, asks for confirmation, places the order and opens the
 * pickup screen.
 */
package com.jalronix.chuxing.ui.order;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.amap.api.location.AMapLocation;
import com.jalronix.chuxing.R;
import com.jalronix.chuxing.api.bean.LoginBean;
import com.jalronix.chuxing.base.BaseActivity;
import com.jalronix.chuxing.ui.account.MyActivity;
import com.jalronix.chuxing.ui.account.PayActivity;
import com.jalronix.chuxing.ui.account.bean.CreatePledgeBean;
import com.jalronix.chuxing.ui.account.bean.FindBean;
import com.jalronix.chuxing.ui.account.bean.MyPledgeStatusBean;
import com.jalronix.chuxing.ui.getCar.GetCarActivity;
import com.jalronix.chuxing.ui.identifyUser.IdentifyUserApply;
import com.jalronix.chuxing.ui.login.LoginActivity;
import com.jalronix.chuxing.ui.main.adapter.PopuAdapter;
import com.jalronix.chuxing.ui.main.bean.CarSiteNewBean;
import com.jalronix.chuxing.ui.main.bean.Data_Car;
import com.jalronix.chuxing.ui.order.bean.OrderCallBean;
import com.jalronix.chuxing.ui.order.bean.ResultForeCastBean;
import com.jalronix.chuxing.ui.order.bean.ResultIdentifyBean;
import com.jalronix.chuxing.ui.order.bean.TodayCarPriceNewBean;
import com.jalronix.chuxing.ui.order.net.ConfirmRentCarNetApi;
import com.jalronix.chuxing.ui.order.net.ForeCastFeeNetApi;
import com.jalronix.chuxing.ui.order.net.IdentifyJudgeNetApi;
import com.jalronix.chuxing.ui.order.net.TodayCarPriceNetApi;
import com.jalronix.chuxing.ui.order.view.DateTimePickDialogUtil;
import com.jalronix.chuxing.ui.userCar.bean.CarStatusBean;
import com.jalronix.chuxing.ui.userCar.net.CarStatusNetApi;
import com.jalronix.lib.custom.CustomDialog;
import com.jalronix.lib.logger.LogUtil;
import com.jalronix.lib.utils.ScreenUtil;
import com.jalronix.lib.utils.StringUtils;
import com.jalronix.lib.utils.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 确认租车的界面
 */
public class ConfirmRentCarActivity extends BaseActivity implements View.OnClickListener,
        ConfirmRentCarNetApi.NetApiCallBack, ForeCastFeeNetApi.ForeCastFeeNetApiCallBack,
        IdentifyJudgeNetApi.IdentifyJudgeApiCallBack,
        CarStatusNetApi.CarStatusNetApiCallBack, TodayCarPriceNetApi.TodayCarPriceNetApiCallBack {
    private ImageView IV_rent_back;
    private ImageView IV_lastCar;
    private ImageView IV_nextCar;
    private TextView TV_rent_role;
    private TextView TV_rentDescriptionRegardless;
    private TextView TV_returnCarTime;
    private Button BT_confirmRent;

    private CheckBox CB_regardlessOfFranchise;

    /**
     * Current-hour rate label shared by all cars; onCarPriceCallback rewrites it, so it shows the
     * rate from whichever car's price reply arrived last.
     */
    private TextView tv_zucheprice;
    /**
     * Prompt bars for login, identity verification and deposit. judgeLogin and the identity and
     * deposit callbacks show or hide them, and tapping one starts the matching step.
     */
    private RelativeLayout RLayout_for_LoginIn;
    private RelativeLayout RLayout_for_Confirm;
    private RelativeLayout RLayout_for_Recharge;
    private RelativeLayout rlayout_returnCarTime;
    private TextView tv_confirmRent_identifyUser;
    private TextView tv_returnCarLocation;
    private TextView tv_getCarLocation;
    private TextView tv_count_time;
    private TextView tv_getForecast;
    private TextView tv_rentDetailCost;
    private TextView tv_rentMilleageCost;
    private TextView tv_Milleageprice;
    private TextView tv_rentDetailRegardless;

    private TextView TV_returnCarLocation;
    private ViewPager viewpager;
    /**
     * Shared two-button dialog. Each helper that shows it first rewrites its text and replaces the
     * confirm listener, so only the listener of the helper shown last is active.
     */
    private CustomDialog dialog_double;
    /**
     * Shared one-button dialog; each helper rewrites its title and content before showing it.
     */
    private CustomDialog dialog_single;
    private CustomDialog dialog_carPrice;
    private PopuAdapter myAdapter;
    private Spinner spinner_returnCarMilleage;   // 预估里程下拉框
    private TextView dl_title;
    private TextView dl_name;
    private TextView dl_mileage;
    private GridView dl_gridview;
    private ArrayAdapter<Integer> milleage_adapter;   // 预估里程数据适配器
    private List<Integer> milleage_list;    // 预估里程

    private LayoutInflater inflater_dialog_double;
    private View view_dialog_double;
    private TextView tv_dialogDouble_content;
    private TextView tv_dialogDouble_title;
    private TextView tv_dialogDouble_confirm;
    private LayoutInflater inflater_dialog_single;
    private View view_dialog_single;
    private TextView tv_dialogSingle_title;
    private TextView tv_dialogSingle_content;

    private List<View> viewLists;   // 这里代表轮播的图片数
    private ArrayList<Data_Car> cars;//所有汽车数据
    private ArrayList<CarSiteNewBean.DataBean.Data> carsites;//所有站点
    private CarSiteNewBean.DataBean.Data siteData;  //当前站点
    /**
     * Must stay a valid index into both cars and viewLists; carStatus_list and carPricesMap use it
     * as their key.
     */
    private int carIndex;   // 当前轮播汽车索引
    /**
     * Parsed with Integer.parseInt each time it indexes carsites, so a missing or non-numeric
     * extra throws at that point.
     */
    private String carSite_position;    // 选择的车站在站点列表中的位置
    /**
     * Starts as the pickup site's id and name, so returning to the same site needs no choice;
     * onActivityResult replaces both.
     */
    private String returnParkId;    // 还车站点id
    private String returnParkName;   // 还车站点名字

    public ChoosePlaceMapView choosePlaceMapView = new ChoosePlaceMapView();
    LayoutInflater inflater;

    /**
     * Skips the forecast for the spinner's first selection event, which Spinner delivers once
     * after its adapter is attached rather than on a user choice.
     */
    private boolean first = true;
    /**
     * Starts true, so Match_Contidion_Judge lets booking through until the identity reply says
     * otherwise.
     */
    private boolean isIdentify = true;
    /**
     * True only while an identity review is pending; the identity bar and the Verify_Dialog button
     * then only show a toast.
     */
    private boolean identifyingNow = false;
    /**
     * Starts true; each resume's deposit reply sets it, and Match_Contidion_Judge checks it after
     * identity.
     */
    private boolean isDeposit = true;   // 用户是否缴纳押金
    /**
     * Tells foreCastFeeSuccessBack whether to only refresh the labels (false) or to go on and load
     * the account for booking (true).
     */
    private boolean rentCar_flag = false;    // 确认租车标记为true
    /**
     * Written only by the return-time watcher. It is true when the parsed time lies between now
     * and 24 hours ahead and a price list for the car shown is cached. calForeCast and the confirm
     * button refuse to go on while it is false.
     */
    private boolean isTimeRight = false;

    /**
     * Milliseconds of the return time the watcher parsed last.
     */
    long endTimel = 0;
    double milleage_price = 0.0;    // 里程单价
    double priceMilleage = 0.0;
    double milleage = 0.0;      // 里程计费值
    /**
     * Hourly-rate sum for the rental span, worked out locally by the return-time watcher; the
     * totals on screen come from the forecast reply instead.
     */
    double priceZuche = 0.0;    // 租车费用
    long priceBaoxian = 0;   // 保险费用，每小时计2
    /**
     * Amount from the latest forecast reply, in yuan. Both balance checks compare against it, so
     * it reflects the last forecast that was asked for.
     */
    double total_cost = 0.0;    // 总费用

    /**
     * start2CalForeCast, confirmRentCar and onRentCarSuccess take the pickup site as br while this
     * is negative, and otherwise carsites at this index.
     */
    private int returnCurrentIndex = -1;    // -1代表未重新选择还车网点

    /**
     * Request code for the return-site picker. onActivityResult acts only on this code; after
     * payment, the deposit state is refreshed by onResume instead.
     */
    private static final int ORDINARY_ACTIVITY_RESULT_CODE = 0;
    ConfirmRentCarNetApi confirmRentCarNetApi;
    ForeCastFeeNetApi foreCastFeeNetApi;
    IdentifyJudgeNetApi identifyJudgeNetApi;
    CarStatusNetApi carStatusNetApi;
    /**
     * Reused calendar, reset to the current time before each hour lookup so a kept instance never
     * supplies a stale hour.
     */
    Calendar c;
    /**
     * Holds "now" from the latest booking attempt or default return-time calculation.
     */
    Calendar cStart;
    CarPriceAdapter carPriceAdapter;
    private View carPriceView;
    TodayCarPriceNetApi todayCarPriceNetApi;
    /**
     * Cell size for the price grid, 38 by 35 dp, created together with the price dialog view.
     */
    AbsListView.LayoutParams params;
    private final int TIME_DIALOG = 1;
    /**
     * Booking start formatted with sdf, kept so onRentCarSuccess passes the same start time to the
     * pickup screen.
     */
    String start_time_record = null;

    private OrderCallBean orderCallBean = null;
    /**
     * Status bean of the car last shown by the pager from cache.
     */
    private CarStatusBean carStatusBean_main = new CarStatusBean();

    /**
     * Request code for the deposit payment screen opened by onCreatePledgeOrder.
     */
    private int PAY_REQUST_CODE = 23231;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_confirm_rent;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // The activity is passed to each API and implements all of their callback interfaces, so
        // every reply arrives in one of the callback methods below.
        confirmRentCarNetApi = new ConfirmRentCarNetApi(this, this);
        identifyJudgeNetApi = new IdentifyJudgeNetApi(this);
        todayCarPriceNetApi = new TodayCarPriceNetApi(this);
        foreCastFeeNetApi = new ForeCastFeeNetApi(this);
        carStatusNetApi = new CarStatusNetApi(this, this);

        // If an extra is missing, the exception is shown as a toast and logged, and the fields
        // assigned after the failing line stay unset.
        try {
            inflater = LayoutInflater.from(this);
            carsites = (ArrayList<CarSiteNewBean.DataBean.Data>) getIntent().getSerializableExtra("carsites");
            siteData = (CarSiteNewBean.DataBean.Data) getIntent().getSerializableExtra("carsite");
            cars = (ArrayList<Data_Car>) getIntent().getSerializableExtra("cars");
            carIndex = getIntent().getIntExtra("carIndex", 0);
            carSite_position = getIntent().getStringExtra("carSite_position");
            returnParkId = "" + siteData.getId();
            returnParkName = "" + siteData.getName();

        } catch (Exception ee) {
            ToastUtils.showToast("Error!!!" + ee.getMessage());
            LogUtil.e("Error!!!" + ee.getMessage());
        }
        // The dialogs are built before init and before any request goes out, so the dialog helpers
        // can be called from init's listeners and from any callback.
        initDialogDouble();
        initDialogSingle();
        init();
        // The pager shows its first page before its listener is attached, so onPageSelected does
        // not run for it. Price and status for the starting car are therefore requested here,
        // keyed by carIndex.
        try {
            showProgressDialog(true);
            Data_Car car = cars.get(carIndex);
            todayCarPriceNetApi.getCarTodayPrice(carsites.get(Integer.parseInt(carSite_position)).getId(), car.getModelId()+"", null, carIndex);
            carStatusNetApi.getCarStatus(car.getId() + "", carIndex);
        } catch (Exception eee) {
            ToastUtils.showToast("Error!!!" + eee.getMessage());
            LogUtil.e("Error!!!" + eee.getMessage());
        }

    }

    /**
     * Binds every view and listener. It reads siteData and cars, so afterCreate must have filled
     * them, and it builds the pager only after the arrow views it toggles have been found.
     */
    protected void init() {
        View.OnClickListener timeBtnListener = new BtnOnClickListener(TIME_DIALOG);
        RLayout_for_LoginIn = (RelativeLayout) findViewById(R.id.rlayout_for_LoginIn);
        RLayout_for_Confirm = (RelativeLayout) findViewById(R.id.rlayout_for_Confirm);
        RLayout_for_Recharge = (RelativeLayout) findViewById(R.id.rlayout_for_Recharge);
        RLayout_for_LoginIn.setOnClickListener(this);
        RLayout_for_Confirm.setOnClickListener(this);
        RLayout_for_Recharge.setOnClickListener(this);
        // The login and identity bars start hidden and onResume decides which to show; the deposit
        // bar stays as the layout sets it until the deposit reply comes in.
        RLayout_for_LoginIn.setVisibility(View.GONE);
        RLayout_for_Confirm.setVisibility(View.GONE);

        tv_returnCarLocation = (TextView) findViewById(R.id.tv_returnCarLocation);
        tv_getCarLocation = (TextView) findViewById(R.id.tv_getCarLocation);
        tv_getCarLocation.setText("" + siteData.getName());      // 取车点
        tv_returnCarLocation.setText(siteData.getName() + ">");    // 默认还车点与取车点一致。

        IV_rent_back = (ImageView) findViewById(R.id.img_rent_back);
        IV_lastCar = (ImageView) findViewById(R.id.iv_rent_lastCar);
        IV_nextCar = (ImageView) findViewById(R.id.iv_rent_nextCar);
        IV_rent_back.setOnClickListener(this);
        IV_lastCar.setOnClickListener(this);
        IV_nextCar.setOnClickListener(this);
        CB_regardlessOfFranchise = (CheckBox) findViewById(R.id.cb_regardlessOfFranchise);
        CB_regardlessOfFranchise.setOnClickListener(this);
        try {
            viewpager = (ViewPager) findViewById(R.id.confirm_viewpager);
            iniViewPager();
        } catch (Exception e) {
            ToastUtils.showToast("Error!!!" + e.getMessage());
            LogUtil.e("Error!!!" + e.getMessage());
        }
        tv_confirmRent_identifyUser = (TextView) findViewById(R.id.tv_confirmRent_identifyUser);
        tv_count_time = (TextView) findViewById(R.id.tv_count_time);
        tv_getForecast = (TextView) findViewById(R.id.tv_getForecast);
        tv_rentDetailCost = (TextView) findViewById(R.id.tv_rentDetailCost);
        tv_rentMilleageCost = (TextView) findViewById(R.id.tv_rentMilleageCost);
        tv_Milleageprice = (TextView) findViewById(R.id.tv_Milleageprice);
        tv_rentDetailRegardless = (TextView) findViewById(R.id.tv_rentDetailRegardless);
        tv_zucheprice = (TextView) findViewById(R.id.tv_zucheprice);
        TV_returnCarLocation = (TextView) findViewById(R.id.tv_returnCarLocation);
        TV_rent_role = (TextView) findViewById(R.id.tv_rent_role);
        TV_rentDescriptionRegardless = (TextView) findViewById(R.id.tv_rentDescriptionRegardless);
        TV_returnCarTime = (TextView) findViewById(R.id.tv_returnCarTime);

        rlayout_returnCarTime = (RelativeLayout) findViewById(R.id.rlayout_returnCarTime);
        // The return-time row opens the date-time picker through BtnOnClickListener.
        rlayout_returnCarTime.setOnClickListener(timeBtnListener);

        TV_rent_role.setOnClickListener(this);
        TV_rentDescriptionRegardless.setOnClickListener(this);
        TV_returnCarLocation.setOnClickListener(this);

        spinner_returnCarMilleage = (Spinner) findViewById(R.id.spinner_returnCarMilleage);
        // Mileage choices run 5, 10, … 200 km, 40 in all; the spinner position maps to the list
        // value, so position 3 is 20 km.
        milleage_list = new ArrayList<>();
        for (int i = 5; i <= 200; i += 5) {
            milleage_list.add(i);
        }
        milleage_adapter = new ArrayAdapter<Integer>(this, android.R.layout.simple_spinner_item, milleage_list);
        milleage_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_returnCarMilleage.setAdapter(milleage_adapter);
        spinner_returnCarMilleage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // With no cars there is nothing to price, so the selection is ignored.
                if (cars.size() == 0) {
                    return;
                }
                // The per-km price is read from the car shown at the moment of selection; the
                // forecast reply later puts it in the price label.
                if (!StringUtils.isEmptyNotNull(cars.get(carIndex).getMileagePrice())) {
                    milleage_price = Double.parseDouble(cars.get(carIndex).getMileagePrice());
                }
                milleage = milleage_list.get(i);
                if (first) {
                    first = false;
                } else {
                    LogUtil.d("first为false，开始事件处理");
                    calForeCast();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                milleage = 5;// 默认是5公里
            }
        });

        // 监听还车时间变化，小于0、大于24小时给出提示信息
        TV_returnCarTime.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every change of the return-time text. The text must match sdf2. It is
                // parsed into endTimel and formatted back into endTime, which the forecast and the
                // booking parse again later. The span is measured from now, not from a chosen
                // start.
                try {
                    Calendar cNow = Calendar.getInstance();
                    Date endDate = sdf2.parse(s + "");
                    endTimel = endDate.getTime();
                    endTime = sdf2.format(new Date(endTimel));
                    long startTimel = cNow.getTimeInMillis();
                    long timel = endTimel - startTimel;

                    int curHour = cNow.get(Calendar.HOUR_OF_DAY);
                    // The price list for the car shown must already be cached; without it the time
                    // is refused even when it is in range.
                    TodayCarPriceNewBean todayCarPriceNewBean = carPricesMap.get(carIndex);
                    if (todayCarPriceNewBean == null) {
                        isTimeRight = false;
                        ReturnTime_SetWrong_Dialog();
                        return;
                    }
                    List<TodayCarPriceNewBean.DataBean.Data> prices = todayCarPriceNewBean.getDataBean().getData();
                    if (prices == null || prices.size() <= 0) {
                        isTimeRight = false;
                        ReturnTime_SetWrong_Dialog();
                        return;
                    }

                    // Only 0 < span < 86 400 000 ms, that is 24 hours, is accepted. For example,
                    // 90 minutes ahead gives 5 400 000 ms and passes, while a time already past
                    // gives a negative span and the warning. The forecast request goes out before
                    // the local sums below are worked out.
                    if (timel > 0 && timel < 86400000) {
                        isTimeRight = true;
                        tv_count_time.setText(sdf3.format(new Date(startTimel)) + "~" + sdf3.format(new Date(endTimel)));
                        calForeCast();
                    } else {
                        isTimeRight = false;
                        ReturnTime_SetWrong_Dialog();
                        return;
                    }
                    long diffHour = 1;
                    long diffMiniutes = timel / 1000 / 60;
                    long diffSeconds = timel / 1000;
                    int count = 0;
                    double priceCount = 0;
                    // Counts as one hour only up to exactly 60 minutes 0 seconds. 45 minutes gives
                    // diffMiniutes 45 and takes this branch. 60 min 30 s gives diffMiniutes 60 and
                    // diffSeconds 3630, so it falls to the hourly branch. Hours are compared as
                    // strings, so getHour must give the plain number, such as "14".
                    if (diffMiniutes <= 60 && (diffMiniutes != 60 || diffSeconds <= 3600)) {
                        // 一小时以内按当前小时的价格计
                        count = 1;
                        for (TodayCarPriceNewBean.DataBean.Data p1 : prices) {
                            if (("" + p1.getHour()).equals(curHour + "")) {
                                priceZuche = Double.parseDouble("" + p1.getPrice()); // 基础是一小时的价格
                                priceBaoxian = 2l;
                                break;
                            }
                        }
                    } else {
                        // diffMiniutes / 60 is integer division before rint, so hours round down:
                        // 150 minutes gives 2.
                        diffHour = (int) Math.rint(diffMiniutes / 60);
                        // 将租车时长换算为小时，逐小时累加价格
                        count = 0;
                        // Each match adds the price for hour curHour + count and restarts the scan
                        // for the next hour, while count does not exceed diffHour. For example,
                        // curHour 14 with diffHour 2 adds the prices for hours 14, 15 and 16 and
                        // leaves count at 3. Hours past 23 never match in this loop.
                        for (int j = 0; j < prices.size(); j++) {
                            TodayCarPriceNewBean.DataBean.Data p1 = prices.get(j);
                            if (diffHour >= count) {
                                if (("" + p1.getHour()).equals((curHour + count) + "")) {
                                    priceCount += Double.parseDouble("" + p1.getPrice());
                                    count++;
                                    if (j < prices.size()) {
                                        j = 0;
                                    }
                                }
                            }
                            continue;
                        }
                        // 跨过零点的剩余小时从0点开始累加
                        if (diffHour > count) {
                            for (int j = 0; j < (diffHour - count); j++) {
                                TodayCarPriceNewBean.DataBean.Data p1 = prices.get(j);
                                if (diffHour >= count) {
                                    if (("" + p1.getHour()).equals(j + "")) {
                                        priceCount += Double.parseDouble("" + p1.getPrice());
                                        count++;
                                        if (j < prices.size()) {
                                            j = 0;
                                        }
                                    }
                                }
                                continue;
                            }
                        }
                        priceZuche = priceCount;
                        // Insurance is 2 for each counted hour, so count 3 gives 6; the one-hour
                        // branch sets 2 directly.
                        priceBaoxian = count * 2;
                    }


                    LogUtil.d("租车时长小时为：" + diffHour + ", 分钟为：" + diffMiniutes + ", 秒为：" + diffSeconds + ", endTime为：" + endTime + ", 小时叠加count为：" + count);
                } catch (ParseException e) {
                    e.printStackTrace();
                    isTimeRight = false;
                    ReturnTime_SetWrong_Dialog();
                }
            }
        });

        BT_confirmRent = (Button) findViewById(R.id.bt_confirmRent);
        BT_confirmRent.setOnClickListener(this);
        // Both this listener and onClick run on a tap. This one asks for a new forecast with the
        // deductible flag; onClick shows the warning or the toast.
        CB_regardlessOfFranchise.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                calForeCast();
            }
        });
        // Shows the starting car's per-km price; the forecast reply later rewrites this label from
        // milleage_price.
        if (cars.size() != 0 && !StringUtils.isEmptyNotNull(cars.get(carIndex).getMileagePrice())) {
            tv_Milleageprice.setText(cars.get(carIndex).getMileagePrice() + "元/公里");
        }
    }

    /**
     * Builds the shared two-button dialog once; repeated calls find every part already made.
     * Cancel only dismisses, and the confirm text and listener are set by each helper that shows
     * the dialog.
     */
    private void initDialogDouble() {
        if (inflater_dialog_double == null) {
            inflater_dialog_double = LayoutInflater.from(this);
        }
        if (view_dialog_double == null) {
            view_dialog_double = inflater_dialog_double.inflate(R.layout.dialog_double_button, null);
            tv_dialogDouble_content = (TextView) view_dialog_double.findViewById(R.id.tv_dialogDouble_content);
            tv_dialogDouble_title = (TextView) view_dialog_double.findViewById(R.id.tv_dialogDouble_title);
            tv_dialogDouble_confirm = (TextView) view_dialog_double.findViewById(R.id.tv_dialogDouble_confirm);
            view_dialog_double.findViewById(R.id.tv_dialogDouble_bt_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog_double != null && dialog_double.isShowing()) {
                        dialog_double.dismiss();
                        LogUtil.d("点击了双按钮弹框的“取消”按钮");
                    }
                }
            });
        }
        if (dialog_double == null) {
            dialog_double = new CustomDialog(this, R.style.DialogStyle, view_dialog_double);
            dialog_double.setCancelable(true);
            dialog_double.setOutSideDismiss(R.id.layout_dialog_double);
        }
    }

    /**
     * Builds the shared one-button dialog once. Its single button only dismisses, so these dialogs
     * only inform.
     */
    private void initDialogSingle() {
        if (inflater_dialog_single == null) {
            inflater_dialog_single = LayoutInflater.from(this);
        }
        if (view_dialog_single == null) {
            view_dialog_single = inflater_dialog_single.inflate(R.layout.dialog_single_button, null);
            tv_dialogSingle_title = (TextView) view_dialog_single.findViewById(R.id.tv_dialogSingle_title);
            tv_dialogSingle_content = (TextView) view_dialog_single.findViewById(R.id.tv_dialogSingle_content);
            view_dialog_single.findViewById(R.id.tv_dialogSingle_bt_known).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog_single != null && dialog_single.isShowing()) {
                        dialog_single.dismiss();
                        LogUtil.d("点击了单按钮弹框的“我知道了”按钮");
                    }
                }
            });
        }
        if (dialog_single == null) {
            dialog_single = new CustomDialog(this, R.style.DialogStyle, view_dialog_single);
            dialog_single.setCancelable(true);
            dialog_single.setOutSideDismiss(R.id.layout_dialog_single);
        }
    }

    /**
     * Called from onResume. Without a login bean only the login bar shows, no identity or deposit
     * request is sent, and isIdentify and isDeposit keep their values.
     */
    private void judgeLogin() {
        if (app.getLoginBean() != null) {
            RLayout_for_LoginIn.setVisibility(View.GONE);
            judgeIdentify();
        } else {
            RLayout_for_LoginIn.setVisibility(View.VISIBLE);
            RLayout_for_Confirm.setVisibility(View.GONE);
            RLayout_for_Recharge.setVisibility(View.GONE);
        }
    }

    /**
     * 判断是否实名认证
     */
    private void judgeIdentify() {
        // Identity and deposit state are requested together; their replies set the bars and the
        // two flags that Match_Contidion_Judge checks.
        showProgressDialog(false);
        identifyJudgeNetApi.judgeIdentify(app.getLoginBean());
        confirmRentCarNetApi.findbymemberStatus(app.getLoginBean());
    }

    @Override
    public void onNetFinish() {
        removeProgressDialog();
    }

    @Override
    public void onIdentifyResultSuccess(ResultIdentifyBean resultIdentifyBean) {
        // Codes 1 to 4 and any unknown code clear isIdentify, which sends the confirm button to
        // Verify_Dialog. Code 0 hides the prompt and sets isIdentify again (approved while this
        // screen was open). Only code 1 sets identifyingNow, which turns a tap on the prompt into a
        // toast; every other code clears it. A null bean or null code changes nothing.
        if (resultIdentifyBean == null || resultIdentifyBean.getCode() == null) return;
        identifyingNow = false;
        if (resultIdentifyBean.getData() == 0) {
            RLayout_for_Confirm.setVisibility(View.GONE);
            isIdentify = true;
        } else if (resultIdentifyBean.getData() == 1) {//已经认证但未审核
            tv_confirmRent_identifyUser.setText("认证审核中");
            RLayout_for_Confirm.setVisibility(View.VISIBLE);
            RLayout_for_Confirm.setClickable(false);
            isIdentify = false;
            identifyingNow = true;
        } else if (resultIdentifyBean.getData() == 2) {//认证未通过
            tv_confirmRent_identifyUser.setText("认证未通过，请重新认证");
            RLayout_for_Confirm.setVisibility(View.VISIBLE);
            RLayout_for_Confirm.setClickable(true);
            isIdentify = false;
        } else if (resultIdentifyBean.getData() == 3) {//证件有效期过期
            tv_confirmRent_identifyUser.setText("证件有效期过期，请重新认证");
            RLayout_for_Confirm.setVisibility(View.VISIBLE);
            RLayout_for_Confirm.setClickable(true);
            isIdentify = false;
        } else if (resultIdentifyBean.getData() == 4) {//未认证
            tv_confirmRent_identifyUser.setText("您还未认证，请先认证");
            RLayout_for_Confirm.setVisibility(View.VISIBLE);
            RLayout_for_Confirm.setClickable(true);
            isIdentify = false;
        } else {
            tv_confirmRent_identifyUser.setText("您还未认证，请先认证");
            RLayout_for_Confirm.setVisibility(View.VISIBLE);
            RLayout_for_Confirm.setClickable(true);
            isIdentify = false;
        }

    }

    /**
     * Builds one page per car in the order of cars, so a page position, a car index and the keys
     * of both cache maps all refer to the same car. Pages are appended to viewLists, and the
     * adapter is created only if missing.
     */
    private void iniViewPager() {
        // 创建View的集合
        if (viewLists == null) {
            viewLists = new ArrayList<>();
        }


        //需要根据车站列表数据加载部分动态数据
        for (int i = 0; i < cars.size(); i++) {
            Data_Car c_item = cars.get(i);
            View v = inflater.inflate(R.layout.item_popuwindow_car_choice, null);
            ImageView iv_car = (ImageView) v.findViewById(R.id.iv_car);
            // The centre image is loaded first, then the show image into the same view. If the
            // show image path is null, the exception is logged and the centre image stays.
            loadImageFromUrl("" + c_item.getCenterImg(), iv_car);

            try {
                String real_url = "http://img.carshare.example" + c_item.getShowImg().replace("/apps/dat/www/trip", "");
                loadImageFromUrl(real_url, iv_car);
            } catch (Exception e) {
                LogUtil.e("获取汽车图片异常！！" + e.getMessage());
            }
            TextView tv_carName_No = (TextView) v.findViewById(R.id.tv_carName_No);
            tv_carName_No.setText(c_item.getCarModelBrand() + c_item.getCarModel() + "  " + c_item.getPlateNum());
            TextView tv_seatNum = (TextView) v.findViewById(R.id.tv_seatNum);
            TextView tv_carType1 = (TextView) v.findViewById(R.id.tv_carType1);
            TextView tv_carType2 = (TextView) v.findViewById(R.id.tv_carType2);
            tv_seatNum.setText(c_item.getCarSeat());
            tv_carType1.setText(c_item.getCarGearbox());
            tv_carType2.setText(c_item.getCarPowerType());


            TextView tv_askBusyRentCost = (TextView) v.findViewById(R.id.tv_askBusyRentCost);
            // The tag records the page index, but the click handler reads carIndex, which is the
            // page in view.
            tv_askBusyRentCost.setTag(i);
            tv_askBusyRentCost.setOnClickListener(this);
            viewLists.add(v);
        }


        if (myAdapter == null) {
            myAdapter = new PopuAdapter(viewLists);
        }
        // 设置适配器
        viewpager.setAdapter(myAdapter);

        // The page-change listener is attached after this call, so selecting the starting page
        // runs none of its code.
        viewpager.setCurrentItem(carIndex);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // The selected page becomes carIndex (the arrow buttons set it before
                // setCurrentItem); the page views and the booked car are looked up by it.
                carIndex = i;
                View view = viewLists.get(carIndex);
                TextView tv_showBusyRentCost = (TextView) view.findViewById(R.id.tv_showBusyRentCost);
                if (c == null) {
                    c = Calendar.getInstance();
                }
                c.setTimeInMillis(System.currentTimeMillis());
                int hour = c.get(Calendar.HOUR_OF_DAY);
                Data_Car car = cars.get(carIndex);

                // Without a cached price list, a request is made for this index. Otherwise the
                // page's rate label shows the price whose hour equals the current hour, and it
                // stays unchanged if no hour matches.
                if (carPricesMap.get(carIndex) == null) {
                    showProgressDialog(true);
                    todayCarPriceNetApi.getCarTodayPrice(carsites.get(Integer.parseInt(carSite_position)).getId() + "", car.getModelId() + "", null, carIndex);
                } else {
                    List<TodayCarPriceNewBean.DataBean.Data> data = carPricesMap.get(carIndex).getDataBean().getData();
                    for (int j = 0; j < data.size(); j++) {
                        TodayCarPriceNewBean.DataBean.Data hourPrice = data.get(j);
                        String hour_type = hourPrice.getHour();
                        if (hour_type.equals("" + hour)) {
                            tv_showBusyRentCost.setText(hourPrice.getPrice() + "元/小时");
                        }
                    }
                }
                // 车辆续航及电量
                TextView tv_xuhang = (TextView) view.findViewById(R.id.tv_xuhang);
                TextView tv_showElectricity = (TextView) view.findViewById(R.id.tv_showElectricity);

                // Battery data follow the same pattern: fetched on the first visit, then read from
                // carStatus_list. The mileage text must be an integer string, or parseInt throws.
                if (carStatus_list.get(carIndex) == null) {
                    carStatusNetApi.getCarStatus(car.getId() + "", i);
                } else {
                    // 获取汽车状态数据
                    carStatusBean_main = carStatus_list.get(carIndex);
                    tv_xuhang.setText("可续航" + Integer.parseInt(carStatusBean_main.getData().getDrivingMileage()) + "km");
                    tv_showElectricity.setText(carStatusBean_main.getData().getElectricQuantity() + "%");
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Arrow state for the starting page: the first page hides the left arrow, the last hides
        // the right, and a single car hides both.
        if (carIndex == 0) {
            if (viewLists.size() == 1) {
                IV_lastCar.setVisibility(View.INVISIBLE);
                IV_nextCar.setVisibility(View.INVISIBLE);
            } else {
                IV_lastCar.setVisibility(View.INVISIBLE);
                IV_nextCar.setVisibility(View.VISIBLE);
            }
        } else {
            if (carIndex == (viewLists.size() - 1)) {
                viewpager.setCurrentItem(carIndex);
                IV_lastCar.setVisibility(View.VISIBLE);
                IV_nextCar.setVisibility(View.INVISIBLE);
            } else {
                IV_lastCar.setVisibility(View.VISIBLE);
                IV_nextCar.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_rent_back:
                finish();
                break;
            case R.id.tv_rent_role:
                Intent intent = new Intent(this, FeeRuleActivity.class);
                startActivity(intent);
                break;
            case R.id.rlayout_for_LoginIn:
                Intent intent_rent = new Intent(this, LoginActivity.class);
                // After login, onResume reruns judgeLogin, which replaces this bar with the
                // identity and deposit checks.
                intent_rent.putExtra("ifFinish", true);
                startActivity(intent_rent);
                break;
            case R.id.rlayout_for_Confirm:
                if (!identifyingNow) {
                    Intent intent_goTOComfirm = new Intent(this, IdentifyUserApply.class);
                    startActivity(intent_goTOComfirm);
                } else {
                    ToastUtils.showToast("实名认证审核中");
                }
                break;
            case R.id.rlayout_for_Recharge:
                // Starts the deposit flow: a pledge order is created, and onCreatePledgeOrder
                // opens the payment screen with its amount.
                showProgressDialog(true, "正在获取你应该代缴的押金额度！");
                findbymemberCreate();
                break;
            case R.id.iv_rent_lastCar:
                if (viewLists.size() <= 1) {
                    break;
                }
                // Moves one page left. With 3 cars, going from 1 to 0 hides the left arrow; from 0
                // the index would become -1, so it is put back.
                carIndex--;
                if (carIndex > 0) {
                    viewpager.setCurrentItem(carIndex);
                    IV_lastCar.setVisibility(View.VISIBLE);
                    IV_nextCar.setVisibility(View.VISIBLE);
                } else if (carIndex == 0) {
                    viewpager.setCurrentItem(carIndex);
                    IV_lastCar.setVisibility(View.INVISIBLE);
                    IV_nextCar.setVisibility(View.VISIBLE);
                } else {
                    carIndex++;
                }
                break;
            case R.id.iv_rent_nextCar:
                if (viewLists.size() <= 1) {
                    break;
                }
                // Moves one page right. With 3 cars, going from 1 to 2 reaches the last page and
                // hides the right arrow; from 2 the index would become 3, so it is put back.
                carIndex++;
                if (viewLists.size() > (carIndex + 1)) {
                    viewpager.setCurrentItem(carIndex);
                    IV_lastCar.setVisibility(View.VISIBLE);
                    IV_nextCar.setVisibility(View.VISIBLE);
                } else if (viewLists.size() == (carIndex + 1)) {
                    viewpager.setCurrentItem(carIndex);
                    IV_lastCar.setVisibility(View.VISIBLE);
                    IV_nextCar.setVisibility(View.INVISIBLE);
                } else {
                    carIndex--;
                }
                break;
            case R.id.tv_returnCarLocation:
                // 这里可以去选择其它还车站点
                Intent intent_BackToConfirm = new Intent(this, ReturnCarPlaceChoice.class);
                AMapLocation location = app.getLocation();
                intent_BackToConfirm.putExtra("id", carsites.get(Integer.parseInt(carSite_position)).getId());
                intent_BackToConfirm.putExtra("latitude", location.getLatitude() + "");
                intent_BackToConfirm.putExtra("longitude", location.getLongitude() + "");
                startActivityForResult(intent_BackToConfirm, ORDINARY_ACTIVITY_RESULT_CODE);
                break;
            case R.id.cb_regardlessOfFranchise:
                // The click sees the new state, so unchecking shows the warning.
                if (!((CheckBox) view).isChecked()) {    // 若未勾选
                    Regardless_CheckBox_Cancel_Dialog();
                } else {
                    ToastUtils.showToast("不计免赔确认购买");
                }
                break;
            case R.id.tv_rentDescriptionRegardless:
                Regardless_Dialog();
                break;
            // The checks run in this order, and the first failure ends the tap: login, return time
            // set, return site chosen, time valid, balance. Passing them starts the chain of
            // Match_Contidion_Judge, forecast, account load, confirmation dialog and order.
            case R.id.bt_confirmRent:
                if (app.getLoginBean() == null) {
                    ToastUtils.showToast("您还没有登录哦！");
                    break;
                }
                String s = TV_returnCarTime.getText() + "";
                if (StringUtils.isEmptyNotNull(s)) {
                    ToastUtils.showToast("没有设置还车时间");
                    break;
                }
                // Only the placeholder text counts as no return site; init starts the label at the
                // pickup site name.
                if (TV_returnCarLocation.getText().equals("请选择还车点")) {
                    ToastUtils.showToast("没有选择还车网点");
                    break;
                }
                if(!isTimeRight){
                    ReturnTime_SetWrong_Dialog();
                    break;
                }

                // This first check uses the balance held in the login bean against total_cost from
                // the last forecast. onMyAccount checks again with freshly loaded account data.
                // The balance is in cents, the forecast in yuan.
                double accBalance = app.getLoginBean().getData().getAccount().getAccBalance() / 100d;
                if (accBalance < total_cost) {
                    ToastUtils.showToast("账户余额不足，请充值后再继续租车吧，谢谢！");
                    break;
                }
                // Set before the forecast is requested, so its reply goes on to the account check
                // instead of only updating the labels.
                rentCar_flag = true;
                Match_Contidion_Judge();
                break;
            case R.id.tv_askBusyRentCost:
                showOpenStatus();
                break;
            default:
                LogUtil.e("Default Click=========>");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the return-site picker's result is handled. returnParkName and returnParkId take
        // the reply's values in every case, but the label changes only when the name is not the
        // placeholder.
        if (requestCode == ORDINARY_ACTIVITY_RESULT_CODE && resultCode == Activity.RESULT_OK) {
            returnParkName = data.getStringExtra("Result");
            returnParkId = data.getStringExtra("returnParkId");
            LogUtil.d("还车站点id returnParkId = " + returnParkId);
            if (!returnParkName.equals("请选择还车点")) {
                tv_returnCarLocation.setText(returnParkName);
            } else {
                ToastUtils.showToast("请选择还车网点");
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Builds a time picker when showDialog is called with TIME_DIALOG, opening at the current
        // hour and minute in 12-hour mode; any other id returns null. The return-time row uses
        // DateTimePickDialogUtil through BtnOnClickListener instead.
        Dialog dialog = null;
        Calendar calendar = Calendar.getInstance();
        switch (id) {
            case TIME_DIALOG:
                TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker timePicker, int i, int i1) {
                        TV_returnCarTime.setText(i + "点" + i1 + "分");
                    }
                };
                dialog = new TimePickerDialog(this, timeListener, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
                        false);
                break;
        }
        return dialog;
    }

    @Override
    public void onNetfinish() {
        removeProgressDialog();
    }

    /**
     * 判断实名认证是否通过，判断是否已缴押金
     */
    protected void Match_Contidion_Judge() {
        // Identity is checked before deposit, so a user lacking both sees only the identity
        // dialog. Both flags come from the replies to the latest resume.
        if (!isIdentify) {
            Verify_Dialog();
        } else if (!isDeposit) {        // （已认证）
            Recharge_Dialog();
        } else {
            showProgressDialog(true);
            start2CalForeCast();
        }
    }

    /**
     * sdf formats times for the server, sdf2 is the form written to the return-time label and kept
     * in endTime, and sdf3 shows hour and minute in the rental range.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
    SimpleDateFormat sdf3 = new SimpleDateFormat("HH:mm");

    /**
     * Refresh-only forecast, run when the time, the mileage or the deductible option changes. It
     * clears rentCar_flag, so a booking tap whose forecast is still pending no longer goes on to
     * the account check.
     */
    private void calForeCast() {
        if (app.getLoginBean() == null) {
            ToastUtils.showToast("您还没有登录哦！");
        } else {
            String s_fore = TV_returnCarTime.getText() + "";
            if (StringUtils.isEmptyNotNull(s_fore)) {
                ToastUtils.showToast("请设置还车时间");
            } else {
                if(!isTimeRight){
                    ReturnTime_SetWrong_Dialog();
                    return;
                }
                rentCar_flag = false;   // 重新调用预估费用接口为false
                start2CalForeCast();
            }

        }
    }

    /**
     * Return time in sdf2 form. The watcher sets it from the parsed text; BtnOnClickListener sets
     * it to the label text, or to one hour from now, before opening the picker.
     */
    private String endTime = "";

    /**
     * Sends the fee forecast for the car shown, with the deductible option as "1" or "0". If
     * endTime fails to parse, timel stays 0 and the request is still sent with that instant
     * formatted by sdf. The reply goes to foreCastFeeSuccessBack.
     */
    protected void start2CalForeCast() {
        long timel = 0;
        try {
            timel = sdf2.parse(endTime).getTime();
        } catch (Exception e) {
            LogUtil.e("预估费用时间转换出错！！" + e.getMessage());
        }
        CarSiteNewBean.DataBean.Data br;
        if (0 > returnCurrentIndex) {
            br = siteData;
        } else {
            br = carsites.get(returnCurrentIndex);
        }
        Data_Car car = cars.get(carIndex);
        try {
            foreCastFeeNetApi.getForeCastFee(app.getLoginBean(), milleage, br.getId(), car.getId(), car.getModelId(), null, sdf.format(new Date(timel)), null, (CB_regardlessOfFranchise.isChecked() ? 1 : 0) + "", true);
        } catch (Exception e) {
            LogUtil.e("预估费用访问异常！！" + e.getMessage());
        }

    }

    /**
     * 余额不足的弹框处理
     */
    protected void Less_accBalance_Dialog() {
        // The confirm button opens the account screen and leaves this dialog open behind it.
        tv_dialogDouble_title.setVisibility(View.VISIBLE);
        tv_dialogDouble_content.setText("账户可用余额不足，请先充值。");
        tv_dialogDouble_confirm.setText("去充值");
        tv_dialogDouble_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent_recharge = new Intent(ConfirmRentCarActivity.this, MyActivity.class);
                startActivity(intent_recharge);
            }
        });
        dialog_double.show();
    }

    /**
     * 实名认证的弹框处理
     */
    protected void Verify_Dialog() {
        // The confirm button follows the identity bar's rule: while a review is pending it only
        // shows a toast.
        tv_dialogDouble_title.setVisibility(View.VISIBLE);
        tv_dialogDouble_title.setText("未认证");
        tv_dialogDouble_content.setText("请先进行实名认证");
        tv_dialogDouble_confirm.setText("去认证");
        tv_dialogDouble_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!identifyingNow) {
                    Intent intent_goTOComfirm = new Intent(ConfirmRentCarActivity.this, IdentifyUserApply.class);
                    startActivity(intent_goTOComfirm);
                } else {
                    ToastUtils.showToast("实名认证审核中");
                }
            }
        });
        dialog_double.show();
    }

    /**
     * 未缴押金的弹框处理
     */
    protected void Recharge_Dialog() {
        // Confirm starts the same deposit flow as the deposit bar; this dialog stays open behind
        // the payment screen.
        tv_dialogDouble_title.setVisibility(View.VISIBLE);
        tv_dialogDouble_title.setText("未缴押金");
        tv_dialogDouble_content.setText("请先充值押金");
        tv_dialogDouble_confirm.setText("去充值");
        tv_dialogDouble_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgressDialog(true, "正在获取你应该代缴的押金额度！");
                findbymemberCreate();
            }
        });
        dialog_double.show();
    }

    /**
     * 创建缴纳押金的订单
     */
    private void findbymemberCreate() {
        confirmRentCarNetApi.findbymemberCreate(app.getLoginBean());
    }

    /**
     * 获取不计免赔的介绍/要求的弹框处理
     */
    protected void Regardless_Dialog() {

        tv_dialogSingle_content.setText("全称指不计免赔率特约条款，会员自由选择是否投保。投保后，能把本应由自己负责的5%到20%的赔偿责任再转嫁给保险公司。");
        tv_dialogSingle_title.setText("不计免赔");
        dialog_single.show();
    }

    /**
     * 还车时间设置不符合要求的弹窗
     */
    protected void ReturnTime_SetWrong_Dialog() {
        // Shown for every refused return time: in the past, over 24 hours ahead, unparsable, or
        // with no cached price list.
        tv_dialogSingle_content.setText("预设还车时间不能小于或等于当前时间，不能大于24小时，请重新设置。");
        tv_dialogSingle_title.setText("注意：");
        dialog_single.show();
    }

    /**
     * 取消不计免赔的弹窗
     */
    protected void Regardless_CheckBox_Cancel_Dialog() {
        tv_dialogSingle_content.setText("您未购买不计免赔，用车途中发生的赔偿责任由您自行承担全部，保险公司概不负责。");
        tv_dialogSingle_title.setText("不计免赔已取消");
        dialog_single.show();
    }

    /**
     * 去租车的弹窗，
     * 确定后回调
     */
    protected void Confirm_Rent_Dialog() {
        // Confirm places the order and cancel only dismisses; onRentCarSuccess closes the dialog
        // once the order succeeds.
        tv_dialogDouble_title.setVisibility(View.VISIBLE);
        tv_dialogDouble_content.setText("将免费为您保留15分钟取车时间，超时未取车系统将自动开始计费。是否确定预订？");
        tv_dialogDouble_confirm.setText("确定");
        tv_dialogDouble_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmRentCar();
            }
        });
        dialog_double.show();
    }

    private void confirmRentCar() {
        // The booking starts now, not when the return time was chosen. The return time is parsed
        // again from endTime and refused if now is already past it, since time can pass while the
        // dialogs are open. The return site goes out as returnParkId, separately from br's id.
        cStart = Calendar.getInstance();
        long timel = cStart.getTimeInMillis();
        long endL;
        try{
            endL = sdf2.parse(endTime).getTime();
            if(timel>endL){
                ToastUtils.showToast("还车时间有错");
                return;
            }
        }catch (ParseException ee){
            ee.printStackTrace();
            ToastUtils.showToast("还车时间有错误");
            return;
        }
        showProgressDialog(false);
        LoginBean loginBean = app.getLoginBean();
        CarSiteNewBean.DataBean.Data br;
        if (0 > returnCurrentIndex) {
            br = siteData;
        } else {
            br = carsites.get(returnCurrentIndex);
        }
        Data_Car car = cars.get(carIndex);
        start_time_record = sdf.format(new Date(timel)) + "";
        try {
            confirmRentCarNetApi.confirm_rent(loginBean, car, br.getId(), start_time_record, sdf.format(new Date(endL)), (CB_regardlessOfFranchise.isChecked() ? 1 : 0) + "", "1", returnParkId);
            LogUtil.e("选择的还车时间为：" + sdf.format(new Date(endL)));
        } catch (Exception e) {
            LogUtil.e("租车异常！！！！" + e.getMessage());
        }
    }

    @Override
    public void onRentCarSuccess(OrderCallBean mOrderCallBean) {
        // Hands the order to the pickup screen. orderId goes into both the Intent and the Bundle
        // with the same value, and putExtras merges them. endTime is passed in sdf2 form, while
        // startTime is in sdf form.
        this.orderCallBean = mOrderCallBean;
        final Data_Car car = cars.get(carIndex);    // 获取即时车的数据，这里会将Car数据传递到取车界面
        writeCarStatus(car.getId());
        Intent intent_confirm_rent = new Intent(this, GetCarActivity.class);
        intent_confirm_rent.putExtra("orderId", mOrderCallBean.getData());
        intent_confirm_rent.putExtra("startTime", start_time_record);
        intent_confirm_rent.putExtra("endTime", endTime);
        intent_confirm_rent.putExtra("carId", cars.get(carIndex).getId());
        Bundle b = new Bundle();
        CarSiteNewBean.DataBean.Data br;
        if (0 > returnCurrentIndex) {
            br = siteData;
        } else {
            br = carsites.get(returnCurrentIndex);
        }
        b.putSerializable("dataBean", br);
        b.putString("parkId", br.getId());
        b.putString("returnParkId", "" + returnParkId);
        b.putString("rentParkName", "" + br.getName());
        b.putString("returnParkName", "" + returnParkName);
        b.putSerializable("car", car);
        b.putString("isDeductible", "" + (CB_regardlessOfFranchise.isChecked() ? 1 : 0));
        b.putString("orderType", "1");//0实时,1预定
        b.putString("orderId",mOrderCallBean.getData());
        intent_confirm_rent.putExtras(b);

        startActivity(intent_confirm_rent);
        // Finishing here means Back from GetCarActivity does not return to this screen; the
        // booking dialog goes with it.
        dialog_double.dismiss();
        finish();
    }

    // 这里回调获取我的押金状态信息，
    @Override
    public void onMyPledgeStatus(MyPledgeStatusBean mData) {
        // A deposit paid from the bar shows here on the next resume.
        if (mData.isData()) {
            RLayout_for_Recharge.setVisibility(View.GONE);
            isDeposit = true;
        } else {
            // 提示用户缴纳押金
            RLayout_for_Recharge.setVisibility(View.VISIBLE);
            isDeposit = false;
        }
    }

    @Override
    public void onCreatePledgeOrder(CreatePledgeBean mData) {
        // actualamount is in cents and goes out as yuan text, so 50000 becomes "500.0".
        Intent intent = new Intent(ConfirmRentCarActivity.this, PayActivity.class);
        CreatePledgeBean.DataBean pledge = mData.getData();
        intent.putExtra("money", (pledge.getActualamount() / 100d) + "");
        intent.putExtra("action", "4");
        intent.putExtra("detailid", pledge.getDetailid() + "");
        startActivityForResult(intent, PAY_REQUST_CODE);
    }

    /**
     * The account balance (cents) is compared with total_cost (yuan) from the forecast that
     * triggered this load.
     */
    @Override
    public void onMyAccount(FindBean mData) {
        // A reply without data ends the booking chain with no dialog. For example, a balance of
        // 3000 cents is 30.0 yuan, so a forecast of 35.5 opens the recharge dialog and one of 25.0
        // opens the confirmation.
        if (mData.getData() == null) {
            return;
        }
        if (total_cost > mData.getData().getAccBalance() / 100d) {
            // 若账户余额不足以支付本次费用，则让用户去充值
            Less_accBalance_Dialog();
        } else {
            Confirm_Rent_Dialog();       // 弹出确认预定弹框
        }
    }

    @Override
    public void onPriceNetfinish() {
        removeProgressDialog();
    }

    /**
     * Caches keyed by car index, filled by the callbacks and kept for the life of the activity; a
     * later reply for the same index replaces the entry.
     */
    private Map<Integer, CarStatusBean> carStatus_list = new HashMap<>();
    private Map<Integer, TodayCarPriceNewBean> carPricesMap = new HashMap<>();

    @Override
    public void onCarPriceCallback(TodayCarPriceNewBean carSite_siteCarPrice, int carIndex) {
        if (c == null) {
            c = Calendar.getInstance();
        }
        // c is created once and kept, and set to now on each use, so the hour is the hour of this
        // callback.
        c.setTimeInMillis(System.currentTimeMillis());
        int curHour = c.get(Calendar.HOUR_OF_DAY);
        // The parameter carIndex is the index the request was made for, not the field, so a late
        // reply is cached and shown on its own page.
        List<TodayCarPriceNewBean.DataBean.Data> data = carSite_siteCarPrice.getDataBean().getData();
        carPricesMap.put(carIndex, carSite_siteCarPrice);
        View view = viewLists.get(carIndex);
        TextView tv_showBusyRentCost = (TextView) view.findViewById(R.id.tv_showBusyRentCost);


        // Only an entry whose hour string equals the current hour sets the labels; without one,
        // both keep their old text.
        for (int i = 0; i < data.size(); i++) {
            TodayCarPriceNewBean.DataBean.Data hourPrice = data.get(i);
            String hour = hourPrice.getHour();
            if (hour.equals(curHour + "")) {
                tv_showBusyRentCost.setText(hourPrice.getPrice() + "元/小时");
                tv_zucheprice.setText(hourPrice.getPrice() + "元/小时");
                break;
            }
        }
    }

    private void showOpenStatus() {
        // Needs a cached price list for carIndex. The price button sits on each page, so this
        // reads the list of the car in view.
        List<TodayCarPriceNewBean.DataBean.Data> data = carPricesMap.get(carIndex).getDataBean().getData();
        if (c == null) {
            c = Calendar.getInstance();
        }
        c.setTimeInMillis(System.currentTimeMillis());
        int curHour = c.get(Calendar.HOUR_OF_DAY);

        if (carPriceView == null) {
            carPriceView = inflater.inflate(R.layout.dialog_car_price, null);
            carPriceView.findViewById(R.id.dl_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog_carPrice.dismiss();
                }
            });
            dl_title = (TextView) carPriceView.findViewById(R.id.dl_title);
            dl_name = (TextView) carPriceView.findViewById(R.id.dl_name);
            dl_mileage = (TextView) carPriceView.findViewById(R.id.dl_mileage);
            params = new AbsListView.LayoutParams(ScreenUtil.dip2px(this, 38), ScreenUtil.dip2px(this, 35));

            dl_gridview = (GridView) carPriceView.findViewById(R.id.dl_gridview);

            carPriceAdapter = new CarPriceAdapter(new ArrayList<TodayCarPriceNewBean.DataBean.Data>());
            dl_gridview.setAdapter(carPriceAdapter);
        }
        if (dialog_carPrice == null) {
            dialog_carPrice = new CustomDialog(this, R.style.DialogStyle, carPriceView);
            // Not cancelable, so Back does not close it; only the close view dismisses it.
            dialog_carPrice.setCancelable(false);
        }
        Data_Car car = cars.get(carIndex);

        dl_title.setText(car.getCarModelBrand() + "新能源");
        dl_name.setText(car.getCarModelBrand() + car.getCarModel() + "-分时租赁");
        dl_mileage.setText("里程费  " + car.getMileagePrice() + "元/公里");
        if (dl_gridview != null) {
            if (carPriceAdapter == null) {
                carPriceAdapter = new CarPriceAdapter(new ArrayList<TodayCarPriceNewBean.DataBean.Data>());
            }
            dl_gridview.setAdapter(carPriceAdapter);
        }
        // Copies the list and the current hour into the adapter, which highlights that hour's
        // cell.
        carPriceAdapter.setDatas(data, curHour);
        dialog_carPrice.show();

    }

    private void writeCarStatus(String carId) {
        carStatusNetApi.getCarStatus(carId);
    }

    @Override
    public void onStatusNetFinish(boolean flag) {
    }

    @Override
    public void onfindStatusSuccess(CarStatusBean mData) {
    }

    @Override
    public void onfindStatusSuccess(CarStatusBean mData, int changeCarIndex) {
        // changeCarIndex is the index the request carried, so the reply updates that page even if
        // the user has moved on. A non-integer mileage string makes parseInt throw.
        carStatus_list.put(changeCarIndex, mData);
        View view = viewLists.get(changeCarIndex);
        // 车辆续航及电量
        TextView tv_xuhang = (TextView) view.findViewById(R.id.tv_xuhang);
        TextView tv_showElectricity = (TextView) view.findViewById(R.id.tv_showElectricity);
        tv_xuhang.setText("续航" + Integer.parseInt(mData.getData().getDrivingMileage()) + "km");
        tv_showElectricity.setText(mData.getData().getElectricQuantity() + "%");

    }

    @Override
    public void onForeCastFeeNetfinish() {
        removeProgressDialog();
    }

    @Override
    public void foreCastFeeSuccessBack(ResultForeCastBean resultForeCastBean) {
        // With no data, the labels and total_cost keep their earlier values, yet a booking tap
        // still loads the account and compares it with that earlier total. An empty amount sets
        // total_cost to 0.
        if (resultForeCastBean.getData() != null) {
            tv_rentMilleageCost.setText("共" + resultForeCastBean.getData().getMileage() + "公里，" + resultForeCastBean.getData().getMileageFee() + "元");
            tv_Milleageprice.setText(milleage_price + "元/公里");
            if (!StringUtils.isEmptyNotNull(resultForeCastBean.getData().getAmount())) {
                total_cost = Double.parseDouble(resultForeCastBean.getData().getAmount());
            } else {
                total_cost = 0;
            }
            tv_getForecast.setText("￥" + total_cost);

            tv_rentDetailCost.setText("共" + resultForeCastBean.getData().getIntime() + "分钟，" + resultForeCastBean.getData().getIntimeFee() + "元");
            if (!StringUtils.isEmptyNotNull(resultForeCastBean.getData().getDeductibleFee())) {
                tv_rentDetailRegardless.setText("共" + resultForeCastBean.getData().getDeductibleTime() + "小时，" + resultForeCastBean.getData().getDeductibleFee() + "元");
            } else {
                tv_rentDetailRegardless.setText("共" + resultForeCastBean.getData().getDeductibleTime() + "小时，" + "0元");
            }
        }
        // The account reply in onMyAccount makes the final balance check and shows the booking
        // dialog.
        if (rentCar_flag) {
            confirmRentCarNetApi.loadMyDetail(app.getLoginBean());
            LogUtil.d("租车：预估费用为：" + total_cost);
        }
    }


    @Override
    protected void onResume() {
        // Each return to this screen, whether after login, identity apply or payment, reruns the
        // checks so the bars and flags are current.
        super.onResume();
        judgeLogin();
    }

    /**
     * Grid adapter for the 24-hour price dialog. Each cell's position is its hour, and its price
     * is read from the same list index, so the list is expected in hour order from 0. The current
     * hour's cell gets the busy colour and the others the free colour.
     */
    class CarPriceAdapter extends BaseAdapter {
        private List<TodayCarPriceNewBean.DataBean.Data> datas;
        private int hour = 0;

        public CarPriceAdapter(ArrayList<TodayCarPriceNewBean.DataBean.Data> datas) {
            this.datas = datas;
        }

        private void setDatas(List<TodayCarPriceNewBean.DataBean.Data> datas, int hour) {
            this.datas = new ArrayList<>();
            this.datas.addAll(datas);
            this.hour = hour;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // The grid always has 24 cells; with a shorter list the lookup for later cells throws
            // and is logged, and those cells get no price.
            return 24;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView;
            if (convertView == null) {
                textView = (TextView) inflater.inflate(R.layout.item_gv_price, null);
            } else {
                textView = (TextView) convertView;
            }
            if (hour == position) {
                textView.setBackgroundColor(getResources().getColor(R.color.busy));
            } else {
                textView.setBackgroundColor(getResources().getColor(R.color.free));
            }
            try {
                TodayCarPriceNewBean.DataBean.Data d = datas.get(position);
                textView.setLayoutParams(params);
                // Price text is cut to four characters, so "12.50" shows as "12.5". A shorter
                // string such as "8.0" is shown whole.
                textView.setText(position + "点\n" + d.getPrice().substring(0, Math.min(4, d.getPrice().length())) + "元");
            } catch (Exception e) {
                LogUtil.e("价格信息弹窗填入异常！！！" + e.getMessage());
            }
            return textView;
        }
    }

    /**
     * Opens the date-time picker for the return time. An empty label or the placeholder starts the
     * picker one hour from now; otherwise it starts at the label text. The picker is handed
     * TV_returnCarTime, and any text set there runs the watcher in init, which validates the time
     * and requests a forecast.
     */
    private class BtnOnClickListener implements View.OnClickListener {
        private int dialogId = 0;

        public BtnOnClickListener(int dialogId) {
            this.dialogId = dialogId;
        }

        @Override
        public void onClick(View v) {
            endTime = TV_returnCarTime.getText() + "";
            if (StringUtils.isEmptyNotNull(endTime) || endTime.equals("选择还车时间")) {
                cStart = Calendar.getInstance();
                // One hour is 60 × 60 × 1000 = 3 600 000 ms added to now.
                long timel = cStart.getTimeInMillis()+60*60*1000;//预设1小时后时间
                endTime = sdf2.format(new Date(timel));
                LogUtil.e("时间测试！！！！endTime = " + endTime+", endTimeL = "+timel);
            }
            DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
                    ConfirmRentCarActivity.this, endTime);
            dateTimePicKDialog.dateTimePicKDialog(TV_returnCarTime);
        }
    }
}
