/*
 * Holds one record wrapped in an envelope: an int code, the Strings num, mes and version, and a
 * single nested DataBean whose 25 fields are all Strings. Each member is a private field with a
 * plain getter and setter, so nothing is computed, checked or converted here, and a setter's
 * value, null included, is what the getter returns. Callers reach the payload through getData()
 * and then its getters. data stays null until setData is called, so getData().getX() on a fresh
 * instance throws a NullPointerException.
 */
package com.jalronix.chuxing.ui.main.bean;

/**
 * Has only Java's default constructor and does not implement Serializable, unlike the other beans
 * in this package, so it cannot be passed where a Serializable is required.
 */
public class ChargingDetailBean {

    /**
     * Starts at 0 as an int field and holds whatever is set. No constant or check here gives any
     * value a meaning, so every test against it lives in calling code.
     */
    private int code;
    private String num;
    private String mes;
    /**
     * A single object rather than a list, so this envelope carries exactly one record.
     * ListStationBean's data is a List instead.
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
     * Static nested, so it can be created without an outer ChargingDetailBean and holds no
     * reference back to the envelope.
     */
    public static class DataBean {

        /**
         * Every field of the record is a String, including those whose names suggest times,
         * amounts and fees. Arithmetic or date handling needs the caller to parse them, and a null
         * or malformed value fails in that caller, not here.
         */
        private String billid;
        private String updatetime;
        private String charingportid;
        private String charingamountmoney;
        private String charingsettlestatus;
        private String createtime;
        private String feedelay;
        private String charingstarttime;
        private String chargeinterval;
        private String charingstatus;
        private String charingamount;
        private String delayinterval;
        private String charingstationid;
        private String charingendtime;
        private String feepower;
        private String feepowertotal;
        private String charinghisid;
        private String charingdate;
        private String feeservice;
        private String feeservicetotal;
        private String feedelaytotal;
        private String feepolicyid;
        private String charingpileid;
        /**
         * port and chargingid are separate fields beside the charing-prefixed ids. Nothing here
         * links port to charingportid or chargingid to charinghisid, so each must be set on its
         * own.
         */
        private String port;
        private String chargingid;

        public String getPort() {
            return port;
        }

        public void setPort(String port) {
            this.port = port;
        }

        public String getUpdatetime() {
            return updatetime;
        }

        public void setUpdatetime(String updatetime) {
            this.updatetime = updatetime;
        }

        public String getCharingportid() {
            return charingportid;
        }

        public void setCharingportid(String charingportid) {
            this.charingportid = charingportid;
        }

        /**
         * Returned exactly as stored: a value set as "12.50" comes back as that same String, with
         * no rounding or formatting.
         */
        public String getCharingamountmoney() {
            return charingamountmoney;
        }

        public void setCharingamountmoney(String charingamountmoney) {
            this.charingamountmoney = charingamountmoney;
        }

        public String getCharingsettlestatus() {
            return charingsettlestatus;
        }

        public void setCharingsettlestatus(String charingsettlestatus) {
            this.charingsettlestatus = charingsettlestatus;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public String getFeedelay() {
            return feedelay;
        }

        public void setFeedelay(String feedelay) {
            this.feedelay = feedelay;
        }

        public String getCharingstarttime() {
            return charingstarttime;
        }

        public void setCharingstarttime(String charingstarttime) {
            this.charingstarttime = charingstarttime;
        }

        public String getChargeinterval() {
            return chargeinterval;
        }

        public void setChargeinterval(String chargeinterval) {
            this.chargeinterval = chargeinterval;
        }

        public String getCharingstatus() {
            return charingstatus;
        }

        public void setCharingstatus(String charingstatus) {
            this.charingstatus = charingstatus;
        }

        public String getCharingamount() {
            return charingamount;
        }

        public void setCharingamount(String charingamount) {
            this.charingamount = charingamount;
        }

        public String getDelayinterval() {
            return delayinterval;
        }

        public void setDelayinterval(String delayinterval) {
            this.delayinterval = delayinterval;
        }

        public String getCharingstationid() {
            return charingstationid;
        }

        public void setCharingstationid(String charingstationid) {
            this.charingstationid = charingstationid;
        }

        public String getCharingendtime() {
            return charingendtime;
        }

        public void setCharingendtime(String charingendtime) {
            this.charingendtime = charingendtime;
        }

        public String getFeepower() {
            return feepower;
        }

        public void setFeepower(String feepower) {
            this.feepower = feepower;
        }

        public String getFeepowertotal() {
            return feepowertotal;
        }

        public void setFeepowertotal(String feepowertotal) {
            this.feepowertotal = feepowertotal;
        }

        public String getCharinghisid() {
            return charinghisid;
        }

        public void setCharinghisid(String charinghisid) {
            this.charinghisid = charinghisid;
        }

        public String getBillid() {
            return billid;
        }

        public void setBillid(String billid) {
            this.billid = billid;
        }

        public String getCharingdate() {
            return charingdate;
        }

        public void setCharingdate(String charingdate) {
            this.charingdate = charingdate;
        }

        public String getFeeservice() {
            return feeservice;
        }

        public void setFeeservice(String feeservice) {
            this.feeservice = feeservice;
        }

        public String getFeeservicetotal() {
            return feeservicetotal;
        }

        public void setFeeservicetotal(String feeservicetotal) {
            this.feeservicetotal = feeservicetotal;
        }

        public String getFeedelaytotal() {
            return feedelaytotal;
        }

        public void setFeedelaytotal(String feedelaytotal) {
            this.feedelaytotal = feedelaytotal;
        }

        public String getFeepolicyid() {
            return feepolicyid;
        }

        public void setFeepolicyid(String feepolicyid) {
            this.feepolicyid = feepolicyid;
        }

        public String getCharingpileid() {
            return charingpileid;
        }

        public void setCharingpileid(String charingpileid) {
            this.charingpileid = charingpileid;
        }

        public String getChargingid() {
            return chargingid;
        }

        public void setChargingid(String chargingid) {
            this.chargingid = chargingid;
        }
    }
}
