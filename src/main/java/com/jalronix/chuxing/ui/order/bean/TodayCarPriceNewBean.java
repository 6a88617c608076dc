/*
 * Maps the hourly price reply in three levels: the top object with code and message, a DataBean
 * wrapper, and a list of Data entries, each pairing an hour with a price, both kept as strings.
 * Callers reach the prices through getDataBean().getData().
 */
package com.jalronix.chuxing.ui.order.bean;

import java.util.List;

/**
 * Answer of parkRentCarPrice/find: the hourly prices of a car model in a park.
 */
public class TodayCarPriceNewBean {

    // 0 = success
    private int code;
    private String mes;
    // JSON key "dataBean"
    private DataBean dataBean;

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

        /**
         * One entry per hour, in the order the reply lists them.
         */
        private List<Data> data;

        public List<Data> getData() {
            return data;
        }

        public void setData(List<Data> data) {
            this.data = data;
        }

        /**
         * Price of one hour.
         */
        public static class Data {

            // "0".."23"
            private String hour;
            // at least 4 characters, e.g. "12.00"
            private String price;

            /**
             * The hour is text, so a caller must parse it before comparing it with a clock hour.
             */
            public String getHour() {
                return hour;
            }

            public void setHour(String hour) {
                this.hour = hour;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }
        }
    }
}
