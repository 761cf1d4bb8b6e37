/*
 * Request body with a token and a list of supplier entries. Each entry wraps a single mobile
 * number in its own object instead of a bare string.
 */
package com.bellator.haowawang.data;

import java.util.List;

/**
 * 邀请供应商的请求体：登录 token 和被邀请人的手机号列表。
 */
public class SupplierBeanReq {
    private String token;
    private List<MobileInfoBean> supplier;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public List<MobileInfoBean> getSupplier() {
        return supplier;
    }

    public void setSupplier(List<MobileInfoBean> supplier) {
        this.supplier = supplier;
    }

    public static class MobileInfoBean {
        private String mobile;

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }
    }
}
