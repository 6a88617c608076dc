/*
 * Holds one charging-record response: top-level code, num, mes and version fields plus a Data
 * object describing a single charging session with its port, fees, times, station and settlement
 * status. Every member is a plain getter or setter that stores or returns the value unchanged,
 * with no validation or conversion. Money, energy, time and id values are all Strings, so callers
 * must parse them before any arithmetic or ordering, and each reference field is null until set.
 */
package com.jalronix.chuxing.ui.order.bean;

public class ChargeDetailBean {

    /**
     * An int, so it reads 0 when never set, while the String fields here read null.
     */
    private int code;
    private String num;
    private String mes;
    /**
     * Null until set; callers reaching session fields through getData() need to check it first.
     */
    private Data data;
    private String version;

    /**
     * Setters store the given reference as is, so passing null clears a value.
     */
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

    public void setData(Data data) {
        this.data = data;
    }

    public Data getData() {
        return data;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    /**
     * A non-static inner class, so code creating Data directly needs an enclosing instance, as in
     * outer.new Data().
     */
    public class Data {

        /**
         * Reads 0 when never set, which matches none of the three listed states.
         */
        private int charingstatus; // 充电状态【4完成充电，5手动停止，6意外停止】
        private String chargingid;
        /**
         * Amounts arrive as text; a value such as "12.50" has to be parsed, for example with
         * BigDecimal, before it can be summed or compared as a number.
         */
        private String charingamountmoney; // u计费订单金额
        private String charingportid; // 充电端口ID
        /**
         * Kept beside the String charingportid; the two are set independently and nothing here
         * keeps them consistent.
         */
        private int port; // 充电端口号
        private String feepower;
        private String charinghisid;
        private String billid;
        private String charingdate; // u充电日期
        private String feeservice; // u充电服务费
        private String createtime;
        private String feepolicyid; // u计费策略ID
        private String charingstarttime; // u开始充电时间
        private String feedelay;
        /**
         * Held as text like the other amounts, so an empty or non-numeric value only shows up when
         * a caller parses it.
         */
        private String charingamount; // 充电电量
        private String delayinterval;
        private String charingstationid; // 充电站ID
        private String feedelaytotal;
        private String charingendtime; // u结束充电时间
        private String feepowertotal;
        private String chargeinterval; // u充电电价
        /**
         * Held as a String here but as an int in ChargeListBean.Data, so a check for code 5 needs
         * "5".equals(...) here and == 5 there.
         */
        private String charingsettlestatus; // u结算状态【1，免费，3十元以上结算中，5十元以上结算完成，7十元以下结算中，9十元以下结算完成，11超额结算中，13超额结算完成，15月结订单】
        private String charingstationname;
        private String feeservicetotal;
        private String charingpileid; // 充电桩ID
        private String charingpilemode;
        private String updatetime;

        public void setPort(int port) {
            this.port = port;
        }

        public int getPort() {
            return port;
        }

        public void setUpdatetime(String updatetime) {
            this.updatetime = updatetime;
        }

        public String getUpdatetime() {
            return updatetime;
        }

        public void setCharingportid(String charingportid) {
            this.charingportid = charingportid;
        }

        public String getCharingportid() {
            return charingportid;
        }

        public void setCharingamountmoney(String charingamountmoney) {
            this.charingamountmoney = charingamountmoney;
        }

        public String getCharingamountmoney() {
            return charingamountmoney;
        }

        public void setCharingsettlestatus(String charingsettlestatus) {
            this.charingsettlestatus = charingsettlestatus;
        }

        public String getCharingsettlestatus() {
            return charingsettlestatus;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setFeedelay(String feedelay) {
            this.feedelay = feedelay;
        }

        public String getFeedelay() {
            return feedelay;
        }

        public void setCharingstarttime(String charingstarttime) {
            this.charingstarttime = charingstarttime;
        }

        public String getCharingstarttime() {
            return charingstarttime;
        }

        public void setChargeinterval(String chargeinterval) {
            this.chargeinterval = chargeinterval;
        }

        public String getChargeinterval() {
            return chargeinterval;
        }

        /**
         * charingstatus and port are the only int fields of Data, so theirs are the only getters
         * here that never return null.
         */
        public void setCharingstatus(int charingstatus) {
            this.charingstatus = charingstatus;
        }

        public int getCharingstatus() {
            return charingstatus;
        }

        public void setCharingamount(String charingamount) {
            this.charingamount = charingamount;
        }

        public String getCharingamount() {
            return charingamount;
        }

        public void setDelayinterval(String delayinterval) {
            this.delayinterval = delayinterval;
        }

        public String getDelayinterval() {
            return delayinterval;
        }

        public void setCharingstationid(String charingstationid) {
            this.charingstationid = charingstationid;
        }

        public String getCharingstationid() {
            return charingstationid;
        }

        public void setCharingendtime(String charingendtime) {
            this.charingendtime = charingendtime;
        }

        public String getCharingendtime() {
            return charingendtime;
        }

        public void setFeepower(String feepower) {
            this.feepower = feepower;
        }

        public String getFeepower() {
            return feepower;
        }

        public void setFeepowertotal(String feepowertotal) {
            this.feepowertotal = feepowertotal;
        }

        public String getFeepowertotal() {
            return feepowertotal;
        }

        public void setCharinghisid(String charinghisid) {
            this.charinghisid = charinghisid;
        }

        public String getCharinghisid() {
            return charinghisid;
        }

        public void setBillid(String billid) {
            this.billid = billid;
        }

        public String getBillid() {
            return billid;
        }

        public void setCharingdate(String charingdate) {
            this.charingdate = charingdate;
        }

        public String getCharingdate() {
            return charingdate;
        }

        public void setFeeservice(String feeservice) {
            this.feeservice = feeservice;
        }

        public String getFeeservice() {
            return feeservice;
        }

        public void setFeeservicetotal(String feeservicetotal) {
            this.feeservicetotal = feeservicetotal;
        }

        public String getFeeservicetotal() {
            return feeservicetotal;
        }

        public void setFeedelaytotal(String feedelaytotal) {
            this.feedelaytotal = feedelaytotal;
        }

        public String getFeedelaytotal() {
            return feedelaytotal;
        }

        public void setFeepolicyid(String feepolicyid) {
            this.feepolicyid = feepolicyid;
        }

        public String getFeepolicyid() {
            return feepolicyid;
        }

        public void setCharingpileid(String charingpileid) {
            this.charingpileid = charingpileid;
        }

        public String getCharingpileid() {
            return charingpileid;
        }

        public void setChargingid(String chargingid) {
            this.chargingid = chargingid;
        }

        public String getChargingid() {
            return chargingid;
        }

        public void setCharingstationname(String charingstationname) {
            this.charingstationname = charingstationname;
        }

        public String getCharingstationname() {
            return charingstationname;
        }

        /**
         * charingpilemode has no field of that name in ChargeListBean.Data, so a list entry
         * carries no value for it.
         */
        public void setCharingpilemode(String charingpilemode) {
            this.charingpilemode = charingpilemode;
        }

        public String getCharingpilemode() {
            return charingpilemode;
        }
    }
}
