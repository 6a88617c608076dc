/*
 * Loads one order's detail and submits payment for an order through ChuxingApi, reporting to one
 * MyDriveNetApiCallBack. Both handlers rewrite an empty-string data field to null, call
 * onNetfinish, and then parse into RequestOrderDetailBean. The detail handler calls
 * onfindDetailSuccess only for code 0 or an unparsable body; other codes become toasts. The pay
 * handler calls onfindPayOrderSuccess on every parsed or unparsable response, tagged with the
 * index given to payOrder, whatever the code. A network failure gives onNetfinish and a toast, but
 * no data callback.
 */
package com.jalronix.chuxing.ui.driveOrder.net;

import com.jalronix.chuxing.api.ChuxingApi;
import com.jalronix.chuxing.api.bean.LoginBean;
import com.jalronix.chuxing.ui.driveOrder.bean.RequestOrderDetailBean;
import com.jalronix.jsmhttplib.HttpResponseHandler;
import com.jalronix.lib.logger.LogUtil;
import com.jalronix.lib.utils.GsonUtils;
import com.jalronix.lib.utils.StringUtils;
import com.jalronix.lib.utils.ToastUtils;

import okhttp3.Request;

/**
 * Function: 我的出行 订单详情/支付详情结果
 * <p/>
 */
public class MyDriveDetailNetApi {
    /**
     * The one listener shared by the detail handler and the pay handler.
     */
    private MyDriveNetApiCallBack callBack;

    public MyDriveDetailNetApi(MyDriveNetApiCallBack callBack) {
        this.callBack = callBack;
    }


    /**
     * Function: 订单详情
     */
    public void findBill(LoginBean loginBean, String billId) {
        // The result comes back asynchronously through onfindDetailSuccess or as a toast; nothing
        // is returned.
        ChuxingApi.findBill(loginBean, billId, new driveDetail_all_CallBack());
    }

    /**
     * Function: 支付订单
     */
    public void payOrder(LoginBean loginBean, String billId, int index) {
        // index is not sent to the server; the handler keeps it and echoes it back with the
        // payment result.
        ChuxingApi.payOrder(loginBean, billId, new drivePayorder_all_CallBack(index));
    }

    private class drivePayorder_all_CallBack extends HttpResponseHandler {
        private int index;

        public drivePayorder_all_CallBack(int index) {
            this.index = index;
        }

        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            LogUtil.e("response==>>>" + response);
            if (response.contains("\"data\":\"\"")) {
                //"data":null
                response = response.replaceAll("\"data\":\"\"", "\"data\":null");
            }
            callBack.onNetfinish();

            RequestOrderDetailBean requestOrderDetailBean = GsonUtils.getData(response, RequestOrderDetailBean.class);
            if (requestOrderDetailBean != null) {
                // Here the code is an int, and 0 means success.
                if (requestOrderDetailBean.getCode() == 0) {
                    LogUtil.d("订单详情获取成功" + response);
                    callBack.onfindPayOrderSuccess(requestOrderDetailBean, index);
                } else {
                    String mes = requestOrderDetailBean.getMes();
                    // A non-zero code is still delivered, so the caller must check the bean's
                    // code. Messages are only logged, and only when empty or longer than 20
                    // characters; a message of 20 characters or fewer is neither shown nor logged
                    // here.
                    callBack.onfindPayOrderSuccess(requestOrderDetailBean, index);
                    if (StringUtils.isEmpty(mes)) {
                        LogUtil.e("订单详情获取失败" + response);
                    } else if (mes.length() > 20) {
                        LogUtil.e("订单详情获取失败" + response);
                    }
                }
            } else {
                // An unparsable body is delivered as a default-constructed bean, so the listener
                // never receives null.
                callBack.onfindPayOrderSuccess(new RequestOrderDetailBean(), index);
                ToastUtils.showToast("请求次数频繁，请稍后重试");
            }
        }

        @Override
        public void onFailure(Request request, Exception e) {
            super.onFailure(request, e);
            callBack.onNetfinish();
            // On failure there is no onfindPayOrderSuccess call, only finish and a toast.
            ToastUtils.showToast("请求次数频繁，请稍后重试");
            LogUtil.e("异常！订单详情获取出错" + e.getMessage());
        }
    }

    private class driveDetail_all_CallBack extends HttpResponseHandler {

        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            LogUtil.e("response==>>>" + response);
            if (response.contains("\"data\":\"\"")) {
                //"data":null
                response = response.replaceAll("\"data\":\"\"", "\"data\":null");
            }
            // Finish is signalled before parsing, so it precedes any data callback and also any
            // error toast.
            callBack.onNetfinish();

            RequestOrderDetailBean requestOrderDetailBean = GsonUtils.getData(response, RequestOrderDetailBean.class);
            if (requestOrderDetailBean != null) {
                if (requestOrderDetailBean.getCode() == 0) {
                    LogUtil.d("订单详情获取成功" + response);

                    callBack.onfindDetailSuccess(requestOrderDetailBean);
                } else {
                    String mes = requestOrderDetailBean.getMes();
                    // The message is chosen by length. Empty or over 20 characters shows the
                    // generic failure text; for example, a 12-character server message is shown as
                    // is, while a 30-character one is replaced.
                    if (StringUtils.isEmpty(mes)) {
                        ToastUtils.showToast("订单详情获取失败");
                        LogUtil.e("订单详情获取失败" + response);
                    } else if (mes.length() > 20) {
                        ToastUtils.showToast("订单详情获取失败");
                        LogUtil.e("订单详情获取失败" + response);
                    } else {
                        ToastUtils.showToast(mes);
                    }
                }
            } else {
                // Unlike a non-zero code, which delivers nothing, an unparsable body delivers an
                // empty bean plus an error toast.
                callBack.onfindDetailSuccess(new RequestOrderDetailBean());
                ToastUtils.showToast("订单详情获取出错");
            }
        }

        @Override
        public void onFailure(Request request, Exception e) {
            super.onFailure(request, e);
            callBack.onNetfinish();
            ToastUtils.showToast("异常！订单详情获取出错");
            LogUtil.e("异常！订单详情获取出错" + e.getMessage());
        }
    }


    /**
     * For every response, onNetfinish is called first and the data callback after it; a failure
     * gets only onNetfinish.
     */
    public interface MyDriveNetApiCallBack {
        void onfindDetailSuccess(RequestOrderDetailBean data);

        void onfindPayOrderSuccess(RequestOrderDetailBean data, int index);

        void onNetfinish();

    }

}
