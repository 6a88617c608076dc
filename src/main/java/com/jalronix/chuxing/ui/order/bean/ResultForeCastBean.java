/*
 * Wraps the fee forecast reply: a numeric code, a message, and a data field typed as the Bill
 * nested in RequestOrderDetailBean, so callers read a forecast through the same getters as a real
 * order bill.
 */
package com.jalronix.chuxing.ui.order.bean;

import com.jalronix.chuxing.ui.driveOrder.bean.RequestOrderDetailBean;

/**
 * Answer of rentCarOrder/predictRentCarOrderAmount: the fee forecast, shaped like a bill.
 */
public class ResultForeCastBean {

    // 0 = success
    private int code;
    private String mes;
    private RequestOrderDetailBean.Data.Bill data;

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

    public RequestOrderDetailBean.Data.Bill getData() {
        return data;
    }

    public void setData(RequestOrderDetailBean.Data.Bill data) {
        this.data = data;
    }
}
