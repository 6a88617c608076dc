package com.jalronix.chuxing.ui.main.bean;

import java.util.List;

/**
 * Answer of car/find: one car by id.
 */
public class CarDetailByIdBean {

    // compared with "0" by the callers, so kept as a String
    private String code;
    private String mes;
    // JSON key "dataBean"
    private DataBean dataBean;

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

        // JSON key "data_Car"
        private List<Data_Car> data_Car;

        public List<Data_Car> getData_Car() {
            return data_Car;
        }

        public void setData_Car(List<Data_Car> data_Car) {
            this.data_Car = data_Car;
        }
    }
}
