/*
 * Sends the requests behind a rent-car confirmation, namely order creation, deposit status,
 * deposit order creation and account lookup, through ChuxingApi, and reports results to one
 * NetApiCallBack. Each request gets its own handler, which calls onNetfinish and then parses the
 * body with GsonUtils before choosing between a listener callback and a toast. Only the order path
 * also shows a debug dialog with the request description and raw response, and only when
 * Config.showDialogData is set. The dialog's view, text field and dialog object are created on
 * first use and then reused by every later order response.
 */
package com.jalronix.chuxing.ui.order.net;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalronix.chuxing.Config;
import com.jalronix.chuxing.R;
import com.jalronix.chuxing.api.ChuxingApi;
import com.jalronix.chuxing.api.bean.LoginBean;
import com.jalronix.chuxing.ui.account.bean.CreatePledgeBean;
import com.jalronix.chuxing.ui.account.bean.FindBean;
import com.jalronix.chuxing.ui.account.bean.MyPledgeStatusBean;
import com.jalronix.chuxing.ui.main.bean.Data_Car;
import com.jalronix.chuxing.ui.order.bean.OrderCallBean;
import com.jalronix.jsmhttplib.HttpResponseHandler;
import com.jalronix.lib.custom.CustomDialog;
import com.jalronix.lib.logger.LogUtil;
import com.jalronix.lib.utils.GsonUtils;
import com.jalronix.lib.utils.StringUtils;
import com.jalronix.lib.utils.ToastUtils;

import okhttp3.Request;

/**
 * 确认租车的API
 */

public class ConfirmRentCarNetApi {
    /**
     * Used by every handler without a null check, so it must be set before any request completes.
     */
    private NetApiCallBack callBack;
    /**
     * Used only by showQuestionMaker, to inflate the dialog layout and construct the dialog.
     */
    private Context context;
    /**
     * These three stay null until showQuestionMaker first runs with the debug flag on; after that
     * they are reused for every order response.
     */
    private View view_question;
    private TextView content;
    private CustomDialog dalog_question;

    public interface NetApiCallBack {
        /**
         * 租车成功回调
         *
         * @param orderCallBean
         */
        void onRentCarSuccess(OrderCallBean orderCallBean);

        /**
         * 获取到余额等账户信息
         */
        void onMyAccount(FindBean account);

        /**
         * 押金数据生成
         *
         * @param pledge
         */
        void onCreatePledgeOrder(CreatePledgeBean pledge);

        /**
         * 获取我的押金状态
         */
        void onMyPledgeStatus(MyPledgeStatusBean data);

        /**
         * 请求结束
         */
        void onNetfinish();
    }

    public ConfirmRentCarNetApi(Context context, NetApiCallBack callBack) {
        this.callBack = callBack;
        this.context = context;
    }

    /**
     * 发起租车订单
     */
    public void confirm_rent(LoginBean loginBean, Data_Car car, String rentParkId, String startTime, String endTime, String isDeductible, String orderType, String returnParkId) {
        // Builds a human-readable description of the request for the debug dialog only; the real
        // request is made by ChuxingApi.order below. It is built even when the dialog is off, and
        // it dereferences loginBean.getData() and its usercenter, so a null login bean or missing
        // user data throws before any request is sent.
        OrderCallBack orderCallBack = new OrderCallBack("请求URL:\n" + "http://trip.example/rentCarOrder/order?uid=" + loginBean.getData().getUid() + "&token=" + loginBean.getData().getToken()
                + "\n\n请求参数：\nrentParkId:" + rentParkId + "\ncarId:" + car.getId() + "\ncarModelId:" + car.getModelId() + "\nstartTime:" + startTime + "\nendTime:" + endTime + "\nuserId:" + loginBean.getData().getUsercenter().getMemberId() + "\nisDeductible:" + isDeductible + "\norderType:" + orderType
                + "\nreturnParkId:" + returnParkId);
        ChuxingApi.order(loginBean, car, rentParkId, startTime, endTime, isDeductible, orderType, returnParkId, orderCallBack);
    }

