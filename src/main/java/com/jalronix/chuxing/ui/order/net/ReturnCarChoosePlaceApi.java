/*
 * Fetches candidate return sites for a park id and a latitude/longitude pair and hands them to a
 * ReturnCarChoosePlaceApiCallBack. The response handler signals onNetChoosePlacefinish first,
 * normalizes an empty data string, parses a CarSiteNewBean and calls loadParkList only when code
 * is 0. Every other outcome ends in a toast, and in those cases the callback receives no site list
 * at all.
 */
package com.jalronix.chuxing.ui.order.net;

import com.jalronix.chuxing.api.ChuxingApi;
import com.jalronix.chuxing.ui.main.bean.CarSiteNewBean;
import com.jalronix.jsmhttplib.HttpResponseHandler;
import com.jalronix.lib.logger.LogUtil;
import com.jalronix.lib.utils.GsonUtils;
import com.jalronix.lib.utils.StringUtils;
import com.jalronix.lib.utils.ToastUtils;

import okhttp3.Request;

/**
 * Wraps the return-site lookup for a park id and a position.
 */
public class ReturnCarChoosePlaceApi {

    private ReturnCarChoosePlaceApiCallBack callBack;

    public ReturnCarChoosePlaceApi(ReturnCarChoosePlaceApiCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Coordinates are passed as strings and forwarded untouched.
     */
    public void getParkList(String id,String latitude,String longitude){
        ChuxingApi.find_returnPlace(id,latitude,longitude,new loadParkListCallBack());
    }


    private class loadParkListCallBack extends HttpResponseHandler {

        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            LogUtil.e("response==>>>" + response);
            callBack.onNetChoosePlacefinish();
            // an empty-string "data" field is turned into null so Gson can parse it as an object
            String resultJson=null;
            // Only the exact compact form, with no spaces around the colon, matches. The pattern
            // has no regex metacharacters, so replaceAll acts as a literal replace of every
            // occurrence.
            if (response.contains("\"data\":\"\"")){
                resultJson = response.replaceAll("\"data\":\"\"","\"data\":null");
            }else {
                resultJson=response;
            }
            CarSiteNewBean bean = GsonUtils.getData(resultJson, CarSiteNewBean.class);
            if (bean!=null){
                if (bean.getCode()==0){
                    callBack.loadParkList(bean);
                }else {
                    String mes = bean.getMes();
                    if (StringUtils.isEmpty(mes)){
                        ToastUtils.showToast("请求次数频繁，请稍后重试");
                    }else {
                        // Server messages longer than 20 characters are replaced by the fallback,
                        // so a 25-character message is never shown.
                        if (mes.length()>20){
                            ToastUtils.showToast("请求次数频繁，请稍后重试");
                        }else {
                            ToastUtils.showToast(mes);
                        }
                    }
                }
            }else {
                ToastUtils.showToast("请求次数频繁，请稍后重试");
            }
        }

        @Override
        public void onFailure(Request request, Exception e) {
            super.onFailure(request, e);
            callBack.onNetChoosePlacefinish();
            ToastUtils.showToast("请求次数频繁，请稍后重试");
            LogUtil.e("站点获取异常！！"+e.getMessage());

        }
    }


    public interface ReturnCarChoosePlaceApiCallBack{
        void onNetChoosePlacefinish();
        void loadParkList(CarSiteNewBean bean);
    }
}
