/*
 * Sends a car control request for one order and reports the outcome through a callback supplied by
 * the caller. carControl builds a text summary of the request, holding the URL with uid and token
 * and then the order id and type. It hands that summary, with the order id and type, to a
 * per-request response handler. On a response the handler may show the summary and the raw body in
 * a dialog, signals that the call ended, and then reports success or failure for the same order;
 * on a transport failure it signals the end and shows a toast. The dialog view and the dialog are
 * created once and reused for later responses.
 */
package com.jalronix.chuxing.ui.userCar.net;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalronix.chuxing.Config;
import com.jalronix.chuxing.R;
import com.jalronix.chuxing.api.ChuxingApi;
import com.jalronix.chuxing.api.bean.LoginBean;
import com.jalronix.chuxing.ui.userCar.bean.CarControlResult;
import com.jalronix.jsmhttplib.HttpResponseHandler;
import com.jalronix.lib.custom.CustomDialog;
import com.jalronix.lib.logger.LogUtil;
import com.jalronix.lib.utils.GsonUtils;
import com.jalronix.lib.utils.ToastUtils;

import okhttp3.Request;

public class CarControlNetApi {
    private Context context;
    private CarControlApiCallBack callBack;

    public CarControlNetApi(Context context, CarControlApiCallBack callBack) {
        this.context = context;
        this.callBack = callBack;
    }

    /**
     * loginBean and its data must be non-null, since the uid and token are read here to build the
     * summary text before the request is sent.
     */
    public void carControl(LoginBean loginBean, String orderId, String orderType) {
        ChuxingApi.carControl(loginBean, orderId, orderType, new CarCallBack(orderId,orderType,
                "请求URL:\nhttp://api.rental.example/rentCarOrder/carControl?uid="+loginBean.getData().getUid()+"&token="+
                loginBean.getData().getToken()+"\n\n"
                        +"请求参数："+"\nid:"+orderId+"\norderType:"+orderType));
    }

    /**
     * Each request gets its own handler, so the order id and type come back unchanged in the
     * callbacks even when several requests overlap.
     */
    private class CarCallBack extends HttpResponseHandler {
        private String orderId;
        private String orderType;
        private String requst;

        public CarCallBack(String orderId,String orderType,String requst) {
            this.orderId = orderId;
            this.orderType = orderType;
            this.requst = requst;
        }

        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            LogUtil.e("response==>>>" + response);
            showQuestionMaker(requst+"\n\n返回结果：\n"+response);
            // onNetfinish runs before parsing, so the caller learns that the call ended whatever
            // the body holds.
            callBack.onNetfinish();
            CarControlResult controlResult = GsonUtils.getData(response,CarControlResult.class);
            // Only code 0 counts as success. Any other code, or a body that is not JSON (parsed as
            // null), goes to controlFailed with the same order id and type.
            if(controlResult != null && controlResult.getCode() == 0){//成功
                callBack.controlSuccessBack(orderId,orderType);
            }else{
                callBack.controlFailed(orderId,orderType);
            }
        }

        @Override
        public void onFailure(Request request, Exception exception) {
            super.onFailure(request, exception);
            callBack.onNetfinish();
            ToastUtils.showToast("请求次数频繁，请稍后重试");
            LogUtil.e("控制车辆异常！"+exception.getMessage());
        }
    }

    private CustomDialog dalog_question;
    private View view_question;
    private TextView content;
    /**
     * Shows value in a reused dialog only when Config.showDialogData is set; otherwise it does
     * nothing. The layout is inflated and the confirm button wired on the first call, and each
     * later call only replaces the text and shows the same dialog again.
     */
    private void showQuestionMaker(String value) {
        if(Config.showDialogData) {
            if (view_question == null) {
                view_question = LayoutInflater.from(context).inflate(R.layout.dialog_return_text, null);
                content = ((TextView) view_question.findViewById(R.id.content));
                view_question.findViewById(R.id.queren).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap only dismisses a dialog that exists and is currently showing.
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
     * onNetfinish fires first on every outcome; after a response, exactly one of
     * controlSuccessBack or controlFailed follows.
     */
    public interface CarControlApiCallBack{
        void onNetfinish();
        void controlSuccessBack(String orderId,String orderType);
        void controlFailed(String orderId,String orderType);
        void returnCarSuccess();
    }
}
