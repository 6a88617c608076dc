/*
 * Shows the about screen with a fixed phone number and email, and lets the user call that number
 * once the CALL_PHONE permission is confirmed. Tapping the phone row either opens the call dialog
 * at once or first requests the permission with request code 17. onRequestPermissionsResult
 * answers that code by opening the same dialog on a grant. Show_Call_Dialog builds its view and
 * CustomDialog once and reuses them, and its call button goes through intentToCall, which checks
 * the permission again before calling.
 */
package com.jalronix.chuxing.ui.setting;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalronix.chuxing.R;
import com.jalronix.chuxing.base.Base2Activity;
import com.jalronix.lib.custom.CustomDialog;
import com.jalronix.lib.logger.LogUtil;

public class AboutJsmActivity extends Base2Activity implements View.OnClickListener {

    TextView tv_title;
    ImageView img_left;

    private RelativeLayout rlayout_aboutUs_phone, rlayout_aboutUs_email;
    private LayoutInflater inflater_dialog;
    /**
     * Created on the first Show_Call_Dialog call and kept for the activity's life; both button
     * listeners dismiss through this field, so it must stay the same instance.
     */
    private CustomDialog dalog_phone;
    private View view_phone;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_jsm;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        img_left = (ImageView) findViewById(R.id.img_left);
        tv_title.setText("关于我们");
        img_left.setOnClickListener(this);

        TextView tv_aboutUs_phone = (TextView) findViewById(R.id.tv_aboutUs_phone);
        TextView tv_aboutUs_email = (TextView) findViewById(R.id.tv_aboutUs_email);
        tv_aboutUs_phone.setText("4000000000");
        tv_aboutUs_email.setText("service@company.example");

        rlayout_aboutUs_phone = (RelativeLayout) findViewById(R.id.rlayout_aboutUs_phone);
        rlayout_aboutUs_email = (RelativeLayout) findViewById(R.id.rlayout_aboutUs_email);

        rlayout_aboutUs_phone.setOnClickListener(this);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_left:
                finish();
                break;
            case R.id.rlayout_aboutUs_phone:
                // With the permission already held the dialog opens at once; otherwise the answer
                // arrives in onRequestPermissionsResult, which opens the dialog on a grant.
                if (!hasPermission()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Request code 17 must match the check in onRequestPermissionsResult, or a
                        // grant would never open the dialog.
                        requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 17);
                    } else {
                        String phone = "4000000000";
                        Show_Call_Dialog(phone);
                    }
                } else {
                    String phone = "4000000000";
                    Show_Call_Dialog(phone);
                }
                break;
        }
    }

    private boolean hasPermission() {
        // Runtime permissions start at API 23 (M); below it the install-time grant counts as held,
        // so this returns true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            return checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager
                    .PERMISSION_GRANTED;
        }
    }

     /*
     * 拨打电话
     */
    private void intentToCall(final String phoneNumber) {
        // ACTION_CALL places the call directly instead of opening the dialer, which is why
        // CALL_PHONE is checked; without the grant the method returns without starting anything.
        // Example: "4000000000" becomes the URI tel:4000000000.
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phoneNumber);
        intent.setData(data);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager
                .PERMISSION_GRANTED) {
            startActivity(intent);
            return;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is read because the request asks for CALL_PHONE alone; an empty
        // array, as from a cancelled request, counts as a denial and only logs.
        if (requestCode == 17) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                LogUtil.i("拨打电话权限被允许");
                String phone = "4000000000";
                Show_Call_Dialog(phone);
            } else {
                LogUtil.e("拨打电话权限被拒绝");
            }
        }
    }

    /*
    *  弹窗一：立即拨打
    * */
    public void Show_Call_Dialog(final String phone) {
        if (inflater_dialog == null) {
            inflater_dialog = LayoutInflater.from(this);
        }
        // The view and its listeners are built only on the first call, so the number shown and the
        // number the call button dials both come from the first phone argument; later calls just
        // show the same dialog again.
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
                    // The call is started before the dismiss, and the dismiss is guarded so a
                    // dialog that is already closed is left alone.
                    intentToCall(phone);// 拨打电话
                    if (null != dalog_phone && dalog_phone.isShowing()) {
                        dalog_phone.dismiss();
                    }
                }
            });
            view_phone.findViewById(R.id.tv_dialogDouble_bt_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != dalog_phone && dalog_phone.isShowing()) {
                        dalog_phone.dismiss();
                    }
                }
            });
        }

        if (dalog_phone == null) {
            // Made once and cancelable, so the back key can close it; later calls skip this block
            // and reuse the same dialog.
            dalog_phone = new CustomDialog(AboutJsmActivity.this, R.style.DialogStyle, view_phone);
            dalog_phone.setCancelable(true);
            dalog_phone.setOutSideDismiss(R.id.layout_dialog_double);
        }
        dalog_phone.show();
    }
}
