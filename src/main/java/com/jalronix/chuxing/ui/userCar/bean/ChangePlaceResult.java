package com.jalronix.chuxing.ui.userCar.bean;

/**
 * Answer of rentCarOrder/changeReturnParkId and rentCarOrder/changeEndTime.
 */
public class ChangePlaceResult {

    // compared with "0" by the callers, so kept as a String
    private String code;
    private String mes;
    // true = change accepted
    private boolean data;
    // server time in ms
    private long timestamp;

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

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
