/*
 * Wraps the app's remote calls as static methods: login and registration, account and deposit
 * balances, payments, rental orders, car inspection photos, violations and accidents, and
 * charging-station sessions. Each method fills string maps and hands them to HttpClient together
 * with a fixed endpoint. Calls for a signed-in user read uid and token from a LoginBean and put
 * them in a first map, with the request fields in a second map. Anonymous lookups use
 * HttpClient.postForOnlyJson with a single map, and photo uploads go through postFileForCheckCar
 * or postFileForRenZhen. Every method returns void and keeps no state, so any result reaches the
 * caller only through the HttpResponseHandler passed in. Endpoints sit on two hosts: one for
 * member, account, deposit, payment and charging calls, and one for rental trips, parks and cars.
 */
package com.jalronix.chuxing.api;

import com.jalronix.chuxing.api.bean.LoginBean;
import com.jalronix.chuxing.api.bean.StartChargerRequestBean;
import com.jalronix.chuxing.ui.main.bean.CarSiteNewBean;
import com.jalronix.chuxing.ui.main.bean.Data_Car;
import com.jalronix.jsmhttplib.HttpClient;
import com.jalronix.jsmhttplib.HttpResponseHandler;
import com.jalronix.lib.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The class has no fields, and commitCheckCar is its only non-static method, so that method alone
 * needs an instance to be called.
 */
public class ChuxingApi {
    /**
     * Sends phone and password under the keys mobile and pwd with a null first map, since no uid
     * or token exists yet; the authenticated methods below take a LoginBean that carries them
     * instead.
     */
    public static void login(String phone, String pwd, HttpResponseHandler callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("pwd", pwd);
        HttpClient.postForJson("https://appapi.rental.example/member/login", null, params, callBack);
    }

    /**
     * Requests a verification code for use by register; only the phone is sent, under mobile, with
     * a null first map.
     */
    public static void sendRegisterCode(String phone, HttpResponseHandler callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        HttpClient.postForJson("https://appapi.rental.example/member/sendRegisterCode", null, params, callBack);
    }

    /**
     * The code from sendRegisterCode goes in as rand under the key vercode, and the nickname goes
     * under username; no argument is checked here, and nulls are put into the map as they are.
     */
    public static void register(String phone, String pwd, String rand, String nickname, HttpResponseHandler callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("pwd", pwd);
        params.put("vercode", rand);
        params.put("username", nickname);
        HttpClient.postForJson("https://appapi.rental.example/member/register", null, params, callBack);
    }

    /**
     * Resets a password using the code from sendModifypwCode. Both new-password entries are sent,
     * as npasswd and rnpasswd. This method does not compare them.
     */
    public static void modifyPwByCode(String phone, String rand, String pwd, String password_again, HttpResponseHandler callBack) {
        Map<String, String> paramsPassword = new HashMap<>();
        paramsPassword.put("mobile", phone);
        paramsPassword.put("code", rand);
        paramsPassword.put("npasswd", pwd);
        paramsPassword.put("rnpasswd", password_again);
        HttpClient.postForJson("https://appapi.rental.example/member/modifyPw", null, paramsPassword, callBack);
    }

    public static void sendModifypwCode(String phone, HttpResponseHandler callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        HttpClient.postForJson("https://appapi.rental.example/member/sendModifypwCode", null, params, callBack);
    }

    /**
     * loginBean and its getData() must be non-null, or a NullPointerException is thrown before
     * anything is sent; the same holds for every authenticated method here except findGoing.
     */
    public static void find(LoginBean loginBean, HttpResponseHandler callBack) {
        Map<String, String> paramPing = new HashMap<>();

        paramPing.put("uid", loginBean.getData().getUid());
        paramPing.put("token", loginBean.getData().getToken());

        // The second map stays empty, so the request carries nothing beyond the login identity in
        // the first map.
        Map<String, String> paramsJson = new HashMap<>();

        HttpClient.postForJson("https://appapi.rental.example/account/find", paramPing, paramsJson, callBack);
    }

    /**
     * Queries a deposit balance for one cost code, with memberid taken from the login's
     * usercenter.
     */
    public static void findbymember(LoginBean loginBean, String costcode, HttpResponseHandler callBack) {
        Map<String, String> paramPing = new HashMap<>();
        paramPing.put("uid", loginBean.getData().getUid());
        paramPing.put("token", loginBean.getData().getToken());

        Map<String, String> paramsJson = new HashMap<>();
        // The empty-string prefix turns whatever getMemberId returns into text; a null object
        // would go out as the string null.
        paramsJson.put("memberid", "" + loginBean.getData().getUsercenter().getMemberId());
        paramsJson.put("costcode", costcode);
        HttpClient.postForJson("https://appapi.rental.example/deposit/balance/findbymember", paramPing, paramsJson, callBack);
    }

