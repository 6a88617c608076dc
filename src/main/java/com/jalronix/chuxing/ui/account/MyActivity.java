/*
 * Shows the signed-in member's wallet balance and deposit state, and lets them top up, pay a
 * deposit or apply for a deposit refund. Every server call goes through AccountApi, and the
 * results come back on the AccountApiCallBack methods, which update the views and keep the last
 * pledge detail and refund-application results in fields. Each resume reloads the balance and
 * pledge status. onMyPledgeStatus then requests the pledge detail, and onMyPledgeAccount may
 * request the refund application, so the deposit row's clickability and labels depend on that
 * chain of callbacks. Results from the payment screens arrive in onActivityResult, which starts
 * the matching reload.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalronix.chuxing.Config;
import com.jalronix.chuxing.R;
import com.jalronix.chuxing.base.Base2Activity;
import com.jalronix.chuxing.ui.account.bean.ChuxinPledgeDetailBean;
import com.jalronix.chuxing.ui.account.bean.CreatePledgeBean;
import com.jalronix.chuxing.ui.account.bean.FindBean;
import com.jalronix.chuxing.ui.account.bean.GetRefundApplyBean;
import com.jalronix.chuxing.ui.account.bean.MyPledgeStatusBean;
import com.jalronix.chuxing.ui.account.bean.RefundApplyBean;
import com.jalronix.chuxing.ui.account.net.AccountApi;
import com.jalronix.chuxing.utils.PreUtil;
import com.jalronix.lib.custom.CustomDialog;
import com.jalronix.lib.logger.LogUtil;
import com.jalronix.lib.utils.ToastUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 我的帐户主页
 *
 */
public class MyActivity extends Base2Activity implements View.OnClickListener, AccountApi.AccountApiCallBack {


    ImageView img_left;
    TextView tv_detial;
    TextView tv_money;
    Button btn_chongzhi;
    LinearLayout ll_return_pledge;
    TextView tv_return_pledge;
    TextView tv_askYaJin;
    TextView tv_yajin;
    Button btn_chong_pledge;
    LinearLayout layout_zhimaxinyong;
    TextView tv_zhimaxinyong;
    LayoutInflater inflater;
    AccountApi accountApi;

    /**
     * Used for both the recharge-history screen and the top-up screen; an OK result from either
     * reloads the wallet balance.
     */
    private int PAY_REQUST_CODE = 23231;//充值
    /**
     * Used when PayActivity is opened to pay a deposit; an OK result reloads the pledge status
     * and, through it, the pledge detail.
     */
    private int RET_REQUST_CODE = 23232;//充值或者退押金
    View line_my;

    SimpleDateFormat sdf_all = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
    private long count = 0L;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_my;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {

        // The api gets this activity as its callback, so every response lands in the on… methods
        // below.
        accountApi = new AccountApi(this);
        initView();
    }

