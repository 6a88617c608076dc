package com.jalronix.chuxing.api.bean;

/**
 * Parameters of a charging start (chargegw/chargeStart), filled from the scanned QR code;
 * built by MainActivity, not parsed from JSON.
 */
public class StartChargerRequestBean {

    private String deviceId;
    private int port;
    private String feePolicyId;
    private String userId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getFeePolicyId() {
        return feePolicyId;
    }

    public void setFeePolicyId(String feePolicyId) {
        this.feePolicyId = feePolicyId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
