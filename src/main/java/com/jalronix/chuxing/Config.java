/*
 * Collects app-wide constants: the preferences file name, base hosts, full endpoint URLs for the
 * member, account, payment, charging, rental and deposit services, preference keys, and a few
 * mutable flags. Every endpoint is a complete literal, not built from CD_HOST or CX_HOST, so
 * moving a host means editing each URL that uses it.
 */
package com.jalronix.chuxing;

public class Config {

    /**
     * Preferences file name, kept apart from the per-value keys declared further down.
     */
    public final static String SHAREPREFRENCE_FILE_NAME = "jsmcd_data";
    public final static String WX_APP_ID = "YOUR_WX_APP_ID";
    /**
     * Not final: ChuxingApp.onCreate passes its current value to LogUtil.init, so only a value set
     * before the application starts affects that call.
     */
    public static boolean showDebug = true;
    public static boolean showDialogData = false;


    /**
     * Base hosts: CD_HOST for member, account, payment and charging calls, CX_HOST for car rental;
     * the URL constants below repeat these hosts rather than reference them.
     */
    public final static String CD_HOST = "https://appapi.mobility.example";
    public final static String CX_HOST = "https://trip.mobility.example";
    public final static String GETLAST_IMAGE = "https://tripimg.mobility.example";


    /**
     * Member login, registration, verification codes and password reset, then account balance and
     * detail calls, all on the appapi host.
     */
    public final static String login = "https://appapi.mobility.example/member/login";
    public final static String logout = "https://appapi.mobility.example/member/logout";
    public final static String register = "https://appapi.mobility.example/member/register";
    public final static String sendRegisterCode = "https://appapi.mobility.example/member/sendRegisterCode";
    public final static String sendModifypwCode = "https://appapi.mobility.example/member/sendModifypwCode";
    public final static String modifyPwByCode = "https://appapi.mobility.example/member/modifyPw";
    public final static String balanceCheck = "https://appapi.mobility.example/account/balance/check";
    public final static String detailcreate = "https://appapi.mobility.example/account/detail/create";
    public final static String findDetail = "https://appapi.mobility.example/account/detail/find";
    public final static String find = "https://appapi.mobility.example/account/find";
    public final static String checkLogin = "https://appapi.mobility.example/member/checkLogin";
    /**
     * pay and confirmpay sit under the xpay path, separate from the chargegw paths that follow.
     */
    public final static String pay = "https://appapi.mobility.example/xpay/pay";
    public final static String confirmpay = "https://appapi.mobility.example/xpay/confirmpay";
    /**
     * Charging gateway calls for stations, piles, bills and starting or stopping a charge;
     * getChargeSession is the only one under the session path.
     */
    public final static String listStation = "https://appapi.mobility.example/chargegw/listStation";
    public final static String getStationById = "https://appapi.mobility.example/chargegw/getStationById";
    public final static String listPile = "https://appapi.mobility.example/chargegw/listPile";
    public final static String listBill = "https://appapi.mobility.example/chargegw/listBill";
    public final static String payBill = "https://appapi.mobility.example/chargegw/payBill";
    public final static String listUserChargeInfo = "https://appapi.mobility.example/chargegw/listUserChargeInfo";
    public final static String getChargeInfoById = "https://appapi.mobility.example/chargegw/getChargeInfoById";
    public final static String getBillById = "https://appapi.mobility.example/chargegw/getBillById";
    public final static String getChargePower = "https://appapi.mobility.example/chargegw/getChargePower";
    public final static String scanQrCode = "https://appapi.mobility.example/chargegw/scanQrCode";
    public final static String chargeStart = "https://appapi.mobility.example/chargegw/chargeStart";
    public final static String chargeStop = "https://appapi.mobility.example/chargegw/chargeStop";
    public final static String refuseCharge = "https://appapi.mobility.example/chargegw/refuseCharge";
    public final static String singleLogin = "https://appapi.mobility.example/member/singleLogin";
    public final static String getChargeSession = "https://appapi.mobility.example/session/getChargeSession";


