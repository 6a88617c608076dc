/*
 * Holds the cars of one park: a code and message, then the cars wrapped one level down, reached by
 * getDataBean().getData().
 */
package com.jalronix.chuxing.ui.main.bean;

import java.util.List;

/**
 * Answer of car/findByPark: the cars of a park.
 */
public class CarsNewByParkBean {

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

    /**
     * Null until set; a fresh instance also has code 0, the success value, so check data before
     * using it.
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

        private List<Data_Car> data;

        public List<Data_Car> getData() {
            return data;
        }

        public void setData(List<Data_Car> data) {
            this.data = data;
        }
    }
}
