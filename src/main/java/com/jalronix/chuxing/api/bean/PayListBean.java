/*
 * Holds one parsed page of the account statement. The status code and message sit on the outer
 * object, and the statement lines sit one level down in the page wrapper's list, so callers reach
 * them through getData().getData(). Each line holds a time string, an amount and a remark.
 */
package com.jalronix.chuxing.api.bean;

import java.util.List;

/**
 * Answer of account/detail/find: one page of the account statement.
 */
public class PayListBean {

    // 0 = success
    private int code;
    private String mes;
    /**
     * Null when the answer has no page wrapper.
     */
    private DataBeanX data;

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

    public DataBeanX getData() {
        return data;
    }

    public void setData(DataBeanX data) {
        this.data = data;
    }

    /**
     * Page wrapper.
     */
    public static class DataBeanX {

        /**
         * Lines of this page in parsed order; null when the answer has no list, so check before
         * iterating.
         */
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        /**
         * One statement line.
         */
        public static class DataBean {

            // the last two characters are cut off for display
            private String createTime;
            // amount in cents
            private double detailOccurrence;
            private String detailRemark;

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            /**
             * Returned unconverted in cents; dividing by 100 gives currency units, e.g. 1250
             * becomes 12.5.
             */
            public double getDetailOccurrence() {
                return detailOccurrence;
            }

            public void setDetailOccurrence(double detailOccurrence) {
                this.detailOccurrence = detailOccurrence;
            }

            public String getDetailRemark() {
                return detailRemark;
            }

            public void setDetailRemark(String detailRemark) {
                this.detailRemark = detailRemark;
            }
        }
    }
}
