package com.jalronix.chuxing.ui.getCar.bean;

import java.util.List;

/**
 * Answer of rentCarOrderPic/findLast: the last parking picture of a car.
 */
public class ResultFindCarIndoor {

    // compared with "0" by the callers, so kept as a String
    private String code;
    private String mes;
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One picture.
     */
    public static class DataBean {

        // "/apps/dat/www/trip" + path, the URL ends before the first "|"
        private String picPath;
        // parking spot number
        private String remark;

        public String getPicPath() {
            return picPath;
        }

        public void setPicPath(String picPath) {
            this.picPath = picPath;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }
}