    /**
     * Car rental calls on the trip host: car and park lookup, real-name check, accident and
     * peccancy records, and the rentCarOrder steps from order through car control, return and
     * payment.
     */
    public final static String car_find = "https://trip.mobility.example/car/findByPark";
    public final static String findBill = "https://trip.mobility.example/rentCarOrder/findBill";
    public final static String getCar = "https://trip.mobility.example/rentCarOrder/getCar";
    public final static String findBillByLimit = "https://trip.mobility.example/rentCarOrderBill/find";
    public final static String apply = "https://trip.mobility.example/realNameAuth/apply";
    public final static String accident_find = "https://trip.mobility.example/accident/find";
    public final static String accident_add = "https://trip.mobility.example/accident/add";
    public final static String returnCar = "https://trip.mobility.example/rentCarOrder/returnCar";
    public final static String peccancy_find = "https://trip.mobility.example/peccancy/find";
    public final static String peccancy_edit = "https://trip.mobility.example/peccancy/edit";
    public final static String find_returnPlace = "https://trip.mobility.example/park/findReturnCarPark";
    public final static String priceCar_today = "https://trip.mobility.example/parkRentCarPrice/find";
    public final static String order = "https://trip.mobility.example/rentCarOrder/order";
    public final static String findGoing = "https://trip.mobility.example/rentCarOrder/findGoing";
    public final static String park_find = "https://trip.mobility.example/park/find";
    public final static String judge_inPark = "https://trip.mobility.example/rentCarOrder/carReturn";
    public final static String judge_identify = "https://trip.mobility.example/realNameAuth/check";
    public final static String car_information = "https://trip.mobility.example/car/find";
    public final static String car_status = "https://trip.mobility.example/car/getStatus";
    public final static String cancelOrder = "https://trip.mobility.example/rentCarOrder/cancelOrder";
    public final static String carControl = "https://trip.mobility.example/rentCarOrder/carControl";
    public final static String changeEndTime = "https://trip.mobility.example/rentCarOrder/changeEndTime";
    public final static String changeReturnParkId = "https://trip.mobility.example/rentCarOrder/changeReturnParkId";
    public final static String payOrder = "https://trip.mobility.example/rentCarOrder/payOrder";
    /**
     * These two use a travel/old path, unlike the rest of the trip endpoints.
     */
    public final static String getParkCarList = "https://trip.mobility.example/travel/old/getParkCarList";
    public final static String getCarTodayPrice = "https://trip.mobility.example/travel/old/getCarTodayPrice";
    public final static String findDone = "https://trip.mobility.example/rentCarOrder/findDone";
    /**
     * findHistory reads checkCarPic, while submit and findLast use rentCarOrderPic.
     */
    public final static String findHistory = "https://trip.mobility.example/checkCarPic/find";
    public final static String submit = "https://trip.mobility.example/rentCarOrderPic/submit";
    public final static String findLast = "https://trip.mobility.example/rentCarOrderPic/findLast";
    public final static String predictRentCarOrderAmount = "https://trip.mobility.example/rentCarOrder/predictRentCarOrderAmount";

    /**
     * The update check is on the www host over plain http, outside both API hosts.
     */
    public final static String getUpdate = "http://www.mobility.example/download/chuxingupdate.php";

    public final static String isOwner = "https://appapi.mobility.example/chargegw/chargePile/isOwner";

    /**
     * findOrderIdById and findByCondition both address charingSettleHis, while findChargingHis and
     * charingHisfindById address charingHis; the paths use the charing spelling throughout.
     */
    public final static String listByLatLng = "https://appapi.mobility.example/chargegw/charingStation/listByLatLng";
    public final static String findOrderIdById = "https://appapi.mobility.example/chargegw/charingSettleHis/findById";
    public final static String findByCondition = "https://appapi.mobility.example/chargegw/charingSettleHis/findByCondition";
    public final static String findChargingHis = "https://appapi.mobility.example/chargegw/charingHis/findByCondition";
    public final static String listByCondition = "https://appapi.mobility.example/chargegw/charingStation/listByCondition";
    public final static String findStationById = "https://appapi.mobility.example/chargegw/charingStation/findById";
    public final static String charingHisfindById = "https://appapi.mobility.example/chargegw/charingHis/findById";


    /**
     * Preference keys. ChuxingApp.getLoginBean reads shareLoginData for the JSON, shareph for the
     * phone and sharepMoney for the balance.
     */
    public final static String sharepMoney = "text_share_money";
    public final static String shareOrderId = "text_sharep_order_id";
    public final static String shareOrderReturnCarFlag = "text_sharep_order_return_car_flag";
    public final static String shareLoginData = "text_shareplogin_data";
    public final static String shareLat = "text_shareplat_data";
    public final static String shareLng = "text_shareplng_data";
    public final static String shareid = "text_shareid";
    public final static String shareph = "text_shareph";
    public final static String sharetk = "text_sharetk";
    public final static String miao600 = "text_miao_600";
    /**
     * firstStart is the only key here without the text_ prefix.
     */
    public final static String firstStart = "first-time-use";

    /**
     * Public and mutable, so any class can change it at run time.
     */
    public static int showType = 6;


    //服务器地址简介
    public final static String building = "http://ldinfo.mobility.example/building.html";
    public final static String information = "http://ldinfo.mobility.example/index.html";

    //充值管理相关接口
    public final static String findbymember = "https://appapi.mobility.example/deposit/balance/findbymember";
    public final static String findbymemberCreate = "https://appapi.mobility.example/deposit/detail/create";
    public final static String findbymemberStatus = "https://appapi.mobility.example/deposit/status";
    public final static String refundApply = "https://appapi.mobility.example/deposit/detail/refundApply";
    public final static String getRefundApply = "https://appapi.mobility.example/deposit/getRefundApply";

}
