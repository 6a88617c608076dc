/*
 * Loads today's price for a car model at a park through ChuxingApi and reports it to a
 * TodayCarPriceNetApiCallBack. Each request gets its own loadTodayPriceCallBack carrying the
 * caller's position. The handler follows the same steps as the return-site lookup: the finish
 * callback, empty-data normalization, Gson parsing into TodayCarPriceNewBean, then
 * onCarPriceCallback only for code 0 and a toast for anything else.
 */
package com.jalronix.chuxing.ui.order.net;

import com.jalronix.chuxing.api.ChuxingApi;
import com.jalronix.chuxing.ui.order.bean.TodayCarPriceNewBean;
import com.jalronix.jsmhttplib.HttpResponseHandler;
import com.jalronix.lib.logger.LogUtil;
import com.jalronix.lib.utils.GsonUtils;
import com.jalronix.lib.utils.StringUtils;
import com.jalronix.lib.utils.ToastUtils;

import okhttp3.Request;

public class TodayCarPriceNetApi {

    private TodayCarPriceNetApiCallBack callBack;

    public TodayCarPriceNetApi(TodayCarPriceNetApiCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * position is not a request parameter. The handler keeps it and hands it back with the
     * result, so each response is matched to the entry that asked for it, even when several
     * requests overlap.
     */
    public void getCarTodayPrice(String parkId,String carModelId,String getnow,int position){
        ChuxingApi.getCarTodayPrice(parkId,carModelId,getnow,new loadTodayPriceCallBack(position));
    }


     private class loadTodayPriceCallBack extends HttpResponseHandler {

        private int position;

         public loadTodayPriceCallBack(int position) {
             this.position = position;
         }

         @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            LogUtil.e("response==>>>" + response);
            // onPriceNetfinish carries no position, so callers tracking several requests cannot
            // tell from this call alone which one finished.
            callBack.onPriceNetfinish();
            // an empty-string "data" field is turned into null so Gson can parse it as an object
            String resultJson ;
            if (response.contains("\"data\":\"\"")){
                resultJson = response.replaceAll("\"data\":\"\"","\"data\":null");
            }else {
                resultJson = response;
            }
            TodayCarPriceNewBean bean = GsonUtils.getData(resultJson, TodayCarPriceNewBean.class);
            if (bean!=null){
                if (bean.getCode()==0){
                    // Only this path returns the position; with a non-zero code or an unparseable
                    // body, the entry at that position receives no price callback.
                    callBack.onCarPriceCallback(bean,position);
                }else {
                    String mes = bean.getMes();
                    if (StringUtils.isEmpty(mes)){
                        ToastUtils.showToast("请求次数频繁，请稍后重试");
                    }else {
                        // A message over 20 characters, say 30, falls back to the fixed text;
                        // messages of 20 characters or fewer are shown as sent.
                        if (mes.length()>20){
                            ToastUtils.showToast("请求次数频繁，请稍后重试");
                        }else {
                            ToastUtils.showToast(mes);
                        }
                    }
                }
            }else {
                ToastUtils.showToast("请求次数频繁，请稍后重试");
                LogUtil.e("获取价格失败");
            }
        }

        @Override
        public void onFailure(Request request, Exception e) {
            super.onFailure(request, e);
            // Failures report only the finish callback, without the position.
            callBack.onPriceNetfinish();
            ToastUtils.showToast("请求次数频繁，请稍后重试");
            LogUtil.e("获取价格异常！！"+e.getMessage());

        }
    }


    public interface TodayCarPriceNetApiCallBack{
        void onPriceNetfinish();
        void onCarPriceCallback(TodayCarPriceNewBean bean,int position);
    }
}
