/*
 * Runs the control panel for a rental car that is in use. It reads the order and car from the
 * Intent, then asks for nearby parks to find the return park's coordinates. Each onResume fetches
 * the in-progress orders and keeps only the one matching orderId. That order sets the start
 * mileage, the countdown and overtime counters, and a fresh Timer. The timer's task posts messages
 * to the handler, which polls car status, the live fee estimate and the on-screen clock. Lock,
 * unlock and start commands, return-park changes and end-time extensions each go to a network API
 * whose callback redraws the shared fields.
 */
package com.jalronix.chuxing.ui.userCar;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.jalronix.chuxing.R;
import com.jalronix.chuxing.base.BaseActivity;
import com.jalronix.chuxing.ui.driveOrder.bean.PeccancyBean;
import com.jalronix.chuxing.ui.driveOrder.bean.RentCarOrderBean;
import com.jalronix.chuxing.ui.driveOrder.bean.RequestOrderDetailBean;
import com.jalronix.chuxing.ui.driveOrder.net.CarDetailByIdNetApi;
import com.jalronix.chuxing.ui.driveOrder.net.MyDriveNetApi;
import com.jalronix.chuxing.ui.main.bean.CarSiteNewBean;
import com.jalronix.chuxing.ui.main.bean.Data_Car;
import com.jalronix.chuxing.ui.order.ReturnCarPlaceChoice;
import com.jalronix.chuxing.ui.order.bean.ResultForeCastBean;
import com.jalronix.chuxing.ui.order.net.ForeCastFeeNetApi;
import com.jalronix.chuxing.ui.order.net.ReturnCarChoosePlaceApi;
import com.jalronix.chuxing.ui.order.view.DateTimePickDialogUtil;
import com.jalronix.chuxing.ui.returnCar.ReturnCar;
import com.jalronix.chuxing.ui.userCar.bean.CarStatusBean;
import com.jalronix.chuxing.ui.userCar.bean.ChangePlaceResult;
import com.jalronix.chuxing.ui.userCar.net.CarControlNetApi;
import com.jalronix.chuxing.ui.userCar.net.CarStatusNetApi;
import com.jalronix.chuxing.ui.userCar.net.ChangePlaceNetApi;
import com.jalronix.chuxing.utils.DistanceCalUtil;
import com.jalronix.chuxing.utils.PreUtil;
import com.jalronix.lib.custom.CustomDialog;
import com.jalronix.lib.logger.LogUtil;
import com.jalronix.lib.utils.MapUtil;
import com.jalronix.lib.utils.StringUtils;
import com.jalronix.lib.utils.ToastUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 车辆控制界面
 */

