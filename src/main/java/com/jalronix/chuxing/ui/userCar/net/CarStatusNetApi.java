/*
 * Fetches a car's status by id and routes the parsed result to a callback, optionally tagged with
 * a list position. Both getCarStatus overloads build a request summary and a handler; the overload
 * without a position stores -1, which later selects the callback overload that takes no position.
 * On a response the handler signals the end of the call with true and may show the summary and raw
 * body in a debug dialog. It then turns an empty-string data field into null, parses the body and
 * dispatches the result. On a transport failure it signals the end with false.
 */
package com.jalronix.chuxing.ui.userCar.net;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalronix.chuxing.Config;
import com.jalronix.chuxing.R;
import com.jalronix.chuxing.api.ChuxingApi;
import com.jalronix.chuxing.ui.userCar.bean.CarStatusBean;
import com.jalronix.jsmhttplib.HttpResponseHandler;
import com.jalronix.lib.custom.CustomDialog;
import com.jalronix.lib.logger.LogUtil;
import com.jalronix.lib.utils.GsonUtils;
import com.jalronix.lib.utils.StringUtils;
import com.jalronix.lib.utils.ToastUtils;

import okhttp3.Request;

public class CarStatusNetApi {
    private Context context;
    private CarStatusNetApiCallBack callBack;

    public CarStatusNetApi(Context context, CarStatusNetApiCallBack callBack) {
        this.callBack = callBack;
        this.context = context;
    }

    /**
     * position should not be -1, because that value marks the no-position case and would send the
     * result to the single-argument callback.
     */
    public void getCarStatus(String carId, int position) {
        ChuxingApi.car_status(carId,new CarStatusCallBack(position,"请求URL:\nhttp://api.rental.example/car/getStatus\n\n"
                +"请求参数："+"\nid:"+carId));
    }

    public void getCarStatus(String carId) {
        ChuxingApi.car_status(carId,new CarStatusCallBack("请求URL:\nhttp://api.rental.example/car/getStatus\n\n"
                +"请求参数："+"\nid:"+carId));
    }

    private class CarStatusCallBack extends HttpResponseHandler {
        private int position;
        private String requst;

        public CarStatusCallBack(int position,String requst) {
            this.position = position;
            this.requst = requst;
        }

        public CarStatusCallBack(String requst) {
            // -1 is the marker checked in onSuccess: getCarStatus(id) ends in
            // onfindStatusSuccess(bean), not onfindStatusSuccess(bean, position).
            this.position = -1;
            this.requst = requst;
        }

        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            LogUtil.e("response==>>>" + response);
            callBack.onStatusNetFinish(true);
            showQuestionMaker(requst+"\n\n返回结果：\n"+response);

            // A body such as {"code":0,"data":""} is rewritten to carry "data":null, so it parses
            // with no data object and the null-data branch below handles it.
            if (response.contains("\"data\":\"\"")) {
                response = response.replaceAll("\"data\":\"\"", "\"data\":null");
            }

            CarStatusBean carStatusBean = GsonUtils.getData(response,CarStatusBean.class);
            LogUtil.e("data==>>>" + carStatusBean);
            if(carStatusBean != null){

                // Code 0 with null data shows the server message, using the retry-later text when
                // the message is empty or equals "error", and runs no success callback. A non-zero
                // code produces no callback or toast beyond the earlier onStatusNetFinish(true).
                if(carStatusBean.getCode() == 0){//请求成功 返回成功类型
                    if(carStatusBean.getData() == null){
                        String mes = carStatusBean.getMes();
                        if(StringUtils.isEmptyNotNull(mes) || mes.equals("error")){
                            mes = "请求次数频繁，请稍后重试";
                        }
                        ToastUtils.showToast(mes);
                    }else{
                        if(position!=-1){
                            callBack.onfindStatusSuccess(carStatusBean,position);
                        }else{
                            callBack.onfindStatusSuccess(carStatusBean);
                        }
                    }
                }

            }else {
                // An unparsable body still reaches the single-argument success callback with an
                // empty CarStatusBean, even when a position was given, so the receiver gets a bean
                // with default values.
                callBack.onfindStatusSuccess(new CarStatusBean());
                ToastUtils.showToast("请求次数频繁，请稍后重试");
                LogUtil.e("获取车辆状态出错!!");
            }
        }

        @Override
        public void onFailure(Request request, Exception exception) {
            super.onFailure(request, exception);
            // Only this path reports false; every response, parsed or not, reports true.
            callBack.onStatusNetFinish(false);
            LogUtil.e("获取车辆状态异常!!"+exception.getMessage());
        }
    }

    private CustomDialog dalog_question;
    private View view_question;
    private TextView content;
    /**
     * Builds the debug dialog on first use when Config.showDialogData is set; later calls only
     * replace its text and show it again.
     */
    private void showQuestionMaker(String value) {
        if(Config.showDialogData) {
            if (view_question == null) {
                view_question = LayoutInflater.from(context).inflate(R.layout.dialog_return_text, null);
                content = ((TextView) view_question.findViewById(R.id.content));
                view_question.findViewById(R.id.queren).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dalog_question != null && dalog_question.isShowing()) {
                            dalog_question.dismiss();
                        }
                    }
                });
            }

            if (dalog_question == null && dalog_question == null) {
                dalog_question = new CustomDialog(context, R.style.DialogStyle, view_question);
                dalog_question.setCancelable(true);
            }
            content.setText(value);
            dalog_question.show();
        }
    }


    /**
     * onStatusNetFinish fires on every outcome; the two onfindStatusSuccess overloads separate
     * requests made with and without a position.
     */
    public interface CarStatusNetApiCallBack{

        void onStatusNetFinish(boolean isSuccess);

        void onfindStatusSuccess(CarStatusBean data);

        void onfindStatusSuccess(CarStatusBean data, int position);
    }
}
