/*
 * Fetches one car's basic information by car id through ChuxingApi.car_information and reports it
 * to a caller-supplied listener. getCarDetail builds a handler that keeps the carId, so the id is
 * handed back together with the result. When a response arrives, the handler rewrites an
 * empty-string data field to null, signals onDetailNetFinish, and then parses into
 * CarDetailByIdBean. Code "0" with a payload delivers the first Data_Car. A non-"0" code or a
 * missing payload shows a toast and delivers nothing. On a transport failure, only
 * onDetailNetFinish fires.
 */
package com.jalronix.chuxing.ui.driveOrder.net;

import com.jalronix.chuxing.api.ChuxingApi;
import com.jalronix.chuxing.ui.main.bean.CarDetailByIdBean;
import com.jalronix.chuxing.ui.main.bean.Data_Car;
import com.jalronix.jsmhttplib.HttpResponseHandler;
import com.jalronix.lib.logger.LogUtil;
import com.jalronix.lib.utils.GsonUtils;
import com.jalronix.lib.utils.StringUtils;
import com.jalronix.lib.utils.ToastUtils;

import okhttp3.Request;

/**
 * Function: 根据carId 获取车辆基本信息
 */
public class CarDetailByIdNetApi {
    /**
     * The single listener set in the constructor; every handler created by this instance reports
     * to it.
     */
    private CarDetailByIdNetApiCallBack callBack;

    public CarDetailByIdNetApi(CarDetailByIdNetApiCallBack callBack) {
        this.callBack = callBack;
    }

    public void getCarDetail(String limit, String offset, String carId) {
        // limit and offset are passed on unchanged as strings; the result arrives later through
        // the listener, not as a return value.
        ChuxingApi.car_information(limit, offset, carId, new CarDetailCallBack(carId));
    }

    private class CarDetailCallBack extends HttpResponseHandler {
        /**
         * Each handler holds the id it was created with, so each result is returned with the id of
         * its own request.
         */
        private String carId;

        public CarDetailCallBack(String carId) {
            this.carId = carId;
        }

        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            LogUtil.e("response==>>>" + response);
            // A data field sent as an empty string would not map onto an object field in Gson, so
            // it is rewritten to null before parsing.
            if (response.contains("\"data\":\"\"")) {
                //"data":null
                response = response.replaceAll("\"data\":\"\"", "\"data\":null");
            }
            // Finish fires before parsing, so the caller hears that the request ended even when
            // the code is not "0" or parsing fails.
            callBack.onDetailNetFinish();
            CarDetailByIdBean data = GsonUtils.getData(response, CarDetailByIdBean.class);
            LogUtil.e("data==>>>" + data);
            if (data != null) {
                // Here the code is a String and is compared with the text "0", not with a number.
                if (data.getCode().equals("0")) {
                    if (data.getDataBean() == null) {
                        String mes = data.getMes();
                        // When StringUtils.isEmptyNotNull reports the server message as empty, a
                        // fixed failure text is shown instead.
                        if (StringUtils.isEmptyNotNull(mes)) mes = "获取车辆基本信息失败";
                        ToastUtils.showToast(mes);
                        LogUtil.e("获取车辆基本信息失败!!" + mes);
                    } else {
                        // Any error in taking the first item, such as an empty
                        // list, falls back to an empty Data_Car, so the caller always gets an
                        // object.
                        try {
                            callBack.onfindDetailByIdSuccess(data.getDataBean().getData_Car().get(0), carId);
                        } catch (Exception e) {
                            callBack.onfindDetailByIdSuccess(new Data_Car(), carId);
                        }
                    }
                } else {
                    // On a non-"0" code no data callback is made; apart from onDetailNetFinish,
                    // the caller gets only this toast.
                    String mes = data.getMes();
                    if (StringUtils.isEmptyNotNull(mes)) mes = "获取车辆基本信息失败";
                    ToastUtils.showToast(mes);
                    LogUtil.e("获取车辆基本信息失败!!" + mes);
                }
            } else {
                // An unparsable body still gives the caller an empty Data_Car with the requested
                // id, followed by a toast.
                callBack.onfindDetailByIdSuccess(new Data_Car(), carId);
                ToastUtils.showToast("请求次数频繁，请稍后重试");
            }
        }

        @Override
        public void onFailure(Request request, Exception e) {
            super.onFailure(request, e);
            // On transport failure there is no data callback and no toast, only finish and a log
            // line.
            callBack.onDetailNetFinish();
            LogUtil.e("获取车辆基本信息异常!!" + e.getMessage());
        }
    }

    public interface CarDetailByIdNetApiCallBack {
        void onfindDetailByIdSuccess(Data_Car data_car, String carId);

        void onDetailNetFinish();

    }

}