    /**
     * Sends the same fields as findbymember, plus the token repeated inside the second map, so
     * here the token travels in both maps.
     */
    public static void findbymemberCreate(LoginBean loginBean, String costcode, HttpResponseHandler callBack) {
        Map<String, String> paramPing = new HashMap<>();
        paramPing.put("uid", loginBean.getData().getUid());
        paramPing.put("token", loginBean.getData().getToken());

        Map<String, String> paramsJson = new HashMap<>();
        paramsJson.put("memberid", "" + loginBean.getData().getUsercenter().getMemberId());
        paramsJson.put("costcode", costcode);
        paramsJson.put("token", loginBean.getData().getToken());

        HttpClient.postForJson("https://appapi.rental.example/deposit/detail/create", paramPing, paramsJson, callBack);
    }

    /**
     * The maps are identical to those of findbymember; only the endpoint differs, asking for
     * deposit status rather than balance.
     */
    public static void findbymemberStatus(LoginBean loginBean, String costcode, HttpResponseHandler callBack) {
        Map<String, String> paramPing = new HashMap<>();
        paramPing.put("uid", loginBean.getData().getUid());
        paramPing.put("token", loginBean.getData().getToken());

        Map<String, String> paramsJson = new HashMap<>();
        paramsJson.put("memberid", "" + loginBean.getData().getUsercenter().getMemberId());
        paramsJson.put("costcode", costcode);
        HttpClient.postForJson("https://appapi.rental.example/deposit/status", paramPing, paramsJson, callBack);
    }

    /**
     * 退款申请
     */
    public static void refundApply(LoginBean loginBean, String costcode, String detailid, HttpResponseHandler callBack) {
        // Unlike the other deposit calls, memberid is not sent; the refund is named by detailid
        // together with costcode.
        Map<String, String> paramPing = new HashMap<>();
        paramPing.put("uid", loginBean.getData().getUid());
        paramPing.put("token", loginBean.getData().getToken());

        Map<String, String> paramsJson = new HashMap<>();
        paramsJson.put("detailid", detailid);
        paramsJson.put("costcode", costcode);
        HttpClient.postForJson("https://appapi.rental.example/deposit/detail/refundApply", paramPing, paramsJson, callBack);
    }

    /**
     * Only costcode is sent in the second map, so the lookup is keyed by the logged-in identity in
     * the first map plus the cost code.
     */
    public static void getRefundApply(LoginBean loginBean, String costcode, HttpResponseHandler callBack) {
        Map<String, String> paramPing = new HashMap<>();
        paramPing.put("uid", loginBean.getData().getUid());
        paramPing.put("token", loginBean.getData().getToken());

        Map<String, String> paramsJson = new HashMap<>();
        paramsJson.put("costcode", costcode);
        HttpClient.postForJson("https://appapi.rental.example/deposit/getRefundApply", paramPing, paramsJson, callBack);
    }

    /**
     * Posts the detail id as settle_number, along with memberid and the caller's action string.
     */
    public static void confirmpay(LoginBean loginBean, String detailid, String money, String action, HttpResponseHandler callBack) {
        Map<String, String> paramPing = new HashMap<>();
        paramPing.put("uid", loginBean.getData().getUid());
        paramPing.put("token", loginBean.getData().getToken());
        Map<String, String> paramsJson = new HashMap<>();
        // channelcode is fixed to wx on every call, here and in pay.
        paramsJson.put("channelcode", "wx");
        paramsJson.put("settle_number", detailid);
        paramsJson.put("memberid", "" + loginBean.getData().getUsercenter().getMemberId());
        paramsJson.put("action", action);
        HttpClient.postForJson("https://appapi.rental.example/xpay/confirmpay", paramPing, paramsJson, callBack);
    }

    /**
     * Builds the same map as confirmpay with total_fee added from money. The amount is forwarded
     * as the caller's string with no parsing or formatting, so "12.50" goes out exactly as
     * "12.50".
     */
    public static void pay(LoginBean loginBean, String detailid, String money, String action, HttpResponseHandler callBack) {
        Map<String, String> paramPing = new HashMap<>();
        paramPing.put("uid", loginBean.getData().getUid());
        paramPing.put("token", loginBean.getData().getToken());
        Map<String, String> paramsJson = new HashMap<>();
        paramsJson.put("channelcode", "wx");
        paramsJson.put("settle_number", detailid);
        paramsJson.put("total_fee", money);
        paramsJson.put("memberid", "" + loginBean.getData().getUsercenter().getMemberId());
        paramsJson.put("action", action);
        HttpClient.postForJson("https://appapi.rental.example/xpay/pay", paramPing, paramsJson, callBack);
    }


    /**
     * Creates an account detail entry from memberid, occ and action; balanceCheck below sends the
     * same memberid and occ pair to the balance check endpoint.
     */
    public static void detailcreate(LoginBean loginBean, String occ, String action, HttpResponseHandler callBack) {
        Map<String, String> paramPing = new HashMap<>();
        paramPing.put("uid", loginBean.getData().getUid());
        paramPing.put("token", loginBean.getData().getToken());
        Map<String, String> paramsJson = new HashMap<>();
        paramsJson.put("memberid", "" + loginBean.getData().getUsercenter().getMemberId());
        paramsJson.put("occ", occ);
        paramsJson.put("action", action);

        HttpClient.postForJson("https://appapi.rental.example/account/detail/create", paramPing, paramsJson, callBack);
    }

