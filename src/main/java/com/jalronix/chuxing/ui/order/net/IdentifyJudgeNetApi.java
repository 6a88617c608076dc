/*
 * Asks ChuxingApi for the identity-check result of the logged-in user and forwards it to an
 * IdentifyJudgeApiCallBack. Each response first triggers onNetFinish. A parsed bean is passed on
 * whatever its code is, and an unparseable body yields a new empty ResultIdentifyBean plus a
 * toast.
 */
package com.jalronix.chuxing.ui.order.net;

import com.jalronix.chuxing.api.ChuxingApi;
import com.jalronix.chuxing.api.bean.LoginBean;
import com.jalronix.chuxing.ui.order.bean.ResultIdentifyBean;
import com.jalronix.jsmhttplib.HttpResponseHandler;
import com.jalronix.lib.logger.LogUtil;
import com.jalronix.lib.utils.GsonUtils;
import com.jalronix.lib.utils.ToastUtils;

import okhttp3.Request;

public class IdentifyJudgeNetApi {

    private IdentifyJudgeApiCallBack callBack;

    public IdentifyJudgeNetApi(IdentifyJudgeApiCallBack callBack) {
        this.callBack = callBack;
    }

    public void judgeIdentify(LoginBean bean){
         ChuxingApi.judgeIdentify(bean,new IdentifyCallBack());
    }


    private class IdentifyCallBack extends HttpResponseHandler {

        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            LogUtil.e("response==>>>" + response);
            callBack.onNetFinish();
            ResultIdentifyBean bean = GsonUtils.getData(response, ResultIdentifyBean.class);
            if (bean!=null){
                // There is no code check here; reading the bean's code is left to the callback.
                callBack.onIdentifyResultSuccess(bean);
                LogUtil.d("认证请求访问成功，结果已返回");
            }else {
                LogUtil.e("认证请求访问出错!!!");
                ToastUtils.showToast("请求次数频繁，请稍后再试");
                callBack.onIdentifyResultSuccess(new ResultIdentifyBean());
            }
        }



        @Override
        public void onFailure(Request request, Exception e) {
            super.onFailure(request, e);
            // Failure reports only onNetFinish and always shows the toast, because this handler
            // has no flag to silence it.
            callBack.onNetFinish();
            ToastUtils.showToast("请求次数频繁，请稍后再试");
            LogUtil.e("认证请求访问异常!!!"+e.getMessage());
        }
    }


    public interface IdentifyJudgeApiCallBack{
        void onNetFinish();
        void onIdentifyResultSuccess(ResultIdentifyBean bean);
    }
}
