package com.jalronix.chuxing.ui.driveOrder.bean;

import java.util.List;

/**
 * Answer of rentCarOrder/findGoing: the running orders and the server time.
 */
public class RentCarOrderGoingBean {

    private List<RentCarOrderBean> data;
    // server time in ms
    private long timestamp;

    public List<RentCarOrderBean> getData() {
        return data;
    }

    public void setData(List<RentCarOrderBean> data) {
        this.data = data;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
