/*
 * Holds the finished rental orders nested one level deep: getData() gives a wrapper whose
 * getData() gives the list of orders.
 */
package com.jalronix.chuxing.ui.driveOrder.bean;

import java.util.List;

/**
 * Answer of rentCarOrder/findDone: the finished rental orders.
 */
public class RentCarListOrderBean {

    /**
     * Null until set, so check it before reaching the inner list.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * List wrapper.
     */
    public static class DataBean {

        private List<RentCarOrderBean> data;

        public List<RentCarOrderBean> getData() {
            return data;
        }

        public void setData(List<RentCarOrderBean> data) {
            this.data = data;
        }
    }
}
