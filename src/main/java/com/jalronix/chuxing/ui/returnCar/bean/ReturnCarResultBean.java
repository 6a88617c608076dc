/*
 * Wraps the return-car reply: a numeric code, a message, and the returned order as a
 * RequestOrderDetailBean.Data, so callers read the order and its bill with the same types as an
 * order detail reply.
 */
package com.jalronix.chuxing.ui.returnCar.bean;

import com.jalronix.chuxing.ui.driveOrder.bean.RequestOrderDetailBean;

/**
 * Answer of rentCarOrder/returnCar: the returned order with its bill.
 */
public class ReturnCarResultBean {

    // 0 = success
    private int code;
    private String mes;
    private RequestOrderDetailBean.Data data;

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

    public RequestOrderDetailBean.Data getData() {
        return data;
    }

    public void setData(RequestOrderDetailBean.Data data) {
        this.data = data;
    }
}
