/*
 * Holds the rental park list: a code and message, then the parks two levels deep via
 * getDataBean().getData(). Each park has an id, name, address, coordinates, a count of free cars
 * and a distance, and can be passed whole between screens.
 */
package com.jalronix.chuxing.ui.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of park/find and park/findReturnCarPark: the rental parks.
 */
public class CarSiteNewBean {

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
     * Null until set; the inner list is also null until setData, so check both.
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

        /**
         * Null until setData is called.
         */
        private List<Data> data;

        public List<Data> getData() {
            return data;
        }

        public void setData(List<Data> data) {
            this.data = data;
        }

        /**
         * One park; Serializable because the screens pass parks in Intents.
         */
        public static class Data implements Serializable {

            /**
             * All fields are strings or primitives, so serializing a park needs no other
             * serializable types.
             */
            private String id;
            private String name;
            private String address;
            /**
             * Latitude and longitude are plain doubles; a fresh park has 0.0 for both, so a park
             * whose position was never set sits at 0,0.
             */
            private double latitude;
            private double longitude;
            // free cars
            private int carCount;
            // in km
            private double distance;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public double getLatitude() {
                return latitude;
            }

            public void setLatitude(double latitude) {
                this.latitude = latitude;
            }

            public double getLongitude() {
                return longitude;
            }

            public void setLongitude(double longitude) {
                this.longitude = longitude;
            }

            /**
             * Count of free cars; 0 means none are free, the same value a fresh park returns.
             */
            public int getCarCount() {
                return carCount;
            }

            public void setCarCount(int carCount) {
                this.carCount = carCount;
            }

            /**
             * Kilometres, so 0.8 is 800 m; convert before showing metres.
             */
            public double getDistance() {
                return distance;
            }

            public void setDistance(double distance) {
                this.distance = distance;
            }
        }
    }
}
