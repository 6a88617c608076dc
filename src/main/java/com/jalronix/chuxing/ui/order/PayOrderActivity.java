/*
 * Pays a bill through WeChat in three server steps linked by PayApi callbacks. detailcreate
 * returns a detail id in onDetailCreate; pay then returns the signed request in callPay, which
 * launches WeChat. The outcome comes back as a WXCallBackEvent on EventBus, and onWeChatPayResult
 * then asks confirmpay. callConfirmPay ends the screen with RESULT_OK once a transaction id is
 * present. The amount, action and bill id come from intent extras. The detail id and amount are
 * kept in fields across these steps, and EventBus registration is held from afterCreate to
 * onDestroy.
 */
package com.jalronix.chuxing.ui.order;

import android.app.Activity;
import android.content.Intent;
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
import com.jalronix.chuxing.ui.account.MyActivity;
import com.jalronix.chuxing.ui.account.bean.ConfirmPayResult;
import com.jalronix.chuxing.ui.account.bean.DetailCreateBean;
import com.jalronix.chuxing.ui.account.bean.PayJsonBean;
import com.jalronix.chuxing.ui.account.net.PayApi;
import com.jalronix.jsmhttplib.HttpResponseHandler;
import com.jalronix.lib.logger.LogUtil;
import com.jalronix.lib.utils.GsonUtils;
import com.jalronix.lib.utils.StringUtils;
import com.jalronix.lib.utils.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayOrderActivity extends Base2Activity implements View.OnClickListener,  PayApi.TopUpApiCallBack{
    /**
     * onActivityResult passes on an OK result only under this code.
     */
    private final int PAYCode = 2343;
    Button btn_chongzhi, submit;
    LinearLayout layout_chong_wx, layout_chong_ye, layout_yuebuzu;
    CheckBox checkbox_qb, checkbox_wx;
    TextView  tv_money,tv_yue;
    ImageView img_left;
    /**
     * Defaults only; initView overwrites both from the intent.
     */
    String money="1",action ="1";
    //生成帐单和微信支付成功后的确认
    PayApi payApi;
    /**
     * detailid is replaced by the server's id in onDetailCreate and reused for both pay and
     * confirmpay.
     */
    private String orderId, detailid;
    //微信支付api
    IWXAPI wxApi;
    private double accBalance;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_order;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        payApi = new PayApi(this);
        //EventBus 注册
        EventBus.getDefault().register(this);
        // Created without an app id; callPay registers the server-supplied app id before each
        // request.
        wxApi = WXAPIFactory.createWXAPI(this,null);
        // The balance is held in cents, as on the charging panel and in the wallet.
        accBalance = app.getLoginBean().getData().getAccount().getAccBalance() / 100.0;
        initView();
    }

    private void initView() {
        img_left = (ImageView) findViewById(R.id.img_left);
        img_left.setOnClickListener(this);
        layout_chong_ye = (LinearLayout) findViewById(R.id.layout_chong_ye);
        layout_chong_ye.setOnClickListener(this);
        tv_yue = (TextView)findViewById(R.id.tv_yue);
        // The balance is a double, so a stored 1234 shows as 12.34.
        tv_yue.setText("剩余余额："+"￥"+accBalance);

        checkbox_qb = (CheckBox) findViewById(R.id.checkbox_qb);
        layout_yuebuzu = (LinearLayout) findViewById(R.id.layout_yuebuzu);
        btn_chongzhi = (Button) findViewById(R.id.btn_chongzhi);
        btn_chongzhi.setOnClickListener(this);
        layout_chong_wx = (LinearLayout) findViewById(R.id.layout_chong_wx);
        layout_chong_wx.setOnClickListener(this);
        checkbox_wx = (CheckBox) findViewById(R.id.checkbox_wx);
        tv_money = (TextView) findViewById(R.id.tv_money);
        submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(this);
        // Concatenating with "" turns a missing extra into the text "null", so action and money
        // are never null.
        action = ""+getIntent().getStringExtra("action");
        money = ""+getIntent().getStringExtra("money");
        orderId = ""+getIntent().getStringExtra("charingsettlehisid");
        tv_money.setText("￥"+money);
        detailid = ""+getIntent().getStringExtra("detailid");
        if(StringUtils.isEmptyNotNull(detailid)){
            detailid = "";
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.img_left:
                finish();
                break;

            case R.id.submit:
                // Only the WeChat option starts anything; submitting with just the balance box
                // checked does nothing.
                if(checkbox_wx.isChecked()){    //微信支付
                    //第一步：生成帐单
                    showProgressDialog(false,"正在生成账单");
                    // The extra's action (1 charging bill, 2 trip order) goes to all three calls,
                    // so the server knows what the settlement pays.
                    payApi.detailcreate(app.getLoginBean(),money,action);
                }
                break;

            case R.id.btn_chongzhi:
                //快速充值，跳至充值页
                Intent intent = new Intent(PayOrderActivity.this, MyActivity.class);
                startActivity(intent);
                break;

            case R.id.layout_chong_wx:
                // Acts only when WeChat is unchecked: it checks WeChat and flips the balance box,
                // so wx off and balance on becomes wx on and balance off.
                if(!checkbox_wx.isChecked()){
                    checkbox_wx.setChecked(!checkbox_wx.isChecked());
                    checkbox_qb.setChecked(checkbox_qb.isChecked()?false:true);
                }
                break;

            case R.id.layout_chong_ye:
                //余额
                ToastUtils.showToast("您当前的余额为"+accBalance);
                if(!checkbox_qb.isChecked()){

                }
                break;

            default:
                break;

        }

    }

    @Override
    public void onNetfinish() {
        // Runs after each PayApi request and removes whichever progress dialog is showing.
        removeProgressDialog();
    }

    @Override
    public void onDetailCreate(DetailCreateBean data) {
        if(data!=null){
            // Stored in the field because the confirmation step needs the same id.
            detailid = data.getData();
            LogUtil.e("detailid====>"+detailid);
            // An empty id ends the chain with no message to the user.
            if(!StringUtils.isEmptyNotNull(detailid)){
                payApi.pay(app.getLoginBean(),detailid,money,action);
            }
        }
    }

    @Override
    public void callPay(PayJsonBean data) {
        LogUtil.e("data==>>>"+data.toString());
        ToastUtils.showToast("正在启动支付！");
        //唤起微信支付
        PayReq request = new PayReq();
        request.appId = data.getAppid();
        request.partnerId = data.getPartnerid();
        request.prepayId= data.getPrepayid();
        request.packageValue = data.getPackageX();
        request.nonceStr= data.getNoncestr();
        request.timeStamp= data.getTimestamp()+"";
        request.sign= data.getSign();
        // WeChat echoes this back as the event's request tag; onWeChatPayResult only confirms for
        // "payMoney".
        request.extData = "payMoney";
        // Registration must come before sendReq so WeChat accepts the request under this app id.
        wxApi.registerApp(data.getAppid()+"");
        wxApi.sendReq(request);
    }

    @Override
    public void callConfirmPay(ConfirmPayResult data) {
        if(data!=null&&data.getData()!=null){
            // A non-empty transaction id is the only success signal; without it the screen stays
            // open.
            if(!StringUtils.isEmptyNotNull(data.getData().getTransaction_id())){
                // This reaches OrderDetailActivity's onActivityResult under its PAYCode.
                setResult(Activity.RESULT_OK);
                finish();
            }
        }

    }
    /***主线程返回事件**/

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeChatPayResult(WXCallBackEvent msg) {
        LogUtil.d("微信支付回调====>"+msg.getCode());
        // Only code 0 proceeds; every other code is logged and otherwise ignored.
        if (msg.getCode()==0) {
            if((msg.getRequestTag()!=null)&&msg.getRequestTag().equals("payMoney")) {
                //只有这条成功了，下面才能发起
                showProgressDialog(true,"正在验证支付结果...");
                // Sends the same detail id, amount and action that the pay step used.
                payApi.confirmpay(app.getLoginBean(),detailid,money,action);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==Activity.RESULT_OK){
            if (requestCode == PAYCode) {
                setResult(Activity.RESULT_OK);
                finish();
                //充电支付
            }
        }
    }

    /**
     * Parses a raw pay response itself and launches WeChat with the tag "payOrder", which
     * onWeChatPayResult does not confirm.
     */
    class CallBack extends HttpResponseHandler {

        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            LogUtil.e("response==>>>"+response);
            // An empty response shows a failure toast instead of launching WeChat.
            if(!StringUtils.isEmptyNotNull(response)){
                PayJsonBean data = GsonUtils.getData(response, PayJsonBean.class);
                LogUtil.e("data==>>>"+data.toString());
                ToastUtils.showToast("正在启动支付！");
                //唤起微信支付
                PayReq request = new PayReq();
                request.appId = data.getAppid();
                request.partnerId = data.getPartnerid();
                request.prepayId= data.getPrepayid();
                request.packageValue = data.getPackageX();
                request.nonceStr= data.getNoncestr();
                request.timeStamp= data.getTimestamp()+"";
                request.sign= data.getSign();
                request.extData = "payOrder";
                wxApi.registerApp(data.getAppid()+"");
                wxApi.sendReq(request);
            }
            else{
                ToastUtils.showToast("发起支付失败");
            }
        }

        @Override
        public void onFailure(Request request, Exception e) {
            super.onFailure(request, e);
            // A network failure only shows a toast; no state changes.
            ToastUtils.showToast("发起支付错误");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in afterCreate, so pay events stop reaching a destroyed
        // screen.
        EventBus.getDefault().unregister(this);
    }
}
