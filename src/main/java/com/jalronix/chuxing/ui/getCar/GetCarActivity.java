/*
 * Shows a booked rental before pickup and lets the user ring the car's horn to locate it, call
 * support, inspect the car, cancel the order or confirm pickup. afterCreate reads the order, car
 * and park details from the launching Intent, then fills the views and asks the network APIs for
 * the car's status, and for its details when no car was passed in; because this class implements
 * each API's callback interface, the results come back into its own methods. onResume starts a
 * Timer whose task posts message 22 to the handler every second, and the handler counts down the
 * 15-minute cancel window on the cancel button. Two dialogs, one with two buttons and one with
 * one, are built once and given new text before each use. A successful pickup opens
 * CarControlActivity with the order extras, and a successful cancel closes the screen.
 */
package com.jalronix.chuxing.ui.getCar;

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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalronix.chuxing.R;
import com.jalronix.chuxing.api.bean.LoginBean;
import com.jalronix.chuxing.base.BaseActivity;
import com.jalronix.chuxing.ui.driveOrder.net.CarDetailByIdNetApi;
import com.jalronix.chuxing.ui.getCar.bean.CancelOrderResult;
import com.jalronix.chuxing.ui.getCar.bean.GetCarResult;
import com.jalronix.chuxing.ui.getCar.net.GetCarAndCancelApi;
import com.jalronix.chuxing.ui.main.bean.CarSiteNewBean;
import com.jalronix.chuxing.ui.main.bean.Data_Car;
import com.jalronix.chuxing.ui.userCar.CarControlActivity;
import com.jalronix.chuxing.ui.userCar.bean.CarStatusBean;
import com.jalronix.chuxing.ui.userCar.net.CarControlNetApi;
import com.jalronix.chuxing.ui.userCar.net.CarStatusNetApi;
import com.jalronix.lib.custom.CustomDialog;
import com.jalronix.lib.logger.LogUtil;
import com.jalronix.lib.utils.StringUtils;
import com.jalronix.lib.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class GetCarActivity extends BaseActivity implements View.OnClickListener, GetCarAndCancelApi.GetCarAndCancelApiCallBack, CarControlNetApi.CarControlApiCallBack, CarStatusNetApi.CarStatusNetApiCallBack, CarDetailByIdNetApi.CarDetailByIdNetApiCallBack{
    private Button BT_getCar_goCheck;//去验车
    private Button bt_confirmGet;//确认取车
    private CheckBox cb_getCar_completeCheck;//我已经完成验车
    private TextView TV_getCar_cancle;//取消

    private ImageView IV_getCar_back;//返回

    private LinearLayout Llayout_getCar_find;//寻车布局

    private TextView TV_getCar_ring_find;//鸣笛寻找
    /**
     * Shared by the support-call prompt and the cancel prompt; each Show_ method replaces its
     * title, content, confirm text and confirm listener before showing it.
     */
    private CustomDialog dialog_double;
    private LayoutInflater inflater_dialog_double;
    private View view_dialog_double;

    private TextView tv_dialogDouble_title;
    private TextView tv_dialogDouble_content;
    private TextView tv_dialogDouble_confirm;
    /**
     * Shared by the countdown-ended notice and the inspect-first notice, so its title keeps
     * whatever the last caller set.
     */
    private CustomDialog dialog_single;
    private LayoutInflater inflater_dialog_single;
    private View view_dialog_single;

    private TextView tv_dialogSingle_title;
    private TextView tv_dialogSingle_content;

    private TextView tv_getCar_orderNo;
    private TextView tv_getCar_orderStatus;

    private TextView tv_getCar_parkingName;
    private TextView tv_getCar_parkingDetailAddress;

    private TextView tv_getCar_carNum;
    private TextView tv_getCar_type;
    private TextView tv_getCar_status;
    private TextView tv_getCar_electricity;

    private ImageView iv_getCar_car_photo;

    /**
     * Copied from Intent extras in afterCreate and forwarded to later screens; each stays null
     * when its extra is absent.
     */
    private String orderId;
    private String carId;
    private String parkId;
    private String rentParkName;
    private String returnParkId;
    private String returnParkName;

    private TextView tv_getCar_phone;
    private String startTime;
    private String endTime;
    Data_Car car;
    CarSiteNewBean.DataBean.Data carSite;

    /**
     * Milliseconds left in the cancel window. The starting 15 minutes is replaced in onResume with
     * the time that actually remains.
     */
    private long count = 15*60*1000;
    /**
     * Created anew in every onResume and cancelled in onPause and when the countdown ends.
     */
    Timer timer;

    private LoginBean loginBean;
    GetCarAndCancelApi getCarAndCancelApi;
    CarControlNetApi carControlNetApi;
    @Override
    protected int getLayoutId() {
        return R.layout.get_car_confirm_get;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // The APIs are created first so that later clicks and callbacks find them ready.
        getCarAndCancelApi = new GetCarAndCancelApi(this);
        carControlNetApi = new CarControlNetApi(this,this);
        loginBean = app.getLoginBean();
        // Any exception while reading extras, such as a ClassCastException from a serializable
        // extra of another type, shows a toast, and every field not yet assigned stays null.
        try {
            orderId = getIntent().getStringExtra("orderId");
            startTime = getIntent().getStringExtra("startTime");
            returnParkId = getIntent().getStringExtra("returnParkId");
            parkId = getIntent().getStringExtra("parkId");
            carId = getIntent().getStringExtra("carId");

            rentParkName = getIntent().getStringExtra("rentParkName");
            returnParkName = getIntent().getStringExtra("returnParkName");
            endTime = getIntent().getStringExtra("endTime");

            // The casts run only when the extra exists. When car stays null, setData fetches the
            // car by carId instead.
            if(getIntent().getSerializableExtra("dataBean")!=null) {
                carSite = (CarSiteNewBean.DataBean.Data) getIntent().getSerializableExtra("dataBean");
            }

            if(getIntent().getSerializableExtra("car")!=null) {
                car = (Data_Car)getIntent().getSerializableExtra("car");
            }
        } catch (Exception e) {
            ToastUtils.showToast("异常！！！"+e.getMessage());
        }
        LogUtil.d("startTime = "+startTime +" endTime = "+endTime);
        LogUtil.d("Static OrderId==>" + orderId + " Static carId==>" + carId + " Static parkId==>" + parkId + " Static returnParkId==>" + returnParkId+" Static returnParkName==>" + returnParkName+" Static rentParkName==>" + rentParkName);

        // The dialogs are built before init, so every Show_ method can rely on their views.
        initDialogDouble();
        initDialogSingle();

        init();
    }

    @Override
    public void onNetfinish() {
        removeProgressDialog();
    }

    @Override
    public void controlSuccessBack(String orderId, String orderType) {
        // Only the horn-seek command ("SEEK") gives feedback; other command types finish without a
        // toast.
        if(orderType.equals("SEEK")) {
            ToastUtils.showToast("响喇叭寻车指令发送成功！");
        }
    }

    @Override
    public void controlFailed(String orderId, String orderType) {
        if(orderType.equals("SEEK")) {
            ToastUtils.showToast("响喇叭寻车指令发送失败！");
        }
    }

    @Override
    public void returnCarSuccess() {

    }

    //控件事件初始化
    private void init() {
        BT_getCar_goCheck = (Button) findViewById(R.id.bt_getCar_goCheck);
        bt_confirmGet = (Button) findViewById(R.id.bt_confirmGet);
        BT_getCar_goCheck.setOnClickListener(this);
        bt_confirmGet.setOnClickListener(this);

        cb_getCar_completeCheck = (CheckBox) findViewById(R.id.cb_getCar_completeCheck);

        //寻车布局
        Llayout_getCar_find = (LinearLayout) findViewById(R.id.llayout_getCar_find);
        Llayout_getCar_find.setOnClickListener(this);

        TV_getCar_cancle = (TextView) findViewById(R.id.tv_getCar_cancle);
        TV_getCar_ring_find = (TextView) findViewById(R.id.tv_getCar_ring_find);
        tv_getCar_electricity = (TextView) findViewById(R.id.tv_getCar_electricity);

        tv_getCar_orderNo = (TextView) findViewById(R.id.tv_getCar_orderNo);
        tv_getCar_orderStatus = (TextView) findViewById(R.id.tv_getCar_orderStatus);

        tv_getCar_parkingName = (TextView) findViewById(R.id.tv_getCar_parkingName);
        tv_getCar_parkingDetailAddress = (TextView) findViewById(R.id.tv_getCar_parkingDetailAddress);

        tv_getCar_carNum = (TextView) findViewById(R.id.tv_getCar_carNum);//车牌号
        tv_getCar_type = (TextView) findViewById(R.id.tv_getCar_type);//车型
        tv_getCar_status = (TextView) findViewById(R.id.tv_getCar_status);//续航

        tv_getCar_phone = (TextView) findViewById(R.id.tv_getCar_phone);

        TV_getCar_cancle.setOnClickListener(this);
        // The cancel button starts disabled, and onResume enables it only while time remains in
        // the window.
        TV_getCar_cancle.setEnabled(false);
        TV_getCar_ring_find.setOnClickListener(this);
        tv_getCar_phone.setOnClickListener(this);
        iv_getCar_car_photo = (ImageView) findViewById(R.id.iv_getCar_car_photo);

        IV_getCar_back = (ImageView) findViewById(R.id.iv_getCar_back);
        IV_getCar_back.setOnClickListener(this);


        // If filling the views throws, the error is logged rather than crashing the screen, and
        // the rest of setData is skipped.
        try {
            setData();
        } catch (Exception e) {
            LogUtil.e("取车页面控件内容填入失败" + e.getMessage());
        }

    }

    /**
     * Each piece is created only when still null, so calling this again reuses the same inflater,
     * view and dialog. The cancel button only dismisses the dialog, and the confirm listener is
     * set by each Show_ method.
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
                public void onClick(View v) {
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
     * Same reuse pattern as initDialogDouble. The single "got it" button only dismisses the
     * dialog.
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
     * Fills order, park and car views from the Intent data, or requests the car when it was not
     * passed in, then always requests the live car status.
     */
    private void setData() {
        tv_getCar_orderNo.setText("订单号：" + orderId);
        if(carSite!=null) {
            tv_getCar_parkingName.setText("" + carSite.getName());
            tv_getCar_parkingDetailAddress.setText("" + carSite.getAddress());
        }
        if(car!=null) {
            try {
                // Strips the server path prefix from getShowImg and puts the fixed host in front,
                // so "/apps/dat/www/trip/img/a.jpg" becomes the host followed by "/img/a.jpg". A
                // null image path throws here and is only logged.
                String real_url = "http://tripimg.example" + car.getShowImg().replace("/apps/dat/www/trip", "");
                loadImageFromUrl(real_url,iv_getCar_car_photo);
            } catch (Exception e) {
                LogUtil.e("获取汽车图片异常！！" + e.getMessage());
            }
            tv_getCar_carNum.setText(car.getCarModelBrand()+car.getCarModel()+" " + car.getPlateNum());
            tv_getCar_type.setText(car.getCarSeat()+"/"+car.getCarGearbox()+"/"+car.getCarPowerType());
        }else{
            // The reply arrives in onfindDetailByIdSuccess, which fills the same photo and text
            // views.
            CarDetailByIdNetApi carDetailByIdNetApi = new CarDetailByIdNetApi(this);
            carDetailByIdNetApi.getCarDetail("","",carId);
        }
        // Placeholders that stay until onfindStatusSuccess supplies real values.
        tv_getCar_electricity.setText("电量：——%");
        tv_getCar_status.setText("可续航：——km");

        // The status request uses carId, so it is sent even when the car details are still being
        // fetched.
        CarStatusNetApi carStatusNetApi = new CarStatusNetApi(this,this);
        carStatusNetApi.getCarStatus(carId);

    }

    @Override
    public void onDetailNetFinish() {

    }

    @Override
    public void onfindDetailByIdSuccess(Data_Car data_car,String carId) {
        if(data_car!=null){
            car = data_car;
            try {
                String real_url = "http://tripimg.example" + car.getShowImg().replace("/apps/dat/www/trip", "");
                loadImageFromUrl(real_url,iv_getCar_car_photo);
                tv_getCar_carNum.setText(car.getCarModelBrand()+car.getCarModel()+" " + car.getPlateNum());
                tv_getCar_type.setText(car.getCarSeat()+"/"+car.getCarGearbox()+"/"+car.getCarPowerType());
            } catch (Exception e) {
                LogUtil.e("获取汽车图片异常！！" + e.getMessage());
            }
        }
    }

    /**
     * sdf_all parses startTime, which must look like "yyyy-MM-dd HH:mm:ss". sdf renders the
     * remaining milliseconds as minutes:seconds for the button.
     */
    SimpleDateFormat sdf_all = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.pe("onResume()========>>>>>>>>");
        try {
            Date beforeTime = sdf_all.parse(startTime);
            Date nowTime = new Date(System.currentTimeMillis());
            // Window left to cancel = startTime + 15 minutes − now. With startTime 10:00:00 and
            // now 10:09:30, count = 330000 ms, that is 05:30.
            count = (beforeTime.getTime() + 15 * 60 * 1000) - nowTime.getTime();
            // An expired window is clamped to 0 and leaves the button disabled. The timer still
            // starts, so its first tick goes straight to the expiry branch and shows the
            // order-started dialog.
            if (count <= 0) {
                count = 0;
            } else {
                TV_getCar_cancle.setEnabled(true);
            }
            Date calDate = new Date(count);
            LogUtil.d("时间计算成功 count = " + count + "毫秒, 时间长度为: " + sdf_all.format(calDate) + " 当前时间为" + sdf_all.format(nowTime) + " 开始时间为" + startTime);

            // The first tick comes after one second, then one every second.
            timer = new Timer();
            timer.schedule(new MyTimeTask(), 1000, 1000);
        } catch (Exception e) {
            LogUtil.e("时间计算异常！！！" + e.getMessage());
        }

    }

    /**
     * Runs on the Timer's background thread, so it only posts message 22. All view changes happen
     * in the handler.
     */
    class MyTimeTask extends TimerTask {

        @Override
        public void run() {
            handler.sendEmptyMessage(22);
        }

    }

    /**
     * Created during construction with no Looper argument, so it handles messages on the main
     * thread, where views may be touched.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 22:
                    // Each tick takes one second off and shows the rest: 330000 becomes 329000,
                    // displayed as "05:29".
                    if (count > 0) {
                        count = count - 1000;
                        Date dates = new Date(count);
                        String times = sdf.format(dates);
                        LogUtil.e("取车页面倒计时，打印时间:" + times);
                        TV_getCar_cancle.setText("取消订单\n(" + times + ")");
                    } else {
                        Show_Order_Going_Dialog();
                        TV_getCar_cancle.setEnabled(false);
                        TV_getCar_cancle.setBackgroundResource(R.drawable.corn_gray_2);
                        TV_getCar_cancle.setTextColor(getResources().getColor(R.color.aluminum));
                        TV_getCar_cancle.setText("取消订单");
                        tv_getCar_orderStatus.setText("进行中");
                        LogUtil.e("打印时间:结束");
                        // Stopping the timer here makes the expiry branch run once per Timer.
                        if (timer != null) {
                            timer.cancel();
                            timer.purge();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.pe("onPause()========>>>>>>>>");
        // Prevents ticks and dialogs while the screen is hidden. onResume starts a fresh Timer
        // with a recomputed count.
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {
        // Each clickable view registered in init is dispatched by its id.
        switch (v.getId()) {
            case R.id.iv_getCar_back:
                finish();
                break;
            case R.id.tv_getCar_phone:
                // Without CALL_PHONE, this asks for it with request code 17, which
                // onRequestPermissionsResult matches before opening the call prompt when
                // permission is granted.
                if(!hasPermission()){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 17);
                    }else{
                        Show_Call_Dialog("4000000000");
                    }
                }else{
                    Show_Call_Dialog("4000000000");
                }

                break;
            case R.id.llayout_getCar_find:
                Intent intent_findCar = new Intent(GetCarActivity.this, FindCarIndoor.class);
                // Appending "" turns a null carId into the text "null".
                intent_findCar.putExtra("carId", carId + "");
                LogUtil.d("传给寻车页面的carId为：" + carId);
                startActivity(intent_findCar);
                break;
            case R.id.tv_getCar_cancle:
                Show_Cancel_Dialog();
                break;
            case R.id.tv_getCar_ring_find:
                // The progress dialog is removed in onNetfinish, and the command's outcome is
                // reported through controlSuccessBack or controlFailed.
                showProgressDialog(true);
                carControlNetApi.carControl(loginBean,orderId,"SEEK");
                break;
            case R.id.bt_getCar_goCheck:
                // The inspection screen gets the car, the park and the order so it can report
                // damage against this order.
                Intent intent_report_newScar = new Intent(GetCarActivity.this, ReportNewScar.class);
                intent_report_newScar.putExtra("carId", carId);
                intent_report_newScar.putExtra("parkId", parkId);
                intent_report_newScar.putExtra("orderId", orderId);
                startActivity(intent_report_newScar);
                LogUtil.e("orderId = " + orderId + ", carId = " + carId + ", parkId = " + parkId);

                break;
            case R.id.bt_confirmGet:
                // Pickup is gated on the inspection check box inside Confirm_Get.
                Confirm_Get();
                break;
            default:
                break;
        }
    }

    // 判断是否有某项权限
    private boolean hasPermission() {
        // Below Android M, permissions are granted at install time, so the check always passes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 拨打电话
     */
    private void intentToCall(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phoneNumber);
        intent.setData(data);
        // The permission is checked again before dialing. Without it, the call intent is silently
        // not started.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 17 is the request code used in onClick for the phone permission.
        if (requestCode == 17) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 授权成功
                LogUtil.i("拨打电话权限被允许");
                Show_Call_Dialog("4000000000");
            } else {
                LogUtil.e("拨打电话权限被拒绝");
            }
        }
    }

    /**
     * 点击拨打电话
     */
    public void Show_Call_Dialog(String phone) {
        // Overwrites the shared dialog's title, text and confirm action. Confirm dismisses the
        // dialog before placing the call.
        tv_dialogDouble_title.setText("联系客服");
        tv_dialogDouble_content.setText(phone);
        tv_dialogDouble_confirm.setText("呼叫");
        tv_dialogDouble_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_double.dismiss();
                intentToCall(phone);
            }
        });
        dialog_double.show();
    }

    /**
     * 倒计时结束
     */
    protected void Show_Order_Going_Dialog() {
        // Only the content is set, so the title shows whatever Show_Check_Car_Dialog last set, or
        // the layout's default.
        tv_dialogSingle_content.setText("订单已生效并已开始计费，请尽快取车！");
        dialog_single.show();
    }

    /**
     * 取消订单
     */
    protected void Show_Cancel_Dialog() {
        // Makes sure the title is shown before it is reset.
        tv_dialogDouble_title.setVisibility(View.VISIBLE);
        // The layout's title, which Show_Call_Dialog may have replaced.
        tv_dialogDouble_title.setText("提示");
        tv_dialogDouble_content.setText("一天内只能取消3次订单，超过3次当天将不能再租车。是否确认取消订单？");
        tv_dialogDouble_confirm.setText("取消订单");
        // Confirm starts the cancel request without dismissing the dialog. On success,
        // onfindCancelOrderSuccess finishes the screen.
        tv_dialogDouble_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Cancel_Order();
            }
        });
        dialog_double.show();
    }

    /**
     * 未验车
     */
    protected void Show_Check_Car_Dialog() {
        tv_dialogSingle_title.setText("注意:");
        tv_dialogSingle_content.setText("请先完成验车过程，并勾选“我已完成验车并确认无误”框");
        dialog_single.show();
    }

    /**
     * 取消订单请求
     */
    protected void Cancel_Order() {
        // onNetGetCarfinish removes this progress dialog.
        showProgressDialog(false);
        getCarAndCancelApi.cancelOrder(app.getLoginBean(),orderId);

    }

    /**
     * 确认取车
     */
    protected void Confirm_Get() {
        // The server request is made only after the user ticks the inspection box; otherwise the
        // inspect-first notice is shown. startTime is sent with the order id.
        if (cb_getCar_completeCheck.isChecked()) {
            showProgressDialog(false);
            getCarAndCancelApi.getCar(app.getLoginBean(),orderId,startTime);
        } else {
            Show_Check_Car_Dialog();
        }

    }

    @Override
    public void onNetGetCarfinish() {
        // Removes the progress dialog shown by Cancel_Order or Confirm_Get.
        removeProgressDialog();
    }

    @Override
    public void onfindGetCarSuccess(GetCarResult data) {
        // Forwards the order data to the car-control screen. parkId goes out under the key
        // "rentParkId", and "" + value sends any null as "null". finish keeps Back from returning
        // to this page.
        Intent intent_getCar = new Intent(GetCarActivity.this, CarControlActivity.class);
        intent_getCar.putExtra("orderId", "" + orderId);
        intent_getCar.putExtra("endTime", "" + endTime);
        intent_getCar.putExtra("carId", "" + carId);
        intent_getCar.putExtra("rentParkId", "" + parkId);
        intent_getCar.putExtra("returnParkId", "" + returnParkId);
        intent_getCar.putExtra("rentParkName", "" + rentParkName);
        intent_getCar.putExtra("returnParkName", "" + returnParkName);
        startActivity(intent_getCar);
        finish();
    }

    @Override
    public void onfindCancelOrderSuccess(CancelOrderResult data) {
        // The order is gone, so the screen closes.
        finish();
    }

    @Override
    public void onStatusNetFinish(boolean result) {

    }


    @Override
    public void onfindStatusSuccess(CarStatusBean carStatusBean) {
        // A null data object, or an empty mileage, leaves the "——" placeholders in place.
        // Otherwise a mileage of "120" is shown as 可续航：120km.
        if (carStatusBean.getData() != null) {
            tv_getCar_electricity.setText("电量：" + carStatusBean.getData().getElectricQuantity() + "%");
            if (!StringUtils.isEmptyNotNull(carStatusBean.getData().getDrivingMileage())) {
                tv_getCar_status.setText("可续航：" + Integer.parseInt(carStatusBean.getData().getDrivingMileage()) + "km");
            }
        }
    }

    @Override
    public void onfindStatusSuccess(CarStatusBean carStatusBean, int position) {

    }
}
