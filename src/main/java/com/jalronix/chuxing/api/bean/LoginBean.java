package com.jalronix.chuxing.api.bean;

/**
 * Answer of member/login. Kept in ChuxingApp and cached as JSON in the preferences;
 * uid/token/usercenter.memberId go with every later request.
 */
public class LoginBean {

    // 0 = success
    private int code;
    private DataBean data;
    // not in the JSON: the login screens set the phone number after parsing
    private String phone;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Session of the member, or errmsg when the login failed.
     */
    public static class DataBean {

        private String uid;
        private String token;
        private String errmsg;
        private AccountBean account;
        private UsercenterBean usercenter;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getErrmsg() {
            return errmsg;
        }

        public void setErrmsg(String errmsg) {
            this.errmsg = errmsg;
        }

        public AccountBean getAccount() {
            return account;
        }

        public void setAccount(AccountBean account) {
            this.account = account;
        }

        public UsercenterBean getUsercenter() {
            return usercenter;
        }

        public void setUsercenter(UsercenterBean usercenter) {
            this.usercenter = usercenter;
        }

        /**
         * Account of the member.
         */
        public static class AccountBean {

            // balance in cents
            private double accBalance;

            public double getAccBalance() {
                return accBalance;
            }

            public void setAccBalance(double accBalance) {
                this.accBalance = accBalance;
            }
        }

        /**
         * User-center record of the member.
         */
        public static class UsercenterBean {

            private String memberId;

            public String getMemberId() {
                return memberId;
            }

            public void setMemberId(String memberId) {
                this.memberId = memberId;
            }
        }
    }
}