    /**
     * Asks the trip host about the user's real-name check. uid and token are prefixed with an
     * empty string here, so a null value goes out as the text null rather than as a null map
     * entry.
     */
    public static void judgeIdentify(LoginBean loginBean, HttpResponseHandler callBack) {
        Map<String, String> paramPing = new HashMap<>();
        paramPing.put("uid", "" + loginBean.getData().getUid());
        paramPing.put("token", "" + loginBean.getData().getToken());
        Map<String, String> paramJson = new HashMap<>();
        HttpClient.postForJson("https://trip.rental.example/realNameAuth/check", paramPing, paramJson, callBack);
    }

    /**
     * Places a rental order. car supplies carId and carModelId, so it must be non-null. The map
     * and endpoint match those of order below, so a change to one should be made to both.
     */
    public static void confirm_rent(LoginBean loginBean, final Data_Car car, String rentParkId, String startTime, String endTime,
                                    String isDeductible, String orderType, String returnParkId,
                                    HttpResponseHandler callBack) {
        Map<String, String> paramPing = new HashMap<>();
        paramPing.put("uid", "" + loginBean.getData().getUid());
        paramPing.put("token", "" + loginBean.getData().getToken());

        Map<String, String> paramsJson = new HashMap<>();
        paramsJson.put("rentParkId", "" + rentParkId);//租车网点ID
        paramsJson.put("carId", "" + car.getId());
        paramsJson.put("carModelId", "" + car.getModelId());
        paramsJson.put("startTime", startTime);//租车开始时间
        paramsJson.put("endTime", "" + endTime);//租车结束时间
        paramsJson.put("isDeductible", isDeductible);//是否买车损险
        paramsJson.put("orderType", orderType);
        paramsJson.put("returnParkId", returnParkId);//还车网点ID

        HttpClient.postForJson("https://trip.rental.example/rentCarOrder/order", paramPing, paramsJson, callBack);
    }

    /**
     * This price lookup is anonymous: park, model and current price go in the single map of
     * postForOnlyJson, with no uid or token.
     */
    public static void getCarTodayPrice(String parkId, String carModelId, String nowPrice, HttpResponseHandler callBack) {
        Map<String, String> paramPing = new HashMap<>();
        paramPing.put("parkId", parkId);
        paramPing.put("carModelId", carModelId);
        paramPing.put("nowPrice", nowPrice);
        HttpClient.postForOnlyJson("https://trip.rental.example/parkRentCarPrice/find", paramPing, callBack);
    }

    /*车当前状态*/
    public static void car_status(String carId, HttpResponseHandler callBack) {
        // The car is named under the key id here, not carId as in findLast and findHistory.
        Map<String, String> paramJson = new HashMap<>();

        paramJson.put("id", carId);

        HttpClient.postForOnlyJson("https://trip.rental.example/car/getStatus", paramJson, callBack);
    }


    /**
     * Pages through account detail entries. offset and limit are sent as given, so unlike
     * findHistory no page-to-offset conversion happens.
     */
    public static void findDetail(LoginBean bean, String offset, String limit, HttpResponseHandler callBack) {
        Map<String, String> paramPing = new HashMap<>();
        paramPing.put("uid", "" + bean.getData().getUid());
        paramPing.put("token", "" + bean.getData().getToken());

        Map<String, String> paramsJson = new HashMap<>();
        paramsJson.put("offset", "" + offset);
        paramsJson.put("limit", "" + limit);
        HttpClient.postForJson("https://appapi.rental.example/account/detail/find", paramPing, paramsJson, callBack);
    }


    /**
     * Fetches the bill of one rental order, sent under the key id.
     */
    public static void findBill(LoginBean loginBean, String id, HttpResponseHandler callBack) {
        Map<String, String> paramPing = new HashMap<>();
        paramPing.put("uid", "" + loginBean.getData().getUid());
        paramPing.put("token", "" + loginBean.getData().getToken());

        Map<String, String> paramJson = new HashMap<>();
        paramJson.put("id", "" + id);
        HttpClient.postForJson("https://trip.rental.example/rentCarOrder/findBill", paramPing, paramJson, callBack);

    }


    /*车信息*/
    public static void car_information(String limit, String offset, String carId, HttpResponseHandler callBack) {
        // limit and offset pass through unchanged with the car under id; no login identity is
        // attached.
        Map<String, String> paramJson = new HashMap<>();

        paramJson.put("limit", limit);
        paramJson.put("offset", offset);
        paramJson.put("id", carId);

        HttpClient.postForOnlyJson("https://trip.rental.example/car/find", paramJson, callBack);
    }


