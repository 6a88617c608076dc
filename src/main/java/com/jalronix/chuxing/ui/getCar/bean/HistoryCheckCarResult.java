/*
 * Holds the car inspection history: a string code and message, then the records two levels deep,
 * reached by getDataBean().getData(). Each record gives the member, the creation time, a remark
 * and one string that packs the picture paths.
 */
package com.jalronix.chuxing.ui.getCar.bean;

import java.util.List;

/**
 * Answer of checkCarPic/find: the inspection pictures of a car.
 */
public class HistoryCheckCarResult {

    // compared with "0" by the callers, so kept as a String
    private String code;
    private String mes;
    // JSON key "dataBean"
    private DataBean dataBean;

    /**
     * Test with "0".equals(getCode()), which also handles a null code, unlike
     * getCode().equals("0").
     */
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

    /**
     * Null until set, and so is the inner list, so both need checks before the records are read.
     */
    public DataBean getDataBean() {
        return dataBean;
    }

    public void setDataBean(DataBean dataBean) {
        this.dataBean = dataBean;
    }

    /**
     * List wrapper.
     */
    public static class DataBean {

        private List<Data> data;

        public List<Data> getData() {
            return data;
        }

        public void setData(List<Data> data) {
            this.data = data;
        }

        /**
         * One inspection record.
         */
        public static class Data {

            private String memberId;
            private String createTime;
            private String remark;
            // picture paths, each "/apps/dat/www/trip" + path + one separator char
            private String picPath;

            public String getMemberId() {
                return memberId;
            }

            public void setMemberId(String memberId) {
                this.memberId = memberId;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            /**
             * Several paths sit in one string, each with the prefix and one trailing separator, so
             * splitting on the separator gives one entry per picture; two pictures give two
             * entries, since String.split drops the trailing empty piece.
             */
            public String getPicPath() {
                return picPath;
            }

            public void setPicPath(String picPath) {
                this.picPath = picPath;
            }
        }
    }
}
