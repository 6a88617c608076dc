/*
 * Shows deposit-refund details and lets the user phone customer service from the contact row. A
 * click on that row checks CALL_PHONE: with the grant the call dialog opens at once; without it,
 * from API 23 the permission is requested with code 17 and onRequestPermissionsResult opens the
 * dialog once it is granted. The dialog's Call button runs intentToCall, which checks the grant
 * again before starting ACTION_CALL. The inflater, dialog view and dialog are created on first use
 * and reused afterwards.
 */
package com.jalronix.chuxing.ui.order;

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
import com.jalronix.chuxing.base.BaseActivity;
import com.jalronix.lib.custom.CustomDialog;
import com.jalronix.lib.logger.LogUtil;

import static android.Manifest.permission.CALL_PHONE;

public class ReturnDepositDetail extends BaseActivity {
    private ImageView iv_returnDeposit_back;
    private TextView tv_returnDeposit_contact;
    private TextView tv_returnDeposit_phone;
    private TextView tv_returnDeposit_deposit;
    private TextView tv_returnDeposit_latestTime;
    /**
     * These three are created lazily by Show_Call_Dialog and kept for the activity's lifetime.
     */
    private LayoutInflater inflater_dialog;
    private View view_phone;
    private CustomDialog dalog_phone;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_return_deposit_detail;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        init();
    }

    private void init() {
        iv_returnDeposit_back = (ImageView) findViewById(R.id.iv_returnDeposit_back);
        iv_returnDeposit_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_returnDeposit_contact = (TextView) findViewById(R.id.tv_returnDeposit_contact);
        tv_returnDeposit_phone = (TextView) findViewById(R.id.tv_returnDeposit_phone);
        tv_returnDeposit_deposit = (TextView) findViewById(R.id.tv_returnDeposit_deposit);
        tv_returnDeposit_latestTime = (TextView) findViewById(R.id.tv_returnDeposit_latestTime);
        tv_returnDeposit_contact.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                if (!hasPermission()) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        String[] permission = {CALL_PHONE};
                        // Request code 17 must match the case in onRequestPermissionsResult,
                        // otherwise a grant would never open the dialog.
                        requestPermissions(permission, 17);
                    } else {
                        Show_Call_Dialog("4000000000");
                    }
                } else {
                    Show_Call_Dialog("4000000000");
                }
            }
        });
    }

    /**
     * 检查是否有运行权限
     *
     * @return
     */
    private boolean hasPermission() {
        // Below API 23 CALL_PHONE is granted at install time, so only API 23 and later check the
        // runtime grant.
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        if (checkSelfPermission(CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * ACTION_CALL dials without a confirmation screen and needs CALL_PHONE, so the method returns
     * without starting anything when the grant is missing, for example if it was revoked after the
     * dialog opened.
     */
    private void intentToCall(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phoneNumber);
        intent.setData(data);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(intent);
    }

    /**
     * App权限列表回调
     *
     * @param requestCode
     * @param permissions 权限组
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 17:
                // Android delivers empty grantResults when the request is interrupted, which is
                // handled like a denial; only the first entry is read because a single permission
                // was requested.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LogUtil.i("拨打电话权限被允许");
                    String phone = "4000000000";
                    this.Show_Call_Dialog(phone);
                } else {
                    LogUtil.e("拨打电话权限被拒绝");
                }
                break;
        }
    }

    /**
     * view_phone is built only on the first call, so the shown number and the number captured by
     * the Call listener come from that first argument; later calls reuse them and just show the
     * dialog again.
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
                    // dalog_phone is assigned before the dialog is first shown, so it is set by
                    // the time either button can be clicked; the isShowing check skips dismissing
                    // a dialog that is already closed.
                    if (dalog_phone != null && dalog_phone.isShowing()) {
                        dalog_phone.dismiss();
                    }
                }
            });
            view_phone.findViewById(R.id.tv_dialogDouble_bt_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dalog_phone != null && dalog_phone.isShowing()) {
                        dalog_phone.dismiss();
                    }
                }
            });
        }
        // setCancelable(true) lets the back key close the dialog as well as the Cancel button.
        if (dalog_phone == null) {
            dalog_phone = new CustomDialog(this, R.style.DialogStyle, view_phone);
            dalog_phone.setCancelable(true);
            dalog_phone.setOutSideDismiss(R.id.layout_dialog_double);
        }
        dalog_phone.show();
    }
}
