/*
 * Screen shown after identity documents are submitted, with a back button and a contact button
 * that calls a fixed support number. A contact tap checks the CALL_PHONE permission. If it is
 * granted, the tap opens a confirm dialog; otherwise it requests the permission with request code
 * 17, and onRequestPermissionsResult opens the same dialog once it is granted. Confirming in the
 * dialog starts an ACTION_CALL intent, after checking the permission again.
 */
package com.jalronix.chuxing.ui.identifyUser;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalronix.chuxing.R;
import com.jalronix.chuxing.base.BaseActivity;
import com.jalronix.lib.custom.CustomDialog;
import com.jalronix.lib.logger.LogUtil;
import com.jalronix.lib.utils.ToastUtils;

public class IdentifyUserReview extends BaseActivity implements View.OnClickListener {
    private ImageView IV_identifyReview_back;
    private Button BT_identifyReview_contact;
    /**
     * Show_Call_Dialog creates the inflater, the view and the dialog lazily and reuses them on
     * later calls.
     */
    private LayoutInflater inflater_dialog;
    private View view_phone;
    private CustomDialog dalog_phone;

    @Override
    protected int getLayoutId() {
        return R.layout.identify_user_review;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {

        init();
    }

    protected void init() {

        IV_identifyReview_back = (ImageView) findViewById(R.id.iv_identifyReview_back);

        BT_identifyReview_contact = (Button) findViewById(R.id.bt_identifyReview_contact);

        IV_identifyReview_back.setOnClickListener(this);
        BT_identifyReview_contact.setOnClickListener(this);


    }

    /**
     * RequiresApi M covers the requestPermissions call below, an Activity method that exists only
     * from API 23.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_identifyReview_back:
                finish();
                break;
            case R.id.bt_identifyReview_contact:
                String phone = "4000000000";
                if (!TextUtils.isEmpty(phone)) {
                    // hasPermission is true on devices below API 23, so on those devices the
                    // dialog is shown at once.
                    if (!hasPermission()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Request code 17 ties this request to the check in
                            // onRequestPermissionsResult, so changing one means changing the
                            // other.
                            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 17);
                        } else {
                            Show_Call_Dialog(phone);
                        }
                    } else {
                        Show_Call_Dialog(phone);
                    }
                }
                break;
            default:
                // Any other id routed here shows a toast and writes a log line.
                ToastUtils.showToast("无此按钮，无响应");
                LogUtil.e("default click!!!!!");
                break;
        }
    }

    /**
     * Runtime permissions exist only from API 23, so older versions count as granted.
     */
    private boolean hasPermission() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
    }

    private void intentToCall(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phoneNumber);
        intent.setData(data);
        // If the permission is missing when the call button is tapped, the intent is not started
        // and nothing is shown.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            startActivity(intent);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 17) {
            // An empty grantResults array, which Android gives when the request is interrupted, is
            // handled as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                LogUtil.i("拨打电话权限被允许");
                // This uses the same literal as onClick, so the two must be kept in step.
                Show_Call_Dialog("4000000000");
            } else {
                // Permission Denied
                LogUtil.e("拨打电话权限被拒绝");
            }
        }
    }

    public void Show_Call_Dialog(String phone) {
        // Only the first call builds the view, so the title, the number and the call target set
        // then stay in place whatever phone later calls pass.
        if (inflater_dialog == null) {
            inflater_dialog = LayoutInflater.from(this);
        }
        if (view_phone == null) {
            view_phone = inflater_dialog.inflate(R.layout.dialog_double_button, null);
            ((TextView) view_phone.findViewById(R.id.tv_dialogDouble_title)).setText("联系客服");
            TextView tv_message = (TextView) view_phone.findViewById(R.id.tv_dialogDouble_content);
            tv_message.setText(phone);
            TextView tv_call = (TextView) view_phone.findViewById(R.id.tv_dialogDouble_confirm);
            tv_call.setText("呼叫");
            tv_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // phone is captured from the Show_Call_Dialog call that built the view.
                    intentToCall(phone);
                    if (dalog_phone != null && dalog_phone.isShowing())
                        dalog_phone.dismiss();
                }
            });

            view_phone.findViewById(R.id.tv_dialogDouble_bt_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dalog_phone != null && dalog_phone.isShowing())
                        dalog_phone.dismiss();
                }
            });
        }
        if (dalog_phone == null) {
            dalog_phone = new CustomDialog(this, R.style.DialogStyle, view_phone);
            dalog_phone.setCancelable(true);
            dalog_phone.setOutSideDismiss(R.id.layout_dialog_double);
        }
        // The dialog is shown on every call, reusing the same instance.
        dalog_phone.show();
    }

}
