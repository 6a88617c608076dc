/*
 * Holds one order-detail response as plain data: an envelope of code, num, mes and version around
 * a nested DataBean that carries one charging record's ids, amounts, fee totals and settlement
 * times. There is no logic beyond getters and setters, so every field keeps its Java default (0,
 * 0.0 or null) until a setter or a deserializer fills it, and nothing here checks that values
 * agree with each other.
 */
package com.jalronix.chuxing.ui.order.bean;

public class OrderDetailBean {

    /**
     * In the network callbacks of this document, response beans with code 0 are treated as
     * success; this class does not check code itself.
     */
    private int code;
    private String num;
    private String mes;
    /**
     * Stays null when no data object was set, so callers should null-check getData() before
     * reading DataBean fields.
     */
    private DataBean data;
    private String version;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getMes() {
        return mes;
    }

    public void setMes(String mes) {
        this.mes = mes;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * One charging record; all access goes through getters and setters, whose order does not
     * follow the field order.
     */
    public static class DataBean {

        /**
         * The two record ids are long while the station and pile ids are int, so only the long ids
         * can hold values above 2147483647.
         */
        private long charingid;
        private int charingstationid;
        private int charingpileid;
        /**
         * Money and quantity totals are double, so sums of them can carry binary rounding error,
         * e.g. 0.1 + 0.2 gives 0.30000000000000004; round or format before display.
         */
        private double charingamount;
        private double feepowertotal;
        private double feeservicetotal;
        /**
         * Dates and times are kept as raw strings with no parsing or format check, so an empty or
         * malformed value is stored as given.
         */
        private String charingsettledate;
        private String charingsettletime;
        /**
         * An int, not a double like the other fee totals, so it holds whole numbers only.
         */
        private int feedelaytotal;
        private double charingsettlebill;
        private long charingsettlehisid;
        private String createtime;
        private String updatetime;
        private int findStatus;

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public double getCharingamount() {
            return charingamount;
        }

        public void setCharingamount(double charingamount) {
            this.charingamount = charingamount;
        }

        public int getFeedelaytotal() {
            return feedelaytotal;
        }

        public void setFeedelaytotal(int feedelaytotal) {
            this.feedelaytotal = feedelaytotal;
        }

        public double getCharingsettlebill() {
            return charingsettlebill;
        }

        public void setCharingsettlebill(double charingsettlebill) {
            this.charingsettlebill = charingsettlebill;
        }

        public int getCharingstationid() {
            return charingstationid;
        }

        public void setCharingstationid(int charingstationid) {
            this.charingstationid = charingstationid;
        }

        public double getFeeservicetotal() {
            return feeservicetotal;
        }

        public void setFeeservicetotal(double feeservicetotal) {
            this.feeservicetotal = feeservicetotal;
        }

        public long getCharingid() {
            return charingid;
        }

        public void setCharingid(long charingid) {
            this.charingid = charingid;
        }

        public String getCharingsettledate() {
            return charingsettledate;
        }

        public void setCharingsettledate(String charingsettledate) {
            this.charingsettledate = charingsettledate;
        }

        public double getFeepowertotal() {
            return feepowertotal;
        }

        public void setFeepowertotal(double feepowertotal) {
            this.feepowertotal = feepowertotal;
        }

        public int getCharingpileid() {
            return charingpileid;
        }

        public void setCharingpileid(int charingpileid) {
            this.charingpileid = charingpileid;
        }

        public String getUpdatetime() {
            return updatetime;
        }

        public void setUpdatetime(String updatetime) {
            this.updatetime = updatetime;
        }

        public int getFindStatus() {
            return findStatus;
        }

        public void setFindStatus(int findStatus) {
            this.findStatus = findStatus;
        }

        public long getCharingsettlehisid() {
            return charingsettlehisid;
        }

        public void setCharingsettlehisid(long charingsettlehisid) {
            this.charingsettlehisid = charingsettlehisid;
        }

        public String getCharingsettletime() {
            return charingsettletime;
        }

        public void setCharingsettletime(String charingsettletime) {
            this.charingsettletime = charingsettletime;
        }
    }
}