    /**
     * Requests payment of one rental order, named under the key id.
     */
    public static void payOrder(LoginBean loginBean, String id, HttpResponseHandler callBack) {
        Map<String, String> paramPing = new HashMap<>();
        paramPing.put("uid", "" + loginBean.getData().getUid());
        paramPing.put("token", "" + loginBean.getData().getToken());

        Map<String, String> paramJson = new HashMap<>();
        paramJson.put("id", "" + id);
        HttpClient.postForJson("https://trip.rental.example/rentCarOrder/payOrder", paramPing, paramJson, callBack);

    }

    /**
     * This is the only method that checks loginBean for null. When it is null, nothing is sent and
     * callBack is never invoked, so the caller gets no response at all.
     */
    public static void findGoing(LoginBean loginBean, HttpResponseHandler callBack) {
        if (loginBean != null) {
            Map<String, String> paramPing = new HashMap<>();
            paramPing.put("uid", "" + loginBean.getData().getUid());
            paramPing.put("token", "" + loginBean.getData().getToken());

            // A fresh empty map is passed as the field map, so only uid and token identify whose
            // ongoing orders are wanted.
            HttpClient.postForJson("https://trip.rental.example/rentCarOrder/findGoing", paramPing, new HashMap<String, String>(), callBack);
        }
    }

    /**
     * Pages through finished rental orders, with offset and limit sent as given.
     */
    public static void findDone(LoginBean loginBean, String offset, String limit, HttpResponseHandler callBack) {
        Map<String, String> paramPing = new HashMap<>();
        paramPing.put("uid", "" + loginBean.getData().getUid());
        paramPing.put("token", "" + loginBean.getData().getToken());
        Map<String, String> paramsJson = new HashMap<>();
        paramsJson.put("offset", "" + offset);
        paramsJson.put("limit", "" + limit);

        HttpClient.postForJson("https://trip.rental.example/rentCarOrder/findDone", paramPing, paramsJson, callBack);
    }

    /**
     * This is the only call made through HttpClient.get. uid and token are its only parameters,
     * and there is no separate field map.
     */
    public static void getChargeSession(LoginBean loginBean, HttpResponseHandler callBack) {
        Map<String, String> paramPing = new HashMap<>();
        paramPing.put("uid", loginBean.getData().getUid());
        paramPing.put("token", loginBean.getData().getToken());
        HttpClient.get("https://appapi.rental.example/session/getChargeSession", paramPing, callBack);
    }

    /**
     * Looks up the latest rental photo record for a car and a type, anonymously, with both values
     * sent as given.
     */
    public static void findLast(String carId, String type, HttpResponseHandler callBack) {
        Map<String, String> paramsJson = new HashMap<>();
        paramsJson.put("carId", carId);
        paramsJson.put("type", type);
        HttpClient.postForOnlyJson("https://trip.rental.example/rentCarOrderPic/findLast", paramsJson, callBack);
    }

    /**
     * Changes the end time of order id; endTime is forwarded as the caller's string, so its format
     * is set by the caller.
     */
    public static void changeEndTime(LoginBean loginBean, String id, String endTime, HttpResponseHandler callBack) {
        Map<String, String> paramPing = new HashMap<>();
        paramPing.put("uid", "" + loginBean.getData().getUid());
        paramPing.put("token", "" + loginBean.getData().getToken());
        Map<String, String> paramsJson = new HashMap<>();
        paramsJson.put("id", "" + id);
        paramsJson.put("endTime", "" + endTime);
        HttpClient.postForJson("https://trip.rental.example/rentCarOrder/changeEndTime", paramPing, paramsJson, callBack);

    }

    /**
     * Sends the order id with the caller's useTime string to the getCar endpoint.
     */
    public static void getCar(LoginBean loginBean, String id, String useTime, HttpResponseHandler callBack) {
        Map<String, String> paramPing = new HashMap<>();
        paramPing.put("uid", "" + loginBean.getData().getUid());
        paramPing.put("token", "" + loginBean.getData().getToken());
        Map<String, String> paramsJson = new HashMap<>();
        paramsJson.put("id", "" + id);
        paramsJson.put("useTime", "" + useTime);
        HttpClient.postForJson("https://trip.rental.example/rentCarOrder/getCar", paramPing, paramsJson, callBack);

    }

    /**
     * Cancels the order named by id; only the id travels besides the login identity.
     */
    public static void cancelOrder(LoginBean loginBean, String id, HttpResponseHandler callBack) {
        Map<String, String> paramPing = new HashMap<>();
        paramPing.put("uid", "" + loginBean.getData().getUid());
        paramPing.put("token", "" + loginBean.getData().getToken());
        Map<String, String> paramsJson = new HashMap<>();
        paramsJson.put("id", "" + id);
        HttpClient.postForJson("https://trip.rental.example/rentCarOrder/cancelOrder", paramPing, paramsJson, callBack);

    }

