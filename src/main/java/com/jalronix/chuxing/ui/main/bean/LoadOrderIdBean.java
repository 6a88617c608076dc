/*
 * Plain mutable holder for a result envelope: an int code, strings num, mes and version, and one
 * nested DataBean of charging-order figures. Every member is a private field with a matching
 * getter and setter and no logic, so values come only from whoever calls the setters. Until a
 * setter runs, numeric fields read as 0 or 0.0 and String and DataBean fields read as null, so
 * callers must check getData() for null before reading any nested value.
 */
package com.jalronix.chuxing.ui.main.bean;

public class LoadOrderIdBean {

    /**
     * Reads as 0 when never set, so through this field alone a missing code cannot be told apart
     * from an explicit 0.
     */
    private int code;
    private String num;
    private String mes;
    /**
     * Null until setData is called; getData hands back the very instance that was set, so edits
     * made through either reference are seen by both.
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
     * Static nested class, so it can be created without an outer LoadOrderIdBean and attached
     * later with setData; it groups ids, times kept as strings, and amounts kept as doubles.
     */
    public static class DataBean {

        /**
         * Id widths differ: charingid and charingsettlehisid are long while charingstationid and
         * charingpileid are int, so a value above Integer.MAX_VALUE fits only the long ones.
         */
        private long charingid;
        /**
         * Times are stored as raw strings with no parsing or format check here, so any validation
         * or date arithmetic falls on the caller.
         */
        private String createtime;
        /**
         * Amounts are doubles, so adding them can leave binary rounding error, e.g. 0.1 + 0.2
         * gives 0.30000000000000004; round or format before showing a total.
         */
        private double charingamount;
        private int charingstationid;
        private double feedelaytotal;
        private String updatetime;
        private double charingsettlebill;
        private String userid;
        private long charingsettlehisid;
        /**
         * Like every int field here, findStatus reads 0 when unset, so 0 also stands for "never
         * filled in".
         */
        private int findStatus;
        private String charingsettledate;
        private double feepowertotal;
        private int charingpileid;
        private double feeservicetotal;
        private String charingsettletime;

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

        public double getFeedelaytotal() {
            return feedelaytotal;
        }

        public void setFeedelaytotal(double feedelaytotal) {
            this.feedelaytotal = feedelaytotal;
        }

        public double getCharingsettlebill() {
            return charingsettlebill;
        }

        public void setCharingsettlebill(double charingsettlebill) {
            this.charingsettlebill = charingsettlebill;
        }

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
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
