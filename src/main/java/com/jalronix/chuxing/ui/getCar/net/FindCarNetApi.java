/*
 * Requests the indoor car-finding result for one car and reports back through a listener
 * interface. findLast sends the request with a fixed second argument "2". The inner handler then
 * tells the listener that the network call has finished and parses the JSON reply. It either
 * passes the parsed result on or shows a toast. On transport failure only the finished callback
 * runs, after a toast.
 */
package com.jalronix.chuxing.ui.getCar.net;

import com.jalronix.chuxing.api.ChuxingApi;
import com.jalronix.chuxing.ui.getCar.bean.ResultFindCarIndoor;
import com.jalronix.jsmhttplib.HttpResponseHandler;
import com.jalronix.lib.logger.LogUtil;
import com.jalronix.lib.utils.GsonUtils;
import com.jalronix.lib.utils.StringUtils;
import com.jalronix.lib.utils.ToastUtils;

import okhttp3.Request;

public class FindCarNetApi {
    /**
     * The listener is given at construction and is called on every response path, so it must be
     * non-null.
     */
    private FindCarNetApiCallBack callBack;

    public FindCarNetApi(FindCarNetApiCallBack callBack) {
        this.callBack = callBack;
    }

    public void findLast(String carId) {
        LogUtil.e("Confirm_Rent=======>>>>");
        ChuxingApi.findLast(carId, "2", new FindCarCallBack());
    }

    private class FindCarCallBack extends HttpResponseHandler {
        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            LogUtil.e("response==>>>" + response);
            callBack.onNetFindCarfinish();
            // An empty-string data field is rewritten to null before parsing, so a data field
            // typed as an object is not handed a string; e.g. {"data":""} becomes {"data":null}.
            if (response.contains("\"data\":\"\"")) {
                response = response.replaceAll("\"data\":\"\"", "\"data\":null");
            }
            ResultFindCarIndoor result = GsonUtils.getData(response, ResultFindCarIndoor.class);

            LogUtil.d("get car result==>>>" + (result != null ? result.getMes() : null));
            if (result != null) {
                // Success means a code of "0", compared as a string; any other code, such as "00",
                // is handled as a failure.
                if (result.getCode().equals("0")) {
                    LogUtil.d("find car result==>>>" + result.getMes());
                    callBack.onFindCarSuccess(result);
                } else {
                    String errorMes = result.getMes();
                    if (StringUtils.isEmpty(errorMes)) {
                        ToastUtils.showToast("请求次数频繁，请稍后重试");
                        LogUtil.d("室内寻车失败find car result==>>>" + result.getMes());
                    } else {
                        // Server messages longer than 20 characters are replaced by the generic
                        // retry toast; e.g. a 25-character message is only logged, while a
                        // 12-character one is shown as it is.
                        if (errorMes.length() > 20) {
                            ToastUtils.showToast("请求次数频繁，请稍后重试");
                            LogUtil.d("室内寻车失败find car result==>>>" + result.getMes());
                        } else {
                            ToastUtils.showToast(errorMes);
                            LogUtil.d("室内寻车失败find car result==>>>" + result.getMes());
                        }
                    }
                }
            } else {
                // An unparsable reply still reaches onFindCarSuccess, with an empty result, so the
                // caller must cope with unset fields.
                callBack.onFindCarSuccess(new ResultFindCarIndoor());
                ToastUtils.showToast("请求次数频繁，请稍后重试");
                LogUtil.d("室内寻车出错==>>>" + response);
            }
        }

        @Override
        public void onFailure(Request request, Exception e) {
            super.onFailure(request, e);
            ToastUtils.showToast("请求次数频繁，请稍后重试");
            LogUtil.e("室内寻车异常!!!!" + e.getMessage());
            callBack.onNetFindCarfinish();
        }
    }

    /**
     * onNetFindCarfinish fires first on every successful response, and onFindCarSuccess runs only
     * when a result, parsed or empty, is delivered.
     */
    public interface FindCarNetApiCallBack {
        void onNetFindCarfinish();

        void onFindCarSuccess(ResultFindCarIndoor result);
    }
}
