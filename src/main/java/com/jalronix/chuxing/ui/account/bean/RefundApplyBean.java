/*
 * Holds the refund application result as a code, a message and an int; a fresh instance has code 0
 * and data 0, so an unset answer reads as success but as not applied.
 */
package com.jalronix.chuxing.ui.account.bean;

/**
 * Answer of deposit/detail/refundApply; data > 0 means the application was made.
 */
public class RefundApplyBean {

    // 0 = success
    private int code;
    private String mes;
    private int data;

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

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}
