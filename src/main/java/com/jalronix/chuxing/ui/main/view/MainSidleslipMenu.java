/*
 * Builds and drives the navigation drawer of MainActivity: it picks a drawer menu resource from
 * Config.showType, shows the logged-in phone number in the header and routes menu and header
 * clicks to other screens. A menu click stores the item id in mItemId and closes the drawer, and
 * the drawer-closed listener then posts that id to mHandler, which starts the matching screen and
 * resets the id. addDiaodu and removeDiaodu swap the menu for a variant with or without the diaodu
 * entry, and addDiaodu also shows a one-button notice dialog. getUpdateInfoBackground runs an
 * update query through the activity's task manager and shows the result in a lazily created
 * dialog.
 */
package com.jalronix.chuxing.ui.main.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.jalronix.chuxing.Config;
import com.jalronix.chuxing.R;
import com.jalronix.chuxing.ui.account.MyActivity;
import com.jalronix.chuxing.ui.account.PersonInfoActivity;
import com.jalronix.chuxing.ui.driveOrder.MyDiaodu;
import com.jalronix.chuxing.ui.driveOrder.MyDrive;
import com.jalronix.chuxing.ui.login.LoginActivity;
import com.jalronix.chuxing.ui.main.MainActivity;
import com.jalronix.chuxing.ui.order.CdhistoryActivity;
import com.jalronix.chuxing.ui.setting.SettingActivity;
import com.jalronix.chuxing.updatelib.component.TaskCallback;
import com.jalronix.chuxing.updatelib.component.TaskError;
import com.jalronix.chuxing.updatelib.dialog.UpdateLogDialog;
import com.jalronix.chuxing.updatelib.model.UpdateInfo;
import com.jalronix.chuxing.updatelib.task.UpdateTask;
import com.jalronix.lib.custom.CustomDialog;
import com.jalronix.lib.logger.LogUtil;
import com.jalronix.lib.utils.ToastUtils;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 类描述：侧拉抽屉管理类
 */
public class MainSidleslipMenu implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {
    /**
     * Host activity, used for view lookup, starting screens, its app login bean and its
     * mTaskManager.
     */
    MainActivity activity;
    public NavigationView mNavView;
    public DrawerLayout mDrawerLayout;
    public View nav_view;
    public TextView tv_username;
    public CircleImageView iv_avatar;
    /**
     * Menu item id waiting to be opened once the drawer finishes closing; -1 means none and
     * matches no case in mHandler.
     */
    private int mItemId=-1;

    /**
     * The drawer listener is added only after the menu is inflated, and the header views are
     * looked up from header index 0, so the nav_view layout must supply a header holding
     * tv_username and iv_avatar.
     */
    public MainSidleslipMenu(MainActivity activity) {
        this.activity = activity;
        mNavView = (NavigationView) activity.findViewById(R.id.nav_view);

        // showType 1 or 4 uses the full menu, 3 or 6 one variant, and every other value falls
        // through to the third; removeDiaodu and addDiaodu repeat the same split.
        if(Config.showType == 1 || Config.showType == 4){
            mNavView.inflateMenu(R.menu.nav_drawer);
        }else if(Config.showType == 3 || Config.showType == 6){
            mNavView.inflateMenu(R.menu.nav_drawer_only_chuxing);
        }else{
            mNavView.inflateMenu(R.menu.nav_drawer_only_chongdian);
        }

        mDrawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        _initDrawerLayout(mDrawerLayout, mNavView);
        nav_view = mNavView.getHeaderView(0);
        tv_username = (TextView) nav_view.findViewById(R.id.tv_username);
        iv_avatar = (CircleImageView) nav_view.findViewById(R.id.iv_avatar);
        tv_username.setOnClickListener(this);
        iv_avatar.setOnClickListener(this);
        // With no login bean the header shows a fixed placeholder text instead of a phone number.
        if (activity.app.getLoginBean() != null) {
            tv_username.setText(activity.app.getLoginBean().getPhone() + "");
        } else {
            tv_username.setText("未登录");
        }
    }

    /**
     * 类描述  删除调度菜单
     */
    public void removeDiaodu() {
        // The menu is cleared first because inflateMenu adds items to the existing menu, so
        // skipping the clear would list every entry twice.
        mNavView.getMenu().clear();
        if(Config.showType == 1 || Config.showType == 4){
            mNavView.inflateMenu(R.menu.nav_drawer);
        }else if(Config.showType == 3 || Config.showType == 6){
            mNavView.inflateMenu(R.menu.nav_drawer_only_chuxing);
        }else{
            mNavView.inflateMenu(R.menu.nav_drawer_only_chongdian);
        }
    }

