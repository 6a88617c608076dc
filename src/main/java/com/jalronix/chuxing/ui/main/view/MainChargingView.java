/*
 * Drives the bottom sheet of the main screen that a charging session goes through. After a scan,
 * setViewData fills in the pile details, the price for the current time period and the account
 * balance. While a non-owner types an amount, a text watcher uses that price and balance to set
 * the estimate and the start button. setStartChargingData then switches the sheet to the
 * in-progress panel. A tap on the button goes through chargerClick, which picks start, stop or a
 * notice from the app-wide charging type, so that type must be kept current elsewhere.
 */
package com.jalronix.chuxing.ui.main.view;

import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalronix.chuxing.R;
import com.jalronix.chuxing.api.bean.ChargeSessionBean;
import com.jalronix.chuxing.ui.account.TopUpBalanceActivity;
import com.jalronix.chuxing.ui.main.MainActivity;
import com.jalronix.chuxing.ui.main.bean.QrCodeDataBean;
import com.jalronix.lib.custom.scrolllayout.ScrollLayout;
import com.jalronix.lib.logger.LogUtil;
import com.jalronix.lib.utils.ScreenUtil;
import com.jalronix.lib.utils.StringUtils;
import com.jalronix.lib.utils.ToastUtils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

/**
 * Every view is looked up from the activity's layout, so the activity must have set its content
 * view before this is built. The fields isOwner, countPrice and useMoney are written by
 * setViewData and read by the text watcher and chargerClick.
 */
public class MainChargingView implements View.OnClickListener {
    private ScrollLayout mScrollLayout ;
    private MainActivity activity;
    /**
     * Fades the sheet background as it opens: the more it has scrolled, the lower the alpha. For
     * example, a progress of 0.4 gives 102, so the alpha is 153. A negative progress is ignored,
     * and a value above 1 is clamped to 255, which gives an alpha of 0.
     */
    private ScrollLayout.OnScrollChangedListener mOnScrollChangedListener = new ScrollLayout.OnScrollChangedListener() {
        @Override
        public void onScrollProgressChanged(float currentProgress) {
            if(currentProgress>=0){
                float precent = 255 * currentProgress;
                if(precent >255){
                    precent = 255 ;
                }else if(precent<0){
                    precent = 0 ;
                }
                mScrollLayout.getBackground().setAlpha(255 - (int)precent);
            }
        }

        @Override
        public void onScrollFinished(ScrollLayout.Status currentStatus) {

        }

        @Override
        public void onChildScroll(int top) {

        }
    };
    public ScrollLayout getScrollLayout() {
        return mScrollLayout;
    }
    private ImageView img_more;
    private RelativeLayout layout_dayuan;
    private boolean isOwner = false;
    private TextView tv_dayuan_data;
    private TextView tv_charing;
    private LinearLayout ll_charging_layout;
    private TextView tv_dudian;
    private TextView tv_yujover;

    private LinearLayout ll_saomiao_result;

    private TextView tv_canuse_money;//可用金额 报警文字
    private LinearLayout llayout_startCharge_yue;
    private LinearLayout llayout_startCharge_chargeJine;
    private LinearLayout llayout_startCharge_yugu;
    private TextView tv_askBusyRentCost;
    private EditText et_input_value;
    public Button btn_charger;
    private TextView tv_yugu;
    private LinearLayout layout_bottom;
    private TextView tv_charger_station;
    private TextView tv_charger_sn;
    private TextView tv_charger_xinghao;
    private TextView tv_charger_leixing;
    private TextView tv_charging_power_price;
    private TextView tv_charging_server_price;
    private TextView tv_charging_yanshi_price;
    private TextView tv_call_phone;

