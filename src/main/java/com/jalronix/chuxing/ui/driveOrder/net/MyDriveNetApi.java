/*
 * Fetches the in-progress and completed order lists, submits payment for an order, and pages
 * through violation records, all through ChuxingApi, reporting to one MyDriveNetApiCallBack.
 * findGoing and findDone share CarCallBack, which picks the bean type to parse from the type
 * constant it was built with. The other two calls have their own handlers. Every handler rewrites
 * an empty-string data field to null, calls onNetDrivefinish, and only then parses, so the finish
 * signal always comes before a data callback. The list results handed to the listener are never
 * null: missing or empty lists arrive as fresh empty ArrayLists.
 */
package com.jalronix.chuxing.ui.driveOrder.net;

import com.jalronix.chuxing.api.ChuxingApi;
import com.jalronix.chuxing.api.bean.LoginBean;
import com.jalronix.chuxing.ui.driveOrder.bean.PeccancyBean;
import com.jalronix.chuxing.ui.driveOrder.bean.RentCarListOrderBean;
import com.jalronix.chuxing.ui.driveOrder.bean.RentCarOrderBean;
import com.jalronix.chuxing.ui.driveOrder.bean.RentCarOrderGoingBean;
import com.jalronix.chuxing.ui.driveOrder.bean.RequestOrderDetailBean;
import com.jalronix.jsmhttplib.HttpResponseHandler;
import com.jalronix.lib.logger.LogUtil;
import com.jalronix.lib.utils.GsonUtils;
import com.jalronix.lib.utils.StringUtils;
import com.jalronix.lib.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * Function: 我的出行 订单列表和支付有关的结果
 * <p/>
 */
public class MyDriveNetApi {

    /**
     * The single listener that all four handler classes report to.
     */
    private MyDriveNetApiCallBack callBack;
    /**
     * These are final ints with constant initializers, so they count as compile-time constants;
     * that is what lets CarCallBack use them as case labels.
     */
    private final int findGoingType = 1;
    private final int findDoneType = 2;

    public MyDriveNetApi(MyDriveNetApiCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Function: 获取行中场景
     */
    public void findGoing(LoginBean loginBean) {
        // With a null loginBean no request is made and the listener hears nothing, not even
        // onNetDrivefinish.
        if (loginBean != null) {
            ChuxingApi.findGoing(loginBean, new CarCallBack(findGoingType));
        }
    }

    /**
     * Function: 获取已完成场景
     */
    public void findDone(LoginBean loginBean, String offset, String limit) {
        if (loginBean != null) {
            // Note the argument order: offset comes before limit here, matching
            // ChuxingApi.findDone.
            ChuxingApi.findDone(loginBean, offset, limit, new CarCallBack(findDoneType));
        }
    }

    /**
     * Function: 支付订单
     */
    public void payOrder(LoginBean loginBean, String billId, int index) {
        // index is kept by the handler and returned unchanged through onfindPayOrderSuccess.
        ChuxingApi.payOrder(loginBean, billId, new drivePayorder_all_CallBack(index));
    }

    /**
     * Function: 违章车辆
     */
    public void peccancy_find(LoginBean loginBean, String offset, String limit) {
        // As with the list calls, a null loginBean skips the request with no callback.
        if (loginBean != null) {
            ChuxingApi.peccancy_find(loginBean, offset, limit, new PeccanceCallBack());
        }
    }

    private class PeccanceCallBack extends HttpResponseHandler {

        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            LogUtil.e("PeccanceCallBack response==>>>" + response);
            if (response.contains("\"data\":\"\"")) {
                //"data":null
                response = response.replaceAll("\"data\":\"\"", "\"data\":null");
            }
            // Finish fires before parsing, so it reaches the listener even if the body cannot be
            // parsed.
            callBack.onNetDrivefinish();
            PeccancyBean peccancyBean = GsonUtils.getData(response, PeccancyBean.class);
            if (peccancyBean != null) {
                if (peccancyBean.getCode() == 0) {
                    LogUtil.d("违章订单详情获取成功" + response);
                    callBack.loadPeccany(peccancyBean);

                } else {
                    String mes = peccancyBean.getMes();
                    // Both zero and non-zero codes reach loadPeccany, so the listener must read
                    // the code itself. Only empty messages or messages over 20 characters are
                    // logged.
                    callBack.loadPeccany(peccancyBean);
                    if (StringUtils.isEmpty(mes)) {
                        LogUtil.e("违章订单详情获取失败" + response);
                    } else if (mes.length() > 20) {
                        LogUtil.e("违章订单详情获取失败" + response);
                    }
                }
            } else {
                // An unparsable body gives a default PeccancyBean, never null, together with a
                // toast.
                callBack.loadPeccany(new PeccancyBean());
                ToastUtils.showToast("请求次数频繁，请稍后重试");
            }
        }

        @Override
        public void onFailure(Request request, Exception e) {
            super.onFailure(request, e);
            callBack.onNetDrivefinish();
            LogUtil.e("PeccanceCallBack response==>>>异常！违章订单详情获取出错" + e.getMessage());
            // On failure, loadPeccany is not called; the listener gets only finish and a toast.
            ToastUtils.showToast("请求次数频繁，请稍后重试");
        }
    }