    /**
     * Here offset is a page index, not a row offset, and it is multiplied by limit before sending.
     */
    public static void findHistory(String carId, String type, int limit, int offset, HttpResponseHandler callBack) {
        Map<String, String> paramsJson = new HashMap<>();
        paramsJson.put("carId", carId);
        paramsJson.put("type", "" + type);
        paramsJson.put("limit", limit + "");
        // For limit 10 and offset 3 the request carries offset 30; page 0 always yields offset 0.
        // The int product wraps around for very large inputs.
        paramsJson.put("offset", (limit * offset) + "");
        HttpClient.postForOnlyJson("https://trip.rental.example/checkCarPic/find", paramsJson, callBack);
    }

    /**
     * Uploads inspection photos for an order through postFileForCheckCar: uid and token go in one
     * map, the form fields in another, and imgurls is passed as the file list.
     */
    public static void submit(LoginBean loginBean, String type, String orderId, String info, String carId, String parkId, List<String> imgurls, HttpResponseHandler callBack) {
        Map<String, String> params = new HashMap<>();//参数
        Map<String, String> paramPing = new HashMap<>();//参数
        paramPing.put("uid", "" + loginBean.getData().getUid());
        paramPing.put("token", "" + loginBean.getData().getToken());
        params.put("type", "" + type);
        // orderId, carId and parkId are put in unconverted, while type and info are prefixed with
        // an empty string; info is sent under remark.
        params.put("orderId", orderId);
        params.put("remark", "" + info);
        params.put("carId", carId);
        params.put("parkId", parkId);
        HttpClient.postFileForCheckCar("https://trip.rental.example/rentCarOrderPic/submit", paramPing, params, imgurls, callBack);
    }

    /**
     * Posts the order id and the current coordinates to the carReturn endpoint; returnCar below
     * sends the same three fields to the returnCar endpoint.
     */
    public static void judgeInPark(LoginBean loginBean, String orderId, double lat, double lng, HttpResponseHandler callBack) {
        Map<String, String> paramsJson = new HashMap<>();
        Map<String, String> paramPing = new HashMap<>();
        paramPing.put("uid", "" + loginBean.getData().getUid());
        paramPing.put("token", "" + loginBean.getData().getToken());
        paramsJson.put("id", "" + orderId);
        // The doubles become text by concatenation, e.g. 22.5 becomes "22.5" and 113.0 becomes
        // "113.0".
        paramsJson.put("latitude", "" + lat);
        paramsJson.put("longitude", "" + lng);
        HttpClient.postForJson("https://trip.rental.example/rentCarOrder/carReturn", paramPing, paramsJson, callBack);
    }

    /**
     * Sends the order id and position in the same form as judgeInPark, but to the returnCar
     * endpoint.
     */
    public static void returnCar(LoginBean loginBean, String id, double lat, double lng, HttpResponseHandler callBack) {
        Map<String, String> paramPing = new HashMap<>();
        paramPing.put("uid", "" + loginBean.getData().getUid());
        paramPing.put("token", "" + loginBean.getData().getToken());
        Map<String, String> paramsJson = new HashMap<>();
        paramsJson.put("id", "" + id);
        paramsJson.put("latitude", "" + lat);
        paramsJson.put("longitude", "" + lng);
        HttpClient.postForJson("https://trip.rental.example/rentCarOrder/returnCar", paramPing, paramsJson, callBack);

    }

    /**
     * Uploads real-name documents through postFileForRenZhen. Here the images come in a map keyed
     * by Integer, unlike the List used with postFileForCheckCar.
     */
    public static void apply(LoginBean loginBean, Map<Integer, String> imgurls, HttpResponseHandler callBack) {
        Map<String, String> paramPing = new HashMap<>();
        Map<String, String> params = new HashMap<>();
        paramPing.put("uid", "" + loginBean.getData().getUid());
        paramPing.put("token", "" + loginBean.getData().getToken());
        params.put("idCardNumber", "440220198593234321");
        params.put("idCardExpiryDate", "2020-02-02");
        params.put("drivingLicenceNumber", "440220198593235666");
        params.put("drivingLicenceExpiryDate", "2020-05-05");

        HttpClient.postFileForRenZhen("https://trip.rental.example/realNameAuth/apply", paramPing, params, imgurls, callBack);
    }


    /**
     * Lists charging stations near a point; latitude and longitude are already strings and are
     * sent as given, with no login identity.
     */
    public static void listByLatLng(String lat, String lng, HttpResponseHandler callBack) {
        Map<String, String> paramPing = new HashMap<>();
        paramPing.put("latitude", lat);//纬度
        paramPing.put("longitude", lng);//经度
        HttpClient.postForOnlyJson("https://appapi.rental.example/chargegw/charingStation/listByLatLng", paramPing, callBack);
    }

    /**
     * Lists rental parks near a point, in the same shape as listByLatLng but on the trip host.
     */
    public static void park_find(String lat, String lng, HttpResponseHandler callBack) {
        Map<String, String> paramPing = new HashMap<>();
        paramPing.put("latitude", lat);//纬度
        paramPing.put("longitude", lng);//经度
        HttpClient.postForOnlyJson("https://trip.rental.example/park/find", paramPing, callBack);
    }

