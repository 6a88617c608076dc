/*
 * Holds the traffic violations answer with the list two levels deep: getData() gives a DataBeanX,
 * whose getData() gives the violations. Code and message report the outcome. Each violation keeps
 * all of its values, including score and fine, as strings, so it can be passed along whole and
 * shown without conversion.
 */
package com.jalronix.chuxing.ui.driveOrder.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of peccancy/find: the traffic violations of the member.
 */
public class PeccancyBean {

    // 0 = success
    private int code;
    private String mes;
    /**
     * Null until setData is called; check it before calling getData() on it.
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
     * List wrapper.
     */
    public static class DataBeanX {

        /**
         * Null until set; the outer and inner data fields are separate, so each needs its own null
         * check.
         */
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        /**
         * One violation; Serializable because MyDrive passes it to UploadHandle in a Bundle.
         */
        public static class DataBean implements Serializable {

            /**
             * Every field is a String, so Java serialization of a violation needs no other
             * serializable types.
             */
            private String id;
            // "0" pending, "2" under review, "1" handled
            private String state;
            private String plateNum;
            private String peccancyTime;
            private String site;
            private String behavior;
            /**
             * Points and fine are strings and must be parsed before any arithmetic, e.g.
             * Integer.parseInt("3") gives 3.
             */
            private String score;
            private String forfeit;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            /**
             * State is a string, so test it with equals against "0", "1" or "2"; == compares
             * references, not content, and the value is not a number.
             */
            public String getState() {
                return state;
            }

            public void setState(String state) {
                this.state = state;
            }

            public String getPlateNum() {
                return plateNum;
            }

            public void setPlateNum(String plateNum) {
                this.plateNum = plateNum;
            }

            public String getPeccancyTime() {
                return peccancyTime;
            }

            public void setPeccancyTime(String peccancyTime) {
                this.peccancyTime = peccancyTime;
            }

            public String getSite() {
                return site;
            }

            public void setSite(String site) {
                this.site = site;
            }

            public String getBehavior() {
                return behavior;
            }

            public void setBehavior(String behavior) {
                this.behavior = behavior;
            }

            public String getScore() {
                return score;
            }

            public void setScore(String score) {
                this.score = score;
            }

            public String getForfeit() {
                return forfeit;
            }

            public void setForfeit(String forfeit) {
                this.forfeit = forfeit;
            }
        }
    }
}