    private void initView() {
        inflater = LayoutInflater.from(this);
        img_left = (ImageView) findViewById(R.id.img_left);
        img_left.setOnClickListener(this);
        tv_detial = (TextView) findViewById(R.id.tv_detial);
        tv_detial.setOnClickListener(this);
        tv_money = (TextView) findViewById(R.id.tv_money);
        btn_chongzhi = (Button) findViewById(R.id.btn_chongzhi);
        btn_chongzhi.setOnClickListener(this);
        //押金布局：Config.showType==2 或者 Config.showType ==5 时隐藏
        ll_return_pledge = (LinearLayout) findViewById(R.id.ll_return_pledge);
        line_my = findViewById(R.id.line_my);
        // Any showType other than 2 or 5 shows the row; the click listener is attached either way.
        if (Config.showType==2 || Config.showType ==5) {
            ll_return_pledge.setVisibility(View.GONE);
            line_my.setVisibility(View.GONE);
        } else {
            ll_return_pledge.setVisibility(View.VISIBLE);
            line_my.setVisibility(View.VISIBLE);
        }
        ll_return_pledge.setOnClickListener(this);
        //一开始禁用点击，有押金的情况下才能点击退押金
        ll_return_pledge.setClickable(false);
        tv_return_pledge = (TextView) findViewById(R.id.tv_return_pledge);
        tv_askYaJin = (TextView) findViewById(R.id.tv_askYaJin);
        tv_askYaJin.setOnClickListener(this);
        tv_yajin = (TextView) findViewById(R.id.tv_yajin);
        btn_chong_pledge = (Button) findViewById(R.id.btn_chong_pledge);
        btn_chong_pledge.setOnClickListener(this);
        layout_zhimaxinyong = (LinearLayout) findViewById(R.id.layout_zhimaxinyong);
        layout_zhimaxinyong.setOnClickListener(this);
        tv_zhimaxinyong = (TextView) findViewById(R.id.tv_zhimaxinyong);

        // Balances are held in cents and shown in yuan, e.g. 12345 becomes "123.45"; df is a field
        // initializer, so it is ready here. This is the cached login value until onMyAccount
        // brings a fresh one.
        tv_money.setText("" + df.format(app.getLoginBean().getData().getAccount().getAccBalance() / 100d));
        //加载
        showProgressDialog(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both requests run on every resume, so returning from a child screen also refreshes the
        // figures; onNetfinish closes the progress dialog opened in initView.
        loadMyDetail();
        loadMyPledgeStatus();
    }

    /**
     * 我的钱包
     *
     */
    private void loadMyDetail() {
        accountApi.loadMyDetail(app.getLoginBean());
    }

    /**
     * 获取我的押金
     */
    private void loadMyPledgeStatus() {
        accountApi.findbymemberStatus(app.getLoginBean());
    }

    private void loadMyPledgeDetail() {
        accountApi.loadMyPledgeDetail(app.getLoginBean());
    }

    /**
     * 申请押金退款
     */
    private void refundApply() {
        // A refund is requested for the first pledge record's detailid; with no record list the
        // progress dialog is closed and a failure toast is shown instead.
        if (data != null&&data.getData()!=null&&data.getData().size()>0) {
            accountApi.refundApply(app.getLoginBean(),""+data.getData().get(0).getDetailid());
        }else{
            removeProgressDialog();
            ToastUtils.showToast("提交失败！");
        }
    }

    /**
     * 获取申请的退款情况
     */
    private void getRefundApply() {
        accountApi.getRefundApply(app.getLoginBean());
    }

    /**
     * 充值押金
     */
    private void findbymemberCreate() {
        accountApi.findbymemberCreate(app.getLoginBean());
    }

    /**
     * Always two decimals, e.g. 5 cents / 100 gives "0.05".
     */
    DecimalFormat df = new DecimalFormat("0.00");


    @Override
    public void onNetfinish() {
        // Called after requests finish, so it closes whichever progress dialog the request opened.
        removeProgressDialog();
    }

    /**
     * 我的钱包
     *
     * data
     */
    @Override
    public void onMyAccount(FindBean data) {
        // The raw cent value is saved to preferences and copied into the cached login bean, so the
        // top-up button later passes the updated amount.
        PreUtil.saveDouble(MyActivity.this,"text_share_money", data.getData().getAccBalance());
        app.getLoginBean().getData().getAccount().setAccBalance(data.getData().getAccBalance());
        tv_money.setText("" + df.format(data.getData().getAccBalance() / 100d));
    }

    private ChuxinPledgeDetailBean data;

    /**
     * 我的充值押金流水
     *
     * @param data 充值流水
     */
    @Override
    public void onMyPledgeAccount(ChuxinPledgeDetailBean data) {
        // This is stored even when the list is null. The ll_return_pledge click offers the refund
        // only with a list; without one it opens the application that getRefundApply loads.
        this.data = data;
        // Only the first record is read; a positive balance such as 50000 shows "：500.00" and
        // enables the refund row, while zero shows "：0.00" and leaves clickability as
        // onMyPledgeStatus set it.
        if (data.getData() != null) {
            List<ChuxinPledgeDetailBean.DataBean> detailBeans = data.getData();
            if (detailBeans != null && detailBeans.size() > 0) {
                ChuxinPledgeDetailBean.DataBean dataBean = detailBeans.get(0);
                if (dataBean.getBalance() > 0) {
                    tv_yajin.setText("：" + df.format(dataBean.getBalance() / 100d));
                    ll_return_pledge.setClickable(true);
                    tv_return_pledge.setVisibility(View.VISIBLE);
                } else {
                    tv_yajin.setText("：0.00");
                }
            }
        } else {
            // With no record list the pay-deposit button is hidden and the refund application is
            // fetched, which onGetRefundApply turns into a status label.
            btn_chong_pledge.setVisibility(View.GONE);
            //获取退押金申请情况
            getRefundApply();
        }
    }

    /**
     * 跳转充值押金
     */
    @Override
    public void onCreatePledgeOrder(CreatePledgeBean data) {
        // Opens the deposit payment after the server creates the order.
        Intent intent = new Intent(this, PayActivity.class);
        CreatePledgeBean.DataBean dataBean = data.getData();
        // The cent amount is converted with double division and string concatenation, e.g. 9900
        // becomes "99.0".
        intent.putExtra("money", dataBean.getActualamount() / 100.0 + "");
        intent.putExtra("action", "4");//4表示 充值押金
        // Passing detailid lets PayActivity skip creating a recharge record and go straight to
        // payment.
        intent.putExtra("detailid", dataBean.getDetailid() + "");
        startActivityForResult(intent, RET_REQUST_CODE);
    }

    /**
     * 获取我的押金
     */
    @Override
    public void onMyPledgeStatus(MyPledgeStatusBean data) {
        // True means a deposit is held: the refund row becomes clickable and the pay button is
        // hidden; false reverses this.
        if (data.isData()) {
            ll_return_pledge.setClickable(true);
            tv_return_pledge.setVisibility(View.VISIBLE);
            btn_chong_pledge.setVisibility(View.GONE);
        } else {
            ll_return_pledge.setClickable(false);
            tv_return_pledge.setVisibility(View.GONE);
            btn_chong_pledge.setVisibility(View.VISIBLE);
        }
        //获取押金余额
        showProgressDialog(true, "正在获取押金余额");
        // onMyPledgeAccount runs after this and can change the row again, e.g. re-enable it when
        // the balance is positive.
        loadMyPledgeDetail();
    }
    /**
     * Set before the null checks below, so even an empty response lets the deposit row open the
     * refund detail screen.
     */
    GetRefundApplyBean applyData;

    /**
     * 获取退款申请详情
     */
    @Override
    public void onGetRefundApply(GetRefundApplyBean data) {
        applyData = data;
        if (data == null) return;
        if (data.getData() == null || data.getData().size() <= 0) {
            return;
        }
        // Codes 0 to 3 pick a label; any other code still shows the label with its old text and
        // hides the pay button. If anything here throws, both the label and the button are hidden.
        try {
            GetRefundApplyBean.DataBean applyBean = data.getData().get(0);
            tv_return_pledge.setVisibility(View.VISIBLE);
            btn_chong_pledge.setVisibility(View.GONE);
            switch (applyBean.getStatus()) {
                case 0:
                    tv_return_pledge.setText("押金退款，审核通过未支付");
                    break;
                case 1:
                    tv_return_pledge.setText("押金退款，审核通过已支付");
                    break;
                case 2:
                    tv_return_pledge.setText("押金退款，审核中");
                    break;
                case 3:
                    tv_return_pledge.setText("押金退款，已退款");
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            btn_chong_pledge.setVisibility(View.GONE);
            tv_return_pledge.setVisibility(View.GONE);
        }

    }

    /**
     * 提交退款申请后回调
     *
     * @param data 状态
     */
    @Override
    public void onRefundApply(RefundApplyBean data) {
        // Only a positive result opens the refund detail screen; otherwise nothing more happens
        // here.
        if (data != null && data.getData() > 0) {
            Intent intent = new Intent(this, ApplyYajingDetail.class);
            startActivity(intent);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.img_left:
                finish();
                break;
            case R.id.tv_detial:
                //充值及消费明细
                intent = new Intent(this, PayListActivity.class);
                startActivityForResult(intent, PAY_REQUST_CODE);
                break;
            case R.id.btn_chongzhi:
                intent = new Intent(this, TopUpBalanceActivity.class);
                intent.putExtra("money", "" + df.format(app.getLoginBean().getData().getAccount().getAccBalance() / 100d));
                startActivityForResult(intent, PAY_REQUST_CODE);
                break;
            case R.id.ll_return_pledge:
                //退押金
                if (data != null && data.getData() != null) {
                    showApplyYajing();
                } else if (applyData != null) {
                    //跳到详情里面
                    intent = new Intent(this, ApplyYajingDetail.class);
                    startActivity(intent);
                } else {
                    LogUtil.pe("ll_return_pledge=====>>>null");
                }
                break;
            case R.id.tv_askYaJin:
                //押金说明
                showQuestionMaker();
                break;
            case R.id.btn_chong_pledge:
                // The amount to pay comes back in onCreatePledgeOrder, which opens PayActivity.
                showProgressDialog(true, "正在获取你应该代缴的押金额度！");
                findbymemberCreate();//获取收取的押金金额
                break;
            case R.id.layout_zhimaxinyong:
                ToastUtils.showToast("暂未开通此功能");
                break;
            case R.id.tv_dialogDouble_bt_cancel:
                if (dalog_apply != null && dalog_apply.isShowing()) {
                    dalog_apply.dismiss();
                }
                break;
            case R.id.tv_dialogDouble_confirm:
                // The dialog is shown before refundApply, because refundApply closes it again when
                // there is no record to refund.
                showProgressDialog(false, "正在提交押金退款申请...");
                refundApply();
                if (dalog_apply != null && dalog_apply.isShowing()) {
                    dalog_apply.dismiss();
                }
                break;
            case R.id.tv_i_known:
                if (dalog_question != null && dalog_question.isShowing()) {
                    dalog_question.dismiss();
                }
                break;
        }
    }

    /**
     * 显示问答
     */
    private View view_question;
    private CustomDialog dalog_question;
    private LayoutInflater inflater_dialog;

    private void showQuestionMaker() {
        if (view_question == null) {
            view_question = inflater.inflate(R.layout.dialog_cash_pledge_explain, null);
            view_question.findViewById(R.id.tv_i_known).setOnClickListener(this);
        }
        if (dalog_question == null) {
            dalog_question = new CustomDialog(this, R.style.DialogStyle, view_question);
            dalog_question.setCancelable(true);
            dalog_question.setOutSideDismiss(R.id.layout_outside);
        }
        dalog_question.show();
    }

    /**
     * 申请押金退款
     */
    private View view_apply;
    private CustomDialog dalog_apply;

    /**
     * Built once and reused; its confirm and cancel buttons are handled in onClick under the
     * shared dialog ids.
     */
    private void showApplyYajing() {
        if (view_apply == null) {
            view_apply = inflater.inflate(R.layout.dialog_apply_yajing, null);

            view_apply.findViewById(R.id.tv_dialogDouble_bt_cancel).setOnClickListener(this);
            view_apply.findViewById(R.id.tv_dialogDouble_confirm).setOnClickListener(this);
        }
        if (dalog_apply == null) {
            dalog_apply = new CustomDialog(this, R.style.DialogStyle, view_apply);
            dalog_apply.setCancelable(true);
            dalog_apply.setOutSideDismiss(R.id.layout_outside);
        }
        dalog_apply.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK reloads; PayActivity's back button returns RESULT_CANCELED, so leaving a
        // payment that way reloads nothing here.
        if (resultCode == RESULT_OK) {
            if (requestCode == PAY_REQUST_CODE) {
                //充值，重新加载余额
                showProgressDialog(true, "正在重新加载余额！");
                loadMyDetail();
            } else if (requestCode == RET_REQUST_CODE) {
                //充值或者退押金，重新加载押金余额
                showProgressDialog(true, "正在重新加载中！");
                loadMyPledgeStatus();
            }
        }
    }

    /**
     * Below Android M, permissions are granted at install time, so true is returned without a
     * check.
     */
    private boolean hasPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        //判断是否有权限
        return checkSelfPermission(Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED;



    }



    /**
     * Returns without dialing if CALL_PHONE is not granted.
     */
    private void intentToCall(String phoneNumber){
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phoneNumber);
        intent.setData(data);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) !=
                PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(intent);
    }

