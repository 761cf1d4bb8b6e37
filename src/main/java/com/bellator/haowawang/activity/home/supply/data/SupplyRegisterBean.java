/*
 * Collects the supplier sign-up form as plain string fields, including map coordinates and the
 * addresses of the two uploaded license images. hasAllData gates submission by checking the eight
 * required form fields.
 */
package com.bellator.haowawang.activity.home.supply.data;

import com.bellator.haowawang.util.StringUtils;

/**
 * 供应商注册请求bean，由 FastJsonUtil 按 getter 序列化后提交
 */
public class SupplyRegisterBean {

    private String token;
    private String mobile;//注册手机号
    private String name;//商家名称
    private String director;//负责人
    private String city;//所在城市
    private String addr;//详细地址
    /**
     * Coordinates are strings like the other fields, so an unset coordinate is null, not 0, and
     * counts as missing in hasAllData.
     */
    private String latitude;
    private String longitude;
    private String business_license;//营业执照图片地址
    private String food_business_license;//食品经营许可证图片地址

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getBusiness_license() {
        return business_license;
    }

    public void setBusiness_license(String business_license) {
        this.business_license = business_license;
    }

    public String getFood_business_license() {
        return food_business_license;
    }

    public void setFood_business_license(String food_business_license) {
        this.food_business_license = food_business_license;
    }

    /**
     * 必填项（名称、负责人、城市、地址、坐标、两张证照）是否都已填写。
     * token 和 mobile 在提交时才填，不计入
     */
    public boolean hasAllData() {
        // Any single field that StringUtils.isEmpty rejects makes the whole result false; e.g.
        // every field filled except food_business_license returns false. A new required field has
        // to be added to this chain to be checked.
        return !(StringUtils.isEmpty(name)
                || StringUtils.isEmpty(director)
                || StringUtils.isEmpty(city)
                || StringUtils.isEmpty(addr)
                || StringUtils.isEmpty(latitude)
                || StringUtils.isEmpty(longitude)
                || StringUtils.isEmpty(business_license)
                || StringUtils.isEmpty(food_business_license));
    }
}
