/*
 * Shows one charging bill, looked up by the id passed in the starting intent, and lets the user
 * pay it or phone the charging station. afterCreate builds the two network APIs, then initView
 * binds the views, reads the intent extras and requests the bill; onfindDetailSuccess stores it in
 * chargeData and fills the views. chargeData is the shared state: the pay button and the call link
 * both read it. Calling runs from a tap through loadZhanDetail, onfindStationSuccess, the
 * CALL_PHONE permission check, Show_Call_Dialog and intentToCall. Paying opens PayOrderActivity
 * for a result, and an OK result is passed on to this screen's own caller.
 */
package com.jalronix.chuxing.ui.order;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalronix.chuxing.R;
import com.jalronix.chuxing.base.Base2Activity;
import com.jalronix.chuxing.ui.main.bean.ZhanDetailBean;
import com.jalronix.chuxing.ui.main.net.ZhanDetailNetApi;
import com.jalronix.chuxing.ui.order.bean.ChargeDetailBean;
import com.jalronix.chuxing.ui.order.bean.ChargeListBean;
import com.jalronix.chuxing.ui.order.net.ChargeHistoryNetApi;
import com.jalronix.lib.custom.CustomDialog;
import com.jalronix.lib.logger.LogUtil;
import com.jalronix.lib.utils.ToastUtils;

public class OrderDetailActivity extends Base2Activity implements View.OnClickListener,ZhanDetailNetApi.ZhanDetailNetApiCallBack,ChargeHistoryNetApi.ChargeHistoryNetApiCallBack {