    /**
     * 根据用户ID查询押金状态
     */
    public void findbymemberStatus(LoginBean loginBean) {
        // Passes the fixed "001" argument, as findbymemberCreate does; the parsed result goes to
        // MyPledgeStatusCallBack.
        ChuxingApi.findbymemberStatus(loginBean, "001", new MyPledgeStatusCallBack());
    }

    /**
     * 根据用户生成押金
     *
     * @param loginBean
     */
    public void findbymemberCreate(LoginBean loginBean) {
        ChuxingApi.findbymemberCreate(loginBean, "001", new MyCreatePledgeOrderCallBack());
    }

    /**
     * 账户信息查询
     *
     * @param loginBean
     */
    public void loadMyDetail(LoginBean loginBean) {
        ChuxingApi.find(loginBean, new MyDetailCallBack());
    }

    /**
     * 弹窗显示请求与返回数据
     *
     * @param text
     */
    private void showQuestionMaker(String text) {
        // With the flag off this method does nothing, so no view or dialog is ever created.
        if (Config.showDialogData) {
            if (view_question == null) {
                view_question = LayoutInflater.from(context).inflate(R.layout.dialog_return_text, null);
                content = (TextView) view_question.findViewById(R.id.content);
                view_question.findViewById(R.id.queren).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (dalog_question != null && dalog_question.isShowing())
                            dalog_question.dismiss();
                    }
                });
            }
            // Created once and reused; each later call only swaps the text, so the dialog shows
            // the latest order response.
            if (dalog_question == null) {
                dalog_question = new CustomDialog(context, R.style.DialogStyle, view_question);
                dalog_question.setCancelable(true);
            }
            content.setText(text);
            dalog_question.show();
        }
    }

    class MyDetailCallBack extends HttpResponseHandler {
        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            LogUtil.e("response==>>>" + response);
            callBack.onNetfinish();
            FindBean netbean = GsonUtils.getData(response, FindBean.class);
            if (netbean != null) {
                // Code 0 hands the account to onMyAccount; otherwise a server message is shown
                // only when non-empty and at most 20 characters, e.g. a 30-character message
                // becomes the retry-later toast.
                if (netbean.getCode() == 0)
                    callBack.onMyAccount(netbean);
                else {
                    String mes = netbean.getMes();
                    if (StringUtils.isEmpty(mes))
                        ToastUtils.showToast("请求次数频繁，请稍后重试");
                    else {
                        if (mes.length() > 20) {
                            ToastUtils.showToast("请求次数频繁，请稍后重试");
                        } else
                            ToastUtils.showToast(mes);
                    }
                }
            } else {
                // Unlike the order handler, an unparsable body gives no listener callback here,
                // only a toast.
                ToastUtils.showToast("请求次数频繁，请稍后重试");
            }
        }

        @Override
        public void onFailure(Request request, Exception e) {
            super.onFailure(request, e);
            callBack.onNetfinish();
            ToastUtils.showToast("请求次数频繁，请稍后重试");
            LogUtil.e("获取账户余额等相关信息异常！！" + e.getMessage());
        }
    }

    class MyCreatePledgeOrderCallBack extends HttpResponseHandler {
        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            callBack.onNetfinish();
            LogUtil.e("response==>>>" + response);
            CreatePledgeBean statusBean = GsonUtils.getData(response, CreatePledgeBean.class);
            if (statusBean != null) {
                if (statusBean.getCode() == 0)
                    callBack.onCreatePledgeOrder(statusBean);
                else {
                    String mes = statusBean.getMes();
                    if (StringUtils.isEmpty(mes))
                        ToastUtils.showToast("请求次数频繁，请稍后重试");
                    else {
                        if (mes.length() > 20)
                            ToastUtils.showToast("请求次数频繁，请稍后重试");
                        else
                            ToastUtils.showToast(mes);
                    }
                }
            } else
                ToastUtils.showToast("请求次数频繁，请稍后重试");
        }

        @Override
        public void onFailure(Request request, Exception e) {
            super.onFailure(request, e);
            callBack.onNetfinish();
            ToastUtils.showToast("请求次数频繁，请稍后重试");
            LogUtil.e("获取数据错误" + e.getMessage());
        }
    }

    class MyPledgeStatusCallBack extends HttpResponseHandler {
        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            callBack.onNetfinish();
            LogUtil.e("response==>>>" + response);
            MyPledgeStatusBean netbean = GsonUtils.getData(response, MyPledgeStatusBean.class);
            if (netbean != null) {
                // Any parsed bean is passed on without looking at its code, so the listener must
                // check it.
                callBack.onMyPledgeStatus(netbean);
            } else {
                ToastUtils.showToast("请求次数频繁，请稍后重试");
            }
        }

        @Override
        public void onFailure(Request request, Exception e) {
            super.onFailure(request, e);
            callBack.onNetfinish();
            ToastUtils.showToast("请求次数频繁，请稍后重试");
            LogUtil.e("押金状态获取异常！！" + e.getMessage());
        }
    }

    /**
     * 租车回调
     */
    private class OrderCallBack extends HttpResponseHandler {
        /**
         * Request description built in confirm_rent, shown in the debug dialog alongside the
         * response.
         */
        private String requst;

        public OrderCallBack(String requst) {
            this.requst = requst;
        }

        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            LogUtil.e("response==>>>" + response);
            callBack.onNetfinish();
            //显示请求与返回数据
            showQuestionMaker(requst + "\n\n返回结果：\n" + response);
            //处理数据
            if (response.contains("\"data\":\"\""))
                response = response.replaceAll("\"data\":\"\"", "\"data\":null");
            // The debug dialog above gets the raw response, before the empty-data rewrite; parsing
            // then uses the rewritten text.
            OrderCallBean orderBean = GsonUtils.getData(response, OrderCallBean.class);
            LogUtil.e("data==>>>" + orderBean);
            if (orderBean != null) {
                if (orderBean.getCode() == 0) {
                    // Concatenation turns data into text; a code-0 reply still counts as failure
                    // when that text is empty, "0" or starts with "-", e.g. data -1 gives "-1" and
                    // a toast, while 1024 gives "1024" and success. A null data becomes the text
                    // "null", which reaches success unless StringUtils.isEmptyNotNull treats it as
                    // empty.
                    String datan = "" + orderBean.getData();
                    if (StringUtils.isEmptyNotNull(datan) || datan.equals("0") || datan.startsWith("-")) {
                        String mes = orderBean.getMes();
                        // On this path the server message is shown at any length; only an empty
                        // one is replaced by the retry-later text.
                        if (StringUtils.isEmptyNotNull(mes)) {
                            mes = "请求次数频繁，请稍后重试";
                        }
                        ToastUtils.showToast(mes);
                    } else {
                        ToastUtils.showToast("订单发起成功");
                        callBack.onRentCarSuccess(orderBean);
                    }
                } else {
                    String mes = orderBean.getMes();
                    // Non-zero codes use the 20-character cap: longer or empty messages become the
                    // retry-later text.
                    if (StringUtils.isEmptyNotNull(mes) || mes.length() > 20) {
                        mes = "请求次数频繁，请稍后重试";
                    }
                    ToastUtils.showToast(mes);
                }
            } else {
                // An unparsable body still calls onRentCarSuccess with an empty OrderCallBean, so
                // the listener must tell it apart from a real order.
                callBack.onRentCarSuccess(new OrderCallBean());
                ToastUtils.showToast("请求次数频繁，请稍后重试");
                LogUtil.e("租车出错!!");
            }
        }

        @Override
        public void onFailure(Request request, Exception e) {
            super.onFailure(request, e);
            // Transport failure ends the request with a generic toast; the debug dialog is not
            // shown and no success callback follows.
            callBack.onNetfinish();
            ToastUtils.showToast("请求次数频繁，请稍后重试");
            LogUtil.e("租车异常!!" + e.getMessage());
        }
    }
}
