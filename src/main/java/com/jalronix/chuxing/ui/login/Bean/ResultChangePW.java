package com.jalronix.chuxing.ui.login.Bean;

/**
 * Answer of member/modifyPw.
 */
public class ResultChangePW {

    // compared with "0" by the callers, so kept as a String
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Error text of a refused change.
     */
    public static class DataBean {

        private String errmsg;

        public String getErrmsg() {
            return errmsg;
        }

        public void setErrmsg(String errmsg) {
            this.errmsg = errmsg;
        }
    }
}
