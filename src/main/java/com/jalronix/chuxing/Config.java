package com.jalronix.chuxing;

public class Config {

    public final static String SHAREPREFRENCE_FILE_NAME = "jsmcd_data";
    public final static String WX_APP_ID = "YOUR_WX_APP_ID";
    public static boolean showDebug = true;
    public static boolean showDialogData = false;


    public final static String CD_HOST = "http://appapi.mobility.example";
    public final static String CX_HOST = "http://trip.mobility.example";
    public final static String GETLAST_IMAGE = "http://tripimg.mobility.example";


    public final static String login = "http://appapi.mobility.example/member/login";
    public final static String logout = "http://appapi.mobility.example/member/logout";
    public final static String register = "http://appapi.mobility.example/member/register";
    public final static String sendRegisterCode = "http://appapi.mobility.example/member/sendRegisterCode";
    public final static String sendModifypwCode = "http://appapi.mobility.example/member/sendModifypwCode";
    public final static String modifyPwByCode = "http://appapi.mobility.example/member/modifyPw";
    public final static String balanceCheck = "http://appapi.mobility.example/account/balance/check";
    public final static String detailcreate = "http://appapi.mobility.example/account/detail/create";
    public final static String findDetail = "http://appapi.mobility.example/account/detail/find";
    public final static String find = "http://appapi.mobility.example/account/find";
    public final static String checkLogin = "http://appapi.mobility.example/member/checkLogin";
    public final static String pay = "http://appapi.mobility.example/xpay/pay";
    public final static String confirmpay = "http://appapi.mobility.example/xpay/confirmpay";
    public final static String listStation = "http://appapi.mobility.example/chargegw/listStation";
    public final static String getStationById = "http://appapi.mobility.example/chargegw/getStationById";
    public final static String listPile = "http://appapi.mobility.example/chargegw/listPile";
    public final static String listBill = "http://appapi.mobility.example/chargegw/listBill";
    public final static String payBill = "http://appapi.mobility.example/chargegw/payBill";
    public final static String listUserChargeInfo = "http://appapi.mobility.example/chargegw/listUserChargeInfo";
    public final static String getChargeInfoById = "http://appapi.mobility.example/chargegw/getChargeInfoById";
    public final static String getBillById = "http://appapi.mobility.example/chargegw/getBillById";
    public final static String getChargePower = "http://appapi.mobility.example/chargegw/getChargePower";
    public final static String scanQrCode = "http://appapi.mobility.example/chargegw/scanQrCode";
    public final static String chargeStart = "http://appapi.mobility.example/chargegw/chargeStart";
    public final static String chargeStop = "http://appapi.mobility.example/chargegw/chargeStop";
    public final static String refuseCharge = "http://appapi.mobility.example/chargegw/refuseCharge";
    public final static String singleLogin = "http://appapi.mobility.example/member/singleLogin";
    public final static String getChargeSession = "http://appapi.mobility.example/session/getChargeSession";


    public final static String car_find = "http://trip.mobility.example/car/findByPark";
    public final static String findBill = "http://trip.mobility.example/rentCarOrder/findBill";
    public final static String getCar = "http://trip.mobility.example/rentCarOrder/getCar";
    public final static String findBillByLimit = "http://trip.mobility.example/rentCarOrderBill/find";
    public final static String apply = "http://trip.mobility.example/realNameAuth/apply";
    public final static String accident_find = "http://trip.mobility.example/accident/find";
    public final static String accident_add = "http://trip.mobility.example/accident/add";
    public final static String returnCar = "http://trip.mobility.example/rentCarOrder/returnCar";
    public final static String peccancy_find = "http://trip.mobility.example/peccancy/find";
    public final static String peccancy_edit = "http://trip.mobility.example/peccancy/edit";
    public final static String find_returnPlace = "http://trip.mobility.example/park/findReturnCarPark";
    public final static String priceCar_today = "http://trip.mobility.example/parkRentCarPrice/find";
    public final static String order = "http://trip.mobility.example/rentCarOrder/order";
    public final static String findGoing = "http://trip.mobility.example/rentCarOrder/findGoing";
    public final static String park_find = "http://trip.mobility.example/park/find";
    public final static String judge_inPark = "http://trip.mobility.example/rentCarOrder/carReturn";
    public final static String judge_identify = "http://trip.mobility.example/realNameAuth/check";
    public final static String car_information = "http://trip.mobility.example/car/find";
    public final static String car_status = "http://trip.mobility.example/car/getStatus";
    public final static String cancelOrder = "http://trip.mobility.example/rentCarOrder/cancelOrder";
    public final static String carControl = "http://trip.mobility.example/rentCarOrder/carControl";
    public final static String changeEndTime = "http://trip.mobility.example/rentCarOrder/changeEndTime";
    public final static String changeReturnParkId = "http://trip.mobility.example/rentCarOrder/changeReturnParkId";
    public final static String payOrder = "http://trip.mobility.example/rentCarOrder/payOrder";
    public final static String getParkCarList = "http://trip.mobility.example/travel/old/getParkCarList";
    public final static String getCarTodayPrice = "http://trip.mobility.example/travel/old/getCarTodayPrice";
    public final static String findDone = "http://trip.mobility.example/rentCarOrder/findDone";
    public final static String findHistory = "http://trip.mobility.example/checkCarPic/find";
    public final static String submit = "http://trip.mobility.example/rentCarOrderPic/submit";
    public final static String findLast = "http://trip.mobility.example/rentCarOrderPic/findLast";
    public final static String predictRentCarOrderAmount = "http://trip.mobility.example/rentCarOrder/predictRentCarOrderAmount";

    public final static String getUpdate = "http://www.mobility.example/download/chuxingupdate.php";

    public final static String isOwner = "http://appapi.mobility.example/chargegw/chargePile/isOwner";

    public final static String listByLatLng = "http://appapi.mobility.example/chargegw/charingStation/listByLatLng";
    public final static String findOrderIdById = "http://appapi.mobility.example/chargegw/charingSettleHis/findById";
    public final static String findByCondition = "http://appapi.mobility.example/chargegw/charingSettleHis/findByCondition";
    public final static String findChargingHis = "http://appapi.mobility.example/chargegw/charingHis/findByCondition";
    public final static String listByCondition = "http://appapi.mobility.example/chargegw/charingStation/listByCondition";
    public final static String findStationById = "http://appapi.mobility.example/chargegw/charingStation/findById";
    public final static String charingHisfindById = "http://appapi.mobility.example/chargegw/charingHis/findById";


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
    public final static String firstStart = "first-time-use";

    public static int showType = 6;


    //服务器地址简介
    public final static String building = "http://ldinfo.mobility.example/building.html";
    public final static String information = "http://ldinfo.mobility.example/index.html";

    //充值管理相关接口
    public final static String findbymember = "http://appapi.mobility.example/deposit/balance/findbymember";
    public final static String findbymemberCreate = "http://appapi.mobility.example/deposit/detail/create";
    public final static String findbymemberStatus = "http://appapi.mobility.example/deposit/status";
    public final static String refundApply = "http://appapi.mobility.example/deposit/detail/refundApply";
    public final static String getRefundApply = "http://appapi.mobility.example/deposit/getRefundApply";

}
