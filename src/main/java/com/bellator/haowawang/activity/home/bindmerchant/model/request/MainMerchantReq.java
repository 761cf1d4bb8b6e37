/*
 * Holds the fields of a request to create a main merchant. These are the token, the merchant name,
 * the operating category id and name, the province and city ids and names, the leader, the
 * merchant mode and the nation, with nation defaulting to "1". Values are only stored and
 * returned; nothing is validated or derived.
 */
package com.bellator.haowawang.activity.home.bindmerchant.model.request;

import com.bellator.haowawang.data.BaseInfo;

/**
 * 创建主商户请求bean
 */
public class MainMerchantReq extends BaseInfo {


    /**
     * Starts null; the caller sets it through setToken.
     */
    private String token;

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * The only default value in the class; it stays "1" unless setNation is called.
     */
    private String nation = "1";
    private String operate_category_id;
    private String merchant_name;
    private String province_id;
    private String city_id;
    private String leader;
    private String province_name;
    private String city_name;
    private String operate_category_name;
    /**
     * Unlike ChildMerchantReq, which has store_mode and leader_mobile, this request has
     * merchant_mode and no leader mobile.
     */
    private String merchant_mode;

    public void setMerchant_name(String merchant_name) {
        this.merchant_name = merchant_name;
    }

    public void setOperate_category_id(String operate_category_id) {
        this.operate_category_id = operate_category_id;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public void setLeader(String leader) {
        this.leader = leader;
    }

    public void setMerchant_mode(String merchant_mode) {
        this.merchant_mode = merchant_mode;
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

    public String getLeader() {
        return leader;
    }

    public String getProvince_name() {
        return province_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getOperate_category_name() {
        return operate_category_name;
    }

    public String getMerchant_name() {
        return merchant_name;
    }
}
