/*
 * Sends the account, travel-deposit and refund requests through ChuxingApi and turns each HTTP
 * reply into a call on the one AccountApiCallBack given to the constructor. Each public method
 * starts one request and attaches a new inner handler. That handler logs the body, calls
 * onNetfinish, parses the body with GsonUtils into its bean and, for code 0, forwards the bean. On
 * a non-zero code, four of the six handlers show the server message as a toast instead of calling
 * back, while the two deposit handlers forward the bean whatever its code. A network failure calls
 * onNetfinish and shows a generic retry toast, never a result callback.
 */
package com.jalronix.chuxing.ui.account.net;

import com.jalronix.chuxing.api.ChuxingApi;
import com.jalronix.chuxing.api.bean.LoginBean;
import com.jalronix.chuxing.ui.account.bean.ChuxinPledgeDetailBean;
import com.jalronix.chuxing.ui.account.bean.CreatePledgeBean;
import com.jalronix.chuxing.ui.account.bean.FindBean;
import com.jalronix.chuxing.ui.account.bean.GetRefundApplyBean;
import com.jalronix.chuxing.ui.account.bean.MyPledgeStatusBean;
import com.jalronix.chuxing.ui.account.bean.RefundApplyBean;
import com.jalronix.jsmhttplib.HttpResponseHandler;
import com.jalronix.lib.logger.LogUtil;
import com.jalronix.lib.utils.GsonUtils;
import com.jalronix.lib.utils.StringUtils;
import com.jalronix.lib.utils.ToastUtils;

import okhttp3.Request;

public class AccountApi {

    /**
     * Set once by the constructor and read by every inner handler when its reply arrives, so a
     * null here makes the first reply throw on onNetfinish.
     */
    private AccountApiCallBack callBack;

    public AccountApi(AccountApiCallBack callBack) {
        this.callBack = callBack;
    }

    /**账户余额等相关信息*/
    public void loadMyDetail(LoginBean loginBean) {
        // MyDetailCallBack handles the reply and passes the FindBean to onMyAccount only when its
        // code is 0.
        ChuxingApi.find(loginBean, new MyDetailCallBack());
    }
    /**出行金账户详情*/
    public void loadMyPledgeDetail(LoginBean loginBean) {
        // The literal "001" is passed to ChuxingApi as is, and each deposit and refund request
        // below sends the same value.
        ChuxingApi.findbymember(loginBean,"001",new MyPledgeDetailCallBack());
    }
    /**出行金创建订单*/
    public void findbymemberCreate(LoginBean loginBean) {
        ChuxingApi.findbymemberCreate(loginBean,"001",new MyCreatePledgeOrderCallBack());
    }
    /**出行金账户状态详情*/
    public void findbymemberStatus(LoginBean loginBean) {
        ChuxingApi.findbymemberStatus(loginBean,"001",new MyPledgeStatusCallBack());
    }
    /**退款申请*/
    public void refundApply(LoginBean loginBean, String detailid) {
        // detailid is forwarded unchanged, and RefundApplyCallBack reports the outcome through
        // onRefundApply.
        ChuxingApi.refundApply(loginBean,"001",detailid,new RefundApplyCallBack());
    }

    /**退款状态查询*/
    public void getRefundApply(LoginBean loginBean) {
        ChuxingApi.getRefundApply(loginBean, "001",new GetRefundApplyCallBack());
    }


    /**获取账户余额等相关信息*/
    class MyDetailCallBack extends HttpResponseHandler {
        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            LogUtil.e("response==>>>"+response);
            // onNetfinish runs before parsing, so the caller learns the request ended even when
            // the body gives no bean or carries an error code.
            callBack.onNetfinish();
            FindBean findBean = GsonUtils.getData(response, FindBean.class);
            // When getData returns null, the outer else branch shows the generic retry toast and
            // no callback is made.
            if(findBean!=null){
                if(findBean.getCode() == 0){
                    //成功,获取到
                    callBack.onMyAccount(findBean);
                }
                else{
                    // An empty server message is replaced by the generic retry toast and the
                    // method returns, so getMes() is non-empty in the length check below.
                    if (StringUtils.isEmpty(findBean.getMes())) {
                        //请求次数频繁，请稍后重试
                        ToastUtils.showToast("请求次数频繁，请稍后重试");
                        return;
                    }
                    // Messages over 20 characters are swapped for the generic toast: a
                    // 25-character message shows the retry text, while an 8-character one is shown
                    // as is.
                    if (findBean.getMes().length() > 20) {
                        ToastUtils.showToast("请求次数频繁，请稍后重试");
                    } else {
                        ToastUtils.showToast(findBean.getMes());
                    }
                }
            }else {
                //请求次数频繁，请稍后重试
                ToastUtils.showToast("请求次数频繁，请稍后重试");
            }
        }

