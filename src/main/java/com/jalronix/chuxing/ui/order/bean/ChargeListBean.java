/*
 * Holds a response carrying a list of charging records: top-level code, num, mes and version plus
 * a List of Data entries, each describing one charging session. The entries mirror
 * ChargeDetailBean.Data but add status, charinghisenabled and memberid, drop charingpilemode, and
 * hold charingsettlestatus as an int rather than a String. All members are plain getters and
 * setters without validation, and every reference field, the list included, is null until set.
 */
package com.jalronix.chuxing.ui.order.bean;

import java.util.List;

public class ChargeListBean {

    /**
     * An int, so it reads 0 when never set, while num, mes and version read null.
     */
    private int code;
    private String num;
    private String mes;
    private String version;
    /**
     * Null until setData is called, so iterating getData() needs a null check; an empty list
     * simply means no records.
     */
    private List<Data> data;

    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getNum() {
        return num;
    }

    public void setMes(String mes) {
        this.mes = mes;
    }

    public String getMes() {
        return mes;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through
     * getData().
     */
    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * Returns the stored list directly; adding or removing entries through it changes this bean's
     * contents.
     */
    public List<Data> getData() {
        return data;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    /**
     * A non-static inner class, so creating an entry directly needs an enclosing instance, as in
     * outer.new Data().
     */
    public class Data {

        /**
         * Reads 0 when never set, which matches none of the three listed states.
         */
        private int charingstatus; // 充电状态【4完成充电，5手动停止，6意外停止】
        /**
         * A separate String from the int charingstatus; the two are set independently and nothing
         * here ties them together.
         */
        private String status;
        /**
         * Held as text, so a check for the listed values compares strings, for example
         * "Y".equals(getCharinghisenabled()).
         */
        private String charinghisenabled; // 是否启用【N默认，停用Y】
        private String memberid;
        private String chargingid;
        private String charingamountmoney; // u充电计费
        private String charingportid; // 开始充电端口
        private int port;
        private String feepower; // 充电功率
        private String charinghisid; // 充电历史id
        private String billid;
        private String charingdate; // u充电日期
        private String feeservice; // u服务费
        private String createtime;
        private String feepolicyid; // 计费策略
        private String charingstarttime; // u开始充电时间
        private String feedelay; // 滞留费
        private String charingamount; // u充电时长：电量
        private String delayinterval;
        private String charingstationid; // 开始充电名称id
        private String feedelaytotal;
        private String charingendtime; // u结束充电时间
        private String feepowertotal;
        private String chargeinterval; // 电费
        /**
         * An int here, unlike the String in ChargeDetailBean.Data; it reads 0 when never set,
         * which is none of the listed codes, so 0 must not be read as free (code 1).
         */
        private int charingsettlestatus; // 充电结算状态 【1，免费，3十元以上结算中，5十元以上结算完成，7十元以下结算中，9十元以下结算完成，11超额结算中，13超额结算完成，15月结订单】
        private String charingstationname; // 开始充电名称
        private String feeservicetotal;
        private String charingpileid; // 开始充电名称id
        private String updatetime;

        /**
         * Getters return the stored value unchanged with no defaulting, so a missing String field
         * comes back as null.
         */
        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setCharingdate(String charingdate) {
            this.charingdate = charingdate;
        }

        public String getCharingdate() {
            return charingdate;
        }

        public void setCharingamount(String charingamount) {
            this.charingamount = charingamount;
        }

        public String getCharingamount() {
            return charingamount;
        }

        public void setChargingid(String chargingid) {
            this.chargingid = chargingid;
        }

        public String getChargingid() {
            return chargingid;
        }

        public void setChargeinterval(String chargeinterval) {
            this.chargeinterval = chargeinterval;
        }

        public String getChargeinterval() {
            return chargeinterval;
        }

        public void setCharingstatus(int charingstatus) {
            this.charingstatus = charingstatus;
        }

        public int getCharingstatus() {
            return charingstatus;
        }

        public void setCharingstationname(String charingstationname) {
            this.charingstationname = charingstationname;
        }

        public String getCharingstationname() {
            return charingstationname;
        }

        public void setCharingstationid(String charingstationid) {
            this.charingstationid = charingstationid;
        }

        public String getCharingstationid() {
            return charingstationid;
        }

        public void setFeeservicetotal(String feeservicetotal) {
            this.feeservicetotal = feeservicetotal;
        }

        public String getFeeservicetotal() {
            return feeservicetotal;
        }

        public void setCharingendtime(String charingendtime) {
            this.charingendtime = charingendtime;
        }

        public String getCharingendtime() {
            return charingendtime;
        }

        public void setFeepowertotal(String feepowertotal) {
            this.feepowertotal = feepowertotal;
        }

        public String getFeepowertotal() {
            return feepowertotal;
        }

        public void setBillid(String billid) {
            this.billid = billid;
        }

        public String getBillid() {
            return billid;
        }

        public void setCharingpileid(String charingpileid) {
            this.charingpileid = charingpileid;
        }

        public String getCharingpileid() {
            return charingpileid;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setFeepolicyid(String feepolicyid) {
            this.feepolicyid = feepolicyid;
        }

        public String getFeepolicyid() {
            return feepolicyid;
        }

        public void setCharingstarttime(String charingstarttime) {
            this.charingstarttime = charingstarttime;
        }

        public String getCharingstarttime() {
            return charingstarttime;
        }

        public void setDelayinterval(String delayinterval) {
            this.delayinterval = delayinterval;
        }

        public String getDelayinterval() {
            return delayinterval;
        }

        /**
         * Accepts any int; nothing limits the value to the listed settlement codes.
         */
        public void setCharingsettlestatus(int charingsettlestatus) {
            this.charingsettlestatus = charingsettlestatus;
        }

        public int getCharingsettlestatus() {
            return charingsettlestatus;
        }

        public void setFeedelaytotal(String feedelaytotal) {
            this.feedelaytotal = feedelaytotal;
        }

        public String getFeedelaytotal() {
            return feedelaytotal;
        }

        public void setCharingamountmoney(String charingamountmoney) {
            this.charingamountmoney = charingamountmoney;
        }

        public String getCharingamountmoney() {
            return charingamountmoney;
        }

        public void setFeedelay(String feedelay) {
            this.feedelay = feedelay;
        }

        public String getFeedelay() {
            return feedelay;
        }

        public void setFeeservice(String feeservice) {
            this.feeservice = feeservice;
        }

        public String getFeeservice() {
            return feeservice;
        }

        public void setCharinghisenabled(String charinghisenabled) {
            this.charinghisenabled = charinghisenabled;
        }

        public String getCharinghisenabled() {
            return charinghisenabled;
        }

        /**
         * Reads 0 when never set, which a caller cannot tell apart from an explicit port 0.
         */
        public void setPort(int port) {
            this.port = port;
        }

        public int getPort() {
            return port;
        }

        public void setFeepower(String feepower) {
            this.feepower = feepower;
        }

        public String getFeepower() {
            return feepower;
        }

        public void setUpdatetime(String updatetime) {
            this.updatetime = updatetime;
        }

        public String getUpdatetime() {
            return updatetime;
        }

        public void setCharinghisid(String charinghisid) {
            this.charinghisid = charinghisid;
        }

        public String getCharinghisid() {
            return charinghisid;
        }

        /**
         * memberid appears only in list entries, not in ChargeDetailBean.Data.
         */
        public void setMemberid(String memberid) {
            this.memberid = memberid;
        }

        public String getMemberid() {
            return memberid;
        }

        /**
         * Kept beside the int port; the two are set independently, so a caller reading both should
         * not assume they agree.
         */
        public void setCharingportid(String charingportid) {
            this.charingportid = charingportid;
        }

        public String getCharingportid() {
            return charingportid;
        }
    }
}