    /**
     * The sheet can be dragged up to 400dp and supports an exit state. It starts in that exit
     * state with a fully transparent background until a scan opens it.
     */
    public MainChargingView(final MainActivity activity){
        this.activity = activity;
        mScrollLayout = (ScrollLayout) activity.findViewById(R.id.scroll_down_layout);
        mScrollLayout.setMinOffset(0);
        mScrollLayout.setMaxOffset(ScreenUtil.dip2px(activity, 400.0f));
        mScrollLayout.setExitOffset(0);
        mScrollLayout.setIsSupportExit(true);
        mScrollLayout.setAllowHorizontalScroll(true);
        mScrollLayout.setOnScrollChangedListener(mOnScrollChangedListener);
        mScrollLayout.setToExit();

        mScrollLayout.getBackground().setAlpha(0);

        img_more = (ImageView) activity.findViewById(R.id.img_more);
        img_more.setOnClickListener(this);

        layout_dayuan = (RelativeLayout) activity.findViewById(R.id.layout_dayuan);

        tv_dayuan_data = (TextView) activity.findViewById(R.id.tv_dayuan_data);
        tv_charing = (TextView) activity.findViewById(R.id.tv_charing);
        tv_charing.setVisibility(View.GONE);
        //正在充电
        ll_charging_layout = (LinearLayout) activity.findViewById(R.id.ll_charging_layout);
        tv_dudian = (TextView) activity.findViewById(R.id.tv_dudian);
        tv_dudian.setText(Html.fromHtml("<font color='#FF6600'>"+0+"</font>度"));
        tv_yujover = (TextView) activity.findViewById(R.id.tv_yujover);
        tv_yujover.setText(Html.fromHtml("<font color='#FF6600'>"+0+"</font>元"));


        //扫描结果
        ll_saomiao_result = (LinearLayout) activity.findViewById(R.id.ll_saomiao_result);

        tv_canuse_money = (TextView) activity.findViewById(R.id.tv_canuse_money);
        //主管账户开启充电，不显示余额和金额输入框
        llayout_startCharge_yue = (LinearLayout) activity.findViewById(R.id.llayout_startCharge_yue);
        llayout_startCharge_chargeJine = (LinearLayout) activity.findViewById(R.id.llayout_startCharge_chargeJine);
        llayout_startCharge_yugu = (LinearLayout) activity.findViewById(R.id.llayout_startCharge_yugu);

        tv_askBusyRentCost = (TextView) activity.findViewById(R.id.tv_askBusyRentCost);
        tv_askBusyRentCost.setOnClickListener(this);

        et_input_value = (EditText) activity.findViewById(R.id.et_input_value);

        btn_charger = (Button) activity.findViewById(R.id.btn_charger);
        btn_charger.setText("开始充电");
        btn_charger.setBackgroundResource(R.drawable.selector_btn_start_charger);
        btn_charger.setOnClickListener(this);

        tv_yugu = (TextView) activity.findViewById(R.id.tv_yugu);

        // The estimate is the amount divided by the per-kWh price, rounded to the nearest whole
        // number. For example, with a price of 1.2 and input 10, 10/1.2 = 8.33, so the estimate is
        // 8. With a balance of 20, an amount of 10 enables the start label, while 3 disables the
        // button with the minimum-spend label. With a balance of 5, an amount of 10 keeps the
        // button enabled with the top-up label. For a non-owner with a price of 0, nothing is
        // updated at all.
        et_input_value.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!isOwner){
                    if(countPrice>0){
                        String jine = (""+s);
                        if(StringUtils.isNumberJine(jine)){
                            double jineD = Double.parseDouble(jine);
                            int dushu = (int) Math.round(Double.parseDouble(jine)/countPrice);
                            tv_yugu.setText("预估充电"+dushu+"度");
                            btn_charger.setEnabled(true);
                            // The button was enabled just above, so the amount below 5 is the only
                            // valid-amount case that leaves it disabled.
                            if(useMoney>=jineD) {
                                if(jineD>=5.0){
                                    btn_charger.setText("开始充电");
                                }else {
                                    btn_charger.setEnabled(false);
                                    btn_charger.setText("最低消费5元起");
                                }
                            }else {
                                btn_charger.setText("充值，并继续充电");
                            }
                        }else {
                            tv_yugu.setText("输入的金额有问题");
                            btn_charger.setText("开始充电");
                            btn_charger.setEnabled(false);
                        }
                    }
                }else {
                    btn_charger.setText("开始充电");
                    btn_charger.setEnabled(true);
                }

            }
        });

        layout_bottom = (LinearLayout) activity.findViewById(R.id.layout_bottom);
        tv_charger_station = (TextView) activity.findViewById(R.id.tv_charger_station);
        tv_charger_station.setText("");//充电站名称
        tv_charger_sn = (TextView) activity.findViewById(R.id.tv_charger_sn);
        tv_charger_sn.setText("");//充电桩SN号
        tv_charger_xinghao = (TextView) activity.findViewById(R.id.tv_charger_xinghao);
        tv_charger_xinghao.setText("");//充电桩型号
        tv_charger_leixing = (TextView) activity.findViewById(R.id.tv_charger_leixing);
        tv_charger_leixing.setText("");//充电桩类型


        tv_charging_power_price = (TextView) activity.findViewById(R.id.tv_charging_power_price);
        tv_charging_power_price.setText(Html.fromHtml("<font color='#FF6600'>"+0+"</font>元/度"));
        tv_charging_server_price = (TextView) activity.findViewById(R.id.tv_charging_server_price);
        tv_charging_server_price.setText(Html.fromHtml("<font color='#FF6600'>"+0+"</font>元/度"));
        tv_charging_yanshi_price = (TextView) activity.findViewById(R.id.tv_charging_yanshi_price);
        tv_charging_yanshi_price.setText(Html.fromHtml("<font color='#FF6600'>"+0+"</font>元/分钟"));
        tv_call_phone = (TextView) activity.findViewById(R.id.tv_call_phone);
        tv_call_phone.setOnClickListener(this);
    }

    /**
     * Reset on each scan, so it stays 0 when no period of the scanned pile matches now.
     */
    private double countPrice = 0.0;//获取当前时段，每度电的价格
    /**
     * Set in setViewData from the account balance divided by 100. The watcher and chargerClick
     * compare the typed amount against it.
     */
    private double useMoney = 0.0;//当前剩余可用金额
    //更新余额信息
    private void setCallUseMoney(String money){
        // The value is the plain text of a double, so a balance of 12.3 shows as 12.3, not 12.30.
        tv_canuse_money.setText("￥"+money);
    }

    /**
     * Two-decimal format, used for the charged energy and for the balance passed to the top-up
     * screen.
     */
    DecimalFormat df   = new DecimalFormat("0.00");
    public void computeScroll() {
        mScrollLayout.computeScroll();
    }

    //打开
    public void setToOpen() {
        mScrollLayout.setToOpen();
    }

    /**
     * The null check keeps this callable even if the sheet lookup in the constructor found
     * nothing.
     */
    public void scrollToExit(){
        if(mScrollLayout != null){
            mScrollLayout.scrollToExit();
        }
    }

    //充电：扫码成功后，显示界面
    public void setViewData(QrCodeDataBean data,boolean isOwner) {
        // Stored before the amount field is cleared below, because clearing it fires the watcher,
        // which reads isOwner.
        this.isOwner = isOwner;
        mScrollLayout.setToOpen();
        layout_dayuan.setBackgroundResource(R.drawable.corn_charge_kuang2);
        tv_dayuan_data.setText("连接\n成功");
        tv_charing.setVisibility(View.GONE);

        ll_saomiao_result.setVisibility(View.VISIBLE);
        ll_charging_layout.setVisibility(View.GONE);
        // At this point countPrice still holds the previous scan's value, because it is reset only
        // further down.
        et_input_value.setText("");

        if(isOwner){
            llayout_startCharge_yue.setVisibility(View.GONE);
            llayout_startCharge_chargeJine.setVisibility(View.GONE);
            llayout_startCharge_yugu.setVisibility(View.GONE);
        }else {
            llayout_startCharge_yue.setVisibility(View.VISIBLE);
            llayout_startCharge_chargeJine.setVisibility(View.VISIBLE);
            llayout_startCharge_yugu.setVisibility(View.VISIBLE);

        }

        tv_dudian.setText(Html.fromHtml("<font color='#FF6600'>"+0+"</font>度"));
        tv_yujover.setText(Html.fromHtml("<font color='#FF6600'>"+0+"</font>元"));

        btn_charger.setText("开始充电");
        btn_charger.setBackgroundResource(R.drawable.selector_btn_start_charger);
        // This runs after the setText("") above, so any enabling done by the watcher during the
        // reset is overridden: others type an amount first, an owner (no amount row) starts at once.
        btn_charger.setEnabled(isOwner);

        tv_charger_station.setText(""+data.getData().getPileData().getCharingstationid());//充电站ID
        tv_charger_sn.setText(""+data.getData().getPileData().getCharingpiledeviceid());//充电桩设备号ID
        tv_charger_xinghao.setText(""+data.getData().getPileData().getCharingpiledeviceid());//充电桩型号
        // A mode of 0 is shown as slow charging, and any other value as fast charging.
        if(data.getData().getPileData().getCharingpilemode()==0){
            tv_charger_leixing.setText("慢充");
        }else {
            tv_charger_leixing.setText("快充");
        }

        //更新当前时段价格
        QrCodeDataBean.DataBean.FeePolicyBean feePolicyBean = data.getData().getFeePolicy();
        List<QrCodeDataBean.DataBean.FeePolicyBean.BillPeriodsBean> timedPrice = feePolicyBean.getBillPeriods();

        // The previous pile's prices and estimate do not stay when no period of this one matches now.
        countPrice = 0.0;
        tv_charging_power_price.setText("未知");
        tv_charging_server_price.setText("未知");
        tv_charging_yanshi_price.setText("未知");
        try {
            // Both the current time and each period bound pass through the same HH:mm format in
            // the Shanghai zone. They therefore become millisecond values on one shared day and
            // compare as minutes of the day. For example, at 08:20 a period from 08:00 to 12:00
            // matches. A period whose end is not later than its start, such as 22:00 to 06:00,
            // never matches.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
            String nowTime = sdf.format(System.currentTimeMillis());//当前时间 08:20
            // Formatting and then parsing again drops the date and the seconds from the current
            // time.
            long nowTimeMS = (sdf.parse(nowTime)).getTime();//当前时间 毫秒
            for(int i =0;i<timedPrice.size();i++){
                QrCodeDataBean.DataBean.FeePolicyBean.BillPeriodsBean timesPrice = timedPrice.get(i);//periodstart : 00:00
                long startTimesMS = (sdf.parse(timesPrice.getPeriodstart() + "")).getTime();
                long endTimesMS = (sdf.parse(timesPrice.getPeriodend() + "")).getTime();
                // The start minute belongs to the period and the end minute to the next one. If
                // several periods match, the last one in the list sets the prices and countPrice.
                if(startTimesMS<=nowTimeMS && nowTimeMS<endTimesMS){
                    //更新金额
                    tv_charging_power_price.setText(Html.fromHtml("<font color='#FF6600'>"+(timesPrice.getPeriodpower())+"</font>元/度"));
                    tv_charging_server_price.setText(Html.fromHtml("<font color='#FF6600'>"+(timesPrice.getPeriodservice())+"</font>元/度"));
                    tv_charging_yanshi_price.setText(Html.fromHtml("<font color='#FF6600'>"+(timesPrice.getPerioddelay())+"</font>元/分钟"));
                    // The per-kWh price is the power price plus the service price; the delay price
                    // is per minute and is not included. For example, 0.8 + 0.4 gives 1.2.
                    countPrice = timesPrice.getPeriodpower()+timesPrice.getPeriodservice();

                    // The delay price of each matching period is passed to the end-of-charge view,
                    // so the last match wins there too.
                    activity.chargingOverView.setYanshi(""+timesPrice.getPerioddelay());//充电结束界面的延时价格
                }
            }

        } catch (ParseException e) {
            // If a period bound fails to parse, the loop stops there, and prices from any earlier
            // matches stay. The balance below is still read, because it comes after the try block.
            e.printStackTrace();
        }


        // For example, an account balance of 1234 becomes 12.34.
        useMoney = activity.app.getLoginBean().getData().getAccount().getAccBalance()/100.0;
        setCallUseMoney(""+useMoney);

    }

    /**
     * Switches the sheet from the scan result to the in-progress panel. The bottom pile-details
     * block is hidden when startcharging is true and shown otherwise.
     */
    public void setStartChargingData(ChargeSessionBean.DataBean data,boolean startcharging){
        layout_dayuan.setBackgroundResource(R.drawable.icon_ban_yuan);
        tv_dayuan_data.setText("充电中");
        if(!StringUtils.isEmptyNotNull(data.getPowerCharged())){
            // The charged energy is divided by 100 and shown with two decimals, so "1234" becomes
            // 12.34.
            tv_dudian.setText(Html.fromHtml("<font color='#FF6600'>"+(df.format( Double.parseDouble(data.getPowerCharged())/100.0 ))+"</font>度"));
        }else{
            tv_dudian.setText(Html.fromHtml("<font color='#FF6600'>"+0+"</font>度"));
        }
        if(!StringUtils.isEmptyNotNull(data.getTimeRemaining())){
            // The remaining time is shown as text with a minutes suffix. When the value is
            // reported empty, 0 minutes is shown instead.
            tv_yujover.setText(Html.fromHtml("<font color='#FF6600'>"+(data.getTimeRemaining()+"分钟")+"</font>"));
        }else{
            tv_yujover.setText(Html.fromHtml("<font color='#FF6600'>"+0+"</font>分钟"));
        }
        btn_charger.setText("结束充电");
        btn_charger.setBackgroundResource(R.drawable.selector_btn_stop_charger);

        ll_saomiao_result.setVisibility(View.GONE);
        ll_charging_layout.setVisibility(View.VISIBLE);

        if(startcharging){//扫码后充电情况
            layout_bottom.setVisibility(View.GONE);
        }else{//点击充电情况时
            layout_bottom.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Although the annotation requires API level M, the call branch below still checks the SDK
     * version at run time.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_more:
                // This scrolls the view held by the activity's chargingView field, not necessarily
                // this instance.
                activity.chargingView.computeScroll();
                break;
            case R.id.btn_charger:
                //判断充电-状态
                chargerClick();
                break;
            case R.id.tv_call_phone://拨打电话
                String askPhone = "4001234567";
                // The number is a fixed literal, so this check always passes.
                if (!TextUtils.isEmpty(askPhone)) {
                    //先判断是否拥有权限，6.0动态申请权限
                    if (activity.hasPermission()) {
                        activity.intentToCall(askPhone);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            activity.requestCallPermissions();
                        } else {
                            activity.intentToCall(askPhone);
                        }
                    }
                }
                break;

        }
    }

    //充电
    private void chargerClick() {
        LogUtil.e("activity.chargingType-====>>"+activity.app.getChargingType());
        // Types -1, 0 and 6 start a session and 1 stops it. Types 2 to 5 only show a notice, and
        // any other value does nothing.
        switch (activity.app.getChargingType()) {
            case -1:
            case 0:
            case 6:
                // This blocks repeated taps while a request is made. The top-up and invalid-amount
                // paths below restore it here.
                btn_charger.setClickable(false);
                String  je = (""+ et_input_value.getText());
                // An owner starts with a null amount, since the amount row is hidden for owners.
                if(isOwner){
                    je = null;
                    activity.startCharger(je);
                }else {
                    if(StringUtils.isNumberJine(je)){
                        double jineD = Double.parseDouble(je);
                        // The balance is checked again here because the watcher only sets labels.
                        // The 5 minimum is enforced only by the watcher disabling the button.
                        if(useMoney>=jineD) {
                            activity.startCharger(je);
                        }else {
                            Intent intent = new Intent(activity, TopUpBalanceActivity.class);
                            // The current balance is passed with two decimals, so 3.5 is sent as
                            // "3.50". The result comes back to the activity under its
                            // PAY_REQUST_CODE.
                            intent.putExtra("money", "" + df.format(useMoney));
                            activity.startActivityForResult(intent, activity.PAY_REQUST_CODE);
                            btn_charger.setClickable(true);
                        }
                    }else {
                        ToastUtils.showToast("输入的金额有问题");
                        btn_charger.setClickable(true);
                        // The return ends the method just as the break would, since nothing
                        // follows the switch.
                        return;
                    }
                }

                break;
            case 1://结束充电
                // Blocks repeated taps while the stop request is made.
                btn_charger.setClickable(false);
                activity.stopCharger();

                break;
            case 2:
                // 正在启动充电，不要连续点击
                ToastUtils.showToast("正在启动充电中，请稍后...");
                break;
            case 3:
                // 充电暂停
                ToastUtils.showToast("充电已暂停");
                break;
            case 4:
                ToastUtils.showToast("正在结束充电中，请稍后...");
                break;
            case 5:
                ToastUtils.showToast("正在启动充电中，请稍后...");
                break;


        }
    }

}
