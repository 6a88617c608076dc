package com.jalronix.chuxing.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalronix.chuxing.Config;
import com.jalronix.chuxing.api.event.WXCallBackEvent;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付结果回调页：WeChat starts it with the pay result; it posts a WXCallBackEvent with the
 * result code and, for a pay response, the request's extData ("payMoney"/"payOrder"), which
 * PayActivity and PayOrderActivity check, then closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Config.WX_APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        String requestTag = null;
        if (resp instanceof PayResp) {
            requestTag = ((PayResp) resp).extData;
        }
        EventBus.getDefault().post(new WXCallBackEvent(resp.errCode, requestTag));
        finish();
    }
}
