package com.jalronix.chuxing.api.event;

/**
 * Result of a WeChat pay request, for the pay screens.
 */
public class WXCallBackEvent {

    /**
     * Pay result code of WeChat, 0 = success.
     */
    private int code;
    /**
     * extData of the pay request ("payMoney" or "payOrder").
     */
    private String requestTag;

    public WXCallBackEvent(int code, String requestTag) {
        this.code = code;
        this.requestTag = requestTag;
    }

    public int getCode() {
        return code;
    }

    public String getRequestTag() {
        return requestTag;
    }
}