        @Override
        public void onFailure(Request request, Exception e) {
            super.onFailure(request, e);
            callBack.onNetfinish();
            ToastUtils.showToast("请求次数频繁，请稍后重试");
            LogUtil.e("获取账户余额等相关信息异常！！"+e.getMessage());
        }
    }

    /**出行金账户详情*/
    class MyPledgeDetailCallBack extends HttpResponseHandler {
        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            callBack.onNetfinish();
            LogUtil.e("response==>>>"+response);
            // An empty string in the data field is rewritten to null before parsing, e.g.
            // {"code":1,"data":""} becomes {"code":1,"data":null}, so the field is read as null
            // rather than as an empty string.
            if(response.contains("\"data\":\"\"")){
                response = response.replaceAll("\"data\":\"\"","\"data\":null");
            }
            ChuxinPledgeDetailBean bean = GsonUtils.getData(response, ChuxinPledgeDetailBean.class);
            if(bean!=null){
                // Both branches forward the bean, so onMyPledgeAccount also receives error replies
                // and must check getCode itself.
                if(bean.getCode() == 0){
                    //成功
                    callBack.onMyPledgeAccount(bean);
                }
                else{
                    callBack.onMyPledgeAccount(bean);
                }
            }else {
                //请求次数频繁，请稍后重试
                ToastUtils.showToast("请求次数频繁，请稍后重试");
            }
        }

        @Override
        public void onFailure(Request request, Exception e) {
            super.onFailure(request, e);
            callBack.onNetfinish();
            ToastUtils.showToast("请求次数频繁，请稍后重试");
            LogUtil.e("数据获取异常!!"+e.getMessage());
        }
    }
    /**出行金创建订单*/
    class MyCreatePledgeOrderCallBack extends HttpResponseHandler {
        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            callBack.onNetfinish();
            LogUtil.e("response==>>>"+response);
            CreatePledgeBean createPledgeBean = GsonUtils.getData(response, CreatePledgeBean.class);
            if(createPledgeBean!=null){
                // Only code 0 reaches onCreatePledgeOrder; any other code ends in a toast with no
                // callback.
                if(createPledgeBean.getCode() == 0){
                    //成功
                    callBack.onCreatePledgeOrder(createPledgeBean);
                }
                else{
                    String mes = createPledgeBean.getMes();
                    if (StringUtils.isEmpty(mes)) {
                        //请求次数频繁，请稍后重试
                        ToastUtils.showToast("请求次数频繁，请稍后重试");
                        return;
                    }
                    if (mes.length() > 20) {
                        ToastUtils.showToast("请求次数频繁，请稍后重试");
                    } else {
                        ToastUtils.showToast(mes);
                    }
                }
            }else {
                //请求次数频繁，请稍后重试
                ToastUtils.showToast("请求次数频繁，请稍后重试");
            }
        }

        @Override
        public void onFailure(Request request, Exception e) {
            super.onFailure(request, e);
            callBack.onNetfinish();
            ToastUtils.showToast("请求次数频繁，请稍后重试");
            LogUtil.e("数据获取异常！！"+e.getMessage());
        }
    }
    /**出行金账户状态详情*/
    class MyPledgeStatusCallBack extends HttpResponseHandler {
        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            callBack.onNetfinish();
            LogUtil.e("response==>>>"+response);
            MyPledgeStatusBean statusBean = GsonUtils.getData(response, MyPledgeStatusBean.class);
            if(statusBean!=null){
                // The bean is forwarded with no code check, so onMyPledgeStatus receives error
                // replies as well.
                callBack.onMyPledgeStatus(statusBean);
            }else {
                //请求次数频繁，请稍后重试
                ToastUtils.showToast("请求次数频繁，请稍后重试");
            }
        }

        @Override
        public void onFailure(Request request, Exception e) {
            super.onFailure(request, e);
            callBack.onNetfinish();
            ToastUtils.showToast("请求次数频繁，请稍后重试");
            LogUtil.e("数据获取异常！！"+e.getMessage());
        }
    }

    /**退款申请*/
    class RefundApplyCallBack extends HttpResponseHandler {
        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            LogUtil.e("response==>>>" + response);
            callBack.onNetfinish();
            RefundApplyBean refundApplyBean = GsonUtils.getData(response, RefundApplyBean.class);
            if (refundApplyBean != null) {
                // A non-zero code uses the same rule as the other handlers: an empty message or
                // one over 20 characters shows the generic toast, and a shorter one is shown as
                // is.
                if (refundApplyBean.getCode() == 0) {
                    //成功
                    callBack.onRefundApply(refundApplyBean);
                }
                else {
                    String mes = refundApplyBean.getMes();
                    if (StringUtils.isEmpty(mes)) {
                        //请求次数频繁，请稍后重试
                        ToastUtils.showToast("请求次数频繁，请稍后重试");
                        return;
                    }
                    if (mes.length() > 20) {
                        ToastUtils.showToast("请求次数频繁，请稍后重试");
                    } else {
                        ToastUtils.showToast(mes);
                    }
                }
            } else {
                //请求次数频繁，请稍后重试
                ToastUtils.showToast("请求次数频繁，请稍后重试");
            }
        }

        @Override
        public void onFailure(Request request, Exception e) {
            super.onFailure(request, e);
            callBack.onNetfinish();
            ToastUtils.showToast("请求次数频繁，请稍后重试");
            LogUtil.e("获取账户余额等相关信息异常！！" + e.getMessage());
        }
    }

    /**退款状态查询*/
    class GetRefundApplyCallBack extends HttpResponseHandler {
        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            LogUtil.e("response==>>>" + response);
            callBack.onNetfinish();
            GetRefundApplyBean getRefundApplyBean = GsonUtils.getData(response, GetRefundApplyBean.class);
            if (getRefundApplyBean != null) {
                // Only code 0 reaches onGetRefundApply, so the caller never sees a failed status
                // query as a bean.
                if (getRefundApplyBean.getCode() == 0) {
                    //成功
                    callBack.onGetRefundApply(getRefundApplyBean);
                }
                else {
                    String mes = getRefundApplyBean.getMes();
                    if (StringUtils.isEmpty(mes)) {
                        //请求次数频繁，请稍后重试
                        ToastUtils.showToast("请求次数频繁，请稍后重试");
                        return;
                    }
                    if (mes.length() > 20) {
                        ToastUtils.showToast("请求次数频繁，请稍后重试");
                    } else {
                        ToastUtils.showToast(mes);
                    }
                }
            } else {
                //请求次数频繁，请稍后重试
                ToastUtils.showToast("请求次数频繁，请稍后重试");
            }
        }

        @Override
        public void onFailure(Request request, Exception e) {
            super.onFailure(request, e);
            callBack.onNetfinish();
            ToastUtils.showToast("请求次数频繁，请稍后重试");
            LogUtil.e("获取账户余额等相关信息异常！！" + e.getMessage());
        }
    }

    /**
     * Apart from onNetfinish, each method receives the parsed bean of one request type.
     */
    public interface AccountApiCallBack {
        //账户余额等相关信息
        void onMyAccount(FindBean findBean);
        //出行金账户详情
        void onMyPledgeAccount(ChuxinPledgeDetailBean pledgeDetailBean);
        //出行金创建订单
        void onCreatePledgeOrder(CreatePledgeBean createPledgeBean);
        //出行金账户状态详情
        void onMyPledgeStatus(MyPledgeStatusBean bean);

        /**
         * Called on every success and failure path of each handler, and always ahead of the result
         * callback when there is one.
         */
        void onNetfinish();

        //退款申请
        void onRefundApply(RefundApplyBean refundApplyBean);

        //退款状态查询
        void onGetRefundApply(GetRefundApplyBean getRefundApplyBean);
    }

}
