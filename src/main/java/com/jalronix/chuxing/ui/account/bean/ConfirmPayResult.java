package com.jalronix.chuxing.ui.account.bean;

/**
 * Answer of xpay/confirmpay: a non-empty transaction_id means the settlement is paid.
 */
public class ConfirmPayResult {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Payment confirmation.
     */
    public static class DataBean {

        private String transaction_id;

        public String getTransaction_id() {
            return transaction_id;
        }

        public void setTransaction_id(String transaction_id) {
            this.transaction_id = transaction_id;
        }
    }
}