    /**
     * Handles payment results the same way as the pay handler in MyDriveDetailNetApi, but signals
     * the end of the request through onNetDrivefinish.
     */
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
            callBack.onNetDrivefinish();

            RequestOrderDetailBean requestOrderDetailBean = GsonUtils.getData(response, RequestOrderDetailBean.class);
            if (requestOrderDetailBean != null) {
                if (requestOrderDetailBean.getCode() == 0) {
                    LogUtil.d("订单详情获取成功" + response);
                    callBack.onfindPayOrderSuccess(requestOrderDetailBean, index);
                } else {
                    String mes = requestOrderDetailBean.getMes();
                    // A non-zero code is delivered too, so the listener decides from the bean's
                    // code whether payment succeeded.
                    callBack.onfindPayOrderSuccess(requestOrderDetailBean, index);
                    if (StringUtils.isEmpty(mes)) {
                        LogUtil.e("订单详情获取失败" + response);
                    } else if (mes.length() > 20) {
                        LogUtil.e("订单详情获取失败" + response);
                    }
                }
            } else {
                // An unparsable body is replaced by a default bean, with the same index.
                callBack.onfindPayOrderSuccess(new RequestOrderDetailBean(), index);
                ToastUtils.showToast("请求次数频繁，请稍后重试");
            }
        }

        @Override
        public void onFailure(Request request, Exception e) {
            super.onFailure(request, e);
            callBack.onNetDrivefinish();
            ToastUtils.showToast("请求次数频繁，请稍后重试");
            LogUtil.e("异常！订单详情获取出错" + e.getMessage());
        }
    }


    /**
     * type selects the bean class and the listener method. Only findGoingType and findDoneType are
     * passed in by this class; any other value would get only the finish signal.
     */
    private class CarCallBack extends HttpResponseHandler {
        private int type;

        public CarCallBack(int type) {
            this.type = type;
        }

        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            LogUtil.e("response==>>>" + response);
            // Same rewrite as the other handlers, so Gson reads an empty data field as null; finish
            // fires before parsing.
            if (response.contains("\"data\":\"\"")) {
                response = response.replaceAll("\"data\":\"\"", "\"data\":null");
            }
            callBack.onNetDrivefinish();
            switch (type) {
                case findGoingType:
                    RentCarOrderGoingBean goingBean = GsonUtils.getData(response, RentCarOrderGoingBean.class);
                    if (goingBean == null) {
                        // An unparsable body ends as an empty list, with the toast of the other
                        // handlers.
                        goingBean = new RentCarOrderGoingBean();
                        ToastUtils.showToast("请求次数频繁，请稍后重试");
                    }
                    // In the going response, getData returns the list directly, with the timestamp
                    // on the outer bean.
                    List<RentCarOrderBean> data = goingBean.getData();
                    // The timestamp is forwarded only with a non-empty list. A null or empty list
                    // yields onfindGoingSuccess(empty list, 0).
                    if (data != null && data.size() > 0) {
                        callBack.onfindGoingSuccess(data, goingBean.getTimestamp());
                    } else {
                        callBack.onfindGoingSuccess(new ArrayList<RentCarOrderBean>(), 0);
                    }
                    break;
                case findDoneType:
                    RentCarListOrderBean listBean = GsonUtils.getData(response, RentCarListOrderBean.class);
                    if (listBean == null) {
                        listBean = new RentCarListOrderBean();
                        ToastUtils.showToast("请求次数频繁，请稍后重试");
                    }
                    // The done response nests one level deeper: getData returns a DataBean, and
                    // that bean's getData holds the list.
                    RentCarListOrderBean.DataBean dataBean = listBean.getData();
                    // Any missing level gives the listener a fresh empty list: a null DataBean, a
                    // null list or a list of size 0.
                    if (dataBean != null && dataBean.getData() != null) {
                        List<RentCarOrderBean> doneOrder = dataBean.getData();
                        if (doneOrder != null && doneOrder.size() > 0) {
                            callBack.onfindDoneSuccess(doneOrder);
                        } else {
                            callBack.onfindDoneSuccess(new ArrayList<RentCarOrderBean>());
                        }
                    } else {
                        callBack.onfindDoneSuccess(new ArrayList<RentCarOrderBean>());
                    }
                    break;
            }

        }

        @Override
        public void onFailure(Request request, Exception e) {
            super.onFailure(request, e);
            callBack.onNetDrivefinish();
            // A failure on either list call gives a toast and the finish signal but no list
            // callback, so the listener keeps whatever list it had.
            ToastUtils.showToast("请求次数频繁，请稍后重试");
            LogUtil.e("出行订单访问异常！！" + e.getMessage());
        }
    }


    /**
     * Listener for all four requests; onNetDrivefinish is shared by every handler, so it cannot
     * tell which request ended.
     */
    public interface MyDriveNetApiCallBack {
        void onfindGoingSuccess(List<RentCarOrderBean> data, long timestamp);

        void onfindDoneSuccess(List<RentCarOrderBean> data);

        void onfindPayOrderSuccess(RequestOrderDetailBean data, int index);

        void onNetDrivefinish();

        void loadPeccany(PeccancyBean data);
    }

}
