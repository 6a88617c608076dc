package com.jalronix.chuxing.ui.order.bean;

/**
 * Answer of rentCarOrder/order; data is the id of the new order.
 */
public class OrderCallBean {

    // 0 = success
    private int code;
    private String mes;
    private String data;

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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
