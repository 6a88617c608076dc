/*
 * Runs the settings screen, whose rows open the about and service-agreement screens, start an
 * update check, or log out. The logout row is shown only while the app holds a login bean, and
 * this is checked again on each onResume. Logout goes through a reusable confirm dialog whose
 * confirm button sends a GET with uid and token. CallBack handles the reply, clearing stored
 * preferences and login state and finishing on success. The update check needs file read/write
 * permission first; request code 0x105 ties PermissionUtils, its callback and
 * onRequestPermissionsResult together, and a denial opens a prompt leading to the app's settings
 * page.
 */
package com.jalronix.chuxing.ui.setting;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalronix.chuxing.R;
import com.jalronix.chuxing.api.bean.LogoutBean;
import com.jalronix.chuxing.base.Base2Activity;
import com.jalronix.chuxing.service.PostService;
import com.jalronix.chuxing.updatelib.component.TaskCallback;
import com.jalronix.chuxing.updatelib.component.TaskError;
import com.jalronix.chuxing.updatelib.dialog.UpdateLogDialog;
import com.jalronix.chuxing.updatelib.model.UpdateInfo;
import com.jalronix.chuxing.updatelib.task.UpdateTask;
import com.jalronix.chuxing.updatelib.util.ResUtils;
import com.jalronix.chuxing.updatelib.view.Toaster;
import com.jalronix.chuxing.utils.PreUtil;
import com.jalronix.jsmhttplib.HttpClient;
import com.jalronix.jsmhttplib.HttpResponseHandler;
import com.jalronix.lib.custom.CustomDialog;
import com.jalronix.lib.logger.LogUtil;
import com.jalronix.lib.utils.GsonUtils;
import com.jalronix.lib.utils.PermissionUtils;
import com.jalronix.lib.utils.StringUtils;
import com.jalronix.lib.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class SettingActivity extends Base2Activity implements View.OnClickListener, PermissionUtils.OnPermissionUtilCallBack {

    TextView tv_title;
    ImageView img_left;
    LinearLayout layout_about, layout_service, layout_update, layout_goout;
    TextView tv_version;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initView();
    }

    /**
     * Built lazily by Confirm_LogOut_Dialog and reused afterwards; CallBack also reads
     * dalog_logout to close it after a successful logout.
     */
    private LayoutInflater inflater_dialog;
    private CustomDialog dalog_logout;
    private View view_logout;

    private void initView() {
        layout_about = (LinearLayout) findViewById(R.id.layout_about);
        layout_service = (LinearLayout) findViewById(R.id.layout_service);
        layout_update = (LinearLayout) findViewById(R.id.layout_update);
        tv_version = (TextView) findViewById(R.id.tv_version);
        layout_goout = (LinearLayout) findViewById(R.id.layout_goout);
        layout_about.setOnClickListener(this);
        layout_service.setOnClickListener(this);
        layout_update.setOnClickListener(this);
        layout_goout.setOnClickListener(this);

        tv_title = (TextView) findViewById(R.id.tv_title);
        img_left = (ImageView) findViewById(R.id.img_left);
        tv_title.setText("设置");
        img_left.setOnClickListener(this);


        tv_version.setText("当前版本：1.0.2_RELEASE");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked in onResume rather than once in initView, so the row follows login changes made
        // while this screen was in the background.
        if (app.getLoginBean() == null) {
            layout_goout.setVisibility(View.GONE);
        } else {
            layout_goout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_left:
                finish();
                break;
            case R.id.layout_about:// 关于我们
                Intent intent = new Intent(SettingActivity.this, AboutJsmActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_service:// 服务协议
                Intent uintent = new Intent(SettingActivity.this, UserProtocolAct.class);
                startActivity(uintent);
                break;
            case R.id.layout_update:// 版本更新
                // The update check starts here only when isWirtePermission returns true; otherwise
                // the outcome arrives under 0x105 in callUtilsPermissionsResult or
                // onRequestPermissionsResult, where a grant only logs, so the user taps again to
                // run the check.
                if (PermissionUtils.isWirtePermission(this, 0x105, this)) { // 文件读写权限
                    getUpdateInfoForground();
                }
                break;
            case R.id.layout_goout:// 退出登录
                Confirm_LogOut_Dialog();
                break;
        }
    }

    /**
     * The confirm button does not close the dialog. It stays open until a successful logout
     * closes it and finishes the activity or the user cancels, and each confirm tap sends another
     * request.
     */
    protected void Confirm_LogOut_Dialog() {

        if (inflater_dialog == null) {
            inflater_dialog = LayoutInflater.from(this);
        }
        if (view_logout == null) {
            view_logout = inflater_dialog.inflate(R.layout.dialog_double_button, null);

            TextView tv_message = (TextView) view_logout.findViewById(R.id.tv_dialogDouble_content);
            tv_message.setText("退出登录后将无法查看订单，确认退出？");

            TextView tv_confirm = (TextView) view_logout.findViewById(R.id.tv_dialogDouble_confirm);
            tv_confirm.setText("确认退出");
            tv_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // uid and token are read at tap time from the current login bean; with no
                    // login bean nothing is sent and a toast reports the logged-out state.
                    if (app.getLoginBean() != null) {// 登录状态做退出登录
                        Map<String, String> paramPing = new HashMap<>();
                        paramPing.put("uid", app.getLoginBean().getData().getUid());
                        paramPing.put("token", app.getLoginBean().getData().getToken());
                        // Each tap creates a new CallBack, and its handlers act on this activity
                        // and on dalog_logout.
                        HttpClient.get("https://api.service.example/member/logout", paramPing, new CallBack());
                    } else {
                        ToastUtils.showToast("未登录状态！");
                    }
                }
            });
            view_logout.findViewById(R.id.tv_dialogDouble_bt_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != dalog_logout && dalog_logout.isShowing()) {
                        dalog_logout.dismiss();
                    }
                }
            });
        }

        if (dalog_logout == null) {
            dalog_logout = new CustomDialog(SettingActivity.this, R.style.DialogStyle, view_logout);
            dalog_logout.setCancelable(true);
            dalog_logout.setOutSideDismiss(R.id.layout_dialog_double);
        }
        dalog_logout.show();
    }

    /**
     * Handles the logout reply: a body that parses into a LogoutBean with code 0 counts as
     * success, and anything else shows a toast and leaves the user logged in with the dialog open.
     */
    class CallBack extends HttpResponseHandler {

        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            LogUtil.e("response==>>>" + response);
            LogoutBean data = GsonUtils.getData(response, LogoutBean.class);
            if (null != data) {
                if (data.getCode() == 0) {
                    ToastUtils.showToast("成功退出登录！");
                    // clear wipes all stored preferences, so first-time-use is written again
                    // afterwards; swapping these two lines would erase the flag.
                    PreUtil.clear(SettingActivity.this);
                    PreUtil.saveBoolean(SettingActivity.this, "first-time-use", false);
                    // Dropping the login bean makes other screens see the logged-out state, e.g.
                    // this screen's onResume hides the logout row; postType 2 is passed to
                    // PostService as an extra.
                    app.setLoginBean(null);
                    Intent intentService = new Intent(getApplicationContext(), PostService.class);
                    intentService.putExtra("postType", 2);
                    startService(intentService);
                    if (dalog_logout != null && dalog_logout.isShowing()) {
                        dalog_logout.dismiss();
                    }
                    finish();
                } else {
                    // The server's message is shown only when it is non-empty and at most 20
                    // characters long; a 25-character message, for example, is replaced by the
                    // generic busy text.
                    String mes = data.getMes();
                    if (StringUtils.isEmpty(mes)) {
                        ToastUtils.showToast("网络繁忙，请稍后再试");
                    } else {
                        if (mes.length() > 20) {
                            ToastUtils.showToast("网络繁忙，请稍后再试");
                        } else {
                            ToastUtils.showToast(mes);
                        }
                    }
                }
            } else {
                // A null here means the response did not parse into a LogoutBean.
                ToastUtils.showToast("网络繁忙，请稍后再试");
            }
        }

        @Override
        public void onFailure(Request request, Exception e) {
            super.onFailure(request, e);
            ToastUtils.showToast("网络繁忙，请稍后再试");
            LogUtil.e("登出异常！！！" + e.getMessage());
        }
    }

    /*版本更新*/
    @Override
    public void callUtilsPermissionsResult(int requestCode, List<String> missingPermission) {
        // missingPermission lists the permissions still not granted; an empty list means
        // everything asked for was given, which only logs.
        if (requestCode == 0x105) {
            if (missingPermission.size() > 0) {
                LogUtil.e("文件写入权限被拒绝");
                showMissingPermissionDialog("当前应用缺少文件读写权限，版本更新需此权限，带来的不便请多谅解。\n\n请点击\"设置\"-\"权限\"-打开所需权限。");
            } else {
                LogUtil.i("文件写入权限被允许");
            }
        }
    }

    /**
     * 获取版本更新信息
     */
    public void getUpdateInfoForground() {
        // The row stays disabled until onFinish, so repeated taps cannot start parallel checks
        // while the progress dialog is up.
        layout_update.setEnabled(false);
        final ProgressDialog dialog = ProgressDialog.show(SettingActivity.this, null, ResUtils.getString(R.string.loading), true);
        dialog.show();
        // mTaskManager comes from Base2Activity; on success the fetched UpdateInfo is shown in an
        // UpdateLogDialog, and on error the error text is shown through Toaster.
        mTaskManager.start(UpdateTask.getUpdateInfo()
                .setCallback(new TaskCallback<UpdateInfo>() {
                    @Override
                    public void onFinish() {
                        layout_update.setEnabled(true);
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(TaskError error) {
                        Toaster.show(error.msg);
                    }

                    @Override
                    public void onSuccess(UpdateInfo info) {
                        new UpdateLogDialog(SettingActivity.this).show(info, false);
                    }
                }));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 0x105) {
            // Only the first grant result is checked; an empty array counts as a denial and opens
            // the settings prompt.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                LogUtil.i("文件写入权限被允许");
            } else {
                LogUtil.e("文件写入权限被拒绝");
                showMissingPermissionDialog("当前应用缺少文件读写权限，版本更新需此权限，带来的不便请多谅解。\n\n请点击\"设置\"-\"权限\"-打开所需权限。");
            }
        }
    }

    /***
     * 显示提示信息
     */
    public void showMissingPermissionDialog(String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.notifyTitle);
        builder.setMessage(text);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                startAppSettings();
            }
        });
        // Not cancelable, so neither the back key nor an outside tap closes it; the user must
        // choose Cancel, which only closes the dialog, or Settings.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * 启动应用的设置
     */
    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package: URI carrying this app's package name opens this app's detail page, where the
        // missing permission can be turned on.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }
}