    /**
     * Request code that onRequestPermissionsResult matches for the call permission.
     */
    private static final int CALL_PERMISSION_REQ_CODE = 0x11;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {


            case CALL_PERMISSION_REQ_CODE:
                // An empty grantResults means the request was interrupted; only an explicit grant
                // opens the call dialog.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LogUtil.i("拨打电话权限被允许");
                    String phone = "4000000000";
                    Show_Call_Dialog(phone);
                } else {
                    LogUtil.e("拨打电话权限被拒绝");
                }
                break;
            default:
                break;
        }
    }
    /**
     * 拨打客服电话对话框
     */
    private View view_phone;
    private CustomDialog dalog_phone;
    /**
     * The view and its listeners are built on the first call only, so the phone number captured
     * then is the one dialed on every later call.
     */
    public void Show_Call_Dialog(String phone) {
        if (inflater_dialog == null) {
            inflater_dialog = LayoutInflater.from(this);
        }
        if (view_phone == null) {
            view_phone = inflater_dialog.inflate(R.layout.dialog_double_button, null);
            ((TextView) view_phone.findViewById(R.id.tv_dialogDouble_title)).setText("联系客服");
            ((TextView) view_phone.findViewById(R.id.tv_dialogDouble_content)).setText("退押金功能正在开通中，请致电客服申请退押金");
            TextView tv_call = (TextView) view_phone.findViewById(R.id.tv_dialogDouble_confirm);
            tv_call.setText("呼叫");
            tv_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dials first, then closes the dialog.
                    intentToCall(phone);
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
        if (dalog_phone == null) {
            dalog_phone = new CustomDialog(this, R.style.DialogStyle, view_phone);
            dalog_phone.setCancelable(true);
            // A tap outside the layout_dialog_double area closes the dialog.
            dalog_phone.setOutSideDismiss(R.id.layout_dialog_double);
        }
        dalog_phone.show();
    }
}
