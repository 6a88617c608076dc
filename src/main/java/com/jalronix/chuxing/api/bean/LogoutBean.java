/*
 * Holds the parsed logout answer as a numeric status code and a text message; it has only plain
 * getters and setters and no other logic.
 */
package com.jalronix.chuxing.api.bean;

/**
 * Answer of member/logout.
 */
public class LogoutBean {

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
