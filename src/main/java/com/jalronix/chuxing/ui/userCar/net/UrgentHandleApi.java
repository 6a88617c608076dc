/*
 * Wraps two emergency-handling requests: fetching accident records with an offset and limit, and
 * submitting a new accident report. Each request gets its own handler, which calls onNetFinish
 * before doing anything with the body. The submit handler parses the body and reports its data
 * value together with the phone number the caller gave. It reports -1 instead when the body is not
 * JSON or the request failed.
 */
package com.jalronix.chuxing.ui.userCar.net;

import com.jalronix.chuxing.api.ChuxingApi;
import com.jalronix.chuxing.api.bean.LoginBean;
import com.jalronix.chuxing.ui.driveOrder.bean.UploadHandleBean;
import com.jalronix.jsmhttplib.HttpClient;
import com.jalronix.jsmhttplib.HttpResponseHandler;
import com.jalronix.lib.logger.LogUtil;
import com.jalronix.lib.utils.GsonUtils;
import com.jalronix.lib.utils.ToastUtils;

import java.util.List;

import okhttp3.Request;

//应急处理API
public class UrgentHandleApi {
    private UrgentHandleCallBack callBack;

    public UrgentHandleApi(UrgentHandleCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * offset and limit are forwarded to the request unchanged.
     */
    public void accident_find(LoginBean loginBean, String offset, String limit) {
        ChuxingApi.accident_find(loginBean,offset,limit,new FindCallBack());
    }

    /**
     * phone is not sent with the request; the handler holds it and returns it through
     * onUploadSuccess.
     */
    public void accident_add(LoginBean loginBean, String rentCarOrderId, String type, String desc, List<String> images, String phone) {
        ChuxingApi.accident_add(loginBean,rentCarOrderId,type,desc,images,new AddCallBack(phone));
    }

    private class FindCallBack extends HttpResponseHandler {
        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            LogUtil.e("response==>>>" + response);
            callBack.onNetFinish();
            if (HttpClient.isJsonString(response)) {

            }
        }

        @Override
        public void onFailure(Request request, Exception exception) {
            super.onFailure(request, exception);
            callBack.onNetFinish();
            LogUtil.e("应急处理列表数据获取异常!!"+exception.getMessage());
        }
    }

    private class AddCallBack extends HttpResponseHandler {

        private String phone;

        public AddCallBack(String phone) {
            this.phone = phone;
        }

        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            LogUtil.e("response==>>>" + response);
            // onNetFinish comes before onUploadSuccess on both the response path and the failure
            // path.
            callBack.onNetFinish();
            if (HttpClient.isJsonString(response)) {
                UploadHandleBean uploadHandleBean = GsonUtils.getData(response,UploadHandleBean.class);
                callBack.onUploadSuccess(uploadHandleBean.getData(),phone);
            } else {
                // -1 is the code reported here for a non-JSON body and also in onFailure for a
                // transport failure.
                callBack.onUploadSuccess(-1,phone);
                ToastUtils.showToast("请求次数频繁，请稍后重试");
                LogUtil.e("应急处理提交出错!!");
            }
        }

        @Override
        public void onFailure(Request request, Exception exception) {
            super.onFailure(request, exception);
            callBack.onNetFinish();
            callBack.onUploadSuccess(-1,phone);
            LogUtil.e("应急处理提交异常!!"+exception.getMessage());
        }
    }

    /**
     * onUploadSuccess is called after every submit, including failed ones, which pass -1 as the
     * code.
     */
    public interface UrgentHandleCallBack{
        void onNetFinish();

        void onUploadSuccess(int code, String phone);
    }
}
