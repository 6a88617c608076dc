/*
 * Holds the current order ID, car number and parking ID in static fields, so any code in the
 * process reads the same values through these static getters and setters.
 */
package com.jalronix.chuxing.ui.getCar.bean;

public class StaticRentCarInfo {
    /**
     * Each value stays null until its setter runs and then keeps the last value set, since nothing
     * here clears it.
     */
    protected static String orderId;
    protected static String carNum;
    protected static String parkingId;

    public static void setOrderId(String orderId) {
        StaticRentCarInfo.orderId = orderId;
    }

    public static String getOrderId() {
        return orderId;
    }

    public static void setCarNum(String carNum) {
        StaticRentCarInfo.carNum = carNum;
    }

    public static String getCarNum() {
        return carNum;
    }

    public static void setParkingId(String parkingId) {
        StaticRentCarInfo.parkingId = parkingId;
    }

    public static String getParkingId() {
        return parkingId;
    }
}
