/*
 * Wraps the main screen's map and charging requests: each public method hands a ChuxingApi call a
 * per-request HttpResponseHandler that logs the reply, maps it with GsonUtils into a bean and
 * forwards it to the single MainNetApiCallBack given at construction. Map and order lookups
 * (stations, parks, cars, trips in progress) end by calling onNetfinish, while the charging steps
 * end with onNetStartChargerfinish. Charging runs as scanQrCode, then balanceCheck, whose handler
 * calls startCharger itself when the balance passes, and later stopCharger. The charging handlers
 * can also show the request text and the reply in one reused dialog when Config.showDialogData is
 * set.
 */
package com.jalronix.chuxing.ui.main.net;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalronix.chuxing.Config;
import com.jalronix.chuxing.R;
import com.jalronix.chuxing.api.ChuxingApi;
import com.jalronix.chuxing.api.bean.LoginBean;
import com.jalronix.chuxing.api.bean.StartChargerRequestBean;
import com.jalronix.chuxing.ui.driveOrder.bean.RentCarOrderBean;
import com.jalronix.chuxing.ui.driveOrder.bean.RentCarOrderGoingBean;
import com.jalronix.chuxing.ui.main.bean.BalanceCheckBean;
import com.jalronix.chuxing.ui.main.bean.CarSiteNewBean;
import com.jalronix.chuxing.ui.main.bean.CarsNewByParkBean;
import com.jalronix.chuxing.ui.main.bean.ListStationBean;
import com.jalronix.chuxing.ui.main.bean.QrCodeDataBean;
import com.jalronix.chuxing.ui.main.bean.StartChargeBean;
import com.jalronix.chuxing.ui.main.bean.StopChargeBean;
import com.jalronix.jsmhttplib.HttpResponseHandler;
import com.jalronix.lib.custom.CustomDialog;
import com.jalronix.lib.logger.LogUtil;
import com.jalronix.lib.utils.GsonUtils;
import com.jalronix.lib.utils.StringUtils;
import com.jalronix.lib.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class MainNetApi {

    /**
     * The screen that built this instance; showQuestionMaker uses it.
     */
    private Context context;
    /**
     * Receives every parsed result and every end-of-request signal; it must not be null, since
     * each handler calls it without a check.
     */
    private MainNetApiCallBack callBack;
    /**
     * The dialog, its inflated view and the text view inside it are all created on the first
     * showQuestionMaker call and reused for every later message.
     */
    private CustomDialog dalog_question;
    private View view_question;
    private TextView content;

    /**
     * A final field initialized with a literal is a compile-time constant, which is what lets
     * CarCallBack use it as a switch case label.
     */
    private final int findGoingType = 1;

    /**
     * The context must be able to inflate layouts and host a dialog, because showQuestionMaker
     * uses it for both.
     */
    public MainNetApi(Context context, MainNetApiCallBack callBack) {
        this.context = context;
        this.callBack = callBack;
    }

    /**
     * Looks up charging stations near the coordinates; ifMove is not read here but is carried
     * through ListStationCallBack back to loadStationList unchanged.
     */
    public void getListStation(String lat, String lon, boolean ifMove) {
        ChuxingApi.listByLatLng(lat, lon, new
                ListStationCallBack(ifMove));
    }

    /**
     * Looks up car parks near the coordinates; ifMove travels untouched through
     * loadParkListCallBack to loadParkList.
     */
    public void getParkList(String lat, String lon, boolean ifMove) {
        ChuxingApi.park_find(lat,
                lon, new loadParkListCallBack(ifMove));
    }

    /**
     * Does nothing unless Config.showDialogData is true. The view, its confirm listener and the
     * dialog are built only when still null, so repeated calls just replace the text and show the
     * same dialog again.
     */
    private void showQuestionMaker(String data) {
        if (Config.showDialogData) {
            if (view_question == null) {
                view_question = LayoutInflater.from(context).inflate(R.layout.dialog_return_text, null);
                content = (TextView) view_question.findViewById(R.id.content);
                view_question.findViewById(R.id.queren).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Guarded because the listener is attached while the dialog may not exist
                        // yet, and dismissing is only needed when it is showing.
                        if (dalog_question != null && dalog_question.isShowing()) {
                            dalog_question.dismiss();
                        }
                    }
                });
            }
            if (dalog_question == null) {
                dalog_question = new CustomDialog(context, R.style.DialogStyle, view_question);
                dalog_question.setCancelable(true);
            }
            content.setText(data);
            dalog_question.show();
        }
    }

    /**
     * First charging step: resolves a scanned code into device data. The URL-and-parameters text
     * is only for the debug dialog, while ChuxingApi builds the actual request; loginBean and its
     * data must be non-null because the text reads uid and token from them.
     */
    public void scanQrCode(LoginBean loginBean, String qrCode) {
        LogUtil.e("startCharger=======>>>>" + qrCode);
        ChuxingApi.scanQrCode(loginBean, qrCode, new
                ScanQrCodeCallBack("请求URL:\n" +
                        "http://appapi.example/chargegw/scanQrCode?uid=" +
                        loginBean.getData().getUid() + "&token=" + loginBean.getData().getToken()
                        + "\n\n请求参数：\nqrCode:" + qrCode));
    }

    /**
     * Second charging step: asks the server whether the balance covers occ. The handler keeps
     * loginBean, currentQrCode and occ so that, when the check passes, it calls startCharger with
     * the same values, making occ the advance amount.
     */
    public void balanceCheck(LoginBean loginBean, StartChargerRequestBean currentQrCode, final String occ) {
        LogUtil.e("balanceCheck=======>>>>" + occ);
        ChuxingApi.balanceCheck(loginBean, currentQrCode, occ, new
                BalanceCheckCallBack(loginBean, occ, currentQrCode,
                        "请求URL:\n" +
                                "http://appapi.example/account/balance/check?uid=" +
                                loginBean.getData().getUid() + "&token=" + loginBean.getData().getToken()
                                + "\n\n请求参数：\nocc:" + occ + "\nmemberid:" +
                                loginBean.getData().getUsercenter().getMemberId()));
    }

    /**
     * Starts charging with jine as the advance, either called directly or from
     * BalanceCheckCallBack after a passed check; the dialog text reads deviceId, userId and
     * feePolicyId from currentQrCode, so it must be non-null.
     */
    public void startCharger(LoginBean loginBean, StartChargerRequestBean currentQrCode, final String jine) {
        LogUtil.e("startCharger=======>>>>");
        ChuxingApi.chargeStart(loginBean, currentQrCode, jine, new StartChargeCallBack(
                "请求URL:\n" +
                        "http://appapi.example/chargegw/chargeStart?uid=" +
                        loginBean.getData().getUid() + "&token=" + loginBean.getData().getToken()
                        + "\n\n请求数据：\ndeviceId:" + currentQrCode.getDeviceId()
                        + "\nadvance:" + jine + "\nuserId:" + currentQrCode.getUserId() + "\nfeePolicyId:" + currentQrCode.getFeePolicyId()));
    }

    /**
     * Ends the charge with the given id; the parsed result arrives through requestStopCharger and
     * the end of the step through onNetStartChargerfinish.
     */
    public void stopCharger(LoginBean loginBean, String currentChargeId) {
        LogUtil.e("stopCharger=======>>>>");
        ChuxingApi.chargeStop(loginBean, currentChargeId, new StopChargeCallBack(
                "请求URL:\n" +
                        "http://appapi.example/chargegw/chargeStop?uid=" +
                        loginBean.getData().getUid() + "&token=" + loginBean.getData().getToken()
                        + "\n\n请求参数\n\nchargeId:" + currentChargeId));
    }

    /**
     * 获取附近的在租车辆
     */
    public void loadCarSiteCars(CarSiteNewBean.DataBean.Data data, final int position) {
        // position is not part of the request; loadCarsListCallBack hands it back with the result
        // so the receiver can match the cars to the marker they belong to.
        ChuxingApi.car_find(data,
                new loadCarsListCallBack(position));
    }

    /**
     * 查询出行中租车订单
     */
    public void findGoing(LoginBean loginBean) {
        // With no login nothing is sent, so neither onfindGoingSuccess nor onNetfinish is called
        // for this attempt.
        if (loginBean != null) {
            ChuxingApi.findGoing(loginBean, new CarCallBack(findGoingType));
        }
    }

    /**
     * 查询
     */
    private class CarCallBack extends HttpResponseHandler {

        /**
         * Selects how onSuccess parses the reply; only findGoingType is handled, and any other
         * value finishes with no result callback.
         */
        private int type;

        public CarCallBack(int type) {
            this.type = type;
        }

        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            LogUtil.e("response==>>>" + response);
            // Signalled before parsing, so the finish arrives even when the reply cannot be
            // mapped.
            callBack.onNetfinish();
            switch (type) {
                case findGoingType:
                    RentCarOrderGoingBean goingBean = GsonUtils.getData(response, RentCarOrderGoingBean.class);
                    // An unparseable reply produces no onfindGoingSuccess call; a parsed reply
                    // with null or empty data yields a new empty list, so this path never hands
                    // the receiver null.
                    if (goingBean != null) {
                        List<RentCarOrderBean> goingOrders = goingBean.getData();
                        if (goingOrders != null && goingOrders.size() > 0) {
                            callBack.onfindGoingSuccess(goingOrders);
                        } else {
                            callBack.onfindGoingSuccess(new ArrayList<RentCarOrderBean>());
                        }
                    }
                    break;
            }
        }


        @Override
        public void onFailure(Request request, Exception e) {
            // Only the finish signal is sent; onfindGoingSuccess is not called and no toast is
            // shown.
            super.onFailure(request, e);
            callBack.onNetfinish();
            LogUtil.e("获取出行订单异常！！" + e.getMessage());
        }
    }

    /**
     * 车辆网络数据加载
     */
    class loadCarsListCallBack extends HttpResponseHandler {
        /**
         * Marker index from loadCarSiteCars, returned with the result unchanged.
         */
        private int position;

        public loadCarsListCallBack(int position) {
            this.position = position;
        }

        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            LogUtil.e("response==>>>" + response);
            callBack.onNetfinish();
            // An empty string in the data field is rewritten to null so that a bean field
            // expecting an object or list is read as null instead of failing on a string; the
            // pattern has no regex special characters, so replaceAll matches it literally.
            if (response.contains("\"data\":\"\"")) {
                response = response.replaceAll("\"data\":\"\"", "\"data\":null");
            }
            CarsNewByParkBean carsBean = GsonUtils.getData(response, CarsNewByParkBean.class);
            if (carsBean != null) {
                // Code 0 forwards the bean. Otherwise the server message is shown only when it is
                // non-empty and at most 20 characters, else a fixed fallback toast: a 4-character
                // message appears as is, while an empty or 21-character one is replaced.
                if (carsBean.getCode() == 0) {
                    callBack.loadCarsListCallBack(carsBean, position);
                } else {
                    String mes = carsBean.getMes();
                    if (StringUtils.isEmpty(mes)) {
                        ToastUtils.showToast("请求次数频繁，请稍后重试");
                    } else {
                        if (mes.length() > 20) {
                            ToastUtils.showToast("请求次数频繁，请稍后重试");
                        } else {
                            ToastUtils.showToast(mes);
                        }
                    }
                }
            } else {
                // Reached when the reply could not be parsed into a bean at all.
                ToastUtils.showToast("请求次数频繁，请稍后重试");
            }
        }

        @Override
        public void onFailure(Request request, Exception e) {
            super.onFailure(request, e);
            callBack.onNetfinish();
            ToastUtils.showToast("请求次数频繁，请稍后重试");
            LogUtil.e("车辆获取异常！！" + e.getMessage());
        }
    }

    /**
     * 站点网络数据加载
     */
    private class loadParkListCallBack extends HttpResponseHandler {
        /**
         * Passed back to loadParkList exactly as given to getParkList.
         */
        private boolean ifMove;

        public loadParkListCallBack(boolean ifMove) {
            this.ifMove = ifMove;
        }

        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            LogUtil.e("response==>>>" + response);
            callBack.onNetfinish();
            // Same empty-data rewrite as the car handler, for the same reason.
            if (response.contains("\"data\":\"\"")) {
                response = response.replaceAll("\"data\":\"\"", "\"data\":null");
            }
            CarSiteNewBean carSiteBase = GsonUtils.getData(response, CarSiteNewBean.class);
            if (carSiteBase != null) {
                // Same rule as the car handler: code 0 forwards the bean, otherwise a server
                // message of 1 to 20 characters or this handler's own fixed fallback toast.
                if (carSiteBase.getCode() == 0) {
                    callBack.loadParkList(carSiteBase, ifMove);
                } else {
                    String mes = carSiteBase.getMes();
                    if (StringUtils.isEmpty(mes)) {
                        ToastUtils.showToast("网络连接超时，请稍后重试");
                    } else {
                        if (mes.length() > 20) {
                            ToastUtils.showToast("网络连接超时，请稍后重试");
                        } else {
                            ToastUtils.showToast(mes);
                        }
                    }
                }
            } else {
                ToastUtils.showToast("网络连接超时，请稍后重试");
            }
        }

        @Override
        public void onFailure(Request request, Exception e) {
            super.onFailure(request, e);
            callBack.onNetfinish();
            ToastUtils.showToast("网络连接超时，请稍后重试");
            LogUtil.e("站点获取错误" + e.getMessage());
        }
    }

    /**
     * 站点网络数据加载
     */
    private class ListStationCallBack extends HttpResponseHandler {
        private boolean ifMove;

        public ListStationCallBack(boolean ifMove) {
            this.ifMove = ifMove;
        }

        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            LogUtil.e("response==>>>" + response);
            callBack.onNetfinish();
            if (response.contains("\"data\":\"\"")) {
                response = response.replaceAll("\"data\":\"\"", "\"data\":null");
            }
            // Flow matches loadParkListCallBack, but the reply is parsed as ListStationBean and
            // delivered to loadStationList.
            ListStationBean stationBean = GsonUtils.getData(response, ListStationBean.class);
            if (stationBean != null) {
                if (stationBean.getCode() == 0) {
                    callBack.loadStationList(stationBean, ifMove);
                } else {
                    String mes = stationBean.getMes();
                    if (StringUtils.isEmpty(mes)) {
                        ToastUtils.showToast("网络连接超时，请稍后重试");
                    } else {
                        if (mes.length() > 20) {
                            ToastUtils.showToast("网络连接超时，请稍后重试");
                        } else {
                            ToastUtils.showToast(mes);
                        }
                    }
                }
            } else {
                ToastUtils.showToast("网络连接超时，请稍后重试");
            }
        }

        @Override
        public void onFailure(Request request, Exception e) {
            super.onFailure(request, e);
            callBack.onNetfinish();
            ToastUtils.showToast("网络连接超时，请稍后重试");
            LogUtil.e("站点获取异常！！" + e.getMessage());
        }
    }

    /**
     * 获取二维码数据，设备信息
     */
    private class ScanQrCodeCallBack extends HttpResponseHandler {

        /**
         * Request description shown above the reply in the debug dialog.
         */
        private String requestInfo;

        public ScanQrCodeCallBack(String requestInfo) {
            this.requestInfo = requestInfo;
        }

        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            LogUtil.e("response==>>>" + response);
            callBack.onNetfinish();
            // Shown before the empty-data rewrite, so the dialog displays the reply exactly as
            // received.
            showQuestionMaker(requestInfo + "\n\n返回结果：\n" + response);
            if (response.contains("\"data\":\"\"")) {
                response = response.replaceAll("\"data\":\"\"", "\"data\":null");
            }
            QrCodeDataBean qrCodeDataBean = GsonUtils.getData(response, QrCodeDataBean.class);
            // A nonzero code still calls scanQrCallBack, but with null, so the receiver must treat
            // null as a failed scan; an unparseable reply triggers nothing beyond onNetfinish.
            if (qrCodeDataBean != null) {
                if (qrCodeDataBean.getCode() == 0) {
                    callBack.scanQrCallBack(qrCodeDataBean);
                } else {
                    callBack.scanQrCallBack(null);
                }
            }
        }


        @Override
        public void onFailure(Request request, Exception e) {
            super.onFailure(request, e);
            callBack.onNetfinish();
            // No scanQrCallBack call on a network failure, only the finish signal and a toast.
            ToastUtils.showToast("请求次数频繁，请稍后重试");
            LogUtil.e("获取充电信息错误" + e.getMessage());
        }
    }

    /**
     * 校验余额
     */
    private class BalanceCheckCallBack extends HttpResponseHandler {


        /**
         * Kept so a passed check can call startCharger with the same login, device data and
         * amount.
         */
        private String occ;
        private StartChargerRequestBean currentQrCode;
        private LoginBean loginBean;
        private String requestInfo;

        public BalanceCheckCallBack(LoginBean loginBean, String occ, StartChargerRequestBean currentQrCode, String info) {
            this.occ = occ;
            this.requestInfo = info;
            this.currentQrCode = currentQrCode;
            this.loginBean = loginBean;
        }

        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            LogUtil.e("response==>>>" + response);
            // No finish signal is sent up front: on a passed check the flow continues and
            // StartChargeCallBack sends onNetStartChargerfinish when chargeStart answers, so the
            // receiver sees one finish for the whole check-then-start sequence.
            showQuestionMaker(requestInfo + "\n\n返回结果：\n" + response);
            if (response.contains("\"data\":\"\"")) {
                response = response.replaceAll("\"data\":\"\"", "\"data\":null");
            }
            BalanceCheckBean balanceBean = GsonUtils.getData(response, BalanceCheckBean.class);
            if (balanceBean != null) {
                // isData() carries the check result; true chains straight into a new chargeStart
                // request.
                if (balanceBean.isData()) {
                    startCharger(loginBean, currentQrCode, occ);
                } else {
                    // A failed check ends the sequence here, before the message toast, following
                    // the same 1-to-20-character rule as the other handlers.
                    callBack.onNetStartChargerfinish();
                    String mes = balanceBean.getMes();
                    if (StringUtils.isEmpty(mes)) {
                        ToastUtils.showToast("请求次数频繁，请稍后重试");
                    } else {
                        if (mes.length() > 20) {
                            ToastUtils.showToast("请求次数频繁，请稍后重试");
                        } else {
                            ToastUtils.showToast(mes);
                        }
                    }
                }
            } else {
                // Unparseable reply also ends the sequence, since no start request will follow.
                callBack.onNetStartChargerfinish();
                ToastUtils.showToast("请求次数频繁，请稍后重试");
            }
        }


        @Override
        public void onFailure(Request request, Exception e) {
            super.onFailure(request, e);
            // A network failure ends the sequence without reaching startCharger.
            callBack.onNetStartChargerfinish();
            ToastUtils.showToast("请求次数频繁，请稍后重试");
            LogUtil.e("获取充电信息错误" + e.getMessage());
        }
    }

    /**
     * 开启充电
     */
    private class StartChargeCallBack extends HttpResponseHandler {

        /**
         * Request description shown above the reply in the debug dialog.
         */
        private String requestInfo;

        public StartChargeCallBack(String requestInfo) {
            this.requestInfo = requestInfo;
        }

        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            LogUtil.e("response==>>>" + response);
            // Signalled first, closing the sequence begun by balanceCheck or by a direct
            // startCharger call, whatever the reply holds.
            callBack.onNetStartChargerfinish();
            if (response.contains("\"data\":\"\"")) {
                response = response.replaceAll("\"data\":\"\"", "\"data\":null");
            }
            // Shown after the empty-data rewrite, so the dialog may display null where the server
            // sent an empty string.
            showQuestionMaker(requestInfo + "\n\n返回结果：\n" + response);
            StartChargeBean startChargeBean = GsonUtils.getData(response, StartChargeBean.class);
            if (startChargeBean != null) {
                // Code 0 forwards the bean; otherwise the usual short-message-or-fallback toast
                // applies.
                if (startChargeBean.getCode() == 0) {
                    callBack.requestStartCharger(startChargeBean);
                } else {
                    String mes = startChargeBean.getMes();
                    if (StringUtils.isEmpty(mes)) {
                        ToastUtils.showToast("请求次数频繁，请稍后重试");
                    } else {
                        if (mes.length() > 20) {
                            ToastUtils.showToast("请求次数频繁，请稍后重试");
                        } else {
                            ToastUtils.showToast(mes);
                        }
                    }
                }
            } else {
                ToastUtils.showToast("请求次数频繁，请稍后重试");
            }
        }


        @Override
        public void onFailure(Request request, Exception e) {
            super.onFailure(request, e);
            callBack.onNetStartChargerfinish();
            ToastUtils.showToast("请求次数频繁，请稍后重试");
            LogUtil.e("启动充电错误" + e.getMessage());
        }
    }

    /**
     * 结束充电
     */
    private class StopChargeCallBack extends HttpResponseHandler {

        private String requestInfo;

        public StopChargeCallBack(String requestInfo) {
            this.requestInfo = requestInfo;
        }

        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            LogUtil.e("response==>>>" + response);
            // Finish is signalled before parsing, as in the start handler.
            callBack.onNetStartChargerfinish();
            showQuestionMaker(requestInfo + "\n\n返回结果：\n" + response);
            // No empty-data rewrite happens before this parse, unlike the other handlers.
            StopChargeBean stopChargeBean = GsonUtils.getData(response, StopChargeBean.class);
            if (stopChargeBean != null) {
                if (stopChargeBean.getCode() == 0) {
                    callBack.requestStopCharger(stopChargeBean);
                } else {
                    String mes = stopChargeBean.getMes();
                    if (StringUtils.isEmpty(mes)) {
                        ToastUtils.showToast("结束充电失败");
                    } else {
                        if (mes.length() > 20) {
                            ToastUtils.showToast("结束充电失败");
                        } else {
                            ToastUtils.showToast(mes);
                        }
                    }
                }
            } else {
                // An unparseable reply gets a different fixed text from the rejected-code case
                // above and from the network-failure case below.
                ToastUtils.showToast("结束充电出错");
            }
        }


        @Override
        public void onFailure(Request request, Exception e) {
            super.onFailure(request, e);
            callBack.onNetStartChargerfinish();
            ToastUtils.showToast("结束充电错误");
            LogUtil.e("结束充电错误" + e.getMessage());
        }
    }

    /**
     * Implemented by the main screen and called only from the handlers above. onNetfinish closes
     * station, park, car, QR and order requests, onNetStartChargerfinish closes balance, start and
     * stop steps; the station, park, car and charging result methods fire only on code 0, and
     * scanQrCallBack also receives null on a nonzero code.
     */
    public interface MainNetApiCallBack {

        void loadParkList(CarSiteNewBean carSiteNewBean, boolean ifmove);

        void loadStationList(ListStationBean stationBean, boolean ifmove);

        void loadCarsListCallBack(CarsNewByParkBean data, int markerPosition);

        void onNetfinish();

        void onNetStartChargerfinish();

        void onfindGoingSuccess(List<RentCarOrderBean> orders);

        void scanQrCallBack(QrCodeDataBean qrCodeDataBean);

        void requestStartCharger(StartChargeBean startChargeBean);

        void requestStopCharger(StopChargeBean stopChargeBean);

    }

}
