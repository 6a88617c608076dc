package com.jalronix.chuxing.stubs;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the app's backend: one rent order of a member with its bill (null until the car
 * is returned). Status per the client: "0" cancelled, "2" booked, "3" in use, "11" returned
 * unpaid, "12" completed.
 */
final class RentalOrder {
    final String id;
    final long memberId;
    final String carId;
    final String carModelId;
    final String rentParkId;
    String returnParkId;
    final String isDeductible;
    final int orderType;
    final String createTime;
    String startTime;
    String endTime;
    String useTime;
    String returnTime;
    String cancelTime;
    String updateTime;
    String status;
    String startMileage;
    String endMileage;
    int changeReturnPark;
    /** The bill as RequestOrderDetailBean.Data.Bill, null before the return. */
    Map<String, Object> bill;

    RentalOrder(String id, long memberId, String carId, String carModelId, String rentParkId,
                String returnParkId, String isDeductible, int orderType, String now) {
        this.id = id;
        this.memberId = memberId;
        this.carId = carId;
        this.carModelId = carModelId;
        this.rentParkId = rentParkId;
        this.returnParkId = returnParkId;
        this.isDeductible = isDeductible;
        this.orderType = orderType;
        this.createTime = now;
        this.updateTime = now;
    }

    /** Booked or in use. */
    boolean going() {
        return "2".equals(status) || "3".equals(status);
    }

    /** The order as RentCarOrderBean (findGoing / findDone lists). */
    Map<String, Object> listItem(String rentParkName, String returnParkName) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("carId", carId);
        m.put("carmodelId", carModelId);
        m.put("rentParkId", rentParkId);
        m.put("rentParkName", rentParkName);
        m.put("returnParkId", returnParkId);
        m.put("returnParkName", returnParkName);
        m.put("startTime", startTime);
        m.put("endTime", endTime);
        m.put("status", status);
        m.put("orderType", orderType);
        m.put("isDeductible", isDeductible);
        m.put("startMileage", startMileage == null ? "" : startMileage);
        m.put("changeReturnPark", changeReturnPark);
        return m;
    }

    /** The order with its bill as RequestOrderDetailBean.Data. */
    Map<String, Object> detail(String plateNum) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("id", id);
        o.put("orderId", id);
        o.put("memberId", "" + memberId);
        o.put("carId", carId);
        o.put("carNum", plateNum);
        o.put("carModelId", carModelId);
        o.put("parkId", rentParkId);
        o.put("startTime", startTime);
        o.put("useTime", useTime);
        o.put("endTime", endTime);
        o.put("returnTime", returnTime);
        o.put("cancelTime", cancelTime);
        o.put("startMileage", startMileage);
        o.put("endMileage", endMileage);
        o.put("isDeductible", isDeductible);
        o.put("orderType", "" + orderType);
        o.put("status", status);
        o.put("createTime", createTime);
        o.put("updateTime", updateTime);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("order", o);
        m.put("bill", bill);
        return m;
    }
}
