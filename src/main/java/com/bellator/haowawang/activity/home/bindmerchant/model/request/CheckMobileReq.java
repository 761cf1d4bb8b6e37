/*
 * Holds a session token and a mobile number for the check; there are setters only, so callers fill
 * it and the serializer reads the fields directly.
 */
package com.bellator.haowawang.activity.home.bindmerchant.model.request;

import com.bellator.haowawang.data.BaseInfo;

/**
 * 检查手机号是否已注册的请求bean，由 Gson 按字段序列化
 */
public class CheckMobileReq extends BaseInfo {

    private String token;
    private String mobile;

    public void setToken(String token) {
        this.token = token;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
