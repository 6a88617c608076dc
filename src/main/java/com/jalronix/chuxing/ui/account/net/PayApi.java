/*
 * Starts payment, payment confirmation and detail-creation requests through ChuxingApi and reports
 * each reply to one TopUpApiCallBack. Every handler calls onNetfinish on both success and failure,
 * and on failure it also shows a retry toast and makes no result callback. The pay and confirm
 * handlers only check that the body is non-empty before parsing, and they forward what GsonUtils
 * returns without reading any code. Detail creation forwards its bean only for code 0; otherwise
 * it shows the server message or the generic toast.
 */
package com.jalronix.chuxing.ui.account.net;

import com.jalronix.chuxing.api.ChuxingApi;
import com.jalronix.chuxing.api.bean.LoginBean;
import com.jalronix.chuxing.ui.account.bean.ConfirmPayResult;
import com.jalronix.chuxing.ui.account.bean.DetailCreateBean;
import com.jalronix.chuxing.ui.account.bean.PayJsonBean;
import com.jalronix.jsmhttplib.HttpResponseHandler;
import com.jalronix.lib.logger.LogUtil;
import com.jalronix.lib.utils.GsonUtils;
import com.jalronix.lib.utils.StringUtils;
import com.jalronix.lib.utils.ToastUtils;

import okhttp3.Request;

public class PayApi {

    private TopUpApiCallBack callBack;

    public PayApi(TopUpApiCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * All four arguments go to ChuxingApi.pay unchanged, and PayCallBack delivers the result
     * through callPay.
     */
    public void pay(LoginBean loginBean,String detailid,String money,String action){
        ChuxingApi.pay(loginBean,detailid,money,action,new PayCallBack());
    }

    public void confirmpay(LoginBean loginBean,String detailid,String money,String action){
        ChuxingApi.confirmpay(loginBean,detailid,money,action,new ConfirmpayCallBack());
    }

    public void detailcreate(LoginBean loginBean,String occ,String action){
        ChuxingApi.detailcreate(loginBean,occ,action,new MyDetailCreateCallBack());
    }

    class PayCallBack extends HttpResponseHandler {
        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            callBack.onNetfinish();
            LogUtil.e("response==>>>"+response);
            // Only a non-empty body is parsed. The parsed bean goes to callPay without a null
            // check, so callPay gets a null PayJsonBean when the body is not valid JSON.
            if(!StringUtils.isEmptyNotNull(response)){
                PayJsonBean payJsonBean = GsonUtils.getData(response, PayJsonBean.class);
                callBack.callPay(payJsonBean);
            }else {
                ToastUtils.showToast("请求次数频繁，请稍后再试");
            }
        }

        @Override
        public void onFailure(Request request, Exception e) {
            super.onFailure(request, e);
            ToastUtils.showToast("请求次数频繁，请稍后再试");
            LogUtil.e("支付异常！！"+e.getMessage());
            // Unlike the success path, onNetfinish here runs after the toast and the log.
            callBack.onNetfinish();
        }
    }

    class ConfirmpayCallBack extends HttpResponseHandler{

        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            callBack.onNetfinish();
            LogUtil.e("response==>>>" + response);
            // Every successful reply produces a callConfirmPay call: a non-empty body sends
            // whatever getData returns, and an empty body sends a newly constructed
            // ConfirmPayResult together with the retry toast.
            if(!StringUtils.isEmptyNotNull(response)){
                ConfirmPayResult result = GsonUtils.getData(response, ConfirmPayResult.class);
                callBack.callConfirmPay(result);
            }else {
                ConfirmPayResult result = new ConfirmPayResult();
                callBack.callConfirmPay(result);
                ToastUtils.showToast("请求次数频繁，请稍后再试");
            }
        }

        @Override
        public void onFailure(Request request, Exception e) {
            super.onFailure(request, e);
            ToastUtils.showToast("请求次数频繁，请稍后再试");
            LogUtil.e("支付错误！！！异常！"+e.getMessage());
            callBack.onNetfinish();
        }
    }

    class MyDetailCreateCallBack extends HttpResponseHandler {
        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            LogUtil.e("response==>>>"+response);
            callBack.onNetfinish();
            // Only a non-null bean with code 0 reaches onDetailCreate; other codes show the server
            // message, or the generic toast when that message is empty or longer than 20
            // characters.
            DetailCreateBean detailCreateBean = GsonUtils.getData(response, DetailCreateBean.class);
            if(detailCreateBean!=null){
                if(detailCreateBean.getCode() == 0){
                    //成功,获取到
                    callBack.onDetailCreate(detailCreateBean);
                }
                else{
                    String mes = detailCreateBean.getMes();
                    if (StringUtils.isEmpty(mes)) {
                        //请求次数频繁，请稍后再试
                        ToastUtils.showToast("请求次数频繁，请稍后再试");
                        return;
                    }
                    // For example, a 30-character message shows the generic text, while a
                    // 10-character one is shown unchanged.
                    if (mes.length() > 20) {
                        ToastUtils.showToast("请求次数频繁，请稍后再试");
                    } else {
                        ToastUtils.showToast(mes);
                    }
                }
            }else {
                //请求次数频繁，请稍后再试
                ToastUtils.showToast("请求次数频繁，请稍后再试");
            }
        }

        @Override
        public void onFailure(Request request, Exception e) {
            super.onFailure(request, e);
            callBack.onNetfinish();
            ToastUtils.showToast("请求次数频繁，请稍后再试");
            LogUtil.e("获取数据异常！！！"+e.getMessage());
        }
    }

    /**
     * callConfirmPay may get a default-constructed result, so an implementation cannot treat every
     * result it receives as a parsed server reply.
     */
    public interface TopUpApiCallBack{
        void callPay(PayJsonBean payJsonBean);

        void callConfirmPay(ConfirmPayResult confirmPayResult);

        void onNetfinish();

        void onDetailCreate(DetailCreateBean bean);
    }
}
