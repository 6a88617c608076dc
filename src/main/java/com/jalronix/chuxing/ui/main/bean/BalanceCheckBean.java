package com.jalronix.chuxing.ui.main.bean;

/**
 * Answer of account/balance/check; data is true when the balance covers the amount.
 */
public class BalanceCheckBean {

    private boolean data;
    private String mes;

    public boolean isData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }

    public String getMes() {
        return mes;
    }

    public void setMes(String mes) {
        this.mes = mes;
    }
}
