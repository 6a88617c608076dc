/*
 * Holds the parsed answer to a registration-code request. It carries a status code, a message and
 * a nested data object with the username, and every member is a plain getter or setter.
 */
package com.jalronix.chuxing.api.bean;

/**
 * Answer of member/sendRegisterCode: the registration code was sent.
 */
public class GetRandBean {

    // 0 = success
    private int code;
    private String mes;
    /**
     * Null when the answer carries no data object, so check it before reading the username.
     */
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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Register data; username is sent back with member/register.
     */
    public static class DataBean {

        private String username;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }
}
