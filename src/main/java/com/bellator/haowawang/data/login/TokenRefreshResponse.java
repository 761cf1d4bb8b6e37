/*
 * Wraps the refresh reply in the BaseBean envelope; its DataBean has the same three fields as
 * TokenDataBean in LoginResponse but is a separate class, so values must be copied field by field
 * between them.
 */
package com.bellator.haowawang.data.login;

import com.bellator.haowawang.data.BaseBean;

/**
 * 刷新 token 的返回。
 */
public class TokenRefreshResponse extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String token;
        private String refresh_code;
        /**
         * expires_in is an int and reads 0 if never set.
         */
        private int expires_in;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getRefresh_code() {
            return refresh_code;
        }

        public void setRefresh_code(String refresh_code) {
            this.refresh_code = refresh_code;
        }

        public int getExpires_in() {
            return expires_in;
        }

        public void setExpires_in(int expires_in) {
            this.expires_in = expires_in;
        }
    }
}