    /**
     * Sends the scanned code text to the charging gateway. qrCode is prefixed with an empty
     * string, so a null goes out as the text null.
     */
    public static void scanQrCode(LoginBean loginBean, String qrCode, HttpResponseHandler callBack) {
        Map<String, String> paramPing = new HashMap<>();

        paramPing.put("uid", "" + loginBean.getData().getUid());
        paramPing.put("token", "" + loginBean.getData().getToken());
        Map<String, String> paramsJson = new HashMap<>();
        paramsJson.put("qrCode", "" + qrCode);
        HttpClient.postForJson("https://appapi.rental.example/chargegw/scanQrCode", paramPing, paramsJson, callBack);
    }


    /**
     * Sends memberid and occ to the balance check endpoint, the same pair that detailcreate uses.
     */
    public static void balanceCheck(LoginBean loginBean, StartChargerRequestBean currentQrCode, String occ, HttpResponseHandler callBack) {
        Map<String, String> paramPing = new HashMap<>();
        paramPing.put("uid", "" + loginBean.getData().getUid());
        paramPing.put("token", "" + loginBean.getData().getToken());
        Map<String, String> paramsJson = new HashMap<>();
        paramsJson.put("memberid", "" + loginBean.getData().getUsercenter().getMemberId());
        paramsJson.put("occ", "" + occ);
        HttpClient.postForJson("https://appapi.rental.example/account/balance/check", paramPing, paramsJson, callBack);
    }

    /**
     * Starts a charge on the pile described by currentQrCode, which must be non-null because
     * deviceId, userId, port and feePolicyId are all read from it.
     */
    public static void chargeStart(LoginBean loginBean, StartChargerRequestBean currentQrCode, String jine, HttpResponseHandler callBack) {
        Map<String, String> paramPing = new HashMap<>();

        paramPing.put("uid", "" + loginBean.getData().getUid());
        paramPing.put("token", "" + loginBean.getData().getToken());

        Map<String, String> paramsJson = new HashMap<>();
        paramsJson.put("deviceId", "" + currentQrCode.getDeviceId());
        paramsJson.put("userId", "" + currentQrCode.getUserId());
        paramsJson.put("port", "" + currentQrCode.getPort());
        paramsJson.put("feePolicyId", "" + currentQrCode.getFeePolicyId());
        // advance is added only when jine passes both StringUtils checks. Otherwise the key is
        // left out of the request entirely rather than sent empty.
        if (!StringUtils.isEmptyNotNull(jine)) {
            if (StringUtils.isNumberJine(jine)) {
                paramsJson.put("advance", jine);
            }
        }
        HttpClient.postForJson("https://appapi.rental.example/chargegw/chargeStart", paramPing, paramsJson, callBack);

    }

    /**
     * chargeId is put in unconverted, so a null id stays a null map value here instead of becoming
     * the text null.
     */
    public static void chargeStop(LoginBean loginBean, String currentChargeId, HttpResponseHandler callBack) {
        Map<String, String> paramPing = new HashMap<>();
        paramPing.put("uid", "" + loginBean.getData().getUid());
        paramPing.put("token", "" + loginBean.getData().getToken());

        Map<String, String> paramsJson = new HashMap<>();
        paramsJson.put("chargeId", currentChargeId);
        HttpClient.postForJson("https://appapi.rental.example/chargegw/chargeStop", paramPing, paramsJson, callBack);
    }


    /**
     * Lists the cars at a park; only the park's id is read from zhanBean, which must be non-null.
     */
    public static void car_find(CarSiteNewBean.DataBean.Data zhanBean, HttpResponseHandler callBack) {
        Map<String, String> paramPing = new HashMap<>();

        paramPing.put("parkId", "" + zhanBean.getId());
        HttpClient.postForOnlyJson("https://trip.rental.example/car/findByPark", paramPing, callBack);
    }

    /**
     * The station is sent under the key stationid, with no login identity.
     */
    public static void findStationById(String charingstationid, HttpResponseHandler callBack) {
        Map<String, String> paramsJson = new HashMap<>();
        paramsJson.put("stationid", "" + charingstationid);
        HttpClient.postForOnlyJson("https://appapi.rental.example/chargegw/charingStation/findById", paramsJson, callBack);
    }

    /**
     * Searches charging stations near a point, with an optional search text.
     */
    public static void listByCondition(String lat, String lng, String searchKey, HttpResponseHandler callBack) {
        Map<String, String> paramsJson = new HashMap<>();
        paramsJson.put("latitude", lat);
        paramsJson.put("longitude", lng);
        // searchKey is always present in the request: when StringUtils.isEmpty reports the input
        // empty it is sent as an empty string, otherwise as given.
        if (!StringUtils.isEmpty(searchKey)) {
            paramsJson.put("searchKey", searchKey);
        } else {
            paramsJson.put("searchKey", "");
        }
        HttpClient.postForOnlyJson("https://appapi.rental.example/chargegw/charingStation/listByCondition", paramsJson, callBack);
    }


