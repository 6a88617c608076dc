/*
 * Sends take-car and cancel-order requests and hands their results to one shared listener. Each
 * request has its own response handler. On any reply the handler signals onNetGetCarfinish and
 * rewrites an empty-string data field to null. It then parses the JSON into the matching result
 * type and reports the result or shows an error toast, or reports an empty result when parsing
 * gives null. A transport failure only signals onNetGetCarfinish and shows a toast.
 */
package com.jalronix.chuxing.ui.getCar.net;

import com.jalronix.chuxing.api.ChuxingApi;
import com.jalronix.chuxing.api.bean.LoginBean;
import com.jalronix.chuxing.ui.getCar.bean.CancelOrderResult;
import com.jalronix.chuxing.ui.getCar.bean.GetCarResult;
import com.jalronix.jsmhttplib.HttpResponseHandler;
import com.jalronix.lib.logger.LogUtil;
import com.jalronix.lib.utils.GsonUtils;
import com.jalronix.lib.utils.StringUtils;
import com.jalronix.lib.utils.ToastUtils;

import okhttp3.Request;

public class GetCarAndCancelApi {
    /**
     * Both handlers share this listener, so onNetGetCarfinish fires for take-car and cancel
     * replies alike, and that call alone does not tell them apart.
     */
    private GetCarAndCancelApiCallBack callBack;

    public GetCarAndCancelApi(GetCarAndCancelApiCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * useTime is forwarded unchanged along with the login bean and id, and the reply goes to
     * GetCarCallBack.
     */
    public void getCar(LoginBean bean, String id, String useTime) {
        ChuxingApi.getCar(bean, id, useTime, new GetCarCallBack());
    }

    public void cancelOrder(LoginBean bean, String orderId) {
        LogUtil.e("tv_getCar_cancle=======>>>>");
        ChuxingApi.cancelOrder(bean, orderId, new CancelOrderCallBack());
    }
    private class CancelOrderCallBack extends HttpResponseHandler {
        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            // Unlike GetCarCallBack, this handler calls onfindCancelOrderSuccess for any parsed
            // result, before the code is checked, so the caller also receives failed cancellations
            // and must inspect the code itself.
            callBack.onNetGetCarfinish();
            LogUtil.e("response==>>>" + response);
            if (response.contains("\"data\":\"\"")) {
                response = response.replaceAll("\"data\":\"\"", "\"data\":null");
            }
            CancelOrderResult result = GsonUtils.getData(response, CancelOrderResult.class);
            if (result != null) {
                callBack.onfindCancelOrderSuccess(result);
                // Here the code is compared as an int, and 0 means the order was cancelled.
                if (result.getCode() == 0) {
                    ToastUtils.showToast("订单取消成功");
                } else {
                    String errorMes = result.getMes();
                    // Any non-empty server message is shown whatever its length; only an empty one
                    // falls back to the generic retry text.
                    if (StringUtils.isEmpty(errorMes)) {
                        ToastUtils.showToast("请求次数频繁，请稍后再试");
                        LogUtil.e("取消订单失败 " + errorMes);
                    } else {
                        if (errorMes.length() > 20) {
                            ToastUtils.showToast(errorMes);
                            LogUtil.e("取消订单失败 " + errorMes);
                        } else {
                            ToastUtils.showToast(errorMes);
                            LogUtil.e("取消订单失败 " + errorMes);
                        }
                    }
                }
            } else {
                // A null parse still reports to the caller, with a fresh CancelOrderResult whose
                // fields hold their defaults.
                callBack.onfindCancelOrderSuccess(new CancelOrderResult());
                ToastUtils.showToast("请求次数频繁，请稍后再试");
                LogUtil.e("取消订单出错 " + response);
            }
        }

        @Override
        public void onFailure(Request request, Exception e) {
            super.onFailure(request, e);
            callBack.onNetGetCarfinish();
            ToastUtils.showToast("请求次数频繁，请稍后再试");
            LogUtil.e("取消订单错误 " + e.getMessage());
        }
    }

    private class GetCarCallBack extends HttpResponseHandler {
        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            LogUtil.e("response==>>>" + response);
            // This is called before parsing, so the caller is told the request ended even if
            // parsing below gives nothing.
            callBack.onNetGetCarfinish();
            if (response.contains("\"data\":\"\"")) {
                response = response.replaceAll("\"data\":\"\"", "\"data\":null");
            }
            GetCarResult result = GsonUtils.getData(response, GetCarResult.class);

            LogUtil.d("get car result==>>>" + (result != null ? result.getMes() : null));
            if (result != null) {
                // Only code 0 reaches onfindGetCarSuccess with a parsed result; a failed code only
                // shows a toast.
                if (result.getCode() == 0) {
                    ToastUtils.showToast("取车成功");
                    LogUtil.d("get car result==>>>" + result.getMes());
                    callBack.onfindGetCarSuccess(result);
                } else {
                    String errorMes = result.getMes();
                    if (StringUtils.isEmpty(errorMes)) {
                        ToastUtils.showToast("请求次数频繁，请稍后重试");
                        LogUtil.d("取车失败get car result==>>>" + result.getMes());
                    } else {
                        // Messages over 20 characters are hidden behind the generic retry toast;
                        // e.g. a 30-character message is only logged.
                        if (errorMes.length() > 20) {
                            ToastUtils.showToast("请求次数频繁，请稍后重试");
                            LogUtil.d("取车失败get car result==>>>" + result.getMes());
                        } else {
                            ToastUtils.showToast(errorMes);
                            LogUtil.d("取车失败get car result==>>>" + result.getMes());
                        }
                    }
                }
            } else {
                // On a null parse onfindGetCarSuccess gets an empty GetCarResult, so receiving a
                // result does not by itself prove the car was taken.
                callBack.onfindGetCarSuccess(new GetCarResult());
                ToastUtils.showToast("请求次数频繁，请稍后重试");
                LogUtil.d("取车出错==>>>" + response);
            }
        }

        @Override
        public void onFailure(Request request, Exception e) {
            super.onFailure(request, e);
            ToastUtils.showToast("请求次数频繁，请稍后重试");
            LogUtil.e("取车异常 " + e.getMessage());
            callBack.onNetGetCarfinish();
        }
    }

    /**
     * onNetGetCarfinish marks the end of either request; each of the other two methods delivers
     * the parsed or empty result of its own request.
     */
    public interface GetCarAndCancelApiCallBack {
        void onNetGetCarfinish();

        void onfindGetCarSuccess(GetCarResult result);

        void onfindCancelOrderSuccess(CancelOrderResult result);
    }
}
