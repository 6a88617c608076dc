/*
 * Runs an emergency-handling screen as an activity whose radio group swaps three tab fragments in
 * one container: every existing tab is hidden, then the chosen one is shown or, on first use,
 * added under tag "0", "1" or "2". afterCreate must run first: it builds the API object, reads the
 * order id from the intent, recovers the tab fragments by tag and calls init, which prepares the
 * reusable phone dialog. When the API reports an upload with a positive request id,
 * commitSuccess_Dialog stores the returned number in callPhone and shows the dialog, whose confirm
 * button dials callPhone through an ACTION_CALL intent. onRequestPermissionsResult dials the same
 * number once request 17 is granted.
 */
package com.jalronix.chuxing.ui.userCar;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalronix.chuxing.R;
import com.jalronix.chuxing.base.BaseActivity;
import com.jalronix.chuxing.ui.userCar.fragment.Fragment_urgentHandle_Accident;
import com.jalronix.chuxing.ui.userCar.fragment.Fragment_urgentHandle_Else;
import com.jalronix.chuxing.ui.userCar.fragment.Fragment_urgentHandle_Fault;
import com.jalronix.chuxing.ui.userCar.net.UrgentHandleApi;
import com.jalronix.lib.custom.CustomDialog;
import com.jalronix.lib.logger.LogUtil;

/**
 * Implements the UrgentHandleApi callback, so network completion and upload results land in
 * onNetFinish and onUploadSuccess on this activity.
 */
public class UrgentHandleFragment extends BaseActivity implements UrgentHandleApi.UrgentHandleCallBack{

    /**
     * Created in afterCreate and null before it runs.
     */
    public UrgentHandleApi api;
    //根据tab切换fragment
    private FragmentManager fragmentManager;

    private ImageView img_urgentHandle_back;
    private RadioGroup RG_urgentHandle;

    private Fragment_urgentHandle_Fault Fragment_fault;
    private Fragment_urgentHandle_Accident Fragment_accident;
    private Fragment_urgentHandle_Else Fragment_else;
    /**
     * Replaced in afterCreate by the intent extra; if the extra is absent, getStringExtra returns
     * null and the empty default is lost.
     */
    public String rentCarOrderId=""; //租车订单id
    /**
     * Number dialed by intentToCall and by the permission callback; setCallPhone or each
     * successful upload replaces it.
     */
    public String callPhone = "4000000000";

    /**
     * These three are built once by initDialog and reused every time the success dialog is shown.
     */
    private LayoutInflater inflater_dialog;
    private View view_phone;
    private CustomDialog dialog_phone;//电话dialog

    @Override
    protected int getLayoutId() {
        return R.layout.activity_urgent_handle;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        api = new UrgentHandleApi(this);
        rentCarOrderId = getIntent().getStringExtra("rentCarOrderId");
        fragmentManager = getSupportFragmentManager();
        // After a re-creation (e.g. a rotation) the manager has restored the tabs, shown or hidden
        // as they were: take them back by tag instead of adding new ones over them.
        Fragment_fault = (Fragment_urgentHandle_Fault) fragmentManager.findFragmentByTag("0");
        Fragment_accident = (Fragment_urgentHandle_Accident) fragmentManager.findFragmentByTag("1");
        Fragment_else = (Fragment_urgentHandle_Else) fragmentManager.findFragmentByTag("2");
        init();
        // Shows the fault tab directly, since the radio listener fires only on a check change; a
        // re-created screen keeps the tab it had.
        if (savedInstanceState == null) {
            setChioceItem(0);
        }
    }

