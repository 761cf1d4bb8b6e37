/*
 * Holds the fields of a request to create a child merchant under a root merchant. These are the
 * login token, the root id, the merchant name, the operating category id and name, the province
 * and city ids and names, the leader name and mobile, the store mode and the nation. It extends
 * BaseInfo and only stores values through plain setters and getters; no field is checked or
 * derived here.
 */
package com.bellator.haowawang.activity.home.bindmerchant.model.request;

import com.bellator.haowawang.data.BaseInfo;

/**
 * 创建子商户请求bean
 */
public class ChildMerchantReq extends BaseInfo {

    /**
     * Starts null; the caller sets it before the request is used.
     */
    private String token;

    /**
     * Id of the parent merchant the new child belongs under; it stays null until setRoot_id is
     * called.
     */
    private String root_id;

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    /**
     * The only field with a default: nation is "1" unless setNation overrides it, so a request
     * built without calling setNation still carries a value.
     */
    private String nation = "1";
    /**
     * Ids and their display names are separate fields that all start null, so a caller that
     * changes an id must also set the matching name to keep the pair in step.
     */
    private String operate_category_id;
    private String merchant_name;
    private String province_id;
    private String city_id;
    private String leader_mobile;
    private String leader;
    private String store_mode;
    private String province_name;
    private String city_name;
    private String operate_category_name;

    public void setNation(String nation) {
        this.nation = nation;
    }

    public void setOperate_category_id(String operate_category_id) {
        this.operate_category_id = operate_category_id;
    }

    public void setMerchant_name(String merchant_name) {
        this.merchant_name = merchant_name;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public void setLeader_mobile(String leader_mobile) {
        this.leader_mobile = leader_mobile;
    }

    public void setLeader(String leader) {
        this.leader = leader;
    }

    public void setStore_mode(String store_mode) {
        this.store_mode = store_mode;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public void setOperate_category_name(String operate_category_name) {
        this.operate_category_name = operate_category_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getOperate_category_name() {
        return operate_category_name;
    }

    public String getProvince_name() {
        return province_name;
    }

    public String getLeader_mobile() {
        return leader_mobile;
    }

    public String getMerchant_name() {
        return merchant_name;
    }

    public String getLeader() {
        return leader;
    }

    public String getStore_mode() {
        return store_mode;
    }

    public String getCity_id() {
        return city_id;
    }

    public String getProvince_id() {
        return province_id;
    }

    public String getNation() {
        return nation;
    }

    public String getOperate_category_id() {
        return operate_category_id;
    }

    public String getRoot_id() {
        return root_id;
    }

    public void setRoot_id(String root_id) {
        this.root_id = root_id;
    }

}
