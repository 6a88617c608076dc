/*
 * Requests either the charging history list or one charging record by id through ChuxingApi, and
 * reports results to the single callback given to the constructor. Each request method checks the
 * login bean first; with null it skips the network and only calls onNetfinish. Both response
 * handlers rewrite an empty-string data to null, call onNetfinish, parse with GsonUtils, then pass
 * a code-0 bean to the success callback or show a toast. onNetfinish is called before any success
 * callback, so a listener must not treat it as the end of delivery.
 */
package com.jalronix.chuxing.ui.order.net;

import com.jalronix.chuxing.api.ChuxingApi;
import com.jalronix.chuxing.api.bean.LoginBean;
import com.jalronix.chuxing.ui.order.bean.ChargeDetailBean;
import com.jalronix.chuxing.ui.order.bean.ChargeListBean;
import com.jalronix.jsmhttplib.HttpResponseHandler;
import com.jalronix.lib.logger.LogUtil;
import com.jalronix.lib.utils.GsonUtils;
import com.jalronix.lib.utils.StringUtils;
import com.jalronix.lib.utils.ToastUtils;

import okhttp3.Request;

/**
 * 充电历史与详情获取
 */
public class ChargeHistoryNetApi {
    /**
     * Shared by both requests and never null-checked, so it must be non-null before either find
     * method runs.
     */
    private ChargeHistoryNetApiCallBack callBack;

    public interface ChargeHistoryNetApiCallBack {
        /**
         * 历史订单获取成功
         *
         * @param chargeBean
         */
        void onfindDoneSuccess(ChargeListBean chargeBean);

        /**
         * 结束
         */
        void onNetfinish();

        /**
         * 详情获取成功
         *
         * @param detailBean
         */
        void onfindDetailSuccess(ChargeDetailBean detailBean);
    }

    public ChargeHistoryNetApi(ChargeHistoryNetApiCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * 充电账单获取
     *
     * @param netloginBean
     */
    public void findChargeHistory(LoginBean netloginBean) {
        // A null login bean means no request is sent; the listener gets onNetfinish but neither
        // success callback.
        if (netloginBean != null) {
            ChuxingApi.findChargingHis(netloginBean, new findChargeCallBack());
        } else {
            callBack.onNetfinish();
        }
    }

    /**
     * 充电详情获取
     *
     * @param netloginBean 登录信息
     * @param charinghisid 账单ID
     */
    public void findChargeDetail(LoginBean netloginBean, String charinghisid) {
        if (netloginBean != null) {
            ChuxingApi.charingHisfindById(netloginBean, charinghisid, new findChargeDetailCallBack());
        } else {
            callBack.onNetfinish();
        }
    }

    /**
     * 充电详情获取
     */
    private class findChargeDetailCallBack extends HttpResponseHandler {
        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            LogUtil.e("response==>>>" + response);
            // Turns an empty-string data into JSON null before parsing, e.g. {"code":1,"data":""}
            // becomes {"code":1,"data":null}; the pattern has no regex metacharacters, so
            // replaceAll matches it literally, but a spaced form such as "data": "" is left
            // unchanged.
            if (response.contains("\"data\":\"\""))
                response = response.replaceAll("\"data\":\"\"", "\"data\":null");
            // Called before parsing, so the listener hears that the request is over even when the
            // body fails to parse or carries an error code.
            callBack.onNetfinish();
            ChargeDetailBean detail = GsonUtils.getData(response, ChargeDetailBean.class);
            if (detail != null) {
                if (detail.getCode() == 0) {
                    LogUtil.d("充电详情获取成功");
                    callBack.onfindDetailSuccess(detail);
                } else {
                    String mes = detail.getMes();
                    // A server message is shown only when non-empty and at most 20 characters;
                    // e.g. a 25-character message falls back to the generic failure toast and the
                    // body is logged.
                    if (StringUtils.isEmpty(mes)) {
                        ToastUtils.showToast("充电详情获取失败");
                        LogUtil.e("充电详情获取失败" + response);
                    } else {
                        if (mes.length() > 20) {
                            ToastUtils.showToast("充电详情获取失败");
                            LogUtil.e("充电详情获取失败" + response);
                        } else
                            ToastUtils.showToast(mes);
                    }
                }
            } else {
                // When GsonUtils returns null, the listener still gets onfindDetailSuccess with a
                // fresh, default-valued ChargeDetailBean, so it must cope with an empty detail.
                callBack.onfindDetailSuccess(new ChargeDetailBean());
                LogUtil.e("充电详情获取出错" + response);
            }
        }

        @Override
        public void onFailure(Request request, Exception e) {
            super.onFailure(request, e);
            callBack.onNetfinish();
            ToastUtils.showToast("充电详情获取异常!!" + e.getMessage());
            LogUtil.e("充电详情获取异常!!" + e.getMessage());
        }
    }

    /**
     * 账单获取
     */
    private class findChargeCallBack extends HttpResponseHandler {
        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            LogUtil.e("response==>>>" + response);
            if (response.contains("\"data\":\"\""))
                response = response.replaceAll("\"data\":\"\"", "\"data\":null");
            callBack.onNetfinish();
            ChargeListBean chargeBean = GsonUtils.getData(response, ChargeListBean .class);
            if (chargeBean != null) {
                if (chargeBean.getCode() == 0) {
                    LogUtil.d("充电账单获取成功");
                    callBack.onfindDoneSuccess(chargeBean);
                } else {
                    // Same filtering as the detail handler, but every fallback toast here is the
                    // retry-later text rather than a failure message.
                    String mes = chargeBean.getMes();
                    if (StringUtils.isEmpty(mes)) {
                        ToastUtils.showToast("请求次数频繁，请稍后重试");
                        LogUtil.e("充电账单获取失败" + response);
                    } else {
                        if (mes.length() > 20) {
                            ToastUtils.showToast("请求次数频繁，请稍后重试");
                            LogUtil.e("充电账单获取失败" + response);
                        } else
                            ToastUtils.showToast(mes);
                    }
                }
            } else {
                // As with details, an unparsable body still reaches onfindDoneSuccess, here as an
                // empty ChargeListBean.
                callBack.onfindDoneSuccess(new ChargeListBean());
                LogUtil.e("充电账单获取出错" + response);
            }
        }

        @Override
        public void onFailure(Request request, Exception e) {
            super.onFailure(request, e);
            callBack.onNetfinish();
            // Unlike the detail handler, the toast omits the exception message, which only goes to
            // the log.
            ToastUtils.showToast("请求次数频繁，请稍后重试!!");
            LogUtil.e("充电账单获取异常!!" + e.getMessage());
        }
    }
}
