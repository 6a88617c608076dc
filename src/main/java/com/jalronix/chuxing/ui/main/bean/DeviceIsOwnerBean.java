package com.jalronix.chuxing.ui.main.bean;

/**
 * Answer of chargegw/chargePile/isOwner; data is true when the member owns the pile.
 */
public class DeviceIsOwnerBean {

    // compared with "0" by the callers, so kept as a String
    private String code;
    private String mes;
    private boolean data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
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
