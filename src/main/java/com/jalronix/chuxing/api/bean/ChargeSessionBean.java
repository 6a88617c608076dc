/*
 * Holds one charge-session record as plain fields with getters and setters: an outer envelope with
 * a numeric code, num, message text and version around a nested DataBean carrying the session
 * details. It has no logic, so every value is what the last setter or mapper put there, with null
 * strings, 0 and false as defaults.
 */
package com.jalronix.chuxing.api.bean;

public class ChargeSessionBean {

    private int code;
    private String num;
    private String mes;
    /**
     * Null until set, so callers reading getData need a null check before going into DataBean.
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
     * Static nested, so it can be created without an outer ChargeSessionBean instance.
     */
    public static class DataBean {
        private String token;
        /**
         * Status kept as a raw int with default 0; this class gives its values no meaning.
         */
        private int chargeStatus;
        private String chargingHisId;
        /**
         * Spelled charingSettleHisId, matching the charingSettleHis paths in Config; renaming the
         * field or its accessors changes the property name any name-based mapper sees.
         */
        private String charingSettleHisId;


        /**
         * Money amounts are strings, so summing or comparing them requires parsing first, and a
         * blank or non-numeric value is not rejected here.
         */
        private String total;
        private String feePower;
        private String feeService;
        private String feeDelay;

        /**
         * A separate set of Total fields; this class does not compute them from the fields above,
         * so each pair can disagree.
         */
        private String feePowerTotal;
        private String feeServiceTotal;
        private String feeDelayTotal;


        private String powerCharged;

        private String delayInterval;
        private String delayFeeStartTime;
        /**
         * The only boolean in the record; an unset value reads as false through isDelayFeeStarted,
         * the same as a delay not yet started.
         */
        private boolean delayFeeStarted;
        /**
         * Percent and remaining time are strings with no unit or range fixed here.
         */
        private String chargePercent;
        private String timeRemaining;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public int getChargeStatus() {
            return chargeStatus;
        }

        public void setChargeStatus(int chargeStatus) {
            this.chargeStatus = chargeStatus;
        }


        public String getChargingHisId() {
            return chargingHisId;
        }

        public void setChargingHisId(String chargingHisId) {
            this.chargingHisId = chargingHisId;
        }

        public String getCharingSettleHisId() {
            return charingSettleHisId;
        }

        public void setCharingSettleHisId(String charingSettleHisId) {
            this.charingSettleHisId = charingSettleHisId;
        }

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public String getFeePower() {
            return feePower;
        }

        public void setFeePower(String feePower) {
            this.feePower = feePower;
        }

        public String getFeeService() {
            return feeService;
        }

        public void setFeeService(String feeService) {
            this.feeService = feeService;
        }

        public String getFeeDelay() {
            return feeDelay;
        }

        public void setFeeDelay(String feeDelay) {
            this.feeDelay = feeDelay;
        }

        public String getFeePowerTotal() {
            return feePowerTotal;
        }

        public void setFeePowerTotal(String feePowerTotal) {
            this.feePowerTotal = feePowerTotal;
        }

        public String getFeeServiceTotal() {
            return feeServiceTotal;
        }

        public void setFeeServiceTotal(String feeServiceTotal) {
            this.feeServiceTotal = feeServiceTotal;
        }

        public String getFeeDelayTotal() {
            return feeDelayTotal;
        }

        public void setFeeDelayTotal(String feeDelayTotal) {
            this.feeDelayTotal = feeDelayTotal;
        }

        public String getPowerCharged() {
            return powerCharged;
        }

        public void setPowerCharged(String powerCharged) {
            this.powerCharged = powerCharged;
        }

        public String getDelayInterval() {
            return delayInterval;
        }

        public void setDelayInterval(String delayInterval) {
            this.delayInterval = delayInterval;
        }

        public String getDelayFeeStartTime() {
            return delayFeeStartTime;
        }

        public void setDelayFeeStartTime(String delayFeeStartTime) {
            this.delayFeeStartTime = delayFeeStartTime;
        }

        public boolean isDelayFeeStarted() {
            return delayFeeStarted;
        }

        public void setDelayFeeStarted(boolean delayFeeStarted) {
            this.delayFeeStarted = delayFeeStarted;
        }

        public String getChargePercent() {
            return chargePercent;
        }

        public void setChargePercent(String chargePercent) {
            this.chargePercent = chargePercent;
        }

        public String getTimeRemaining() {
            return timeRemaining;
        }

        public void setTimeRemaining(String timeRemaining) {
            this.timeRemaining = timeRemaining;
        }
    }
}
