/*
 * Pays an amount through WeChat Pay and returns RESULT_OK to the caller once the server confirms
 * the payment. The caller passes money, action and an optional detailid as string extras. Without
 * a detailid, submit first asks PayApi to create a recharge record (onDetailCreate) and then
 * requests payment parameters (callPay), which are sent to the WeChat app. WeChat's result arrives
 * as an EventBus event in onWeChatPayResult, which asks the server to confirm it. callConfirmPay
 * then finishes with RESULT_OK if a transaction id came back. Registering with EventBus in
 * afterCreate is paired with unregistering in onDestroy.
 */
package com.jalronix.chuxing.ui.account;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalronix.chuxing.R;
import com.jalronix.chuxing.api.event.WXCallBackEvent;
import com.jalronix.chuxing.base.Base2Activity;
import com.jalronix.chuxing.ui.account.bean.ConfirmPayResult;
import com.jalronix.chuxing.ui.account.bean.DetailCreateBean;
import com.jalronix.chuxing.ui.account.bean.PayJsonBean;
import com.jalronix.chuxing.ui.account.net.PayApi;
import com.jalronix.chuxing.utils.ApplicationAvilible;
import com.jalronix.lib.logger.LogUtil;
import com.jalronix.lib.utils.StringUtils;
import com.jalronix.lib.utils.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 充值界面，可以是充值押金界面
 *
 */
public class PayActivity extends Base2Activity implements View.OnClickListener, PayApi.TopUpApiCallBack {


    ImageView img_left;
    LinearLayout layout_chong_wx;
    CheckBox checkbox_wx;
    TextView tv_money;
    Button submit;
    PayApi payApi;
    /**
     * Defaults that are used when the extras below are empty.
     */
    String money = "1";
    String action = "1";
    private String detailid;
    TextView tv_title;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        // Created without an app id; the id from the server payload is registered in callPay just
        // before each request.
        wxApi = WXAPIFactory.createWXAPI(this, null);
        initView();
        payApi = new PayApi(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeChatPayResult(WXCallBackEvent event) {
        LogUtil.d("微信支付回调====>" + event.getCode());
        // Code 0 is WeChat's success code; the tag check ignores results for requests not started
        // by callPay.
        if (event.getCode() == 0 && event.getRequestTag() != null) {
            if (event.getRequestTag().equals("payMoney")) {
                //充值成功
                showProgressDialog(true, "正在验证支付结果...");
                payApi.confirmpay(app.getLoginBean(), detailid, money, action);
            }
        }
    }


    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        img_left = (ImageView) findViewById(R.id.img_left);
        img_left.setOnClickListener(this);
        layout_chong_wx = (LinearLayout) findViewById(R.id.layout_chong_wx);
        layout_chong_wx.setOnClickListener(this);
        checkbox_wx = (CheckBox) findViewById(R.id.checkbox_wx);
        tv_money = (TextView) findViewById(R.id.tv_money);
        submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(this);
        //传值
        detailid = "" + getIntent().getStringExtra("detailid");
        money = "" + getIntent().getStringExtra("money");
        action = "" + getIntent().getStringExtra("action");
        // Empty extras fall back to "1" for both money and action.
        if (StringUtils.isEmptyNotNull(money)) {
            money = "1";
        }
        if (StringUtils.isEmptyNotNull(action)) {
            action = "1";
        }
        // Action codes pick the title; MyActivity sends "4" for a deposit, and unknown codes keep
        // the layout's title.
        if (action.equals("1")) {
            tv_title.setText("充电消费");
        } else if (action.equals("2")) {
            tv_title.setText("出行消费");
        } else if (action.equals("3")) {
            tv_title.setText("充值");
        } else if (action.equals("4")) {
            tv_title.setText("押金支付");
        } else if (action.equals("5")) {
            tv_title.setText("退押金");
        } else if (action.equals("6")) {
            tv_title.setText("提现");
        }
        // The amount is shown exactly as it was passed, e.g. "99.0" becomes "￥99.0".
        tv_money.setText("￥" + money);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_left:
                // RESULT_CANCELED makes the caller skip its reload.
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.layout_chong_wx:
                checkbox_wx.toggle();
                break;
            case R.id.submit:
                //微信支付
                if (checkbox_wx.isChecked()) {
                    // If WeChat is not installed, submit does nothing further here.
                    if (ApplicationAvilible.isWeixinAvilible(this)) {
                        //没有充值订单的id
                        if (StringUtils.isEmptyNotNull(detailid)) {
                            //充值模式
                            showProgressDialog(false, "正在生成充值账单");
                            payApi.detailcreate(app.getLoginBean(), money, action);
                        } else {
                            //调起微信支付
                            showProgressDialog(false, "正在调起支付");
                            payApi.pay(app.getLoginBean(), detailid, money, action);
                        }
                    }

                } else {
                    ToastUtils.showToast("请选择支付方式");
                }

                break;
        }
    }

    @Override
    public void onNetfinish() {
        removeProgressDialog();
    }

    /**
     * 充值流水创建
     *
     * @param data
     */
    @Override
    public void onDetailCreate(DetailCreateBean data) {
        // The returned id is kept so that confirmpay in onWeChatPayResult uses the same record; an
        // empty id stops the flow.
        if (data != null) {

            //充值详情id
            detailid = data.getData();
            if (!StringUtils.isEmptyNotNull(detailid)) {
                //启动微信支付
                payApi.pay(app.getLoginBean(), detailid, money, action);
            }

        }
    }

    /**
     * 确认支付结果
     *
     * @param data
     */
    @Override
    public void callConfirmPay(ConfirmPayResult data) {
        //充值成功，已被支付的交易流水号
        if (data != null) {
            if (data.getData() != null) {
                // Only a non-empty transaction id counts as paid; otherwise the screen stays open.
                if (!StringUtils.isEmptyNotNull(data.getData().getTransaction_id())) {
                    //支付成功
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }
    }
    IWXAPI wxApi;

    /**
     *
     * 启动微信支付
     *
     * @param data
     */
    @Override
    public void callPay(PayJsonBean data) {
        // Every PayReq field is copied from the server payload; the numeric timestamp is turned
        // into a string.
        LogUtil.e("data==>>>" + data.toString());
        ToastUtils.showToast("正在启动支付！");
        PayReq request = new PayReq();
        request.appId = data.getAppid();
        request.partnerId = data.getPartnerid();
        request.prepayId = data.getPrepayid();
        request.packageValue = data.getPackageX();
        request.nonceStr = data.getNoncestr();
        request.timeStamp = data.getTimestamp() + "";
        request.sign = data.getSign();
        // The WeChat callback event handled in onWeChatPayResult checks for this tag.
        request.extData = "payMoney";
        //注册微信支付的appid
        wxApi.registerApp(data.getAppid() + "");
        // The result comes back asynchronously as a WXCallBackEvent, not from this call.
        wxApi.sendReq(request);//发送请求
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration in afterCreate so that events stop reaching a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
