/*
 * Controls an end-of-charging panel inside MainActivity that holds five sub-layouts, of which the
 * show methods keep one visible at a time: plug-in countdown, stopping, post-charge timer, delay
 * and settlement. The constructor looks up every view once from the activity and registers itself
 * as click listener. After that, callers pick a sub-layout with a show method and fill it with the
 * matching setter or refresh method. Clicks either ask the activity to stop charging or hide the
 * whole panel.
 */
package com.jalronix.chuxing.ui.main.view;

import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalronix.chuxing.R;
import com.jalronix.chuxing.ui.main.MainActivity;

public class MainChargeOverView implements View.OnClickListener{

    /**
     * Source of every view lookup and the target of stopCharger() when the cancel button is
     * clicked.
     */
    private MainActivity activity;

    /**
     * 充电结束页面
     */
    private LinearLayout ll_charger_stop_layout;
    private LinearLayout ll_charger_overed;
    /**
     * refreshTime writes a two-digit leading unit into tv_hour2 (tens) and tv_hour1 (units) with
     * its label in tv_content2, and a two-digit trailing unit into tv_min2/tv_min1 labelled by
     * tv_content1.
     */
    private TextView tv_hour2,tv_hour1,tv_content2,tv_min2,tv_min1,tv_content1,tv_yanshifei,tv_yanshi_wenhao;
    private LinearLayout ll_charger_delay;
    private TextView tv_delay_time,tv_yanshifei2,tv_yanshi_wenhao2;
    private LinearLayout ll_charger_overing;
    private TextView textView1_ddd;
    private LinearLayout ll_charger_jiesuan;
    private TextView tv_bensi_value,tv_yue_foruser;
    private Button btn_over_ddd;
    private LinearLayout ll_charger_layout_daomiao;
    private TextView tv_daojie_90;
    private Button btn_cancel_charger;

    /**
     * Must run after the activity's content view containing these ids is set, otherwise
     * findViewById returns null and the setOnClickListener calls throw.
     */
    public  MainChargeOverView(final MainActivity context){
        this.activity = context;
        ll_charger_stop_layout =  (LinearLayout)activity.findViewById(R.id.ll_charger_stop_layout);
        ll_charger_overed= (LinearLayout)activity.findViewById(R.id.ll_charger_overed);
        tv_hour2= (TextView)activity.findViewById(R.id.tv_hour2);
        tv_hour1= (TextView)activity.findViewById(R.id.tv_hour1);
        tv_content2= (TextView)activity.findViewById(R.id.tv_content2);
        tv_min2= (TextView)activity.findViewById(R.id.tv_min2);
        tv_min1= (TextView)activity.findViewById(R.id.tv_min1);
        tv_content1= (TextView)activity.findViewById(R.id.tv_content1);
        tv_yanshifei= (TextView)activity.findViewById(R.id.tv_yanshifei);
        tv_yanshi_wenhao= (TextView)activity.findViewById(R.id.tv_yanshi_wenhao);
        tv_yanshi_wenhao.setOnClickListener(this);
        ll_charger_delay= (LinearLayout)activity.findViewById(R.id.ll_charger_delay);
        tv_delay_time= (TextView)activity.findViewById(R.id.tv_delay_time);
        tv_yanshifei2= (TextView)activity.findViewById(R.id.tv_yanshifei2);
        tv_yanshi_wenhao2= (TextView)activity.findViewById(R.id.tv_yanshi_wenhao2);
        tv_yanshi_wenhao2.setOnClickListener(this);
        ll_charger_overing= (LinearLayout)activity.findViewById(R.id.ll_charger_overing);
        textView1_ddd= (TextView)activity.findViewById(R.id.textView1_ddd);
        ll_charger_jiesuan= (LinearLayout)activity.findViewById(R.id.ll_charger_jiesuan);
        tv_bensi_value= (TextView)activity.findViewById(R.id.tv_bensi_value);
        tv_yue_foruser= (TextView)activity.findViewById(R.id.tv_yue_foruser);
        btn_over_ddd= (Button)activity.findViewById(R.id.btn_over_ddd);
        btn_over_ddd.setOnClickListener(this);
        ll_charger_layout_daomiao= (LinearLayout)activity.findViewById(R.id.ll_charger_layout_daomiao);
        tv_daojie_90= (TextView)activity.findViewById(R.id.tv_daojie_90);
        btn_cancel_charger= (Button)activity.findViewById(R.id.btn_cancel_charger);
        btn_cancel_charger.setOnClickListener(this);

    }

    /**
     * Only the outer container changes, so the sub-layout chosen last is still shown when the
     * panel is made visible again.
     */
    public void setVisible( int visible){
        ll_charger_stop_layout.setVisibility(visible);
    }

    public int getVisiable(){
        return ll_charger_stop_layout.getVisibility();
    }

    /**
     * 插枪倒计时
     */
    public void setChaDaomiaoVisiable(){
        // Each show method makes its own sub-layout VISIBLE and sets the other four GONE, so
        // calling any one of them fully replaces the previous state.
        ll_charger_layout_daomiao.setVisibility(View.VISIBLE);
        ll_charger_overed.setVisibility(View.GONE);
        ll_charger_overing.setVisibility(View.GONE);
        ll_charger_delay.setVisibility(View.GONE);
        ll_charger_jiesuan.setVisibility(View.GONE);
    }