    /**
     * Request code for the pay screen; onActivityResult acts only on a result carrying this code.
     */
    private final int PAYCode = 2343;
    TextView tv_title,tv_yuan_charge_detail,tv_charger_detail,
            tv_power_value,tv_server_value,tv_yanshi_value,
            tv_charger_liang,tv_all_value,tv_charger_station,
            tv_charger_sn,tv_charger_leixing,tv_charging_power_price,
            tv_charging_server_price,tv_charging_yanshi_price,tv_call_phone;
    ImageView img_left;
    LinearLayout layout_top;
    Button btn_start_charger;
    /**
     * Bill id from the intent; it is used for the detail request and is sent to the pay screen as
     * "charingsettlehisid".
     */
    private String charinghisid=null;
    private String status="";
    /**
     * Kept in a field so that onRequestPermissionsResult can still open the dialog after the user
     * grants the permission.
     */
    String phone = "";
    ZhanDetailNetApi zhanDetailNetApi;
    ChargeHistoryNetApi chargeHistoryNetApi;
    /**
     * Stays null until onfindDetailSuccess receives a bill with data.
     */
    ChargeDetailBean.Data chargeData ;
    /**
     * Dialog parts are created on first use and then reused for every later call.
     */
    private LayoutInflater inflater_dialog;
    private CustomDialog dalog_phone;
    private View view_phone;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        zhanDetailNetApi = new ZhanDetailNetApi(this);
        chargeHistoryNetApi = new ChargeHistoryNetApi(this);
        initView();
    }
    private void initView(){
        // The progress dialog stays up until onNetfinish removes it after the detail request
        // returns.
        showProgressDialog(false);
        tv_title = (TextView)findViewById(R.id.tv_title);
        img_left = (ImageView)findViewById(R.id.img_left);
        tv_title.setText("订单详情");
        img_left.setOnClickListener(this);
        layout_top=(LinearLayout)findViewById(R.id.layout_top);
        // A missing extra defaults to 0, so the top block is shown. Any value other than 0 or 1,
        // such as 2, takes the partly-paid branch and also shows it.
        int pay_status = getIntent().getIntExtra("pay_status",0);
        charinghisid = getIntent().getStringExtra("charinghisid");
        status = getIntent().getStringExtra("status");
        if(pay_status==1){  //全部已付款
            layout_top.setVisibility(View.GONE);
        }
        else if(pay_status==0){ //未付款
            layout_top.setVisibility(View.VISIBLE);
        } else{  //部分已付款
            LogUtil.e("充电详情部分已支付");
            layout_top.setVisibility(View.VISIBLE);
        }

        tv_yuan_charge_detail = (TextView)findViewById(R.id.tv_yuan_charge_detail);
        tv_charger_detail = (TextView)findViewById(R.id.tv_charger_detail);
        btn_start_charger = (Button)findViewById(R.id.btn_start_charger);
        btn_start_charger.setOnClickListener(this);
        tv_power_value = (TextView)findViewById(R.id.tv_power_value);
        tv_server_value = (TextView)findViewById(R.id.tv_server_value);
        tv_yanshi_value = (TextView)findViewById(R.id.tv_yanshi_value);
        tv_charger_liang = (TextView)findViewById(R.id.tv_charger_liang);
        tv_all_value = (TextView)findViewById(R.id.tv_all_value);
        tv_charger_station = (TextView)findViewById(R.id.tv_charger_station);
        tv_charger_sn = (TextView)findViewById(R.id.tv_charger_sn);
        tv_charger_leixing = (TextView)findViewById(R.id.tv_charger_leixing);
        tv_charging_power_price = (TextView)findViewById(R.id.tv_charging_power_price);
        tv_charging_server_price = (TextView)findViewById(R.id.tv_charging_server_price);
        tv_charging_yanshi_price = (TextView)findViewById(R.id.tv_charging_yanshi_price);
        tv_call_phone = (TextView)findViewById(R.id.tv_call_phone);
        tv_call_phone.setOnClickListener(this);
        // Must run after all the views are bound, because the reply fills them.
        getDetail(charinghisid);
    }


    /**
     * Needs chargeData to be non-null. Totals are shown as received, but the unit prices are divided by
     * 100, so a fee of "150" shows as 1.5. A fee that is not numeric, or a null pile mode, throws;
     * the caller catches it, and every field after the failing one stays unfilled.
     */
    private void setData2View(){
        btn_start_charger.setText("确认支付"+chargeData.getCharingamountmoney()+"元");
        // Shown only while the bill is unpaid (settle status 0).
        btn_start_charger.setVisibility("0".equals(chargeData.getCharingsettlestatus()) ? View.VISIBLE : View.GONE);
        tv_charger_detail.setText(status);
        // String concatenation turns a null total into the text "null" rather than throwing.
        tv_power_value.setText(""+chargeData.getFeepowertotal()+"元");
        tv_server_value.setText(""+chargeData.getFeeservicetotal()+"元");
        tv_yanshi_value.setText(""+chargeData.getFeedelaytotal()+"元");
        tv_charger_liang.setText(""+chargeData.getCharingamount()+"度");
        tv_all_value.setText(""+chargeData.getCharingamountmoney()+"元");
        tv_charger_station.setText(""+chargeData.getCharingstationname());
        tv_charger_sn.setText(""+chargeData.getCharingpileid());
        // Mode "0" shows as slow charging, and every other value shows as fast.
        if(chargeData.getCharingpilemode().equals("0")){
            tv_charger_leixing.setText("慢充");
        }
        else{
            tv_charger_leixing.setText("快充");
        }
        tv_charging_power_price.setText(""+(Double.parseDouble(chargeData.getFeepower())/100)+"元/度");
        tv_charging_server_price.setText(""+(Double.parseDouble(chargeData.getFeeservice())/100)+"元/度");
        tv_charging_yanshi_price.setText(""+(Double.parseDouble(chargeData.getFeedelay())/100)+"元/分钟");
        LogUtil.d("充电详情数据显示完成");
    }


    /**
     * 详情
     */
    private void getDetail(String charinghisid){
        showProgressDialog(false);
        // The reply arrives in onfindDetailSuccess, and onNetfinish then closes the progress
        // dialog.
        chargeHistoryNetApi.findChargeDetail(app.getLoginBean(),charinghisid);
    }

    /**
     * List results are not used on this screen.
     */
    @Override
    public void onfindDoneSuccess(ChargeListBean datas) {

    }

    @Override
    public void onNetfinish() {
        removeProgressDialog();
    }

    @Override
    public void onfindDetailSuccess(ChargeDetailBean data) {
       // The inner try keeps chargeData set even when filling the views fails, so the call link
       // can still look up the station; the outer try guards the null checks.
       try {
            if (data != null) {
                if (data.getData() != null) {
                    //充电帐单数据填入
                    chargeData = data.getData();
                    try {
                        setData2View();
                        LogUtil.d("数据填入正常");
                    } catch (Exception e) {
                        LogUtil.e("填入数据错误!!" + e.getMessage());
                    }
                }
            }
        }
        catch (Exception e){
            LogUtil.e("充电账单数据填入异常！！！"+e.getMessage());
        }
    }

    /**
     * This second finish callback does nothing; only onNetfinish removes the progress dialog.
     */
    @Override
    public void onNetFinish() {

    }

    /**
     * A missing number shows "暂无电话"; an empty one does nothing. On API 23+ without
     * CALL_PHONE, the dialog waits until onRequestPermissionsResult grants code 17; otherwise it
     * opens right away.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onfindStationSuccess(ZhanDetailBean zhanDetailBean_success) {
        phone = zhanDetailBean_success.getData().getCharingstationphone();
        if(phone!=null){
            if(!TextUtils.isEmpty(phone)){
                if(!hasPermission()) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        // Request code 17 must match the check in onRequestPermissionsResult.
                        requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 17);
                    } else {
                        Show_Call_Dialog(phone);
                    }
                }else{
                    Show_Call_Dialog(phone);
                }
            }
        }else{
            ToastUtils.showToast("暂无电话");
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_left:
                finish();
                break;

            case R.id.tv_call_phone:
                //获取电站号码
                // The station is known once the bill has loaded; before that, or after a failed
                // load, a tap does nothing.
                if (chargeData != null) {
                    // The station id is turned into a string; the reply comes back in
                    // onfindStationSuccess.
                    zhanDetailNetApi.loadZhanDetail(""+chargeData.getCharingstationid());
                }
                break;

            case R.id.btn_start_charger:
                //跳到支付界面
                Intent intent = new Intent(OrderDetailActivity.this,PayOrderActivity.class);
                // Amount is sent as text. Action "1" selects the charging-bill case on the pay
                // screen.
                intent.putExtra("money",""+chargeData.getCharingamountmoney());
                intent.putExtra("charingsettlehisid",charinghisid);
                intent.putExtra("action","1");
                // The pay screen's result returns to onActivityResult under PAYCode.
                startActivityForResult(intent,PAYCode);
                break;

            default:
                break;

        }
    }

    private boolean hasPermission(){
        // Below API 23 permissions are granted at install time, so there is no runtime check.
        if(Build.VERSION.SDK_INT<23){
            return true;
        }
        return checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
    }

    //拨打电话
    private void intentToCall(String phoneNumber){
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phoneNumber );
        intent.setData(data);
        // ACTION_CALL needs CALL_PHONE; without the grant, tapping "呼叫" does nothing.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result under PAYCode is passed on; this screen stays open afterwards.
        if(resultCode==Activity.RESULT_OK){
            if (requestCode == PAYCode) {
                setResult(Activity.RESULT_OK);
                //充电支付
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 17) {
            // An empty result array, which Android gives when the request is interrupted, is
            // treated as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                LogUtil.i( "拨打电话权限被允许");
                Show_Call_Dialog(phone);
            } else {
                LogUtil.e( "拨打电话权限被拒绝");
            }
        }
    }

    protected void Show_Call_Dialog(final String phone) {
        if (inflater_dialog == null) {
            inflater_dialog = LayoutInflater.from(this);
        }
        // The view is built only once, so the number shown and dialed is the one given on the
        // first call; later calls reuse that view.
        if (view_phone == null) {
            view_phone = inflater_dialog.inflate(R.layout.dialog_double_button, null);
            TextView tv_topic = (TextView) view_phone.findViewById(R.id.tv_dialogDouble_title);
            tv_topic.setVisibility(View.GONE);
            TextView tv_message = (TextView) view_phone.findViewById(R.id.tv_dialogDouble_content);
            tv_message.setText("\n"
                    + phone);

            TextView tv_call = (TextView) view_phone.findViewById(R.id.tv_dialogDouble_confirm);
            tv_call.setText("呼叫");
            tv_call.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    intentToCall(phone);
                }
            });

            view_phone.findViewById(R.id.tv_dialogDouble_bt_cancel).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (dalog_phone != null && dalog_phone.isShowing()) {
                        dalog_phone.dismiss();
                    }
                }
            });
        }
        // The dialog can be cancelled with back, and a tap outside the given layout closes it.
        if (dalog_phone == null) {
            dalog_phone = new CustomDialog(this, R.style.DialogStyle, view_phone);
            dalog_phone.setCancelable(true);
            dalog_phone.setOutSideDismiss(R.id.layout_dialog_double);
        }
        dalog_phone.show();
    }


}
