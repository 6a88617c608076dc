/*
 * Holds one rental order with its car, park, time, status and mileage values, most of them as
 * strings. The class only stores values; it checks no status codes or times.
 */
package com.jalronix.chuxing.ui.driveOrder.bean;

import com.jalronix.chuxing.ui.main.bean.Data_Car;

import java.io.Serializable;

/**
 * One rental order (findGoing / findDone lists). Serializable because the order screens
 * pass it in Bundles.
 */
public class RentCarOrderBean implements Serializable {

    private String id;
    private String carId;
    private String carmodelId;
    /**
     * Rent and return park each have their own id and name field; the two can be different parks.
     */
    private String rentParkId;
    private String rentParkName;
    private String returnParkId;
    private String returnParkName;
    // yyyy-MM-dd HH:mm:ss
    private String startTime;
    // yyyy-MM-dd HH:mm:ss
    private String endTime;
    // "0" cancelled, "2" booked, "3" in use, "10" returned, "11" unpaid, "12" done
    private String status;
    // > 0 user order, < 0 dispatch order
    private int orderType;
    private String isDeductible;
    private String startMileage;
    // how often the return park was changed
    private int changeReturnPark;
    // not in the JSON: the lists fill in the car, bill status and amount
    private Data_Car data_car;
    private String hasPay;
    private String amountPay;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * carId is only a reference; the car details themselves are held in data_car.
     */
    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public String getCarmodelId() {
        return carmodelId;
    }

    public void setCarmodelId(String carmodelId) {
        this.carmodelId = carmodelId;
    }

    public String getRentParkId() {
        return rentParkId;
    }

    public void setRentParkId(String rentParkId) {
        this.rentParkId = rentParkId;
    }

    public String getRentParkName() {
        return rentParkName;
    }

    public void setRentParkName(String rentParkName) {
        this.rentParkName = rentParkName;
    }

    public String getReturnParkId() {
        return returnParkId;
    }

    public void setReturnParkId(String returnParkId) {
        this.returnParkId = returnParkId;
    }

    public String getReturnParkName() {
        return returnParkName;
    }

    public void setReturnParkName(String returnParkName) {
        this.returnParkName = returnParkName;
    }

    /**
     * The fixed-width format makes string order match time order, so compareTo on two such values
     * sorts them chronologically.
     */
    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Status is a string code; compare with equals, e.g. "10".equals(getStatus()) for returned,
     * because == tests references and the codes are not contiguous numbers.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * The sign carries the meaning: 3 is a user order and -3 a dispatch order; 0, the value of a
     * fresh instance, is neither.
     */
    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public String getIsDeductible() {
        return isDeductible;
    }

    public void setIsDeductible(String isDeductible) {
        this.isDeductible = isDeductible;
    }

    public String getStartMileage() {
        return startMileage;
    }

    public void setStartMileage(String startMileage) {
        this.startMileage = startMileage;
    }

    /**
     * A fresh order returns 0, meaning the return park has not been changed.
     */
    public int getChangeReturnPark() {
        return changeReturnPark;
    }

    public void setChangeReturnPark(int changeReturnPark) {
        this.changeReturnPark = changeReturnPark;
    }

    /**
     * Null until a list sets it; serializing the order also serializes this object, so its class
     * must be Serializable whenever it is set.
     */
    public Data_Car getData_car() {
        return data_car;
    }

    public void setData_car(Data_Car data_car) {
        this.data_car = data_car;
    }

    /**
     * Payment flag and amount are both strings and stay null until setHasPay and setAmountPay are
     * called.
     */
    public String getHasPay() {
        return hasPay;
    }

    public void setHasPay(String hasPay) {
        this.hasPay = hasPay;
    }

    public String getAmountPay() {
        return amountPay;
    }

    public void setAmountPay(String amountPay) {
        this.amountPay = amountPay;
    }
}
