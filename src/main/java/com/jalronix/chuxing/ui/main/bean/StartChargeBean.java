/*
 * Holds the start-charge answer: a code and message for the outcome, and data carrying the charge
 * id as a string.
 */
package com.jalronix.chuxing.ui.main.bean;

/**
 * Answer of chargegw/chargeStart.
 */
public class StartChargeBean {

    // 0 = success
    private int code;
    private String mes;
    private DataBean data;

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

    /**
     * Null until setData is called, so check it before reading getResult().
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Started charge.
     */
    public static class DataBean {

        // id of the charge, used by chargeStop
        private String result;

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }
    }
}
