package com.jalronix.chuxing.ui.driveOrder.bean;

/**
 * Answer of peccancy/edit and accident/add; data > 0 means saved.
 */
public class UploadHandleBean {

    private int data;

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}
