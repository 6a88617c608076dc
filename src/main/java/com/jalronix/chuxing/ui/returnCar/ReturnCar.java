/*
 * Runs the return-car screen: while it is in front it polls the car's live status, checks whether
 * the car is at the return point from the phone's location, and returns the car once the user
 * confirms. The poll is a loop: judgeCarStatus queries, onfindStatusSuccess sets canReturnCar and
 * starts a park check, and either that method or onStatusNetFinish queues message 22 two seconds
 * later. The return itself is a chain of callbacks: commitCheckCar uploads the photo and spot,
 * commitCheckCarCallback calls returnCar, returnCarCallback asks for car details, and
 * onfindDetailByIdSuccess opens ReturnCarResult and finishes. One single-button dialog and one
 * double-button dialog are built once, and each method that shows one rewrites its texts and
 * listeners first.
 */
package com.jalronix.chuxing.ui.returnCar;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.jalronix.chuxing.R;
import com.jalronix.chuxing.base.BaseForTakePhotoActivity;
import com.jalronix.chuxing.service.LocationService;
import com.jalronix.chuxing.ui.account.MyActivity;
import com.jalronix.chuxing.ui.driveOrder.bean.RentCarOrderBean;
import com.jalronix.chuxing.ui.driveOrder.net.CarDetailByIdNetApi;
import com.jalronix.chuxing.ui.imageExample.ShowImageExample;
import com.jalronix.chuxing.ui.main.bean.Data_Car;
import com.jalronix.chuxing.ui.returnCar.bean.ResultInParkBean;
import com.jalronix.chuxing.ui.returnCar.bean.ReturnCarResultBean;
import com.jalronix.chuxing.ui.returnCar.net.ReturenCarApi;
import com.jalronix.chuxing.ui.userCar.bean.CarStatusBean;
import com.jalronix.chuxing.ui.userCar.net.CarStatusNetApi;
import com.jalronix.chuxing.utils.PreUtil;
import com.jalronix.chuxing.utils.ShowImageUtil;
import com.jalronix.lib.custom.CustomDialog;
import com.jalronix.lib.logger.LogUtil;
import com.jalronix.lib.utils.ScreenUtil;
import com.jalronix.lib.utils.StringUtils;
import com.jalronix.lib.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 还车页面
 * Activity For Return Car
 */

