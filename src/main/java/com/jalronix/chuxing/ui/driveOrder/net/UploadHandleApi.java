/*
 * Submits one proof image for a violation record through ChuxingApi.peccancy_edit and reports the
 * integer data field of the reply. The handler calls onNetfinish first. For a body that
 * HttpClient.isJsonString accepts and that parses, it passes data.getData() to uploadCallback. For
 * a non-JSON body it passes -1 and shows a toast.
 */
package com.jalronix.chuxing.ui.driveOrder.net;

import com.jalronix.chuxing.api.ChuxingApi;
import com.jalronix.chuxing.api.bean.LoginBean;
import com.jalronix.chuxing.ui.driveOrder.bean.UploadHandleBean;
import com.jalronix.jsmhttplib.HttpClient;
import com.jalronix.jsmhttplib.HttpResponseHandler;
import com.jalronix.lib.logger.LogUtil;
import com.jalronix.lib.utils.GsonUtils;
import com.jalronix.lib.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * Function: 上传处理凭证信息
 */
public class UploadHandleApi {

    private UploadHandleApiApiCallBack callBack;

    public UploadHandleApi(UploadHandleApiApiCallBack callBack) {
        this.callBack = callBack;
    }

    public void peccancy_edit(LoginBean loginBean, String id, String image) {
        // The API takes a list, so the single image is wrapped in a one-element list.
        List<String> images = new ArrayList<String>();
        images.add(image);
        // Concatenating with an empty string turns a null id into the text "null"; any other id
        // passes through unchanged.
        ChuxingApi.peccancy_edit(loginBean, id + "", images, new CallBack());
    }

    class CallBack extends HttpResponseHandler {
        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            LogUtil.e("response====>>>" + response);
            callBack.onNetfinish();
            if (HttpClient.isJsonString(response)) {
                UploadHandleBean data = GsonUtils.getData(response, UploadHandleBean.class);
                // JSON that does not parse into UploadHandleBean gives no uploadCallback, yet the
                // success line is still logged.
                if (data != null) {
                    callBack.uploadCallback(data.getData());
                }
                LogUtil.d("处理凭证信息提交成功");
            } else {
                // -1 tells the listener that the body was not JSON.
                callBack.uploadCallback(-1);
                ToastUtils.showToast("请求次数频繁，请稍后重试");
                LogUtil.e("处理凭证信息提交失败");
            }
        }

        @Override
        public void onFailure(Request request, Exception e) {
            super.onFailure(request, e);
            callBack.onNetfinish();
            // On failure there is no uploadCallback, only finish and a toast.
            ToastUtils.showToast("请求次数频繁，请稍后重试");
            LogUtil.e("验证信息提交异常！！" + e.getMessage());
        }
    }

    public interface UploadHandleApiApiCallBack {
        void uploadCallback(int data);

        void onNetfinish();
    }
}
