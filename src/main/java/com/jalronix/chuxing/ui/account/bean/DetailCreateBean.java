package com.jalronix.chuxing.ui.account.bean;

/**
 * Answer of account/detail/create; data is the id of the new settlement.
 */
public class DetailCreateBean {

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
