/*
 * Screen that shows the user's deposit refund application: phone, amount, application time and
 * refund method. Every onResume it requests the refund application through AccountApi, and
 * onGetRefundApply fills the views from the reply. The contact-service button checks the
 * CALL_PHONE permission and then opens a confirm dialog that dials the fixed service number. The
 * other AccountApi callbacks are required by the interface and left empty.
 */
package com.jalronix.chuxing.ui.account;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalronix.chuxing.R;
import com.jalronix.chuxing.base.Base2Activity;
import com.jalronix.chuxing.ui.account.bean.ChuxinPledgeDetailBean;
import com.jalronix.chuxing.ui.account.bean.CreatePledgeBean;
import com.jalronix.chuxing.ui.account.bean.FindBean;
import com.jalronix.chuxing.ui.account.bean.GetRefundApplyBean;
import com.jalronix.chuxing.ui.account.bean.MyPledgeStatusBean;
import com.jalronix.chuxing.ui.account.bean.RefundApplyBean;
import com.jalronix.chuxing.ui.account.net.AccountApi;
import com.jalronix.lib.custom.CustomDialog;

import java.text.DecimalFormat;

public class ApplyYajingDetail extends Base2Activity implements View.OnClickListener , AccountApi.AccountApiCallBack {

    ImageView iv_reportScar_back;
    private TextView TV_reportScar_contactService;

    private CustomDialog dalog_phone;
    private LayoutInflater inflater_dialog;
    private View view_phone;
    private TextView phone;
    private TextView value;
    private TextView apply_time;
    private TextView fangshi;
    /**
     * Constructed with this activity as its callback, so replies arrive in the on* methods below.
     */
    AccountApi accountApi;
    /**
     * Always two decimals, so an amount of 50 yuan shows as "50.00".
     */
    DecimalFormat df=new DecimalFormat("0.00");

    @Override
    protected int getLayoutId() {
        return R.layout.apply_yajing_detail;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        accountApi=new AccountApi(this);
        initView();
    }
    private void initView(){
        iv_reportScar_back = (ImageView) findViewById(R.id.iv_reportScar_back);
        iv_reportScar_back.setOnClickListener(this);
        TV_reportScar_contactService = (TextView)findViewById(R.id.tv_reportScar_contactService);
        TV_reportScar_contactService.setOnClickListener(this);
        phone=(TextView)findViewById(R.id.phone);
        value=(TextView)findViewById(R.id.value);
        apply_time=(TextView)findViewById(R.id.apply_time);
        fangshi=(TextView)findViewById(R.id.fangshi);

    }
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.iv_reportScar_back:
                finish();
                break;
            case R.id.tv_reportScar_contactService:
                // On Android M and later without the permission, only the request is made and no
                // dialog is shown on this tap.
                if(!hasPermission()){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{android.Manifest.permission.CALL_PHONE}, 0x11);
                    }else {
                        Show_Call_Dialog("4000000000");
                    }
                }else {
                    Show_Call_Dialog("4000000000");
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The request is repeated on every resume, so the details refresh when the user comes
        // back. Without a login nothing is requested and the views keep their layout defaults.
        if(app.getLoginBean()!=null) {
            accountApi.getRefundApply(app.getLoginBean());
        }
    }

    /**
     * Below M the permission is granted at install, so this returns true.
     */
    private boolean hasPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            return checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
        else
            return true;
    }
    private void intentToCall(String phone) {
        Intent i = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:"+phone);
        i.setData(data);

        // Without the permission the call is dropped silently and no intent is sent.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(i);
    }


    public  void Show_Call_Dialog(final String phone) {
        if(inflater_dialog == null){
            inflater_dialog = LayoutInflater.from(this);
        }

        // The view and its listeners are built only on the first call. The number passed first is
        // the one shown and dialed on every later call.
        if (view_phone == null) {

            view_phone = inflater_dialog.inflate(R.layout.dialog_double_button, null);

            TextView tv_title = (TextView)view_phone.findViewById(R.id.tv_dialogDouble_title);
            tv_title.setText("联系客服");

            TextView tv_message = (TextView)view_phone.findViewById(R.id.tv_dialogDouble_content);

            tv_message.setText(phone);

            TextView tv_call = (TextView)view_phone.findViewById(R.id.tv_dialogDouble_confirm);
            tv_call.setText("呼叫");
            tv_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intentToCall(phone);

                    if (dalog_phone != null && dalog_phone.isShowing()) {
                        dalog_phone.dismiss();
                    }
                }
            });

            View tv_cancel = view_phone.findViewById(R.id.tv_dialogDouble_bt_cancel);
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dalog_phone != null && dalog_phone.isShowing()) {
                        dalog_phone.dismiss();
                    }
                }
            });

        }

        // The dialog is also created once and reused. Later calls just show it again.
        if (dalog_phone == null) {
            dalog_phone = new CustomDialog(this, R.style.DialogStyle, view_phone);
            dalog_phone.setCancelable(true);
            dalog_phone.setOutSideDismiss(R.id.layout_dialog_double); //点击外面消失弹窗
        }

        dalog_phone.show();
    }

    @Override
    public void onNetfinish() {
        // Called when a request finishes, so the progress dialog is removed whether or not data
        // arrived.
        removeProgressDialog();
    }

    @Override
    public void onMyAccount(FindBean data) {

    }

    @Override
    public void onMyPledgeAccount(ChuxinPledgeDetailBean data) {

    }

    @Override
    public void onCreatePledgeOrder(CreatePledgeBean data) {

    }

    @Override
    public void onMyPledgeStatus(MyPledgeStatusBean data) {

    }

    @Override
    public void onGetRefundApply(GetRefundApplyBean data) {
        if(data!=null){
            if(data.getData()!=null&&data.getData().size()>0){
               // Only the first entry is shown. A null reply or an empty list leaves the views
               // unchanged.
               GetRefundApplyBean.DataBean bean= data.getData().get(0);
               phone.setText(""+bean.getPhone());
               // The amount is in cents and a double, so the division keeps the fraction:
               // 12345 shows as "￥123.45", not 123.
               value.setText("￥"+df.format(bean.getActualamount()/100));
               apply_time.setText(""+bean.getCreatetime());
            }
        }
    }

    @Override
    public void onRefundApply(RefundApplyBean data) {

    }
}
