/*
 * Requests a rental fee forecast through ChuxingApi and reports the outcome to the
 * ForeCastFeeNetApiCallBack given at construction. Each call builds a new ForeCastFeeBack that
 * holds the issend flag, so the flag stays with its own request. Every response, success or
 * failure, first triggers onForeCastFeeNetfinish. On success the callback then always receives
 * foreCastFeeSuccessBack: the parsed bean only when code is 0 and data is present, otherwise a new
 * empty ResultForeCastBean. The flag only decides whether error toasts are shown.
 */
package com.jalronix.chuxing.ui.order.net;

import com.jalronix.chuxing.api.ChuxingApi;
import com.jalronix.chuxing.api.bean.LoginBean;
import com.jalronix.chuxing.ui.order.bean.ResultForeCastBean;
import com.jalronix.jsmhttplib.HttpResponseHandler;
import com.jalronix.lib.logger.LogUtil;
import com.jalronix.lib.utils.GsonUtils;
import com.jalronix.lib.utils.StringUtils;
import com.jalronix.lib.utils.ToastUtils;

import okhttp3.Request;

public class ForeCastFeeNetApi {

    private ForeCastFeeNetApiCallBack callBack;

    public ForeCastFeeNetApi(ForeCastFeeNetApiCallBack callBack) {
        this.callBack = callBack;
    }
    /**
     * All arguments go to ChuxingApi unchanged; issend is not sent but is kept by the handler to
     * gate the toasts.
     */
    public void getForeCastFee(LoginBean bean, double endMileage, String rentParkId, String carId,
                               String carModelId, String startTime, String endTime,
                               String returnTime, String isDeductible,boolean issend){
          ChuxingApi.getForeCastFee(bean,endMileage,rentParkId,carId,carModelId,
                startTime,endTime,returnTime,isDeductible,new ForeCastFeeBack(issend));
    }


    private class ForeCastFeeBack extends HttpResponseHandler{

        boolean flag;

        public ForeCastFeeBack(boolean flag) {
            this.flag = flag;
        }

        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            LogUtil.e("response==>>>" + response);
            // Finish is signalled before parsing, so it always comes before any result callback on
            // the success path.
            callBack.onForeCastFeeNetfinish();
            ResultForeCastBean bean = GsonUtils.getData(response,ResultForeCastBean.class);
            if (bean!=null){
                if (bean.getCode()==0){
                    if (bean.getData()!=null){
                        callBack.foreCastFeeSuccessBack(bean);
                    }else {
                        String mes = bean.getMes();
                        if (StringUtils.isEmptyNotNull(mes)||mes.equals("error")){
                            mes="请求次数频繁，请稍后重试";
                        }
                        // Code 0 without data still hands the caller an empty bean instead of
                        // skipping the callback; the toast shows the server message, or the
                        // fallback when the message is empty or equals "error".
                        callBack.foreCastFeeSuccessBack(new ResultForeCastBean());
                        if (flag){
                            ToastUtils.showToast(mes);
                        }
                    }
                }else {
                    callBack.foreCastFeeSuccessBack(new ResultForeCastBean());
                    if (flag){
                        ToastUtils.showToast("请求次数频繁，请稍后重试");
                    }
                    LogUtil.e("预估费用计算失败");
                }
            }else {
                callBack.foreCastFeeSuccessBack(new ResultForeCastBean());
                if (flag){
                    ToastUtils.showToast("请求次数频繁，请稍后重试");
                }
                LogUtil.e("预估费用计算失败");
            }
        }

        @Override
        public void onFailure(Request request, Exception e) {
            super.onFailure(request, e);
            // On failure only the finish callback runs; foreCastFeeSuccessBack is not called.
            callBack.onForeCastFeeNetfinish();
            if (flag){
                ToastUtils.showToast("请求次数频繁，请稍后重试");
            }
            LogUtil.e("预估费用计算异常！"+e.getMessage());
        }
    }


    public interface ForeCastFeeNetApiCallBack{
        void onForeCastFeeNetfinish();
        void foreCastFeeSuccessBack(ResultForeCastBean bean);
    }
}
