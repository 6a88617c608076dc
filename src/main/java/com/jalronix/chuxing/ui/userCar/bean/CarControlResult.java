/*
 * Carries only the numeric code of a car control reply, with no message or data.
 */
package com.jalronix.chuxing.ui.userCar.bean;

/**
 * Answer of rentCarOrder/carControl.
 */
public class CarControlResult {

    // 0 = success
    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
