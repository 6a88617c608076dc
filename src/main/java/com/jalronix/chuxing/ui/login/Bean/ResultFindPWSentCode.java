package com.jalronix.chuxing.ui.login.Bean;

/**
 * Answer of member/sendModifypwCode.
 */
public class ResultFindPWSentCode {

    // compared with "0" by the callers, so kept as a String
    private String code;
    private String mes;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMes() {
        return mes;
    }

    public void setMes(String mes) {
        this.mes = mes;
    }
}
