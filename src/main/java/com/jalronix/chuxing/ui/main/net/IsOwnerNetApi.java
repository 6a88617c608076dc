/*
 * Asks the server whether a device belongs to a user and reports the result through the callback
 * given at construction. onNetIsOwnerfinish is called on both a response and a failure. On a
 * response it runs before parsing, and code "0" then reaches onIsOwnerSuccess. An unparseable
 * response also reaches it, with an empty bean. Other codes only show a toast.
 */
package com.jalronix.chuxing.ui.main.net;

import com.jalronix.chuxing.api.ChuxingApi;
import com.jalronix.chuxing.ui.main.bean.DeviceIsOwnerBean;
import com.jalronix.jsmhttplib.HttpResponseHandler;
import com.jalronix.lib.logger.LogUtil;
import com.jalronix.lib.utils.GsonUtils;
import com.jalronix.lib.utils.StringUtils;
import com.jalronix.lib.utils.ToastUtils;

import okhttp3.Request;

/**
 * 判断设备是否为当前的用户
 */
public class IsOwnerNetApi {


    private IsOwnerNetApiCallBack callBack;

    public IsOwnerNetApi(IsOwnerNetApiCallBack netApiCallBack) {
        callBack = netApiCallBack;
    }

    /**
     * Each call sends one request with its own response handler; all of them report to the same
     * callback.
     */
    public void isOwner_device(String deviceId, String userId) {
        ChuxingApi.isOwner_device(deviceId, userId, new IsOwnerCallBack());
    }

    private class IsOwnerCallBack extends HttpResponseHandler {
        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            LogUtil.e("response==>>>" + response);
            // Called before parsing, so the caller hears the request has ended whatever the body
            // holds.
            callBack.onNetIsOwnerfinish();
            // Rewrites an empty-string data field as JSON null, for example "data":"" becomes
            // "data":null, so the field reads as absent and not as a string.
            if (response.contains("\"data\":\"\"")) {
                response = response.replaceAll("\"data\":\"\"", "\"data\":null");
            }
            DeviceIsOwnerBean ownerBean = GsonUtils.getData(response, DeviceIsOwnerBean.class);
            LogUtil.d("judge owner result==>>>" + (ownerBean != null ? ownerBean.getMes() : null));
            if (ownerBean != null) {
                if (ownerBean.getCode().equals("0")) {
                    LogUtil.d("judge owner result==>>>" + ownerBean.getMes());
                    callBack.onIsOwnerSuccess(ownerBean);
                } else {
                    String str = ownerBean.getMes();
                    // An empty message, or one over 20 characters, is replaced by the generic
                    // toast. For example, a 25-character server message is not shown.
                    if (StringUtils.isEmpty(str)) {
                        ToastUtils.showToast("判断是否为桩主失败，请稍后重试");
                        LogUtil.d("判断是否为桩主失败judge owner result==>>>" + ownerBean.getMes());
                    } else if (str.length() > 20) {
                        ToastUtils.showToast("判断是否为桩主失败，请稍后重试");
                        LogUtil.d("判断是否为桩主失败judge owner result==>>>" + ownerBean.getMes());
                    } else {
                        ToastUtils.showToast(str);
                        LogUtil.d("判断是否为桩主失败judge owner result==>>>" + ownerBean.getMes());
                    }
                }
            } else {
                // Callers get a default-valued bean when parsing yields null, so they must handle
                // its empty fields.
                callBack.onIsOwnerSuccess(new DeviceIsOwnerBean());
                ToastUtils.showToast("判断是否为桩主失败，请稍后重试");
                LogUtil.d("判断是否为桩主出错==>>>" + response);
            }
        }

        @Override
        public void onFailure(Request request, Exception e) {
            super.onFailure(request, e);
            ToastUtils.showToast("判断是否为桩主失败，请稍后重试");
            LogUtil.e("判断是否为桩主异常!!!!" + e.getMessage());
            // On failure onIsOwnerSuccess is never called; only the end of the request is
            // reported.
            callBack.onNetIsOwnerfinish();
        }
    }


    public interface IsOwnerNetApiCallBack {
        void onIsOwnerSuccess(DeviceIsOwnerBean ownerBean);
        void onNetIsOwnerfinish();
    }
}