    /**
     * Sends the order id under id and the caller's orderType string to the carControl endpoint.
     */
    public static void carControl(LoginBean loginBean, String orderId, String orderType, HttpResponseHandler callBack) {
        Map<String, String> paramPing = new HashMap<>();
        paramPing.put("uid", "" + loginBean.getData().getUid());
        paramPing.put("token", "" + loginBean.getData().getToken());
        Map<String, String> paramsJson = new HashMap<>();
        paramsJson.put("id", "" + orderId);
        paramsJson.put("orderType", "" + orderType);
        HttpClient.postForJson("https://trip.rental.example/rentCarOrder/carControl", paramPing, paramsJson, callBack);
    }

    /**
     * Moves the return park of order id to returnParkId; both are prefixed with an empty string.
     */
    public static void changeReturnParkId(LoginBean loginBean, String orderId, String returnParkId, HttpResponseHandler callBack) {
        Map<String, String> paramPing = new HashMap<>();
        paramPing.put("uid", "" + loginBean.getData().getUid());
        paramPing.put("token", "" + loginBean.getData().getToken());
        Map<String, String> paramJson = new HashMap<>();
        paramJson.put("id", "" + orderId);
        paramJson.put("returnParkId", "" + returnParkId);
        HttpClient.postForJson("https://trip.rental.example/rentCarOrder/changeReturnParkId", paramPing, paramJson, callBack);
    }

    /**
     * Asks for a predicted rental amount, sending the planned start and end times together with
     * returnTime.
     */
    public static void getForeCastFee(LoginBean loginBean, double endMileage, String rentParkId, String carId, String carModelId, String startTime, String endTime, String returnTime, String isDeductible,
                                      HttpResponseHandler callBack) {

        Map<String, String> params = new HashMap<>();
        Map<String, String> paramPing = new HashMap<>();
        paramPing.put("uid", "" + loginBean.getData().getUid());
        paramPing.put("token", "" + loginBean.getData().getToken());

        // endMileage is a double turned into text, so 1234.5 becomes "1234.5".
        params.put("endMileage", "" + endMileage);
        params.put("rentParkId", "" + rentParkId);//租车网点ID
        params.put("carId", "" + carId);
        params.put("carModelId", "" + carModelId);
        params.put("startTime", startTime);//租车开始时间
        params.put("endTime", endTime);//租车结束时间
        params.put("returnTime", returnTime);
        params.put("isDeductible", isDeductible);//是否买车损险

        HttpClient.postForJson("https://trip.rental.example/rentCarOrder/predictRentCarOrderAmount", paramPing, params, callBack);
    }

    /**
     * Builds the same request as the static submit, with address sent as remark. The difference is
     * that orderId is prefixed with an empty string here, so a null becomes the text null, and an
     * instance is needed to call it.
     */
    public void commitCheckCar(LoginBean loginBean, String type, String orderId, String address, String carId, String parkId, List<String> imgurls, HttpResponseHandler callBack) {
        Map<String, String> params = new HashMap<>();//参数
        Map<String, String> paramPing = new HashMap<>();//参数
        paramPing.put("uid", "" + loginBean.getData().getUid());
        paramPing.put("token", "" + loginBean.getData().getToken());
        params.put("type", "" + type);
        params.put("orderId", "" + orderId);
        params.put("remark", "" + address);
        params.put("carId", carId);
        params.put("parkId", parkId);

        HttpClient.postFileForCheckCar("https://trip.rental.example/rentCarOrderPic/submit", paramPing, params, imgurls, callBack);
    }

    /**
     * Reads the charging history for the member; note the key here is memberId in camel case,
     * while the deposit and account calls use memberid.
     */
    public static void findChargingHis(LoginBean loginBean, HttpResponseHandler callBack) {
        Map<String, String> paramPing = new HashMap<>();

        paramPing.put("uid", "" + loginBean.getData().getUid());
        paramPing.put("token", "" + loginBean.getData().getToken());

        Map<String, String> paramJson = new HashMap<>();
        paramJson.put("memberId", "" + loginBean.getData().getUsercenter().getMemberId());
        HttpClient.postForJson("https://appapi.rental.example/chargegw/charingHis/findByCondition", paramPing, paramJson, callBack);
    }

    /**
     * Checks pile ownership anonymously, using deviceId and userId, with no uid or token.
     */
    public static void isOwner_device(String deviceId, String userId, HttpResponseHandler callBack) {
        Map<String, String> paramJson = new HashMap<>();
        paramJson.put("deviceId", "" + deviceId);
        paramJson.put("userId", "" + userId);
        HttpClient.postForOnlyJson("https://appapi.rental.example/chargegw/chargePile/isOwner", paramJson, callBack);
    }

