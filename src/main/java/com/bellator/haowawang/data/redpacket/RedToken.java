/*
 * Pairs a token with an error code inside one nested data object. The two strings are set
 * independently, and nothing here stops both being filled or both being null.
 */
package com.bellator.haowawang.data.redpacket;

import com.bellator.haowawang.data.BaseBean;

/**
 * 获取红包（清算网关）token 的返回；失败时 err_no 说明原因，如 MUST_VALIDATE_MOBILE、NOT_MASTER_ACCOUNT。
 */
public class RedToken extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String token;
        /**
         * Compared as text against named codes, so case and spelling must match exactly; a null
         * here means no code was set, not success.
         */
        private String err_no;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getErr_no() {
            return err_no;
        }

        public void setErr_no(String err_no) {
            this.err_no = err_no;
        }
    }
}
