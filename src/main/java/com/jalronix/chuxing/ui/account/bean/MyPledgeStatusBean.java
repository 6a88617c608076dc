package com.jalronix.chuxing.ui.account.bean;

/**
 * Answer of deposit/status; data is true when the deposit is paid.
 */
public class MyPledgeStatusBean {

    private boolean data;

    public boolean isData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }
}
