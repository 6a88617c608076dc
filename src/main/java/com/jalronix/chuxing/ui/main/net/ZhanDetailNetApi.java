/*
 * Loads one station's details by id through ChuxingApi and reports back through
 * ZhanDetailNetApiCallBack: onNetFinish first, then onfindStationSuccess with the parsed bean, or
 * with an empty bean plus a toast when the reply cannot be parsed or has a nonzero code.
 */
package com.jalronix.chuxing.ui.main.net;

import com.jalronix.chuxing.api.ChuxingApi;
import com.jalronix.chuxing.ui.main.bean.ZhanDetailBean;
import com.jalronix.jsmhttplib.HttpResponseHandler;
import com.jalronix.lib.logger.LogUtil;
import com.jalronix.lib.utils.GsonUtils;
import com.jalronix.lib.utils.ToastUtils;

import okhttp3.Request;

public class ZhanDetailNetApi {
    private ZhanDetailNetApiCallBack callBack;

    public ZhanDetailNetApi(ZhanDetailNetApiCallBack callBack) {
        this.callBack = callBack;
    }

    public void loadZhanDetail(String id) {
        ChuxingApi.findStationById(id, new CallBack());
    }

    class CallBack extends HttpResponseHandler {
        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            LogUtil.e("response==>>>" + response);
            callBack.onNetFinish();
            ZhanDetailBean detailBean = GsonUtils.getData(response, ZhanDetailBean.class);
            // Any parse failure or nonzero code still calls onfindStationSuccess, with a new empty
            // ZhanDetailBean, so the receiver must handle blank fields.
            if (detailBean != null && detailBean.getCode() == 0) {
                callBack.onfindStationSuccess(detailBean);
            } else {
                callBack.onfindStationSuccess(new ZhanDetailBean());
                ToastUtils.showToast("网络连接超时，请稍后重试");
                LogUtil.e("站点数据加载失败！");
            }
        }

        @Override
        public void onFailure(Request request, Exception e) {
            // A network failure gives no onfindStationSuccess call at all, only the finish signal
            // and a toast.
            super.onFailure(request, e);
            callBack.onNetFinish();
            ToastUtils.showToast("网络连接超时，请稍后重试");
            LogUtil.e("站点数据加载出错！" + e.getMessage());
        }
    }

    public interface ZhanDetailNetApiCallBack {
        void onfindStationSuccess(ZhanDetailBean data);

        void onNetFinish();
    }
}