public class ReturnCar extends BaseForTakePhotoActivity implements View.OnClickListener,
        CarStatusNetApi.CarStatusNetApiCallBack, ReturenCarApi.ReturnCarApiCallBack,
        CarDetailByIdNetApi.CarDetailByIdNetApiCallBack {


    /**
     * Sent as the string "2" in the type argument of the inspection upload in commitCheckCar.
     */
    private static final int TYPE = 2;

    //聚类控件
    private Button BT_confirmReturn;//确认还车
    private ImageView IV_returnCar_back;//返回
    private ImageView IV_returnCar_takePhoto;//拍照
    private ImageView IV_returnCar_takePhoto_example;//拍照示例
    private TextView TV_returnCar_refresh;//刷新状态
    private EditText ET_returnCar_address;//地址输入
    private CheckBox CB_returnCar_placeJudgeSign;//位置判定标志
    private TextView tv_returnCar_placeJudgeText;//位置判定内容
    private CheckBox CB_returnCar_status_lockSign;//上锁标志
    private TextView tv_returnCar_status_lockText;//上锁标志内容
    private CheckBox CB_returnCar_status_electricSign;//断电标志
    private TextView TV_returnCar_status_electricText;//断电内容
    private CheckBox CB_returnCar_status_lightSign;//灯开关标志
    private TextView TV_returnCar_status_lightText;//灯开关内容
    private TextView tv_returnCar_contactService;//联系客服
    /**
     * Inflated once by initDialogDouble; Show_Call_Dialog and Less_amount_Dialog each rewrite its
     * texts and its confirm listener before showing it.
     */
    private View view_dialog_double;//导入的双按钮弹窗布局
    private TextView tv_dialogDouble_title;//标题
    private TextView tv_dialogDouble_content;//内容
    private TextView tv_dialogDouble_confirm;//确定按钮
    private LayoutInflater inflater_dialog_double;
    private CustomDialog dialog_double;//自定义双按钮弹窗类
    /**
     * Shared by Show_returnCar_Dialog, showCheckCarStatus and Open_WIFI_Dialog; whichever runs
     * last decides the title and content on screen.
     */
    private View view_dialog_single;//导入的单按钮弹窗布局
    private TextView tv_dialogSingle_title;//标题
    private TextView tv_dialogSingle_content;//内容
    private LayoutInflater inflater_dialog_single;
    private CustomDialog dialog_single;//自定义单按钮弹窗类

    /**
     * Filled by init in the order of checkbox_ids, so index i here, in relativeLayoutList and in
     * the row's tag all mean the same row; the confirm button needs every entry checked.
     */
    private List<CheckBox> checkBoxList = new ArrayList<>();
    private List<RelativeLayout> relativeLayoutList = new ArrayList<>();

    //checkbox控件数组
    private int[] checkbox_ids = {R.id.cb_returnCar_0, R.id.cb_returnCar_1,
            R.id.cb_returnCar_2, R.id.cb_returnCar_3, R.id.cb_returnCar_4};
    /**
     * Must match checkbox_ids in length and order, because init reads both arrays with one loop
     * counter.
     */
    private int[] rlayout_checkbox_ids = {R.id.rlayout_returnCar_checkBox0,
            R.id.rlayout_returnCar_checkBox1, R.id.rlayout_returnCar_checkBox2,
            R.id.rlayout_returnCar_checkBox3, R.id.rlayout_returnCar_checkBox4};

    /**
     * These defaults are replaced in afterCreate by intent extras, which are null when the
     * starting screen did not supply them.
     */
    private String orderId = "";//订单ID
    private String carId = "";//车辆ID
    private String parkId = "";//停车场Id
    private String rentParkName = "";//取车位置
    private String returnParkName = "";//还车位置
    ReturenCarApi returenCarApi;//请求网络服务api
    CarStatusNetApi carStatusNetApi;//检查车辆状态网络控制器
    CarDetailByIdNetApi carDetailByIdNetApi;//获取car详情对象
    /**
     * Holds at most one path, because onReturnPhoto clears the list before adding; a retaken photo
     * replaces the earlier one.
     */
    private List<String> imgurls = null;//照片集合
    /**
     * Last status received; setStatusInfo reads its acc, lock and lighting strings.
     */
    private CarStatusBean carStatus = null;//车辆状态信息
    /**
     * Stays null until the first park check answers; the confirm button needs it non-null with
     * getData() true.
     */
    private ResultInParkBean resultInParkBean = null;//车辆是否在停车场包装类

    /**
     * 方法：还车单选框点击事件
     */
    private View.OnClickListener rlayout_checkBox_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the Integer row index set in init; joining it with "" gives a string for
            // parseInt, e.g. tag 3 becomes "3" and then 3.
            int index = Integer.parseInt("" + v.getTag());
            // Flips the box of the tapped row, so a tap anywhere on the row toggles it, not only a
            // tap on the box.
            try {
                if (checkBoxList.get(index).isChecked()) {
                    checkBoxList.get(index).setChecked(false);
                } else {
                    checkBoxList.get(index).setChecked(true);
                }
            } catch (Exception e) {
                ToastUtils.showToast("还车单选框异常" + e.getMessage());
                LogUtil.e("还车单选框异常" + e.getMessage());
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.return_car;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // Both dialogs must exist before showCheckCarStatus at the end of this method shows
        // dialog_single.
        initDialogDouble();
        initDialogSingle();
        // Both network helpers get this activity as their callback target, so their answers arrive
        // in the overridden callbacks below.
        returenCarApi = new ReturenCarApi(this, this);
        carStatusNetApi = new CarStatusNetApi(this, this);
        carDetailByIdNetApi = new CarDetailByIdNetApi(this);
        // All five extras are later sent to the server or passed on to ReturnCarResult.
        orderId = getIntent().getStringExtra("orderId");
        carId = getIntent().getStringExtra("carId");
        parkId = getIntent().getStringExtra("parkId");
        rentParkName = getIntent().getStringExtra("rentParkName");
        returnParkName = getIntent().getStringExtra("returnParkName");
        LogUtil.e("orderId = " + orderId + ", carId = " + carId + ", parkId = " + parkId +
                ", returnParkName = " + returnParkName + ", rentParkName = " + rentParkName);
        // Starts with no photo; commitCheckCar refuses to upload until onReturnPhoto adds one.
        imgurls = new ArrayList<String>();
        //启动定位服务
        Intent getLocation = new Intent(this, LocationService.class);
        // Starts LocationService with startType 4; the park check and both return steps read
        // app.getLocation() and stop while it is null or its latitude is 0.
        getLocation.putExtra("startType", 4);
        startService(getLocation);
        // Removed by onStatusNetFinish once the status query started by init (run from onResume)
        // finishes.
        showProgressDialog(true);
        /**
         * 显示断电操作顺序提示
         */
        showCheckCarStatus();
    }

    /**
     * 方法：控件初始化
     */
    private void init() {
        // Any failure is only logged, so views after the failing lookup stay unbound and
        // judgeCarStatus is not reached.
        try {
            //Button
            BT_confirmReturn = (Button) findViewById(R.id.bt_confirmReturn);//确认还车按钮
            BT_confirmReturn.setOnClickListener(this);

            //ImageView
            IV_returnCar_back = (ImageView) findViewById(R.id.iv_returnCar_back);//返回
            IV_returnCar_takePhoto = (ImageView) findViewById(R.id.iv_returnCar_takePhoto);//拍照
            IV_returnCar_takePhoto_example = (ImageView) findViewById(R.id.iv_returnCar_takePhoto_example);//拍摄示例
            IV_returnCar_back.setOnClickListener(this);
            IV_returnCar_takePhoto.setOnClickListener(this);
            IV_returnCar_takePhoto_example.setOnClickListener(this);

            //TextView
            TV_returnCar_refresh = (TextView) findViewById(R.id.tv_returnCar_refresh);//刷新状态
            CB_returnCar_placeJudgeSign = (CheckBox) findViewById(R.id.cb_returnCar_placeJudgeSign);//位置判定标志
            tv_returnCar_placeJudgeText = (TextView) findViewById(R.id.tv_returnCar_placeJudgeText);//位置判定内容
            CB_returnCar_status_lockSign = (CheckBox) findViewById(R.id.cb_returnCar_status_lockSign);//上锁标志
            tv_returnCar_status_lockText = (TextView) findViewById(R.id.tv_returnCar_status_lockText);//上锁内容
            CB_returnCar_status_electricSign = (CheckBox) findViewById(R.id.cb_returnCar_status_electricSign);//断电标志
            TV_returnCar_status_electricText = (TextView) findViewById(R.id.tv_returnCar_status_electricText);//断电内容
            CB_returnCar_status_lightSign = (CheckBox) findViewById(R.id.cb_returnCar_status_lightSign);//灯开关标志
            TV_returnCar_status_lightText = (TextView) findViewById(R.id.tv_returnCar_status_lightText);//灯开关内容
            tv_returnCar_contactService = (TextView) findViewById(R.id.tv_returnCar_contactService);//联系客服
            TV_returnCar_refresh.setOnClickListener(this);
            tv_returnCar_contactService.setOnClickListener(this);

            //EditText
            ET_returnCar_address = (EditText) findViewById(R.id.et_returnCar_address);//还车地址编号

            //CheckBox控件初始化
            for (int i = 0; i < checkbox_ids.length; i++) {
                checkBoxList.add((CheckBox) findViewById(checkbox_ids[i]));
                relativeLayoutList.add((RelativeLayout) findViewById(rlayout_checkbox_ids[i]));
                relativeLayoutList.get(i).setTag(i);
                relativeLayoutList.get(i).setOnClickListener(rlayout_checkBox_click);
            }
            // First status query; its success callback queues the next one, and that makes the
            // poll.
            judgeCarStatus();
        } catch (Exception e) {
            LogUtil.e("!!!!!!!!Error in init() of ReturnCar.class!!" + e.getMessage());
        }
    }

    /**
     * 方法：导入的双按钮自定义弹窗组件初始化
     */
    private void initDialogDouble() {
        // Each piece is built only when missing, so repeated calls reuse the same inflater, view
        // and dialog.
        if (inflater_dialog_double == null)
            inflater_dialog_double = LayoutInflater.from(this);
        if (view_dialog_double == null) {
            view_dialog_double = inflater_dialog_double.inflate(
                    R.layout.dialog_double_button, null);
            tv_dialogDouble_content = (TextView) view_dialog_double.findViewById(R.id.tv_dialogDouble_content);
            tv_dialogDouble_title = (TextView) view_dialog_double.findViewById(R.id.tv_dialogDouble_title);
            tv_dialogDouble_confirm = (TextView) view_dialog_double.findViewById(R.id.tv_dialogDouble_confirm);
            // Cancel only dismisses, so it is wired once here; the confirm button gets a new
            // listener on each use.
            view_dialog_double.findViewById(R.id.tv_dialogDouble_bt_cancel).setOnClickListener(
                    new View.OnClickListener() {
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
     * 方法：导入的单按钮自定义弹窗组件初始化
     */
    private void initDialogSingle() {
        if (inflater_dialog_single == null)
            inflater_dialog_single = LayoutInflater.from(this);
        if (view_dialog_single == null) {
            view_dialog_single = inflater_dialog_single.inflate(
                    R.layout.dialog_single_button, null);
            tv_dialogSingle_title = (TextView) view_dialog_single.findViewById(R.id.tv_dialogSingle_title);
            tv_dialogSingle_content = (TextView) view_dialog_single.findViewById(R.id.tv_dialogSingle_content);
            // The single dialog's one button only dismisses, whatever message the dialog is
            // showing.
            view_dialog_single.findViewById(R.id.tv_dialogSingle_bt_known).setOnClickListener(
                    new View.OnClickListener() {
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
     * 方法：判断是否有使用电话权限
     *
     * @return
     */
    private boolean hasPermission() {
        // Runtime permission checks exist from API 23; on older versions the permission is granted
        // at install, so true is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CALL_PHONE) !=
                    PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 方法：拨打电话意图
     *
     * @param phoneNumber
     */
    private void intentToCall(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phoneNumber);
        intent.setData(data);
        // ACTION_CALL needs CALL_PHONE; without it no call is started and nothing is shown.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED) {
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 0x0011 is the request code passed to requestPermissions in onClick, so only the
        // contact-service request is handled.
        if (requestCode == 0x0011) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                LogUtil.i("拨打电话权限被允许");
                // On grant the call dialog appears at once; on denial the result is only logged
                // and no dialog appears.
                Show_Call_Dialog("4000000000");
            } else {
                LogUtil.e("拨打电话权限被拒绝");
            }
        }
    }

    /**
     * 方法：显示拨打电话弹窗
     */
    public void Show_Call_Dialog(final String phone) {
        // Rewrites the shared double dialog; the confirm listener is replaced on each call, so
        // only the latest number is dialled.
        tv_dialogDouble_title.setText("联系客服");
        tv_dialogDouble_content.setText(phone);
        tv_dialogDouble_confirm.setText("呼叫");
        tv_dialogDouble_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intentToCall(phone);
                dialog_double.dismiss();
            }
        });
        dialog_double.show();
    }

    /**
     * The requestPermissions call in the contact-service case is also guarded by an SDK_INT check
     * of 23.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_returnCar_back://返回（退出）
                finish();
                break;
            case R.id.tv_returnCar_refresh://刷新（重新检查）
                // One extra status query; the toast appears when the query is sent, not when it
                // answers.
                showProgressDialog(true);
                judgeCarStatus();
                ToastUtils.showToast("刷新成功");
                break;
            case R.id.tv_returnCar_contactService://联系客服
                // Every branch ends in Show_Call_Dialog except API 23+ without permission, where
                // the dialog waits for onRequestPermissionsResult.
                if (!hasPermission()) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 0x0011);
                    } else {
                        Show_Call_Dialog("4000000000");
                    }
                } else {
                    Show_Call_Dialog("4000000000");
                }
                break;
            case R.id.iv_returnCar_takePhoto://拍摄用车照片
                // The preview size is 100 dp converted to pixels for this screen, used for both
                // width and height.
                int px = ScreenUtil.dip2px(this, 100);
                openCamera(IV_returnCar_takePhoto, px, px);
                break;
            case R.id.iv_returnCar_takePhoto_example://拍摄用车照片示例
                try {
                    // Prepares the example image, then opens ShowImageExample; a failure is shown
                    // as a toast and logged.
                    ShowImageUtil showImageUtil = new ShowImageUtil();
                    showImageUtil.showImageExample(IV_returnCar_takePhoto_example);
                    Intent intent = new Intent(this, ShowImageExample.class);
                    startActivity(intent);
                    LogUtil.d("显示大图成功");
                } catch (Exception eee) {
                    ToastUtils.showToast("显示大图异常");
                    LogUtil.e("显示大图异常" + eee.getMessage());
                }
                break;
            case R.id.bt_confirmReturn://确认还车
                // Confirm passes four gates in order: all five boxes ticked, a good car status and
                // park result, a usable location, and then (in commitCheckCar) a spot text and a
                // photo.
                boolean has_check_all = true;
                for (int i = 0; i < checkBoxList.size(); i++) {
                    if (!checkBoxList.get(i).isChecked()) {
                        has_check_all = false;
                        break;
                    }
                }
                if (has_check_all == true) {
                    // canReturnCar is true only when the last status had acc "0", lock "1" and
                    // lighting "0".
                    if (canReturnCar == true && resultInParkBean != null
                            && resultInParkBean.getData() == true) {
                        AMapLocation location = app.getLocation();
                        if (location != null && location.getLatitude() != 0) {
                            // The return photo and spot go first; commitCheckCarCallback returns the car.
                            commitCheckCar();
                        } else {
                            ToastUtils.showToast("定位失败，请先确认手机是否开启定位！");
                        }
                    } else {
                        // When status or position fails, the notes are shown and the status is
                        // queried again, so the next tap uses fresh data.
                        Show_returnCar_Dialog();
                        judgeCarStatus();
                    }
                } else {
                    ToastUtils.showToast("请先确认并勾选所有选项");
                }
                break;
            default:
                LogUtil.e("Default Click=========>");
        }
    }

    /**
     * 方法：拍照成功返回接口
     *
     * @param photoPath
     */
    @Override
    public void onReturnPhoto(String photoPath) {
        // Clearing first keeps exactly one photo, so commitCheckCar always uploads the latest one.
        imgurls.clear();
        imgurls.add(photoPath);
        LogUtil.d("返回照片，集合内照片数量为" + imgurls.size());
    }

    @Override
    public void onNetfinish() {
        // Clearing the flag here as well keeps a failed park check from blocking every later one.
        checkCarInThePark = false;
        removeProgressDialog();
    }

    /**
     * Set just before judgeInPark and cleared by judegInParkCallback or onNetfinish; while it is
     * true, onfindStatusSuccess starts no new park check.
     */
    private boolean checkCarInThePark;//是否正在判断车辆是否在停车场

    /**
     * 方法：车辆是否在停车场判断接口回调
     *
     * @param result
     */
    @Override
    public void judegInParkCallback(ResultInParkBean result) {
        checkCarInThePark = false;
        // Three outcomes: code 0 with data true enables the place sign with the success text; code
        // 0 with data false, or any other code, disables it and tries the WiFi hint; a null result
        // stores an empty bean and warns without the hint.
        if (result != null) {
            resultInParkBean = result;
            if (result.getCode() == 0) {
                LogUtil.d("车辆已在停车场，成功");
            }
            if (resultInParkBean.getCode() == 0) {
                if (resultInParkBean.getData() == true) {
                    // Only the enabled state of the place sign changes here; the five confirmation
                    // boxes are checked separately in onClick.
                    CB_returnCar_placeJudgeSign.setEnabled(true);
                    tv_returnCar_placeJudgeText.setText("车辆已在还车点");
                    tv_returnCar_placeJudgeText.setTextColor(getResources().getColor(R.color.divider));
                    LogUtil.d("测试：车辆已在还车点");
                } else {
                    Open_WIFI_Dialog();
                    CB_returnCar_placeJudgeSign.setEnabled(false);
                    tv_returnCar_placeJudgeText.setText("车辆不在还车点");
                    tv_returnCar_placeJudgeText.setTextColor(getResources().getColor(R.color.textf00));
                    LogUtil.d("测试：车辆不在还车点");
                }
            } else {
                Open_WIFI_Dialog();
                CB_returnCar_placeJudgeSign.setEnabled(false);
                tv_returnCar_placeJudgeText.setText("车辆不在还车点");
                tv_returnCar_placeJudgeText.setTextColor(getResources().getColor(R.color.textf00));
                LogUtil.d("测试：车辆不在还车点");
            }
        } else {
            // A fresh bean keeps resultInParkBean non-null, but confirm still needs its getData()
            // to be true.
            resultInParkBean = new ResultInParkBean();
            CB_returnCar_placeJudgeSign.setEnabled(false);
            tv_returnCar_placeJudgeText.setText("车辆不在还车点");
            tv_returnCar_placeJudgeText.setTextColor(getResources().getColor(R.color.textf00));
            LogUtil.d("测试：车辆不在还车点");
        }
    }

    @Override
    public void returnCarCallback(ReturnCarResultBean resultBean) {
        // Success needs code 0, non-null data and a non-null bill; anything else takes the failure
        // branch.
        if (resultBean != null && resultBean.getCode() == 0 &&
                resultBean.getData() != null && resultBean.getData().getBill() != null) {
            ToastUtils.showToast("还车成功");
            // Stores 4 under this preference key before the result screen opens.
            PreUtil.saveInt(this, "text_sharep_order_return_car_flag", 4);
            showProgressDialog(true);
            // Car details give the name, plate and image for the result screen; the flow continues
            // in onfindDetailByIdSuccess.
            carDetailByIdNetApi.getCarDetail("", "", carId);
        } else {
            /**
             * 显示检查车辆状态提示
             */
            showCheckCarStatus();
            // The server's message is shown when it is non-empty; otherwise a generic failure
            // toast appears.
            if (resultBean != null && !StringUtils.isEmptyNotNull(resultBean.getMes())) {
                ToastUtils.showToast(resultBean.getMes());
            } else {
                ToastUtils.showToast("还车失败");
            }
        }
    }

    @Override
    public void commitCheckCarCallback(int result) {
        // Only result 0 goes on to the actual return; any other result stops the chain here.
        if (result == 0) {
            // Location is read again because time has passed since the confirm tap; returnCar
            // sends the current coordinates.
            AMapLocation location = app.getLocation();
            if (location != null && location.getLatitude() != 0) {
                returenCarApi.returnCar(app.getLoginBean(), orderId, location.getLatitude(),
                        location.getLongitude());
            } else {
                ToastUtils.showToast("定位失败，请先确认手机是否开启定位！");
            }
        }
    }

    @Override
    public void onStatusNetFinish(boolean result) {
        // A failed query still queues the next one after 2000 ms, so the poll does not stop on an
        // error; it runs only while the screen is in front.
        if (result == false && isMe == true) {
            handler.sendEmptyMessageDelayed(22, 2000);
        }
        removeProgressDialog();
    }

    /**
     * 方法：获取车辆实时状态
     */
    private void judgeCarStatus() {
        // A single query; the answer arrives in onfindStatusSuccess and the end of the request in
        // onStatusNetFinish.
        carStatusNetApi.getCarStatus(carId);
    }

    /**
     * 方法：获取车辆状态成功接口回调
     *
     * @param carStatusBean
     */
    @Override
    public void onfindStatusSuccess(CarStatusBean carStatusBean) {
        carStatus = carStatusBean;
        // Only exact strings pass, e.g. acc "0", lock "1", lighting "1" gives false because the
        // lights are on.
        if (carStatus.getData().getAcc().equals("0") &&
                carStatus.getData().getLock().equals("1")
                && carStatus.getData().getLighting().equals("0")) {
            canReturnCar = true;
        } else {
            canReturnCar = false;
        }
        // Filling the views can throw; the exception is caught, so the poll and park check below
        // still run.
        try {
            setStatusInfo();
        } catch (Exception e) {
            ToastUtils.showToast("请求次数频繁，请稍后重试");
            LogUtil.e("还车页面信息填入控件异常！！" + e.getMessage());
        }
        // Queues the next query 2000 ms later while the screen is in front, keeping the status
        // loop going.
        if (isMe == true) {
            handler.sendEmptyMessageDelayed(22, 2000);
        }
        AMapLocation location = app.getLocation();
        if (location != null && location.getLatitude() != 0) {
            // Each successful status query also starts a park check unless one is still waiting
            // for its answer.
            if (checkCarInThePark == false) {
                checkCarInThePark = true;
                returenCarApi.judgeInPark(app.getLoginBean(), orderId, location.getLatitude(),
                        location.getLongitude());
            }
        } else {
            ToastUtils.showToast("定位失败，请先确认手机是否开启定位！");
        }
    }

    @Override
    public void onfindStatusSuccess(CarStatusBean carStatusBean, int position) {

    }

    @Override
    public void onDetailNetFinish() {
        removeProgressDialog();
    }

    @Override
    public void onfindDetailByIdSuccess(Data_Car data_car, String carId) {
        // Opens the result screen only when the detail has an id; otherwise the screen stays, and
        // onDetailNetFinish removes the progress dialog.
        if (data_car.getId() != null) {
            Intent intent_showOrderDetail = new Intent(this, ReturnCarResult.class);
            Bundle b = new Bundle();
            b.putString("id", "" + orderId);//订单号
            // Brand and model are joined with no separator.
            b.putString("carName", data_car.getCarModelBrand() + data_car.getCarModel());//车辆名
            b.putString("carPlateNum", "" + data_car.getPlateNum());//车牌
            b.putString("carImage", "" + data_car.getShowImg());//车图片
            b.putString("rentParkName", "" + rentParkName);//取车地点
            b.putString("returnParkName", "" + returnParkName);//还车地点
            // An empty RentCarOrderBean is passed under this key.
            b.putSerializable("RentCarOrderBean", new RentCarOrderBean());
            LogUtil.d("跳转到详情页面：订单id为:" + orderId);
            intent_showOrderDetail.putExtras(b);
            startActivity(intent_showOrderDetail);
            // The caller gets RESULT_OK, and finish removes this screen so Back does not come back
            // to it.
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * 方法：赋值车辆状态，设置控件
     */
    private void setStatusInfo() {
        //断电状态 0 已断电
        if (carStatus.getData().getAcc().equals("0")) {
            // Each sign follows one status field: enabled with the divider colour when the
            // condition holds, disabled with textf00 when it does not.
            CB_returnCar_status_electricSign.setEnabled(true);
            TV_returnCar_status_electricText.setText("车辆已断电");
            TV_returnCar_status_electricText.setTextColor(getResources().getColor(R.color.divider));
        } else {
            CB_returnCar_status_electricSign.setEnabled(false);
            TV_returnCar_status_electricText.setText("车辆未断电");
            TV_returnCar_status_electricText.setTextColor(getResources().getColor(R.color.textf00));
        }
        //锁门状态 1 已上锁
        if (carStatus.getData().getLock().equals("1")) {
            CB_returnCar_status_lockSign.setEnabled(true);
            tv_returnCar_status_lockText.setText("车辆已上锁");
            tv_returnCar_status_lockText.setTextColor(getResources().getColor(R.color.divider));
        } else {
            CB_returnCar_status_lockSign.setEnabled(false);
            tv_returnCar_status_lockText.setText("车辆未上锁");
            tv_returnCar_status_lockText.setTextColor(getResources().getColor(R.color.textf00));
        }
        //灯开关状态 0 已关闭
        if (carStatus.getData().getLighting().equals("0")) {
            CB_returnCar_status_lightSign.setEnabled(true);
            TV_returnCar_status_lightText.setText("车灯已关闭");
            TV_returnCar_status_lightText.setTextColor(getResources().getColor(R.color.divider));
        } else {
            CB_returnCar_status_lightSign.setEnabled(false);
            TV_returnCar_status_lightText.setText("车灯未关闭");
            TV_returnCar_status_lightText.setTextColor(getResources().getColor(R.color.textf00));
        }
    }

    /**
     * 是否可以还车（已断电、已上锁、车灯已关闭）
     */
    private static boolean canReturnCar = false;

    /**
     * 方法：提交验车结果
     */
    protected void commitCheckCar() {
        // The spot text is checked before the photo, so an empty field gives its own toast first.
        if (ET_returnCar_address.getText().toString().isEmpty()) {
            ToastUtils.showToast("请输入还车位置及编号");
        } else {
            for (int i = 0; i < imgurls.size(); i++) {
                LogUtil.e("imgurls" + i + "<<<string==>" + imgurls.get(i));
            }
            // At least one photo is needed; since onReturnPhoto keeps only one, the list sent
            // holds exactly one path.
            if (imgurls.size() >= 1) {
                showProgressDialog(false);
                String address = "" + ET_returnCar_address.getText();
                returenCarApi.commitCheckCar(app.getLoginBean(), TYPE + "",
                        "" + orderId, address, carId, parkId, imgurls);
            } else {
                ToastUtils.showToast("请添加验车照片");
                LogUtil.e("请添加验车照片，照片数量为：" + imgurls.size());
                // No request is sent on this path, so the progress dialog is removed here.
                removeProgressDialog();
            }
        }
    }

    /**
     * 方法：显示还车前应知事项
     */
    protected void Show_returnCar_Dialog() {
        // Shown when the car status or park check fails on confirm, as a reminder of what to check
        // before retrying.
        tv_dialogSingle_title.setText("还车须知");
        tv_dialogSingle_content.setText("\n\n1、还车前，请确保锁车门、关灯，关窗，熄火，断电。如果检测与实际不符请重新检查一遍并多刷新几次。\n" +
                "\n2、带齐您的随身物品，以及您用车产生的垃圾，确保整洁不影响他人使用。" +
                "\n\n3、确保您人已经在车外才点击[确认还车]。\n");
        dialog_single.show();
    }

    /**
     * 方法：显示断电前应检查车辆状态提示
     */
    protected void showCheckCarStatus() {
        // Shown when the screen opens and after a failed return, about the order of steps before
        // cutting power.
        tv_dialogSingle_title.setText("断电操作顺序提示");
        tv_dialogSingle_content.setText("\n断电前请确保在车辆启动状态下（如断电请先启动车辆）" +
                "拉上手刹、车辆挂N档，最后断电。");
        dialog_single.show();
    }

    /**
     * 方法：显示开启定位提示信息
     */
    protected void Open_WIFI_Dialog() {
        // Shows the hint at most once per resume: onResume sets the flag, and showing the hint or
        // onPause clears it.
        if (isFirstDialog == true) {
            tv_dialogSingle_title.setText("还车须知");
            tv_dialogSingle_content.setText("车辆不在还车点范围，请开启WiFi校准定位。(无需连接到WiFi)");
            isFirstDialog = false;
            dialog_single.show();
        }
    }

    /**
     * 方法：余额不足弹窗
     */
    private void Less_amount_Dialog() {
        // Reuses the double dialog; its confirm opens MyActivity for recharging.
        tv_dialogDouble_title.setVisibility(View.VISIBLE);
        tv_dialogDouble_content.setText("账户可用余额不足，请先充值。");
        tv_dialogDouble_confirm.setText("去充值");
        tv_dialogDouble_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_recharge = new Intent(ReturnCar.this, MyActivity.class);
                startActivity(intent_recharge);
            }
        });
        dialog_double.show();
    }

    /**
     * 是否可弹出不在还车点的提示
     */
    private boolean isFirstDialog = true;

    @Override
    protected void onResume() {
        super.onResume();
        // isMe lets the status callbacks queue the next query; init rebinds the views and starts a
        // new status query on each resume.
        isMe = true;
        isFirstDialog = true;
        init();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing isMe stops the callbacks from queueing more queries while another screen is in
        // front.
        isMe = false;
        // Clearing isMe stops the poll from queueing more queries while another page is in front,
        // and the query already queued is dropped: onResume starts a fresh poll.
        handler.removeMessages(22);
        // Keeps a park result that arrives while paused from showing the WiFi hint.
        isFirstDialog = false;
    }

    /**
     * True only between onResume and onPause; both status callbacks check it before queueing
     * message 22.
     */
    private boolean isMe = false;//是否在我的这个界面

    /**
     * 消息处理（handler）
     */
    private Handler handler = new Handler() {
        // Message 22 is the only one handled: each runs one status query, and its reply queues the
        // next, so queries repeat about every two seconds.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 22://查询车辆实时信息循环
                    judgeCarStatus();
                    break;
            }
        }
    };
}
