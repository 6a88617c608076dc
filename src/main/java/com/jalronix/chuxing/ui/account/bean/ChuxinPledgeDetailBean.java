/*
 * Holds the parsed deposit-record answer: a status code and a list of records, each pairing a
 * record id with a balance. The class only stores values through its getters and setters and
 * checks nothing.
 */
package com.jalronix.chuxing.ui.account.bean;

import java.util.List;

/**
 * Answer of deposit/balance/findbymember: the deposit records of the member.
 */
public class ChuxinPledgeDetailBean {

    // 0 = success
    private int code;
    /**
     * Null until setData is called, so callers check it before iterating the records.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One deposit record.
     */
    public static class DataBean {

        // in cents
        private double balance;
        private String detailid;

        public double getBalance() {
            return balance;
        }

        public void setBalance(double balance) {
            this.balance = balance;
        }

        public String getDetailid() {
            return detailid;
        }

        public void setDetailid(String detailid) {
            this.detailid = detailid;
        }
    }
}