public class CarControlActivity extends BaseActivity implements View.OnClickListener, CarControlNetApi.CarControlApiCallBack
        , MyDriveNetApi.MyDriveNetApiCallBack, CarStatusNetApi.CarStatusNetApiCallBack, ChangePlaceNetApi.ChangePlaceNetApiCallBack
        , ReturnCarChoosePlaceApi.ReturnCarChoosePlaceApiCallBack, DateTimePickDialogUtil.SettingClick
        , ForeCastFeeNetApi.ForeCastFeeNetApiCallBack, CarDetailByIdNetApi.CarDetailByIdNetApiCallBack {
    CarControlNetApi carControlNetApi;
    private String carId;
    // 周边站点刷新网络请求
    ReturnCarChoosePlaceApi returnCarChoosePlaceApi;
    CarStatusNetApi carStatusNetApi;
    ChangePlaceNetApi changePlaceNetApi;
    /**
     * Request code for ReturnCarPlaceChoice. onActivityResult uses it to tell a return-park choice
     * apart from a finished return.
     */
    private static final int ORDINARY_ACTIVITY_RESULT_CODE = 332;
    /**
     * Request code for the ReturnCar screen. A RESULT_OK answer under this code closes this panel.
     */
    private static final int RETURNCAR_ACTIVITY_RESULT_CODE = 333;
    private ImageView Img_carControl_back;
    MyDriveNetApi myDriveNetApi;
    private TextView tv_carControl_refresh;
    private TextView tv_carControl_phone;
    private TextView tv_carControl_restTime_text, tv_carControl_restTime;
    private TextView tv_carControl_mileage;
    private TextView tv_carControl_mileageTips;
    private TextView tv_carControl_cost;
    private TextView tv_carControl_electricity;
    private TextView tv_carControl_user_manual;
    private TextView tv_carControl_status;
    private TextView tv_carControlEngine_Status;
    private TextView tv_carControlDoor_Status;
    private TextView tv_carControlLock_Status;
    private TextView tv_carControl_carNum;
    private TextView tv_carControl_returnPlace;
    private TextView tv_carControl_navi;
    private TextView tv_carControl_returnTime;
    private TextView tv_carControl_changePlace;
    private ImageView IV_carControl_car_photo;
    private LinearLayout llayout_carControl_Start;
    private LinearLayout llayout_carControl_UnLock;
    private LinearLayout llayout_carControl_Lock;
    private LinearLayout llayout_carControl_urgentHandle;
    private LinearLayout llayout_carControl_continueRent;
    private LinearLayout llayout_carControl_ReturnCar;
    private RelativeLayout rlayout_carControl_statusElectricSign;
    /**
     * Shared by the change-park prompt and the extension prompt. Each of them replaces the confirm
     * listener before showing, so the confirm button runs whichever prompt was set up last.
     */
    private CustomDialog dialog_double;//双按钮提示对话框
    private TextView tv_dialogDouble_content;
    private TextView tv_dialogDouble_title;
    private TextView tv_dialogDouble_confirm;
    private LayoutInflater inflater_dialog_double;
    /**
     * Shared by every one-button notice. Callers overwrite tv_dialogSingle_content before showing,
     * so the text on screen is the text set most recently.
     */
    private CustomDialog dialog_single;//单按钮提示对话框
    private TextView tv_dialogSingle_title;
    private TextView tv_dialogSingle_content;
    private LayoutInflater inflater_dialog_single;
    private View view_dialog_single;
    private View view_dialog_double;
    /**
     * Starts from the Intent and is replaced only when the server accepts a return-park change. It
     * is shown by setinformation and passed on to ReturnCar.
     */
    private String returnParkName;
    private String rentParkName;
    /**
     * Return time as shown on screen. It is replaced after a successful extension in
     * onChangeEndTimeSuccess.
     */
    private String endTime;
    LinearLayout layout_baidu;
    View line1;
    LinearLayout layout_gaode;
    LinearLayout layout_guge;
    View line2;
    RadioButton rb_baidu;
    RadioButton rb_gaode;
    RadioButton rb_google;
    private View daohang_view;
    private CustomDialog dalog_daohang;
    private CustomDialog dalog_phone;
    private LayoutInflater inflater_dialog;
    private View view_phone;
    private ImageView iv_carControlEngine_Status;
    private ImageView iv_carControlDoor_Status;
    private ImageView iv_carControlLock_Status;
    /**
     * Starts as an empty bean. setinformation reads its fields only when getData() is non-null, so
     * a redraw before the first status response leaves the status views alone.
     */
    private CarStatusBean carStatusBean = new CarStatusBean();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_car_control;
    }

    /**
     * Reads the Intent, builds the dialogs and network APIs, requests the park list and binds the
     * views. The in-progress order is not fetched here; onResume does that, and it runs after this
     * method.
     */
    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // orderId keys the once-only notice preference, every car command, the order filter in
        // onfindGoingSuccess and the extension request.
        orderId = getIntent().getStringExtra("orderId");
        carId = getIntent().getStringExtra("carId");
        returnParkId = getIntent().getStringExtra("returnParkId");
        rentParkId = getIntent().getStringExtra("rentParkId");
        returnParkName = getIntent().getStringExtra("returnParkName");
        rentParkName = getIntent().getStringExtra("rentParkName");
        endTime = getIntent().getStringExtra("endTime");
        // The car detail is optional. When it is absent, car stays null and init requests the
        // details by carId instead.
        Serializable carDetail = getIntent().getSerializableExtra("carDetail");
        if (carDetail != null) {
            car = (Data_Car) carDetail;
        }
        LogUtil.e("orderId = " + orderId + ", carId = " + carId + ", returnParkId = " + returnParkId + ", rentParkId = " + rentParkId + ", returnParkName = " + returnParkName + ", rentParkName = " + rentParkName + ", endTime = " + endTime);
        // The dialogs must be built before Show_GetCar_Success runs below, because that method
        // writes into dialog_single's text view.
        initDialogDouble();
        initDialogSingle();
        changePlaceNetApi = new ChangePlaceNetApi(this);
        carControlNetApi = new CarControlNetApi(this, this);
        carStatusNetApi = new CarStatusNetApi(this, this);
        myDriveNetApi = new MyDriveNetApi(this);
        foreCastFeeNetApi = new ForeCastFeeNetApi(this);
        returnCarChoosePlaceApi = new ReturnCarChoosePlaceApi(this);
        // A location snapshot taken once. It supplies the park-list query and the coordinates
        // passed to ReturnCarPlaceChoice; CallDaohang reads a fresh location on its own.
        location = app.getLocation();
        if (location != null) {
            // The park list arrives in loadParkList, which looks up returnParkId to learn the
            // coordinates used for navigation and for the 100 km check. With no fix, both
            // coordinates are sent as empty strings.
            returnCarChoosePlaceApi.getParkList(returnParkId, location.getLatitude() + "", location.getLongitude() + "");
        } else {
            returnCarChoosePlaceApi.getParkList(returnParkId, "", "");
        }
        init();
        // 取车成功后的dialog弹窗
        boolean flag = PreUtil.getBoolean(this, "text_sharep_order_id" + orderId, true);
        if (flag) {
            // 使用SharedPreferences缓存当前已经弹框的订单，每个订单仅一次
            Show_GetCar_Success();
            PreUtil.saveBoolean(this, "text_sharep_order_id" + orderId, false);
        }
    }

    /**
     * Binds every view on the screen and routes its clicks to onClick. It then fills in the car
     * header, or requests the car details when no car came with the Intent.
     */
    private void init() {
        Img_carControl_back = (ImageView) findViewById(R.id.img_carControl_back);
        iv_carControlEngine_Status = (ImageView) findViewById(R.id.iv_carControlEngine_Status);
        iv_carControlDoor_Status = (ImageView) findViewById(R.id.iv_carControlDoor_Status);
        iv_carControlLock_Status = (ImageView) findViewById(R.id.iv_carControlLock_Status);
        IV_carControl_car_photo = (ImageView) findViewById(R.id.iv_carControl_car_photo);
        Img_carControl_back.setOnClickListener(this);
        tv_carControl_refresh = (TextView) findViewById(R.id.tv_carControl_refresh);
        tv_carControl_phone = (TextView) findViewById(R.id.tv_carControl_phone);
        tv_carControl_restTime_text = (TextView) findViewById(R.id.tv_carControl_restTime_text);
        tv_carControl_restTime = (TextView) findViewById(R.id.tv_carControl_restTime);
        tv_carControl_mileage = (TextView) findViewById(R.id.tv_carControl_mileage);
        tv_carControl_mileageTips = (TextView) findViewById(R.id.tv_carControl_mileageTips);
        tv_carControl_cost = (TextView) findViewById(R.id.tv_carControl_cost);
        tv_carControl_electricity = (TextView) findViewById(R.id.tv_carControl_electricity);
        tv_carControl_user_manual = (TextView) findViewById(R.id.tv_carControl_user_manual);
        tv_carControl_status = (TextView) findViewById(R.id.tv_carControl_status);
        tv_carControlEngine_Status = (TextView) findViewById(R.id.tv_carControlEngine_Status);//引擎状态
        tv_carControlDoor_Status = (TextView) findViewById(R.id.tv_carControlDoor_Status);//车门状态
        tv_carControlLock_Status = (TextView) findViewById(R.id.tv_carControlLock_Status);//锁车状态
        tv_carControl_carNum = (TextView) findViewById(R.id.tv_carControl_carNum);
        tv_carControl_returnPlace = (TextView) findViewById(R.id.tv_carControl_returnPlace);
        tv_carControl_navi = (TextView) findViewById(R.id.tv_carControl_navi);
        tv_carControl_returnTime = (TextView) findViewById(R.id.tv_carControl_returnTime);
        tv_carControl_changePlace = (TextView) findViewById(R.id.tv_carControl_changePlace);
        // 注册针对各控件上的处理事件
        tv_carControl_refresh.setOnClickListener(this);
        tv_carControl_phone.setOnClickListener(this);
        tv_carControl_mileageTips.setOnClickListener(this);
        tv_carControl_user_manual.setOnClickListener(this);
        tv_carControl_navi.setOnClickListener(this);
        tv_carControl_changePlace.setOnClickListener(this);
        llayout_carControl_Start = (LinearLayout) findViewById(R.id.llayout_carControl_Start);
        llayout_carControl_UnLock = (LinearLayout) findViewById(R.id.llayout_carControl_UnLock);
        llayout_carControl_Lock = (LinearLayout) findViewById(R.id.llayout_carControl_Lock);
        llayout_carControl_urgentHandle = (LinearLayout) findViewById(R.id.llayout_carControl_urgentHandle);
        llayout_carControl_continueRent = (LinearLayout) findViewById(R.id.llayout_carControl_continueRent);
        llayout_carControl_ReturnCar = (LinearLayout) findViewById(R.id.llayout_carControl_ReturnCar);
        llayout_carControl_Start.setOnClickListener(this);
        llayout_carControl_UnLock.setOnClickListener(this);
        llayout_carControl_Lock.setOnClickListener(this);
        llayout_carControl_urgentHandle.setOnClickListener(this);
        llayout_carControl_continueRent.setOnClickListener(this);
        llayout_carControl_ReturnCar.setOnClickListener(this);
        rlayout_carControl_statusElectricSign = (RelativeLayout) findViewById(R.id.rlayout_carControl_statusElectricSign);
        //显示车型员车牌信息，并加载图片
        if (car != null) {
            tv_carControl_carNum.setText(car.getCarModelBrand() + car.getCarModel() + "  " + car.getPlateNum());
            try {
                // The image address is a fixed host prefix plus the server path with a leading
                // directory removed. Any exception, such as a null showImg, is only logged and no
                // image loads.
                String real_url = "http://images.example" + car.getShowImg().replace("/apps/dat/www/trip", "");
                loadImageFromUrl(real_url, IV_carControl_car_photo);
            } catch (Exception e) {
                LogUtil.e("获取汽车图片异常！！" + e.getMessage());
            }
        } else {
            //如果没有取到车辆信息，重新请求
            CarDetailByIdNetApi carDetailByIdNetApi = new CarDetailByIdNetApi(this);
            // The first two arguments are empty and only carId is given. The answer arrives in
            // onfindDetailByIdSuccess, which fills in the same header.
            carDetailByIdNetApi.getCarDetail("", "", carId);
        }
    }

    /**
     * Lazy and idempotent: each part is created only while its field is still null, so repeated
     * calls reuse the same view and dialog.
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
            // The cancel button only dismisses the dialog. The confirm button has no fixed
            // listener here; Show_changePlace_Dialog and Show_continueRent_Dialog each install
            // their own.
            view_dialog_double.findViewById(R.id.tv_dialogDouble_bt_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 双按钮弹窗中的取消按钮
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
     * Built the same lazy way as the two-button dialog. Its only button dismisses the dialog, and
     * callers supply the text.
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
                public void onClick(View v) {
                    // 单按钮弹窗中的知道了按钮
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
     * car本地car/status状态设置;
     */
    private void setinformation() {
        // Redraws the panel from carStatusBean after each status response. It covers range,
        // mileage this trip, distance to the return park, low battery, engine, doors and lock.
        tv_carControl_returnPlace.setText(returnParkName);
        tv_carControl_returnTime.setText(endTime);
        if (carStatusBean.getData() != null) {
            tv_carControl_electricity.setText("电量：" + carStatusBean.getData().getElectricQuantity() + "%");
            // 续航
            if (!StringUtils.isEmptyNotNull(carStatusBean.getData().getDrivingMileage())) {
                // The range string is parsed as a whole number of kilometres.
                tv_carControl_status.setText("可续航：" + Integer.parseInt(carStatusBean.getData().getDrivingMileage()) + "km");
            }
            //根据此次car/status的mileage和startMileage，获取已行驶里程hasDriveMileage
            try {
                // Example: an odometer of "1250" with startMileage 1200 gives 50 km. startMileage
                // stays 0 until onfindGoingSuccess sets it, so a status answer that arrives
                // earlier shows the full odometer reading.
                hasDriveMileage = Integer.parseInt(carStatusBean.getData().getMileage()) - startMileage;
                if (hasDriveMileage >= 0) {
                    tv_carControl_mileage.setText(hasDriveMileage + "km");
                    LogUtil.e("订单行驶里程为：" + hasDriveMileage);
                } else {
                    tv_carControl_mileage.setText("0km");
                    LogUtil.e("里程小于0！！！！");
                }
            } catch (Exception e) {
                LogUtil.e("车辆控制面板里程计算异常！！" + e.getMessage());
            }
            // 根据车当前的坐标与还车网点的坐标进行计算，大于100公里则不能启动
            if (latitude != 0 && longitude != 0 && !StringUtils.isEmptyNotNull(carStatusBean.getData().getLatitude()) && !StringUtils.isEmptyNotNull(carStatusBean.getData().getLongitude())) {
                carDistance2Park = DistanceCalUtil.GetDistance(Double.parseDouble(carStatusBean.getData().getLatitude()), Double.parseDouble(carStatusBean.getData().getLongitude()), latitude, longitude);
                // The limit 100000.0 is what the dialogs describe as 100 km. A result of 120000
                // shows the warning and blocks the start button. The warning comes back on each
                // status refresh unless it is already on screen.
                if (carDistance2Park > 100000.0) {
                    Show_OverDistance_Dialog();
                    isOverDistance = true;
                } else {
                    isOverDistance = false;
                }
            }
            //车辆电量低于30，右上角显示电量低于30%提示
            if (Double.parseDouble(carStatusBean.getData().getElectricQuantity()) <= 30) {
                rlayout_carControl_statusElectricSign.setVisibility(View.VISIBLE);
            } else {
                rlayout_carControl_statusElectricSign.setVisibility(View.GONE);
            }
            // The value is turned into a string so it can be compared as text. Only "3" and "0"
            // mean the engine is off; every other value, unknown ones included, is shown as
            // started.
            String acc_status = carStatusBean.getData().getAcc() + "";
            if (acc_status.equals("3") || acc_status.equals("0")) {
                //3或0代表熄火
                acc_status = "已熄火";
                //字体颜色灰色
                tv_carControlEngine_Status.setTextColor(getResources().getColor(R.color.divider));
                //图标改成车斜面图标熄火
                iv_carControlEngine_Status.setBackgroundResource(R.drawable.car_control_2);
            } else {
                //其余即为启动
                acc_status = "已启动";
                //字体颜色红色
                tv_carControlEngine_Status.setTextColor(getResources().getColor(R.color.textf00));
                //图标改成车斜面图标启动
                iv_carControlEngine_Status.setBackgroundResource(R.drawable.car_control_2_1);
            }
            tv_carControlEngine_Status.setText(acc_status);
            // The car counts as closed only when all four doors read "0". Any other value on any
            // door shows it as open.
            if (carStatusBean.getData().getFrontLeftDoor().equals("0") && carStatusBean.getData().getFrontRightDoor().equals("0") && carStatusBean.getData().getRearLeftDoor().equals("0") && carStatusBean.getData().getRearRightDoor().equals("0")) {
                tv_carControlDoor_Status.setText("已关门");
                tv_carControlDoor_Status.setTextColor(getResources().getColor(R.color.divider));//字体颜色灰色
                iv_carControlDoor_Status.setBackgroundResource(R.drawable.car_control_10);
            } else {
                tv_carControlDoor_Status.setTextColor(getResources().getColor(R.color.textf00));//字体颜色红色
                tv_carControlDoor_Status.setText("未关门");
                iv_carControlDoor_Status.setBackgroundResource(R.drawable.car_control_1);
            }
            // Only "1" (locked) and "0" (unlocked) change the colour and icon. Any other value
            // sets the text to unknown and leaves the colour and icon from the previous response.
            if (carStatusBean.getData().getLock().equals("1")) {
                tv_carControlLock_Status.setText("已锁车");
                tv_carControlLock_Status.setTextColor(getResources().getColor(R.color.divider));//字体颜色灰色
                iv_carControlLock_Status.setBackgroundResource(R.drawable.car_control_11);
            } else if (carStatusBean.getData().getLock().equals("0")) {
                tv_carControlLock_Status.setTextColor(getResources().getColor(R.color.textf00));//字体颜色红色
                tv_carControlLock_Status.setText("未锁车");
                iv_carControlLock_Status.setBackgroundResource(R.drawable.car_control_3);
            } else {
                tv_carControlLock_Status.setText("未知");
            }
        }
    }

    // 地图导航
    private void guideRoad() {
        // Logs the return park coordinates that CallDaohang will use, then opens the chooser.
        LogUtil.d("导航：经度为：" + longitude + ", 纬度为：" + latitude);
        showDaohang();
    }

    /**
     * One listener serves the panel's views and also the three navigation rows registered in
     * showDaohang.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_carControl_back:
                finish();
                break;
            case R.id.tv_carControl_refresh:
                refresh();
                break;
            case R.id.tv_carControl_phone:
                // Request code 17 ties this to onRequestPermissionsResult, which opens the call
                // dialog once the permission is granted.
                if (!hasPermission()) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 17);
                    } else {
                        Show_Call_Dialog("4000000000");
                    }
                } else {
                    Show_Call_Dialog("4000000000");
                }
                break;
            case R.id.tv_carControl_mileageTips:
                Show_Millage_Tips();
                break;
            // 用户手册待完成
            case R.id.tv_carControl_user_manual:
                ToastUtils.showToast("用户手册，原型未完成");
                break;
            case R.id.tv_carControl_changePlace:
                Show_changePlace_Dialog();
                break;
            case R.id.tv_carControl_navi:
                guideRoad();
                break;
            case R.id.llayout_carControl_UnLock:
                showProgressDialog(true);
                // The command strings OPEN, START and CLOSE come back as orderType in
                // controlSuccessBack. The progress dialog is cleared by onNetfinish or
                // controlFailed.
                carControlNetApi.carControl(app.getLoginBean(), orderId, "OPEN");
                break;
            // isOverDistance comes from the last setinformation. It starts false, so starting is
            // allowed until a status response puts the car beyond the limit.
            case R.id.llayout_carControl_Start:
                //判断车的地理位置是否在正常范围;
                if (!isOverDistance) {
                    //车辆在正常范围内，允许启动
                    showProgressDialog(true);
                    carControlNetApi.carControl(app.getLoginBean(), orderId, "START");
                } else {
                    //车辆超出范围 ，不可启动;
                    Show_OverDistance_Dialog();
                }
                break;
            case R.id.llayout_carControl_Lock:
                showProgressDialog(true);
                carControlNetApi.carControl(app.getLoginBean(), orderId, "CLOSE");
                break;
            // count_doing above 0 means the return time had not passed at the last calculation, as
            // counted down by the handler's once-a-second tick.
            case R.id.llayout_carControl_continueRent:
                // 未超时的情况
                if (count_doing > 0) {
                    Show_continueRent_Dialog();
                } else {
                    // 已经超时的情况
                    Show_Cannot_continueRent_Dialog();
                }
                break;
            // 紧急处理
            case R.id.llayout_carControl_urgentHandle:
                // Without an orderId the emergency screen is not opened.
                if (!StringUtils.isEmptyNotNull(orderId)) {
                    Intent intent = new Intent(this, UrgentHandleFragment.class);
                    intent.putExtra("rentCarOrderId", orderId);
                    startActivity(intent);
                }
                break;
            case R.id.llayout_carControl_ReturnCar:
                // ReturnCar gets the order, car and return park. A RESULT_OK answer under request
                // code 333 then closes this panel in onActivityResult.
                Intent intent_returnCar = new Intent(this, ReturnCar.class);
                intent_returnCar.putExtra("orderId", orderId + "");
                intent_returnCar.putExtra("carId", carId);
                intent_returnCar.putExtra("parkId", returnParkId);
                intent_returnCar.putExtra("rentParkName", rentParkName);
                intent_returnCar.putExtra("returnParkName", returnParkName);
                startActivityForResult(intent_returnCar, RETURNCAR_ACTIVITY_RESULT_CODE);
                break;
            // 百度地图
            case R.id.layout_baidu:
                // The three navigation rows map to the CallDaohang cases 0, 1 and 2.
                CallDaohang(0);
                break;
            // 高德地图
            case R.id.layout_gaode:
                CallDaohang(1);
                break;
            // 谷歌地图
            case R.id.layout_guge:
                CallDaohang(2);
                break;
        }
    }

    /**
     * 检查拨打电话权限
     *
     */
    private boolean hasPermission() {
        // For Android < Android M, self permissions are always granted.
        boolean result = true;
        // Below API 23 the permission counts as granted at install, so result stays true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// For Android >= Android M
            result = checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
        }
        return result;
    }

    /**
     * ACTION_CALL starts dialling without the user confirming. When the permission is not granted,
     * nothing is started and no message is shown.
     */
    private void intentToCall(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phoneNumber);
        intent.setData(data);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission is requested under code 17, so only the first result is checked.
        if (requestCode == 17) {
            // 再次确认权限是否已经获取到 (grantResults的长度不为0（有些时候，这个方法运行到这里，grantResults的长度却为0，这里需要确定一下）并且第一个元素为PackageManager.PERMISSION_GRANTED)
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                LogUtil.i("拨打电话权限被允许");
                String phone = "4000000000";
                Show_Call_Dialog(phone);
            } else {
                LogUtil.e("拨打电话权限被拒绝");
            }
        }
    }

    /**
     * Uses its own dialog built from the two-button layout, separate from dialog_double. The view
     * is built once, so the number shown and dialled is the one passed on the first call.
     */
    public void Show_Call_Dialog(final String phone) {
        if (inflater_dialog == null) {
            inflater_dialog = LayoutInflater.from(this);
        }
        if (view_phone == null) {
            view_phone = inflater_dialog.inflate(R.layout.dialog_double_button, null);
            TextView tv_title = (TextView) view_phone.findViewById(R.id.tv_dialogDouble_title);
            tv_title.setText("联系客服");
            TextView tv_message = (TextView) view_phone.findViewById(R.id.tv_dialogDouble_content);
            tv_message.setText(phone);
            TextView tv_call = (TextView) view_phone.findViewById(R.id.tv_dialogDouble_confirm);
            tv_call.setText("呼叫");
            tv_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intentToCall(phone);
                    if (dalog_phone != null) {
                        if (dalog_phone.isShowing()) {
                            dalog_phone.dismiss();
                        }
                    }
                }
            });
            view_phone.findViewById(R.id.tv_dialogDouble_bt_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dalog_phone != null) {
                        if (dalog_phone.isShowing()) {
                            dalog_phone.dismiss();
                        }
                    }
                }
            });
        }
        if (dalog_phone == null) {
            dalog_phone = new CustomDialog(this, R.style.DialogStyle, view_phone);
            dalog_phone.setCancelable(true);
            dalog_phone.setOutSideDismiss(R.id.layout_dialog_double);
        }
        dalog_phone.show();
    }

    @Override
    public void onNetfinish() {
        removeProgressDialog();
    }

    /**
     * Shows a toast for the command type, then starts a burst of status polling. countLoading is
     * set to 10 and one status request goes out now. onfindStatusSuccess then posts message 20
     * about one second after each answer until the counter runs out.
     */
    @Override
    public void controlSuccessBack(String orderId, String orderType) {
        String status = "状态未获取";
        if (orderType.equals("OPEN")) {
            status = "解锁命令发送成功";
        } else if (orderType.equals("CLOSE")) {
            status = "锁车命令发送成功";
        } else if (orderType.equals("START")) {
            status = "一键启动命令发送成功";
        } else if (orderType.equals("STOP")) {
            status = "熄火命令发送成功";
        }
        ToastUtils.showToast(status);
        countLoading = 10;
        carStatusNetApi.getCarStatus(carId);
    }

    /**
     * A failed command only clears the progress dialog. No status refresh is started.
     */
    @Override
    public void controlFailed(String orderId, String orderType) {
        removeProgressDialog();
    }

    @Override
    public void returnCarSuccess() {
        LogUtil.e("returnCarSuccess!!!");
    }

    /*
    // 车辆状态请求后返回
     */
    @Override
    public void onStatusNetFinish(boolean flag) {
        removeProgressDialog();
    }

    /**
     * Every status answer comes through here, whether from the timer, a manual refresh or a burst.
     * Each one replaces the bean, redraws the panel and decrements countLoading.
     */
    @Override
    public void onfindStatusSuccess(CarStatusBean carStatusBean) {
        this.carStatusBean = carStatusBean;
        setinformation();
        // 控制命令发出后，间隔一秒多次去查询车辆状态
        if (countLoading-- > 0) {
            handler.sendEmptyMessageDelayed(20, 1 * 1000);
        }
    }

    /**
     * The positional variant only clears the progress dialog.
     */
    @Override
    public void onfindStatusSuccess(CarStatusBean carStatusBean, int position) {
        removeProgressDialog();
    }

    /*
    // 点击还车网点进行修改
     */
    @Override
    public void onChangeNetFinish() {
        removeProgressDialog();
        // 重新获取进行中的订单: after every answer to a return-park change, a refused or failed one
        // too, this ends the block on onResume's refetch and restarts the timer stopped in onPause.
        if (ifLoading) {
            ifLoading = false;
            showProgressDialog(true);
            myDriveNetApi.findGoing(app.getLoginBean());
        }
    }

    /**
     * Applies the accepted park to the fields read by navigation, the distance check and the
     * ReturnCar intent.
     */
    @Override
    public void onChangePlaceSuccess(ChangePlaceResult changePlaceResult, String r_returnParkId, String r_Result, double r_latitude, double r_longitude, String r_address) {
        LogUtil.e("onChangePlaceSuccess====>" + r_Result);
        // On a false result the return park stays as it was; the order was refetched in
        // onChangeNetFinish, which runs first.
        if (changePlaceResult.getData()) {
            returnParkId = r_returnParkId;
            latitude = r_latitude;
            longitude = r_longitude;
            address = r_address;
            tv_carControl_returnPlace.setText(r_Result);
            returnParkName = r_Result;
        }
    }

    /*
        修改续车时间返回
     */
    @Override
    public void onChangeEndTimeSuccess(ChangePlaceResult changePlaceResult, String endTime) {
        // When getData() is false nothing changes and no message is shown.
        if (changePlaceResult.getData()) {
            ToastUtils.showToast("续车成功");
            try {
                //先设置取车界面的endTime
                this.endTime = endTime;
                tv_carControl_returnTime.setText(endTime);
                //再设置对象集合 rentCarOrderBeanList的endTime
                rentCarOrderBeanList.get(0).setEndTime(endTime);
                Date returnTime = sdf_all.parse(endTime);
                Date nowTime;
                // The server timestamp is preferred. A value of 0 or less falls back to the device
                // clock.
                long serverTime = changePlaceResult.getTimestamp();
                if (serverTime > 0) {
                    nowTime = new Date(serverTime);
                } else {
                    nowTime = new Date(System.currentTimeMillis());
                }
                // Example: end 18:00:00 and now 17:30:00 give count_doing 1,800,000 and count_over
                // 0. End 17:00:00 and now 17:30:00 give count_doing 0 and count_over 1,800,000.
                count_doing = returnTime.getTime() - nowTime.getTime();
                // count_doing小于0，有延时费，count_over开始计时
                if (count_doing <= 0) {
                    count_doing = 0;
                    count_over = nowTime.getTime() - returnTime.getTime();
                } else {
                    count_over = 0;
                }
            } catch (Exception e) {
                LogUtil.e("时间计算异常！！！" + e.getMessage());
            }
        }
    }

    /**
     * 周边站点刷新的网络请求；
     */
    @Override
    public void onNetChoosePlacefinish() {
        removeProgressDialog();
    }

    /**
     * Scans the parks for returnParkId and stops at the first match. With no match, latitude,
     * longitude and address keep their earlier values (0 and an empty string on first load), so
     * navigation targets those values and the distance check stays off.
     */
    @Override
    public void loadParkList(CarSiteNewBean data) {
        if (data.getDataBean() != null) {
            if (data.getDataBean().getData() != null && data.getDataBean().getData().size() > 0) {
                List<CarSiteNewBean.DataBean.Data> parks = data.getDataBean().getData();
                for (int i = 0; i < parks.size(); i++) {
                    CarSiteNewBean.DataBean.Data park = parks.get(i);
                    if (park != null) {
                        // 找到与returnParkId相同的站点，记录其坐标与地址
                        if (park.getId().equals(returnParkId)) {
                            latitude = park.getLatitude();
                            longitude = park.getLongitude();
                            address = park.getAddress() + "";
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * 进行中订单请求结束
     */
    @Override
    public void onNetDrivefinish() {
        removeProgressDialog();
    }

    /**
     * Filters the in-progress orders down to this orderId, then derives the start mileage and both
     * time counters from the remaining order. It then restarts the once-a-second timer.
     */
    @Override
    public void onfindGoingSuccess(List<RentCarOrderBean> datas, long serverTime) {
        ifLoading = false;
        // 只采用orderId相同的订单
        if (datas != null && datas.size() > 0) {
            // Elements are removed in place, and i-- re-checks the element that slides into the
            // freed slot. Example: [A, B, C] with B matching. A is removed and i returns to 0, B
            // is kept, then C is removed, leaving [B].
            for (int i = 0; i < datas.size(); i++) {
                RentCarOrderBean order = datas.get(i);
                if (!order.getId().equals(orderId)) {
                    datas.remove(i);
                    i--;
                }
            }
        }
        // From here on, every reader of rentCarOrderBeanList takes get(0) as this order. An empty
        // list disables changing the park, the extension checks and the fee estimate.
        rentCarOrderBeanList = datas;
        if (datas.size() != 0) {
            // An empty start mileage counts as 0, so setinformation then shows the full odometer
            // as the distance driven.
            if (!StringUtils.isEmptyNotNull(datas.get(0).getStartMileage())) {
                startMileage = Integer.parseInt(datas.get(0).getStartMileage() + "");
            } else {
                startMileage = 0;
            }
            try {
                //根据endTime，计算计时器的时间长度
                Date returnTime = sdf_all.parse(datas.get(0).getEndTime());
                Date nowTime;
                if (serverTime > 0) {
                    nowTime = new Date(serverTime);
                } else {
                    nowTime = new Date(System.currentTimeMillis());
                }
                count_doing = returnTime.getTime() - nowTime.getTime();
                // count_doing小于0，有延时费，count_over开始计时
                if (count_doing <= 0) {
                    count_doing = 0;
                    count_over = nowTime.getTime() - returnTime.getTime();
                } else {
                    count_over = 0;
                }
                //无论count_doing是超时还是计时，倒计时的时间长度 calDate 和延时的时间长度 calDate_over都可以计算
                Date calDate = new Date(count_doing);
                Date calDate_over = new Date(count_over);
                // The 8-hour shift offsets the default time zone's offset when the duration is
                // formatted as a time of day. A UTC+8 zone then prints the raw duration.
                calDate_over.setHours(calDate_over.getHours() - 8);
                LogUtil.d("时间计算成功 count_doing = " + count_doing + "毫秒, count_over = " + count_over
                        + ", 倒计时时间长度为: " + sdf_all.format(calDate) + ", 测试:时间长度为：" + sdf.format(calDate) + ", 超时时间长度为：" +
                        sdf_all.format(calDate_over) + " 当前时间为" + sdf_all.format(nowTime) + " 还车时间为" + datas.get(0).getEndTime());
            } catch (Exception e) {
                LogUtil.e("时间计算异常！！！" + e.getMessage());
            }
            // Resetting to 0 makes the first tick of the new timer post messages 20, 21 and 22, so
            // status, fee and clock all refresh one second after each fetch.
            countT = 0;
            // A new Timer is created on every successful order fetch (the previous one stops, or
            // the countdown would run once per timer). First tick after 1 s, then every 1 s. Its
            // task runs on the timer thread and only posts messages, so all view updates happen in
            // the handler.
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            timer.schedule(new MyTimeTask(), 1000, 1000);
        }
    }

    @Override
    public void onDetailNetFinish() {
    }

    /**
     * Fills in the car header when init had no car from the Intent. A null car is ignored.
     */
    @Override
    public void onfindDetailByIdSuccess(Data_Car data_car, String carId) {
        if (data_car != null) {
            car = data_car;
            //显示车型员车牌信息，并加载图片
            tv_carControl_carNum.setText(car.getCarModelBrand() + car.getCarModel() + "  " + car.getPlateNum());
            try {
                // The image address is built the same way as in init: the host prefix plus the
                // trimmed server path.
                String real_url = "http://images.example" + car.getShowImg().replace("/apps/dat/www/trip", "");
                loadImageFromUrl(real_url, IV_carControl_car_photo);
            } catch (Exception e) {
                LogUtil.e("获取汽车图片异常！！" + e.getMessage());
            }
        }
    }

    @Override
    public void onfindDoneSuccess(List<RentCarOrderBean> datas) {
        removeProgressDialog();
    }

    @Override
    public void onfindPayOrderSuccess(RequestOrderDetailBean data, int index) {
    }

    @Override
    public void loadPeccany(PeccancyBean data) {
    }

    /**
     * Handles two results. Code 332 carries a return-park choice, sent to the server as a change
     * request. Code 333 with RESULT_OK means the car was returned, so the panel closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ORDINARY_ACTIVITY_RESULT_CODE) {
            if (resultCode == RESULT_OK) {
                String r_Result = data.getStringExtra("Result");
                String r_returnParkId = data.getStringExtra("returnParkId");
                double r_latitude = data.getDoubleExtra("latitude", 0);
                double r_longitude = data.getDoubleExtra("longitude", 0);
                String r_address = data.getStringExtra("address");
                LogUtil.d("还车站点id returnParkId = " + r_returnParkId + ", 站名为 = " + r_Result);
                // That placeholder text comes back when no park was picked. Only a real choice is
                // sent to the server.
                if (!r_Result.equals("请选择还车点")) {
                    showProgressDialog(true, "正在修改还车网点...");
                    // The progress dialog stays up until onChangeNetFinish removes it and
                    // refetches the order.
                    ifLoading = true;
                    changePlaceNetApi.changePlace(app.getLoginBean(), orderId, r_returnParkId, r_Result, r_latitude, r_longitude, r_address);
                } else {
                    ToastUtils.showToast("请选择还车网点");
                }
            }
        } else if (RETURNCAR_ACTIVITY_RESULT_CODE == requestCode) {
            // Only RESULT_OK closes the panel. A cancelled return leaves it open.
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }

    /**
     * 刷新车辆状态
     *
     */
    private void refresh() {
        // The toast appears at once, before and regardless of the status answer. The redraw
        // happens in onfindStatusSuccess.
        ToastUtils.showToast("刷新成功");
        carStatusNetApi.getCarStatus(carId);
    }

    //  取车成功后弹出取车成功提醒
    protected void Show_GetCar_Success() {
        // Writes into dialog_single's text view, so initDialogSingle must already have run, as
        // afterCreate ensures.
        tv_dialogSingle_content.setText("取车成功！订单已生效，点击[解锁]按钮开车门，车辆启动前请注意车辆内部检查，车内清洁度、座椅、中控台、保险带等车内设施有无破损，如影响行驶安全请点击[应急处理]联系客服。行驶注意安全，祝您行程愉快！");
        dialog_single.show();
    }

    // tips提醒超时
    protected void Show_overTime_Tips() {
        tv_dialogSingle_content.setText("已超过还车时间，开始计算延时费");
        dialog_single.show();
    }

    //修改还车点弹窗控制
    protected void Show_changePlace_Dialog() {
        // Makes the title visible and installs this prompt's own confirm action on the shared
        // dialog.
        tv_dialogDouble_title.setVisibility(View.VISIBLE);
        tv_dialogDouble_content.setText("下单成功后允许修改两次还车点，超过2次后不再允许修改。是否确认修改还车点？");
        tv_dialogDouble_confirm.setText("修改还车点");
        tv_dialogDouble_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list stays empty until onfindGoingSuccess keeps a matching order, so a tap
                // before that is refused.
                if (rentCarOrderBeanList == null || rentCarOrderBeanList.isEmpty()) {
                    ToastUtils.showToast("不可修改");
                } else {
                    // Two changes are allowed: counts 0 and 1 pass, and a count of 2 is refused.
                    if (rentCarOrderBeanList.get(0).getChangeReturnPark() < 2) {
                        dialog_double.dismiss();
                        Intent intent_BackToConfirm = new Intent(CarControlActivity.this, ReturnCarPlaceChoice.class);
                        // The rent park id goes under "id", and the user's coordinates go as
                        // strings when a location is known. The choice returns through
                        // onActivityResult with code 332.
                        intent_BackToConfirm.putExtra("id", rentParkId);
                        if (location != null) {
                            intent_BackToConfirm.putExtra("latitude", location.getLatitude() + "");
                            intent_BackToConfirm.putExtra("longitude", location.getLongitude() + "");
                        }
                        startActivityForResult(intent_BackToConfirm, ORDINARY_ACTIVITY_RESULT_CODE);
                    } else {
                        ToastUtils.showToast("已修改还车网点2次，不允许再修改");
                    }
                }
            }
        });
        dialog_double.show();
    }

    // 里程的提示弹窗
    protected void Show_Millage_Tips() {
        // The text is set before the isShowing check, so a notice already open has its text
        // replaced rather than a second dialog opening.
        tv_dialogSingle_content.setText("车辆当前位置和预订还车点距离不能超过100公里，如超过范围值车辆将无法再次启动");
        if (dialog_single != null && dialog_single.isShowing()) {
            LogUtil.d("控车面板：tips弹窗，与还车点距离超过100公里弹窗已处于显示状态，不再重复显示");
        } else {
            dialog_single.show();
        }
    }

    // 与还车点距离超出范围的弹窗
    protected void Show_OverDistance_Dialog() {
        tv_dialogSingle_content.setText("车辆当前位置和预订还车点距离已超过100公里，超过范围值车辆将无法再次启动，请尽快将车辆驶回范围内。");
        if (dialog_single != null && dialog_single.isShowing()) {
            LogUtil.d("控车面板：与还车点距离超过100公里弹窗已处于显示状态，不再重复显示");
        } else {
            dialog_single.show();
        }
    }

    // 续车的提示dialog
    protected void Show_continueRent_Dialog() {
        // Makes the title visible and installs the extension action on the shared dialog. That
        // action either refuses because of the 24-hour cap or opens the time picker, whose choice
        // comes back in setting().
        tv_dialogDouble_title.setVisibility(View.VISIBLE);
        tv_dialogDouble_content.setText("续车会验证余额是否大于续车费用。且最大可续车时间=24小时-已租车时间。");
        tv_dialogDouble_confirm.setText("设置还车时间");
        tv_dialogDouble_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    //获得开始时间startTime
                    String startTimeString = rentCarOrderBeanList.get(0).getStartTime();
                    long startTime = sdf_all.parse(startTimeString).getTime();
                    cStart = Calendar.getInstance();
                    //"最新还车时间为："
                    long endTimeL = sdf_all.parse(rentCarOrderBeanList.get(0).getEndTime()).getTime();
                    // Example: start 10:00 and end 10:00 the next day span exactly 24 hours, so
                    // the extension is refused. An end at 09:00 the next day (23 hours) opens the
                    // picker.
                    if (endTimeL - startTime >= 24 * 60 * 60 * 1000) {
                        ToastUtils.showToast("已租超过24小时，不可续租！");
                    } else {
                        // dateTimePicKDialog
                        String endTime = sdf2.format(new Date(endTimeL));
                        LogUtil.e("时间测试！！！！endTime = " + endTime + ", endTimeL = " + endTimeL);
                        DateTimePickDialogUtil dateTimesPickDialogUtil = new DateTimePickDialogUtil(CarControlActivity.this, endTime, CarControlActivity.this);
                        dateTimesPickDialogUtil.dateTimePicKDialog(null);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    ToastUtils.showToast("续租失败");
                }
                // The dialog is dismissed on every path, a parse failure included.
                dialog_double.dismiss();
            }
        });
        dialog_double.show();
    }

    // 超时后不允许再进行续车
    protected void Show_Cannot_continueRent_Dialog() {
        tv_dialogSingle_content.setText("您已超时用车，请尽快还车。如仍需用车，请先还车后重新下单。");
        if (dialog_single != null && dialog_single.isShowing()) {
            LogUtil.d("您已超时用车，请尽快还车。如仍需用车，请先还车后重新下单。");
        } else {
            dialog_single.show();
        }
    }

    /**
     * 选择续车时间回调，之后进行重新赋值
     *
     * @param dateTime
     */
    @Override
    public void setting(String dateTime) {
        // Picker callback. The chosen time is parsed with sdf2, so it has minute precision, and is
        // then checked against the order's start and original end.
        try {
            cStart = Calendar.getInstance();
            //续车后的还车时间dateTime
            long changeTime = sdf2.parse(dateTime).getTime();

            String startTimeString = rentCarOrderBeanList.get(0).getStartTime();
            long startTime = sdf_all.parse(startTimeString).getTime();
            String endTimeString = rentCarOrderBeanList.get(0).getEndTime();
            long endTimeL = sdf_all.parse(endTimeString).getTime();
            LogUtil.pe("setting===dateTime==>" + dateTime + "==startTimeString==>" + startTimeString + "==endTimeString==>" + endTimeString + "==now==>" + sdf_all.format(cStart.getTime()));

            // The picked time is rejected unless it is later than the original return time.
            if (endTimeL >= changeTime) {
                ToastUtils.showToast("续租时间不能比原定还车时间早！");
            } else if (changeTime - startTime > 24 * 60 * 60 * 1000) {
                ToastUtils.showToast("已租时长加续租时长不能超过24小时！");
            } else {
                // The time is reformatted to sdf_all with seconds "00". The answer arrives in
                // onChangeEndTimeSuccess.
                String changeEndTime = sdf_all.format(new Date(changeTime));
                LogUtil.e("选择的修改还车时间为：" + changeEndTime);
                changePlaceNetApi.changeEndTime(app.getLoginBean(), orderId, changeEndTime);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    // 已续车后再次续车时弹出dialog
    protected void Show_hasContinuedRent_Dialog() {
        tv_dialogSingle_content.setText("一个订单只可续车一次，您已经续车一次，无法再次续车。如果再用车可还车后再重新下订单。");
        dialog_single.show();
    }

    /**
     * 定时刷新车辆状态、实时费用与计时显示
     */
    Handler handler = new Handler() {
        // The no-argument Handler binds to the looper of the thread creating the activity, so all
        // views are changed there. Message 20 polls status, 21 asks for a fee estimate and 22
        // ticks the clock.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 调用接口为car/status/{car_id}
                case 20:
                    // 同步车辆数据
                    carStatusNetApi.getCarStatus(carId);
                    break;
                // The estimate uses the driven mileage from the last status and the device's
                // current time as the return time. It needs a cached order.
                case 21:
                    LogUtil.e("查看实时费用=====>>>>21");
                    // 刷新实时费用
                    if (rentCarOrderBeanList != null && rentCarOrderBeanList.size() > 0) {
                        RentCarOrderBean rentCarOrderBean = rentCarOrderBeanList.get(0);
                        // 获取预估费用
                        foreCastFeeNetApi.getForeCastFee(app.getLoginBean(), hasDriveMileage, rentCarOrderBean.getRentParkId(), rentCarOrderBean.getCarId(), rentCarOrderBean.getCarmodelId(), rentCarOrderBean.getStartTime(), rentCarOrderBean.getEndTime(), sdf_all.format(new Date()), rentCarOrderBean.getIsDeductible() + "", false);
                        LogUtil.d("控车界面预估费用传值：startTime = " + rentCarOrderBean.getStartTime() + "endTime = " + rentCarOrderBean.getEndTime() + ", returnTime = " + sdf_all.format(new Date()) + ", carModelId = " + rentCarOrderBean.getCarmodelId() + ", rentParkId = " + rentCarOrderBean.getRentParkId() + ", isDeductible = " + rentCarOrderBean.getIsDeductible() + ", carId = " + rentCarOrderBean.getCarId() + ", hasDriveMileage = " + hasDriveMileage);
                    }
                    break;
                // Counts down while time is left, then counts overtime up, one second per tick.
                case 22:
                    // 每秒刷新一次倒计时或超时计时
                    if (count_doing > 0) {
                        // Example: 3,725,000 becomes 3,724,000, which after the 8-hour shift
                        // formats as 01:02:04 in a UTC+8 zone.
                        count_doing = count_doing - 1000;
                        Date dates = new Date(count_doing);
                        dates.setHours(dates.getHours() - 8);
                        String times = sdf.format(dates);//数字点转换成时间
                        tv_carControl_restTime.setText(times);
                        tv_carControl_restTime_text.setText("剩余时间");
                        tv_carControl_restTime_text.setTextColor(getResources().getColor(R.color.color4));
                        tv_carControl_restTime.setTextColor(getResources().getColor(R.color.black));
                    } else {
                        // Runs once per activity instance. When the countdown reaches 0 from the
                        // timer with count_over at 0, the first overtime tick shows no notice and
                        // only raises count_over to 1000. The notice appears on the next tick.
                        if (count_over > 0 && overtime_firstTips) {
                            overtime_firstTips = false;
                            tv_carControl_restTime_text.setText("已超时");
                            tv_carControl_restTime_text.setTextColor(getResources().getColor(R.color.textf00));
                            tv_carControl_restTime.setText("00:00:00");
                            tv_carControl_restTime.setTextColor(getResources().getColor(R.color.textf00));
                            Show_overTime_Tips();
                        }
                        // Raised by 1000 each tick, matching the timer's one-second period.
                        count_over += 1000;
                        String times;
                        Date date = new Date(count_over);
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        // The 8-hour shift cancels the zone offset, and dropping one day makes a
                        // duration under a day land on day-of-month 1 of the epoch.
                        calendar.add(Calendar.HOUR, -8);
                        calendar.add(Calendar.DATE, -1);
                        // Example: 36 hours (129,600,000 ms) goes past the one-day limit. After
                        // both shifts it sits at day 1, 12:00, so sdf_overDay prints "01天
                        // 12:00:00".
                        if (count_over <= 86400000) {
                            times = sdf.format(calendar.getTime());//数字点转换成时间
                        } else {
                            times = sdf_overDay.format(calendar.getTime());//数字点转换成时间
                        }
                        LogUtil.e("控制页面已超时计时，打印时间:" + times);
                        tv_carControl_restTime.setText(times);
                    }
                    break;
            }
        }
    };
    /**
     * Set from the Intent, or later from onfindDetailByIdSuccess.
     */
    Data_Car car;
    /**
     * Replaced on every successful order fetch and cancelled in onPause.
     */
    Timer timer;
    /**
     * The format of the order's start and end times and of the times sent to the server.
     */
    SimpleDateFormat sdf_all = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * The overtime format used once overtime passes one day.
     */
    SimpleDateFormat sdf_overDay = new SimpleDateFormat("dd天 HH:mm:ss");
    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
    /**
     * Lets the overtime notice and the red "overtime" styling be applied once per activity
     * instance.
     */
    private boolean overtime_firstTips = true;
    /**
     * The return park id, used to find the park in loadParkList and passed to ReturnCar. It is
     * replaced by an accepted change.
     */
    private String returnParkId = "";
    private String rentParkId = "";
    private String address = "";
    /**
     * Return park coordinates. A value of 0 means not yet known and disables the distance check.
     */
    private double longitude = 0;
    private double latitude = 0;
    Calendar cStart;
    private String orderId;
    /**
     * Written by setinformation and read by the start button.
     */
    private boolean isOverDistance = false;
    private double carDistance2Park = 0;
    /**
     * count_doing holds the milliseconds left before the return time, and count_over the
     * milliseconds past it. At most one of the two is non-zero after each calculation.
     */
    private long count_doing = 0;
    private long count_over = 0;
    /**
     * Odometer value at pickup, subtracted from each status mileage.
     */
    private int startMileage = 0;
    /**
     * Also sent with each fee estimate.
     */
    private int hasDriveMileage = 0; // 已行驶里程
    private AMapLocation location = null;
    /**
     * Holds at most the in-progress orders whose id equals orderId. Readers use element 0.
     */
    private List<RentCarOrderBean> rentCarOrderBeanList = new ArrayList<RentCarOrderBean>();

    // 定时器回调处理
    class MyTimeTask extends TimerTask {
        @Override
        public void run() {
            LogUtil.pe("MyTimeTask====>>>" + countT);
            // 每20秒刷新车辆状态，每30秒刷新实时费用，每秒刷新计时
            if ((countT % 20 == 0)) {
                // Example ticks: countT 0 posts 20, 21 and 22. At 20 it posts 20 and 22, at 30 it
                // posts 21 and 22, and at 60 all three.
                handler.sendEmptyMessage(20);
            }
            if (countT % 30 == 0) {
                handler.sendEmptyMessage(21);
            }
            handler.sendEmptyMessage(22);
            countT++;
        }
    }

    /**
     * Set while a return-park change is pending. It blocks onResume's refetch and lets
     * onChangeNetFinish do the refetch instead.
     */
    private boolean ifLoading = false;
    /**
     * The number of follow-up status polls left after a car command. It is decremented by every
     * status answer.
     */
    private int countLoading = 0;

    @Override
    protected void onResume() {
        super.onResume();
        // onActivityResult runs before onResume, so ifLoading set while changing the return park
        // stops this refetch. onChangeNetFinish then refetches itself. Otherwise every resume
        // refetches the in-progress order, and that rebuilds the timer cancelled in onPause.
        if (!ifLoading) {
            showProgressDialog(true);
            myDriveNetApi.findGoing(app.getLoginBean());
        }
    }

    @Override
    protected void onPause() {
        // purge drops the cancelled task. The field keeps the dead timer until the next order
        // fetch replaces it.
        super.onPause();
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
    }

    /**
     * Tick counter for MyTimeTask, reset to 0 whenever a new timer starts.
     */
    private int countT = 0;
    /**
     * Minute-precision format for the extension time picker, both for seeding it and for reading
     * its result.
     */
    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");

    /**
     * Navigates to the return park with the app for the given row. It needs a fresh location whose
     * error code is 0; otherwise only a toast appears. The chooser is dismissed in every case.
     */
    private void CallDaohang(final int daoHangType) {
        AMapLocation location = app.getLocation();
        if (location != null && location.getErrorCode() == 0) {
            String source = location.getAddress();
            String city = location.getCity();
            switch (daoHangType) {
                case 0:
                    // Only the Baidu route converts the stored coordinates with map_hx2bd first.
                    // The other two receive latitude and longitude unchanged.
                    double[] doubles = MapUtil.map_hx2bd(latitude, longitude);
                    String lat = doubles[0] + "";
                    String lng = doubles[1] + "";
                    rb_baidu.setChecked(true);
                    rb_gaode.setChecked(false);
                    rb_google.setChecked(false);
                    MapUtil.CallBaiduNavigation(this, lat, lng, address, "driving", city, "");
                    break;
                case 1:
                    rb_baidu.setChecked(false);
                    rb_gaode.setChecked(true);
                    rb_google.setChecked(false);
                    MapUtil.CallGaodeNavigation(this, latitude + "", longitude + "", address, source);
                    break;
                case 2:
                    rb_baidu.setChecked(false);
                    rb_gaode.setChecked(false);
                    rb_google.setChecked(true);
                    MapUtil.CallGoogleNavigation(this, latitude + "", longitude + "");
                    break;
                default:
                    break;
            }
        } else {
            ToastUtils.showToast("导航调用失败");
        }
        if (dalog_daohang != null && dalog_daohang.isShowing()) {
            dalog_daohang.dismiss();
        }
    }

    /**
     * 显示导航弹窗
     *
     */
    private void showDaohang() {
        // Lists the installed navigation apps. An empty list shows a toast and calls
        // app.resetMap(). Otherwise the chooser is built once and shows one row per app name.
        List<String> daohangList = app.getDaohangList();
        if (daohangList.size() <= 0) {
            ToastUtils.showToast("您没有安装任何导航软件！");
            app.resetMap();
        } else {
            if (daohang_view == null) {
                daohang_view = LayoutInflater.from(this).inflate(R.layout.dialog_choose_list, null);
                TextView title = (TextView) daohang_view.findViewById(R.id.title);
                title.setText("请选择导航方式");
                layout_baidu = (LinearLayout) daohang_view.findViewById(R.id.layout_baidu);
                line1 = daohang_view.findViewById(R.id.line1);
                layout_gaode = (LinearLayout) daohang_view.findViewById(R.id.layout_gaode);
                line2 = daohang_view.findViewById(R.id.line2);
                layout_guge = (LinearLayout) daohang_view.findViewById(R.id.layout_guge);

                // All rows are hidden only when the view is first built. A row shown on an earlier
                // call stays visible on later ones.
                layout_baidu.setVisibility(View.GONE);
                line1.setVisibility(View.GONE);
                layout_gaode.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
                layout_guge.setVisibility(View.GONE);

                layout_baidu.setOnClickListener(this);
                layout_gaode.setOnClickListener(this);
                layout_guge.setOnClickListener(this);
                rb_baidu = (RadioButton) daohang_view.findViewById(R.id.rb_baidu);
                rb_gaode = (RadioButton) daohang_view.findViewById(R.id.rb_gaode);
                rb_google = (RadioButton) daohang_view.findViewById(R.id.rb_guge);
            }
            if (dalog_daohang == null) {
                dalog_daohang = new CustomDialog(this, R.style.DialogStyle, daohang_view);
                dalog_daohang.setCancelable(true);
                dalog_daohang.setOutSideDismiss(R.id.layout_outside);
            }

            for (int i = 0; i < daohangList.size(); i++) {
                String s = daohangList.get(i);
                // Rows are matched by the app's display name, so a name outside these three adds
                // no row.
                if (s.equals("百度地图")) {
                    layout_baidu.setVisibility(View.VISIBLE);
                    rb_baidu.setChecked(false);
                } else if (s.equals("高德地图")) {
                    layout_gaode.setVisibility(View.VISIBLE);
                    line1.setVisibility(View.VISIBLE);
                    rb_gaode.setChecked(false);
                } else if (s.equals("谷歌地图")) {
                    layout_guge.setVisibility(View.VISIBLE);
                    line2.setVisibility(View.VISIBLE);
                    rb_google.setChecked(false);
                }
            }
            dalog_daohang.show();
        }
    }

    ForeCastFeeNetApi foreCastFeeNetApi;

    @Override
    public void onForeCastFeeNetfinish() {
        removeProgressDialog();
    }

    @Override
    public void foreCastFeeSuccessBack(ResultForeCastBean resultForeCastBean) {
        double total_cost = 0;
        // A missing response, data or amount leaves the total at 0, which displays as "￥0.0".
        if (resultForeCastBean != null && resultForeCastBean.getData() != null && !StringUtils.isEmptyNotNull(resultForeCastBean.getData().getAmount())) {
            total_cost = Double.parseDouble(resultForeCastBean.getData().getAmount());
        }
        LogUtil.pd("实时费用======>>>>>>￥" + total_cost);
        tv_carControl_cost.setText("￥" + total_cost);
    }
}