    /**
     * Fetches one charging history entry, named under the key charinghisid.
     */
    public static void charingHisfindById(LoginBean loginBean, String charinghisid, HttpResponseHandler callBack) {
        Map<String, String> paramPing = new HashMap<>();
        paramPing.put("uid", "" + loginBean.getData().getUid());
        paramPing.put("token", "" + loginBean.getData().getToken());
        Map<String, String> paramJson = new HashMap<>();
        paramJson.put("charinghisid", "" + charinghisid);
        HttpClient.postForJson("https://appapi.rental.example/chargegw/charingHis/findById", paramPing, paramJson, callBack);
    }

    /**
     * Uses the same maps and endpoint as confirm_rent; car must be non-null since its id and model
     * id are read.
     */
    public static void order(LoginBean loginBean, Data_Car car, String rentParkId, String startTime, String endTime, String isDeductible, String orderType, String returnParkId, HttpResponseHandler callBack) {
        Map<String, String> paramPing = new HashMap<>();
        paramPing.put("uid", "" + loginBean.getData().getUid());
        paramPing.put("token", "" + loginBean.getData().getToken());

        Map<String, String> paramsJson = new HashMap<>();
        paramsJson.put("rentParkId", "" + rentParkId);//租车网点ID
        paramsJson.put("carId", "" + car.getId());
        paramsJson.put("carModelId", "" + car.getModelId());
        paramsJson.put("startTime", startTime);//租车开始时间
        paramsJson.put("endTime", "" + endTime);//租车结束时间
        paramsJson.put("isDeductible", isDeductible);//是否买车损险
        paramsJson.put("orderType", orderType);
        paramsJson.put("returnParkId", returnParkId);//还车网点ID

        HttpClient.postForJson("https://trip.rental.example/rentCarOrder/order", paramPing, paramsJson, callBack);
    }

    /**
     * Looks up return parks for the id and a position, anonymously; latitude and longitude are
     * strings sent as given.
     */
    public static void find_returnPlace(String id, String latitude, String longitude, HttpResponseHandler callBack) {
        Map<String, String> paramJson = new HashMap<>();
        paramJson.put("id", id);
        paramJson.put("longitude", longitude);
        paramJson.put("latitude", latitude);
        HttpClient.postForOnlyJson("https://trip.rental.example/park/findReturnCarPark", paramJson, callBack);
    }

    /*查询违章列表*/
    public static void peccancy_find(LoginBean loginBean, String offset, String limit, HttpResponseHandler callBack) {
        // Pages through violation records, with offset and limit sent as given.
        Map<String, String> paramPing = new HashMap<>();
        paramPing.put("uid", "" + loginBean.getData().getUid());
        paramPing.put("token", "" + loginBean.getData().getToken());
        Map<String, String> paramsJson = new HashMap<>();
        paramsJson.put("offset", "" + offset);
        paramsJson.put("limit", "" + limit);
        HttpClient.postForJson("https://trip.rental.example/peccancy/find", paramPing, paramsJson, callBack);
    }

    /*编辑违章*/
    public static void peccancy_edit(LoginBean loginBean, String id, List<String> images, HttpResponseHandler callBack) {
        // Attaches images to one violation through postFileForCheckCar, with id as the only form
        // field.
        Map<String, String> paramPing = new HashMap<>();
        paramPing.put("uid", "" + loginBean.getData().getUid());
        paramPing.put("token", "" + loginBean.getData().getToken());
        Map<String, String> params = new HashMap<>();
        params.put("id", "" + id);
        HttpClient.postFileForCheckCar("https://trip.rental.example/peccancy/edit", paramPing, params, images, callBack);
    }

    /*查询事故单*/
    public static void accident_find(LoginBean loginBean, String offset, String limit, HttpResponseHandler callBack) {
        // Pages through accident records in the same shape as peccancy_find.
        Map<String, String> paramPing = new HashMap<>();
        paramPing.put("uid", "" + loginBean.getData().getUid());
        paramPing.put("token", "" + loginBean.getData().getToken());
        Map<String, String> paramsJson = new HashMap<>();
        paramsJson.put("offset", "" + offset);
        paramsJson.put("limit", "" + limit);
        HttpClient.postForJson("https://trip.rental.example/accident/find", paramPing, paramsJson, callBack);
    }

    /*添加事故单*/
    public static void accident_add(LoginBean loginBean, String rentCarOrderId, String type, String desc, List<String> images, HttpResponseHandler callBack) {
        // Files an accident against a rental order. rentCarOrderId, type and desc are prefixed
        // with an empty string, and the images are uploaded through postFileForCheckCar as in
        // submit.
        Map<String, String> paramPing = new HashMap<>();
        paramPing.put("uid", "" + loginBean.getData().getUid());
        paramPing.put("token", "" + loginBean.getData().getToken());
        Map<String, String> params = new HashMap<>();
        params.put("rentCarOrderId", "" + rentCarOrderId);
        params.put("type", "" + type);
        params.put("desc", "" + desc);
        HttpClient.postFileForCheckCar("https://trip.rental.example/accident/add", paramPing, params, images, callBack);
    }


}
