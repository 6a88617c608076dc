package com.jalronix.chuxing.ui.returnCar.bean;

/**
 * Answer of rentCarOrder/carReturn; data is true when the car is in the return park.
 */
public class ResultInParkBean {

    // 0 = success
    private int code;
    private String mes;
    private boolean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMes() {
        return mes;
    }

    public void setMes(String mes) {
        this.mes = mes;
    }

    public boolean getData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }
}
