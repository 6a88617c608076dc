/*
 * Holds the list of deposit refund applications: code and message give the outcome, and each entry
 * records its status, phone, amount in cents and creation time. The class only stores values and
 * applies none of the status rules.
 */
package com.jalronix.chuxing.ui.account.bean;

import java.util.List;

/**
 * Answer of deposit/getRefundApply: the deposit refund applications.
 */
public class GetRefundApplyBean {

    // 0 = success
    private int code;
    private String mes;
    /**
     * Null until setData is called.
     */
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One refund application.
     */
    public static class DataBean {

        // 0 approved unpaid, 1 approved paid, 2 under review, 3 refunded
        private int status;
        private String phone;
        // in cents
        private double actualamount;
        private String createtime;

        /**
         * A fresh entry returns 0, which by the code list reads as approved unpaid, so an entry
         * whose status was never set cannot be told apart from that state.
         */
        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        /**
         * Cents, e.g. 9900.0 is 99.00.
         */
        public double getActualamount() {
            return actualamount;
        }

        public void setActualamount(double actualamount) {
            this.actualamount = actualamount;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }
    }
}
