/*
 * Holds seven independent String fields with paired accessors and no checks, so nothing stops a
 * caller from filling fields that belong to a different call, and every unfilled field stays null.
 */
package com.bellator.haowawang.data.login;

/**
 * 登录相关请求体：发验证码只带 mobile，登录带验证码和设备信息，刷新 token 只带 refresh_code。
 */
public class LoginRequest {
    private String mobile;
    private String code;
    /**
     * from, system and device_version are free text with no format enforced here.
     */
    private String from;
    private String device_sn;
    private String system;
    private String device_version;
    /**
     * refresh_code shares its name with the refresh_code field in the token records returned at
     * login and on refresh.
     */
    private String refresh_code;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getDevice_sn() {
        return device_sn;
    }

    public void setDevice_sn(String device_sn) {
        this.device_sn = device_sn;
    }

    public String getSystem() {
        return system;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public String getDevice_version() {
        return device_version;
    }

    public void setDevice_version(String device_version) {
        this.device_version = device_version;
    }

    public String getRefresh_code() {
        return refresh_code;
    }

    public void setRefresh_code(String refresh_code) {
        this.refresh_code = refresh_code;
    }
}
