/*
 * Changes an order's return parking spot or its end time and reports the result through a
 * callback. Both public methods do nothing when loginBean is null. Otherwise they pass a handler
 * that keeps the request's values so they can be handed back on success. Each handler signals the
 * end of the call first, rewrites an empty-string data field to null and parses the body into
 * ChangePlaceResult. It then calls the matching success callback, or shows the server message, or,
 * when the body cannot be parsed, calls the success callback with an empty result. Transport
 * failures only signal the end and log.
 */
package com.jalronix.chuxing.ui.userCar.net;

import com.jalronix.chuxing.api.ChuxingApi;
import com.jalronix.chuxing.api.bean.LoginBean;
import com.jalronix.chuxing.ui.userCar.bean.ChangePlaceResult;
import com.jalronix.jsmhttplib.HttpResponseHandler;
import com.jalronix.lib.logger.LogUtil;
import com.jalronix.lib.utils.GsonUtils;
import com.jalronix.lib.utils.StringUtils;
import com.jalronix.lib.utils.ToastUtils;

import okhttp3.Request;

public class ChangePlaceNetApi {
    private ChangePlaceNetApiCallBack callBack;

    public ChangePlaceNetApi(ChangePlaceNetApiCallBack callBack) {
        this.callBack = callBack;
    }

    public void changePlace(LoginBean loginBean, String orderId, String returnParkId, String result, double latitude, double longitude, String address) {
        // A null loginBean means no request and no callback at all, so a caller waiting for
        // onChangeNetFinish does not receive it.
        if(loginBean != null){
            ChuxingApi.changeReturnParkId(loginBean,orderId,returnParkId,new changePlaceCallBack(returnParkId,result,latitude,longitude,address));
        }
    }

    public void changeEndTime(LoginBean loginBean, String orderId, String changeEndTime) {
        if(loginBean != null){
            ChuxingApi.changeEndTime(loginBean,orderId,changeEndTime,new changeTimeCallBack(changeEndTime));
        }
    }

    /**
     * Holds the requested end time so that onChangeEndTimeSuccess can return it alongside the
     * result.
     */
    private class changeTimeCallBack extends HttpResponseHandler {
        private String endTime;

        public changeTimeCallBack(String changeEndTime) {
            this.endTime = changeEndTime;
        }

        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            LogUtil.e("response==>>>" + response);
            callBack.onChangeNetFinish();

            if (response.contains("\"data\":\"\"")) {
                response = response.replaceAll("\"data\":\"\"", "\"data\":null");
            }
            ChangePlaceResult chanceResult = GsonUtils.getData(response,ChangePlaceResult.class);
            LogUtil.e("data==>>>" + chanceResult);
            if(chanceResult != null){
                // The code is a String here, so success means the exact text "0", not a number.
                if(chanceResult.getCode().equals("0")){//请求成功 判断业务场景
                    // data is read as a flag: true means the end time was changed, false means the
                    // server declined, and its message is shown, or the retry-later text when the
                    // message is empty.
                    if(!chanceResult.getData()){//false 说明修改还车时间失败
                        String mes = chanceResult.getMes();
                        if(StringUtils.isEmptyNotNull(mes)){
                            mes = "请求次数频繁，请稍后重试";
                        }
                        ToastUtils.showToast(mes);
                    }else{
                        ToastUtils.showToast("续租成功");
                        callBack.onChangeEndTimeSuccess(chanceResult,endTime);
                    }

                }else{//请求失败 返回失败类型

                    // A non-zero code shows the server message the same way but calls no callback,
                    // so the caller only sees onChangeNetFinish.
                    String mes = chanceResult.getMes();
                    if(StringUtils.isEmptyNotNull(mes)){
                        mes = "请求次数频繁，请稍后重试";
                    }
                    ToastUtils.showToast(mes);

                }

            }else {
                // An unparsable body still calls the success callback with an empty
                // ChangePlaceResult, so receiving this callback does not by itself mean the end
                // time changed.
                callBack.onChangeEndTimeSuccess(new ChangePlaceResult(),endTime);
                ToastUtils.showToast("请求次数频繁，请稍后重试");
                LogUtil.e("续租失败!!");
            }
        }

        @Override
        public void onFailure(Request request, Exception exception) {
            super.onFailure(request, exception);
            callBack.onChangeNetFinish();
            LogUtil.e("续租异常!!"+exception.getMessage());
        }
    }

    /**
     * Keeps the chosen park id, the result text, the coordinates and the address so they can be
     * returned unchanged through onChangePlaceSuccess.
     */
    private class changePlaceCallBack extends HttpResponseHandler {
        String returnParkId;
        String result;
        double latitude;
        double longitude;
        String address;

        public changePlaceCallBack(String returnParkId, String result, double latitude, double longitude, String address) {
            this.returnParkId = returnParkId;
            this.result = result;
            this.latitude = latitude;
            this.longitude = longitude;
            this.address = address;

        }

        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            LogUtil.e("changePlaceCallBack response==>>>" + response);
            callBack.onChangeNetFinish();

            // Same empty-data rewrite as the end-time handler, followed by the same three
            // outcomes: success, server refusal or unparsable body.
            if (response.contains("\"data\":\"\"")) {
                response = response.replaceAll("\"data\":\"\"", "\"data\":null");
            }
            ChangePlaceResult chanceResult = GsonUtils.getData(response,ChangePlaceResult.class);
            if(chanceResult != null){
                if(chanceResult.getCode().equals("0")){//请求成功 判断业务场景
                    if(!chanceResult.getData()){//false 说明修改还车点失败
                        String mes = chanceResult.getMes();
                        if(StringUtils.isEmptyNotNull(mes)){
                            mes = "请求次数频繁，请稍后重试";
                        }
                        ToastUtils.showToast(mes);
                    }else{
                        ToastUtils.showToast("已成功修改还车点");
                        callBack.onChangePlaceSuccess(chanceResult, returnParkId, result, latitude, longitude, address);
                    }

                }else{//请求失败 返回失败类型

                    String mes = chanceResult.getMes();
                    if(StringUtils.isEmptyNotNull(mes)){
                        mes = "请求次数频繁，请稍后重试";
                    }
                    ToastUtils.showToast(mes);

                }

            }else {
                // As with the end time, an unparsable body still reaches onChangePlaceSuccess,
                // here with an empty result and the original request values.
                callBack.onChangePlaceSuccess(new ChangePlaceResult(), returnParkId, result, latitude, longitude, address);
                ToastUtils.showToast("请求次数频繁，请稍后重试");
                LogUtil.e("修改还车点失败!!");
            }

        }

        @Override
        public void onFailure(Request request, Exception exception) {
            super.onFailure(request, exception);
            // Unlike the unparsable-body branch, a failure shows no toast; only the end-of-call
            // callback and a log entry are produced.
            callBack.onChangeNetFinish();
            LogUtil.e("修改还车点异常!!"+exception.getMessage());
        }
    }

    /**
     * Once a request is sent, onChangeNetFinish fires for every response and failure; the success
     * callbacks echo back the values given to the matching public method.
     */
    public interface ChangePlaceNetApiCallBack{
        void onChangeNetFinish();

        void onChangePlaceSuccess(ChangePlaceResult chanceResult, String returnParkId, String result, double latitude, double longitude, String address);

        void onChangeEndTimeSuccess(ChangePlaceResult chanceResult, String endTime);
    }
}