    private void init() {
        initDialog();
        img_urgentHandle_back = (ImageView) findViewById(R.id.img_urgentHandle_back);
        img_urgentHandle_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        RG_urgentHandle = (RadioGroup) findViewById(R.id.rg_urgentHandle);
        // Fires only when the checked id changes, so tapping the current tab again does nothing;
        // an id outside the three buttons matches no case and starts no transaction.
        RG_urgentHandle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.rb_urgentHandle_faultPage:
                        setChioceItem(0);
                        break;
                    case R.id.rb_urgentHandle_accidentPage:
                        setChioceItem(1);
                        break;
                    case R.id.rb_urgentHandle_elsePage:
                        setChioceItem(2);
                        break;
                }
            }
        });
    }

    private void initDialog() {
        // Each piece is created only while still null, so calling initDialog again reuses the
        // inflated view and the existing dialog instead of building new ones.
        if(inflater_dialog == null){
            inflater_dialog = LayoutInflater.from(this);
        }
        if(view_phone == null){
            view_phone = inflater_dialog.inflate(R.layout.dialog_double_button,null);
        }
        if(dialog_phone == null){
            dialog_phone = new CustomDialog(this, R.style.DialogStyle, view_phone);
            dialog_phone.setCancelable(true);
            dialog_phone.setOutSideDismiss(R.id.layout_dialog_double);
        }
    }

    /**
     * 根据点击的tab显示相应的fragment
     * @param index
     */
    private void setChioceItem(int index) {
        // Example: on the first tap on the accident tab, the added fault fragment is hidden, then
        // the accident fragment is created and added with tag "1"; tapping fault again hides
        // accident and shows the existing fault fragment, keeping its state. An index other than 0
        // to 2 commits only the hides and leaves the container empty.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // 隐藏所有fragment
        hideFragments(fragmentTransaction);
        switch (index) {
            case 0:
                if (null == Fragment_fault) {
                    Fragment_fault = new Fragment_urgentHandle_Fault();
                    // The tag must match the one looked up in afterCreate, or a re-created
                    // activity would add a second fault fragment on top of the restored one.
                    fragmentTransaction.add(R.id.framelayout_content, Fragment_fault, "0");
                } else {
                    fragmentTransaction.show(Fragment_fault);
                }
                break;

            case 1:
                if (null == Fragment_accident) {
                    Fragment_accident = new Fragment_urgentHandle_Accident();
                    fragmentTransaction.add(R.id.framelayout_content, Fragment_accident, "1");
                } else {
                    fragmentTransaction.show(Fragment_accident);
                }
                break;

            case 2:
                if (null == Fragment_else) {
                    Fragment_else = new Fragment_urgentHandle_Else();
                    fragmentTransaction.add(R.id.framelayout_content, Fragment_else, "2");
                } else {
                    fragmentTransaction.show(Fragment_else);
                }
                break;
        }
        // commit schedules the transaction; the switch takes effect when the fragment manager runs
        // it, not on this line.
        fragmentTransaction.commit();
    }

    // 隐藏fragment
    private void hideFragments(FragmentTransaction ft) {
        // Only tabs already created are hidden; a tab never opened has nothing in the container
        // yet.
        if(Fragment_fault != null)
            ft.hide(Fragment_fault);
        if(Fragment_accident != null)
            ft.hide(Fragment_accident);
        if(Fragment_else != null)
            ft.hide(Fragment_else);
    }

    public boolean hasPermission(){
        // Below API 23 permissions are granted at install time, so the left side short-circuits to
        // true and checkSelfPermission, which exists on the activity only from API 23, is never
        // reached there.
        return Build.VERSION.SDK_INT < 23 || checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
    }

    public void intentToCall(){
        // ACTION_CALL places the call directly rather than opening the dialer, so startActivity is
        // gated on CALL_PHONE; without the grant the method returns without dialing.
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + callPhone);
        intent.setData(data);

        if (ActivityCompat.checkSelfPermission(UrgentHandleFragment.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            UrgentHandleFragment.this.startActivity(intent);
        }
    }

    @Override
    public void onNetFinish() {
        // Called by the API when a request ends; it clears the progress dialog.
        removeProgressDialog();
    }

    @Override
    public void onUploadSuccess(int request_ID, String tel) {
        // Only a positive request id counts as an accepted submission; zero or a negative id shows
        // no dialog.
        if(request_ID > 0){
            commitSuccess_Dialog(tel);
        }
    }

    protected void commitSuccess_Dialog(String phone) {
        // Store the service number handed back with the upload result first, so the confirm
        // button and a later permission result dial it.
        callPhone = phone;
        // Text and listeners are set again on the shared view on every call; setOnClickListener
        // replaces the previous handler, so repeated successes do not stack clicks.
        TextView tv_content = (TextView) view_phone.findViewById(R.id.tv_dialogDouble_content);
        tv_content.setText("提交成功！请立即致电客服并描述您当前的问题，我们将协助您处理！");
        TextView tv_call = (TextView) view_phone.findViewById(R.id.tv_dialogDouble_confirm);
        tv_call.setText("联系客服");
        tv_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed after the call attempt, whether or not the permission
                // allowed the call to start.
                intentToCall();

                if (dialog_phone != null && dialog_phone.isShowing()) {
                    dialog_phone.dismiss();
                }
            }
        });

        view_phone.findViewById(R.id.tv_dialogDouble_bt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog_phone != null && dialog_phone.isShowing()) {
                    dialog_phone.dismiss();
                }
            }
        });
        dialog_phone.show();
    }

    /**
     * Sets the number dialed next; the next successful upload overwrites it through
     * commitSuccess_Dialog.
     */
    public void setCallPhone(String callPhone) {
        this.callPhone = callPhone;
    }

    /**
     * 权限申请的回调方法
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 17: 拨打电话权限的请求码
        if(requestCode == 17){
            // An empty grantResults array is treated as a refusal, as is a denied first entry.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { //允许
                LogUtil.i("拨打电话权限被允许");
                Intent intent = new Intent(Intent.ACTION_CALL);
                Uri data = Uri.parse("tel:" + callPhone);
                intent.setData(data);
                // The grant is checked again before startActivity because starting ACTION_CALL
                // without CALL_PHONE throws a SecurityException.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(intent);
                }
            }else {
                LogUtil.e( "拨打电话权限被拒绝");
            }
        }

    }
}