    /**
     * 类描述  添加调度菜单
     */
    public void addDiaodu() {
        // initDialogSingle must run before showDiaodu, since the title and content views it writes
        // stay null until the dialog layout has been inflated.
        initDialogSingle();
        showDiaodu();
        mNavView.getMenu().clear();
        if(Config.showType == 1 || Config.showType == 4){
            mNavView.inflateMenu(R.menu.nav_drawer_has_diaodu);
        }else if(Config.showType == 3 || Config.showType == 6){
            mNavView.inflateMenu(R.menu.nav_drawer_chuxing_has_diaodu);
        }else{
            mNavView.inflateMenu(R.menu.nav_drawer_chongdian_has_diaodu);
        }
    }

    private LayoutInflater inflater_dialog_single;//单按钮对话框的布局管理器
    private View view_dialog_single;//单按钮对话框的布局对象
    private TextView tv_dialogSingle_title;//单按钮弹框的标题对象
    private TextView tv_dialogSingle_content;//单按钮弹框的内容对象
    private CustomDialog dialog_single;//单按钮对话框对象

    /**
     * Each piece is created only when still null, so repeated addDiaodu calls reuse one layout,
     * one button listener and one dialog.
     */
    private void initDialogSingle() {
        if (inflater_dialog_single == null) {//单按钮对话框的布局管理器
            inflater_dialog_single = LayoutInflater.from(activity);
        }
        if (view_dialog_single == null) {//单按钮对话框的布局对象
            view_dialog_single = inflater_dialog_single.inflate(R.layout.dialog_single_button, null);
            tv_dialogSingle_title = (TextView) view_dialog_single.findViewById(R.id.tv_dialogSingle_title);
            tv_dialogSingle_content = (TextView) view_dialog_single.findViewById(R.id.tv_dialogSingle_content);
            view_dialog_single.findViewById(R.id.tv_dialogSingle_bt_known)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The button dismisses only a dialog that exists and is showing, so a
                            // stray click after dismissal does nothing.
                            if (dialog_single != null && dialog_single.isShowing()) {
                                dialog_single.dismiss();
                                LogUtil.d("点击了单按钮弹框的“我知道了”按钮");
                            }
                        }
                    });
        }
        if (dialog_single == null) {//单按钮对话框对象
            dialog_single = new CustomDialog(activity, R.style.DialogStyle, view_dialog_single);
            dialog_single.setCancelable(true);
            dialog_single.setOutSideDismiss(R.id.layout_dialog_single);
        }
    }

    protected void showDiaodu() {
        tv_dialogSingle_title.setText("调度提示");
        tv_dialogSingle_content.setText("\n您有一个调度单未处理，请登录出行app-订单-调度单查看详情并处理，如有疑问请致电客服：4000000002。");
        dialog_single.show();
    }

    private void _initDrawerLayout(DrawerLayout mDrawerLayout, NavigationView mNavView) {
        mDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {//给侧拉菜单设置点击事件
            @Override
            public void onDrawerClosed(View drawerView) {
                // Fires on every close, whether by a menu pick, a swipe or a header click; in the
                // last two cases mItemId is still -1 and the handler falls through its switch
                // without action.
                mHandler.sendEmptyMessage(mItemId);//抽屉关闭后再跳转到指定的页面，这样屏幕不会闪
            }
        });
        mNavView.setNavigationItemSelectedListener(this);
    }

    /**
     * 类描述  侧拉菜单跳转处理句柄对象
     *
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Intent intent = null;
            switch (msg.what) {
                case R.id.nav_order:
                    // For showType 3 or 6 the order entry only shows a toast and the break skips
                    // the login check; nav_drive below does the same for showType 2 or 5.
                    if(Config.showType == 3 || Config.showType == 6){
                        ToastUtils.showToast("充电业务暂未开放");
                        break;
                    }
                    if (activity.app.getLoginBean() != null) {
                        intent = new Intent(activity, CdhistoryActivity.class);
                        activity.startActivity(intent);
                    } else {
                        ToastUtils.showToast("请先登录！");
                        intent = new Intent(activity, LoginActivity.class);
                        // Login is opened with ifFinish set to true for every logged-out branch
                        // here and in onClick.
                        intent.putExtra("ifFinish", true);
                        activity.startActivity(intent);
                    }
                    break;
                case R.id.nav_drive:
                    if(Config.showType == 2 || Config.showType == 5){
                        ToastUtils.showToast("出行业务暂未开放");
                        break;
                    }
                    if (activity.app.getLoginBean() != null) {
                        intent = new Intent(activity, MyDrive.class);
                        activity.startActivity(intent);
                    } else {
                        ToastUtils.showToast("请先登录！");
                        intent = new Intent(activity, LoginActivity.class);
                        intent.putExtra("ifFinish", true);
                        activity.startActivity(intent);
                    }
                    break;
                case R.id.nav_cash:
                    if (activity.app.getLoginBean() != null) {
                        intent = new Intent(activity, MyActivity.class);
                        activity.startActivity(intent);
                    } else {
                        ToastUtils.showToast("请先登录！");
                        intent = new Intent(activity, LoginActivity.class);
                        intent.putExtra("ifFinish", true);
                        activity.startActivity(intent);
                    }
                    break;
                case R.id.nav_diaodu:
                    // Unlike the other login-gated items, a logged-out user gets neither a toast
                    // nor the login screen here.
                    if (activity.app.getLoginBean() != null) {
                        intent = new Intent(activity, MyDiaodu.class);
                        activity.startActivity(intent);
                    }
                    break;
                case R.id.nav_setting:
                    intent = new Intent(activity, SettingActivity.class);
                    activity.startActivity(intent);
                    break;
                case R.id.nav_service:
                    String phone = "4000000001";
                    activity.Show_Call_Dialog(phone);
                    break;
            }
            // Resetting to -1 keeps a later close with no selection, such as a swipe, from opening
            // the same screen again.
            mItemId=-1;
            return true;
        }
    });

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {  //侧拉菜单栏item点击时
        // Example: picking nav_setting stores its id and closes the drawer; onDrawerClosed then
        // sends that id, mHandler starts SettingActivity and mItemId returns to -1.
        mItemId=item.getItemId();//获取菜单栏item的id
        mDrawerLayout.closeDrawer(GravityCompat.START);//关闭侧拉菜单栏
        // Whatever the activity's onOptionsItemSelected returns is handed back to NavigationView
        // as this listener's result.
        return activity.onOptionsItemSelected(item);//调用activity的方法
    }

    /**
     * These helpers all act on the START-gravity drawer, the same one onNavigationItemSelected
     * closes.
     */
    public void openDrawer() {
        mDrawerLayout.openDrawer(GravityCompat.START);
    }

    public void closeDrawer() {
        mDrawerLayout.closeDrawer(GravityCompat.START);
    }

    public void setUserName(String userName) {
        tv_username.setText(userName);
    }

    public boolean isDrawerOpen() {
        return mDrawerLayout.isDrawerOpen(GravityCompat.START);
    }

    @Override
    public void onClick(View v) {
        // Avatar and user name share one action: login when logged out, personal info otherwise.
        switch (v.getId()) {
            case R.id.iv_avatar:
            case R.id.tv_username:
                // Closing here fires onDrawerClosed with mItemId at -1, so only the intent started
                // below runs.
                closeDrawer();
                Intent intent = null;
                if (activity.app.getLoginBean() == null) {
                    intent = new Intent(activity, LoginActivity.class);
                    intent.putExtra("ifFinish", true);
                } else {
                    intent = new Intent(activity, PersonInfoActivity.class);
                }
                activity.startActivity(intent);
                break;
        }
    }

    public void getUpdateInfoBackground() {
        // The callback is attached before the task is handed to mTaskManager.
        activity.mTaskManager.start(UpdateTask.getUpdateInfo().setCallback(new TaskCallback<UpdateInfo>() {
            @Override
            public void onSuccess(UpdateInfo result) {
                if (mUpdateDialog == null) {
                    mUpdateDialog = new UpdateLogDialog(activity);
                }
                // A result that arrives while the log dialog or its progress dialog is showing is
                // dropped, so repeated checks never stack dialogs or interrupt a running update.
                if (mUpdateDialog.isShowing() || mUpdateDialog.isShowingProgressDialog()) {
                    return;
                } else {
                    mUpdateDialog.show(result);
                }
            }

            @Override
            public void onError(TaskError e) {

            }
        }));
    }
    /**
     * Created on the first successful result and then reused for later results.
     */
    private UpdateLogDialog mUpdateDialog;//检测更新弹框
}
