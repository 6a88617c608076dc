package com.jalronix.chuxing.ui.order.bean;

/**
 * Answer of realNameAuth/check.
 */
public class ResultIdentifyBean {

    // only null-checked by the callers
    private String code;
    // 0 verified, 1 under review, 2 rejected, 3 expired, 4 not verified
    private int data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}
