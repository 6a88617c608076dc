/*
 * Carries the answer to creating a deposit settlement: code and message report the outcome, and
 * data holds the amount to pay and the settlement id.
 */
package com.jalronix.chuxing.ui.account.bean;

/**
 * Answer of deposit/detail/create: the deposit settlement to pay.
 */
public class CreatePledgeBean {

    // 0 = success
    private int code;
    private String mes;
    /**
     * Null until setData is called.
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
     * Deposit settlement.
     */
    public static class DataBean {

        // in cents
        private double actualamount;
        private String detailid;

        /**
         * Returns the raw cents value, so 2000.0 stands for 20.00 in the main unit and must be
         * divided by 100 before it is shown as money.
         */
        public double getActualamount() {
            return actualamount;
        }

        public void setActualamount(double actualamount) {
            this.actualamount = actualamount;
        }

        public String getDetailid() {
            return detailid;
        }

        public void setDetailid(String detailid) {
            this.detailid = detailid;
        }
    }
}