    /**
     * 正在结束中
     */
    public void setStopingVisiable(){
        ll_charger_overing.setVisibility(View.VISIBLE);
        ll_charger_layout_daomiao.setVisibility(View.GONE);
        ll_charger_overed.setVisibility(View.GONE);
        ll_charger_delay.setVisibility(View.GONE);
        ll_charger_jiesuan.setVisibility(View.GONE);
    }

    /**
     * Reads the stopping sub-layout alone, so it can report VISIBLE while the outer container is
     * GONE.
     */
    public int getStopingVisiable(){
        return ll_charger_overing.getVisibility();
    }

    /**
     * 充电结束后的计时页面
     */
    public void setMoveDaomiaoVisiable(){
        ll_charger_overed.setVisibility(View.VISIBLE);
        ll_charger_overing.setVisibility(View.GONE);
        ll_charger_layout_daomiao.setVisibility(View.GONE);
        ll_charger_delay.setVisibility(View.GONE);
        ll_charger_jiesuan.setVisibility(View.GONE);
    }

    public void setDelayCompValueVisiable(){
        ll_charger_delay.setVisibility(View.VISIBLE);
        ll_charger_overed.setVisibility(View.GONE);
        ll_charger_overing.setVisibility(View.GONE);
        ll_charger_layout_daomiao.setVisibility(View.GONE);
        ll_charger_jiesuan.setVisibility(View.GONE);
    }
    public void   setChargerOverVisiable(){
        ll_charger_jiesuan.setVisibility(View.VISIBLE);
        ll_charger_delay.setVisibility(View.GONE);
        ll_charger_overed.setVisibility(View.GONE);
        ll_charger_overing.setVisibility(View.GONE);
        ll_charger_layout_daomiao.setVisibility(View.GONE);
    }

    /**
     * Appends count dots (0 to 6) to the waiting message to animate it; any other count leaves the
     * previous text unchanged.
     */
    public void setOvering(int count ){
        switch (count){
            case 0 :
                textView1_ddd.setText( "充电桩正在结束中，请稍等");
                break;
            case 1  :
                textView1_ddd.setText( "充电桩正在结束中，请稍等.");
                break;
            case 2  :
                textView1_ddd.setText( "充电桩正在结束中，请稍等..");
                break;
            case 3  :
                textView1_ddd.setText( "充电桩正在结束中，请稍等...");
                break;
            case 4  :
                textView1_ddd.setText( "充电桩正在结束中，请稍等....");
                break;
            case 5  :
                textView1_ddd.setText( "充电桩正在结束中，请稍等.....");
                break;
            case 6  :
                textView1_ddd.setText( "充电桩正在结束中，请稍等......");
                break;
        }
    }

    public void setDaomiao(int daomiao ){
        // Html.fromHtml renders the font tag, so only the number shows in green before the fixed
        // label.
        tv_daojie_90.setText(Html.fromHtml("<font color='#35BB00'>"+daomiao+"</font>"+ "秒插枪时间"));
    }

    public void setOver(String useMoney ,String userMoney){
        // Both amounts are shown as given, with no rounding or number formatting.
        tv_bensi_value.setText( "本次充电总费用：￥"+useMoney);
        tv_yue_foruser.setText( "钱包可用余额：￥"+userMoney);
    }

    public void setYanshi(String text ){
        // The same rate is written to both the post-charge timer panel and the delay panel, so
        // either can be shown without another call.
        tv_yanshifei.setText("延时费：" + text+"元/分钟");
        tv_yanshifei2.setText("延时费：" + text+"元/分钟");
    }

    public void refreshDelayTIme(String text){
        tv_delay_time.setText("已延时：" + text + "分钟");
    }

    /**
     * 充电结束过后的时间刷新
     *
     * @param time
     */
    public void refreshTime(int time) {
        // time is in seconds; the thresholds pick day/hour, hour/minute or minute/second display,
        // and every field keeps only its last digit via % 10, so units above 99 wrap.
        if (time > (60 * 60 * 24 * 1)) {
            //大于一天
            time = time / 60 / 60;
            tv_hour2.setText(time / 10 / 24 % 10 + "");
            tv_hour1.setText(time / 24 % 10 + "");
            tv_content2.setText("天");
            time = time % 24;
            tv_min2.setText(time / 10 % 10 + "");
            tv_min1.setText(time % 10 + "");
            tv_content1.setText("时");
        } else if (time > 60 * 60) {
            //大于一小时
            time = time / 60;
            tv_hour2.setText(time / 10 / 60 % 10 + "");
            tv_hour1.setText(time / 60 % 10 + "");
            tv_content2.setText("时");
            time = time % 60;
            tv_min2.setText(time / 10 % 10 + "");
            tv_min1.setText(time % 10 + "");
            tv_content1.setText("分");
        } else {
            //小于一小时
            tv_hour2.setText(time / 10 / 60 % 10 + "");
            // Exactly 3600 s is not above the threshold and lands here, showing 60 minutes 00
            // seconds; 125 s shows 02 minutes 05 seconds.
            tv_hour1.setText(time / 60 % 10 + "");
            tv_content2.setText("分");
            time = time % 60;
            tv_min2.setText(time / 10 % 10 + "");
            tv_min1.setText(time % 10 + "");
            tv_content1.setText("秒");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_cancel_charger:
                // Stopping is delegated to the activity; this view does not change any sub-layout
                // itself.
                activity.stopCharger();
                break;
            case R.id.btn_over_ddd:
                // Closes the whole panel after settlement by hiding the outer container.
                setVisible(View.GONE);
                break;
            default:
                break;
        }
    }
}
