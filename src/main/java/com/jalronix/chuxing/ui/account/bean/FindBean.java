/*
 * Holds the member's account answer: code and message report the outcome, and data carries the
 * account balance.
 */
package com.jalronix.chuxing.ui.account.bean;

/**
 * Answer of account/find: the account of the member.
 */
public class FindBean {

    // 0 = success
    private int code;
    private String mes;
    /**
     * Null until setData is called.
     */
    private DataBean data;

    /**
     * A fresh instance returns 0, the success value, until setCode runs.
     */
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
     * Account of the member.
     */
    public static class DataBean {

        // balance in cents
        private double accBalance;

        /**
         * Returns raw cents, so 12345.0 means 123.45; a fresh DataBean returns 0.0.
         */
        public double getAccBalance() {
            return accBalance;
        }

        public void setAccBalance(double accBalance) {
            this.accBalance = accBalance;
        }
    }
}
