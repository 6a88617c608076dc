/*
 * Carries the stop-charge reply as plain data: a numeric code and a message string, each read and
 * written through a getter and setter, with no logic of its own.
 */
package com.jalronix.chuxing.ui.main.bean;

/**
 * Answer of chargegw/chargeStop.
 */
public class StopChargeBean {

    // 0 = success
    private int code;
    private String mes;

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
}
