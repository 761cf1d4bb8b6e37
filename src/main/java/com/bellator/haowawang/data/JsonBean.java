/*
 * Carries the shared request fields method, token, version and device_sid. Callers fill them
 * through the setters before the object is serialized; any field left unset stays null.
 */
package com.bellator.haowawang.data;

/**
 * 网关 / rest 接口的请求体公共字段，由 FastJsonUtil 序列化后提交。
 */
public class JsonBean {
    private String method;
    private String token;
    private String version;
    private String device_sid;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDevice_sid() {
        return device_sid;
    }

    public void setDevice_sid(String device_sid) {
        this.device_sid = device_sid;
    }
}
