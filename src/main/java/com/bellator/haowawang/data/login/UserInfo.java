/*
 * Holds the account, merchant, device and session values from a login as a mutable bean, with one
 * getter and setter per field. Most fields are plain Strings, including the yes/no flags, and
 * several fields start with fixed defaults rather than null. Four pairs of alias accessors read
 * and write the same field as another pair, so a value set under either name is seen under both.
 * Only the intranet_ip setter changes its input; every other accessor stores or returns the value
 * unchanged.
 */
package com.bellator.haowawang.data.login;

import com.bellator.haowawang.data.BaseInfo;

/**
 * Extends BaseInfo and adds only field storage; no method here validates or derives values from
 * other fields.
 */
public class UserInfo extends BaseInfo {
    /**
     * Backs both getName/setName and getUser_name/setUser_name, so either pair changes this one
     * value.
     */
    private String name;
    /**
     * Starts as "csharpphp" and is shared with getPlatform/setPlatform; a call to either setter
     * replaces this default.
     */
    private String from = "csharpphp";
    /**
     * Also read and written through getMaster_id/setMaster_id; no separate master id is stored.
     */
    private String user_id;
    private String haoWaWangId;
    private String industry_id;
    private String tim_group_id;
    private String merchant_mode;
    private String group_alias;
    private String domain;
    private String master_key;
    private String operate_user_id;
    private String token;
    private String auth_code;
    private String ccb_url;
    private String ccb_app_tag;
    private String root_id;
    private String is_show_operate;//h5是否显示某些操作按钮
    private String order_audit;//是否开启订单审核 微信点餐
    private String count_unit;
    private String count_type;
    /**
     * Also exposed as getPhone_num/setPhone_num, so both names give the same number.
     */
    private String tel;
    private String group_name;
    private String is_free = "0";//是否为免费套餐
    private String is_new = "0";//是否刚注册
    private String is_card = "0";//是否选择了需要绑定银行卡
    private String id;
    private String device_sn;
    private String merchantName;
    /**
     * Defaults to "001" until setWorker_num replaces it.
     */
    private String worker_num = "001";

    private String pwd;
    /**
     * Starts empty; once set, it holds the full URL built by setIntranet_ip, not the bare address.
     */
    private String intranet_ip = "";
    private String site_name = "示例站点";
    private String engine_id;
    private String version;
    private String kernel;
    /**
     * Starts as "0" like the other String flags, so its getter gives "0" rather than null before
     * any set.
     */
    private String verified_mobile = "0";
    private String is_auto_sn;
    /**
     * Defaults to "-1" until setRole_flag assigns another value.
     */
    private String role_flag = "-1";
    private String merchant_tel;

    //hao_xiao_er_member_api：批量注册会员开关（商户版）
    private boolean hao_xiao_er_member_api;

    //商品入库(供应链) 按钮权限
    private boolean scm_rk_role;

    /**
     * Backed by a primitive boolean, so it reads false until setScm_rk_role is called.
     */
    public boolean isScm_rk_role() {
        return scm_rk_role;
    }

    public void setScm_rk_role(boolean scm_rk_role) {
        this.scm_rk_role = scm_rk_role;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getHaoWaWangId() {
        return haoWaWangId;
    }

    public void setHaoWaWangId(String haoWaWangId) {
        this.haoWaWangId = haoWaWangId;
    }

    public String getIndustry_id() {
        return industry_id;
    }

    public void setIndustry_id(String industry_id) {
        this.industry_id = industry_id;
    }

    public String getTim_group_id() {
        return tim_group_id;
    }

    public void setTim_group_id(String tim_group_id) {
        this.tim_group_id = tim_group_id;
    }

    public String getMerchant_mode() {
        return merchant_mode;
    }

    public void setMerchant_mode(String merchant_mode) {
        this.merchant_mode = merchant_mode;
    }

    public String getGroup_alias() {
        return group_alias;
    }

    public void setGroup_alias(String group_alias) {
        this.group_alias = group_alias;
    }

    public String getCcb_url() {
        return ccb_url;
    }

    public void setCcb_url(String ccb_url) {
        this.ccb_url = ccb_url;
    }

    public String getCcb_app_tag() {
        return ccb_app_tag;
    }

    public void setCcb_app_tag(String ccb_app_tag) {
        this.ccb_app_tag = ccb_app_tag;
    }

    public String getMerchant_tel() {
        return merchant_tel;
    }

    public void setMerchant_tel(String merchant_tel) {
        this.merchant_tel = merchant_tel;
    }

    public String getRoot_id() {
        return root_id;
    }

    public void setRoot_id(String root_id) {
        this.root_id = root_id;
    }

    public String getIs_show_operate() {
        return is_show_operate;
    }

    public void setIs_show_operate(String is_show_operate) {
        this.is_show_operate = is_show_operate;
    }

    public String getOrder_audit() {
        return order_audit;
    }

    public void setOrder_audit(String order_audit) {
        this.order_audit = order_audit;
    }

    public String getCount_unit() {
        return count_unit;
    }

    public void setCount_unit(String count_unit) {
        this.count_unit = count_unit;
    }

    public String getCount_type() {
        return count_type;
    }

    public void setCount_type(String count_type) {
        this.count_type = count_type;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getIs_free() {
        return is_free;
    }

    /**
     * Takes any String; no check limits it to "0" or any other set of values.
     */
    public void setIs_free(String is_free) {
        this.is_free = is_free;
    }

    public String getIs_new() {
        return is_new;
    }

    public void setIs_new(String is_new) {
        this.is_new = is_new;
    }

    public String getIs_card() {
        return is_card;
    }

    public void setIs_card(String is_card) {
        this.is_card = is_card;
    }

    /**
     * Alias of getTel that returns the same tel field.
     */
    public String getPhone_num() {
        return tel;
    }

    /**
     * Writes tel, so getTel returns this value afterwards.
     */
    public void setPhone_num(String phone_num) {
        this.tel = phone_num;
    }

    /**
     * Alias of getUser_id that returns the same user_id field.
     */
    public String getMaster_id() {
        return user_id;
    }

    /**
     * Overwrites user_id, replacing any value set through setUser_id.
     */
    public void setMaster_id(String master_id) {
        this.user_id = master_id;
    }

    public String getWorker_num() {
        return worker_num;
    }

    public void setWorker_num(String worker_num) {
        this.worker_num = worker_num;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getDevice_sn() {
        return device_sn;
    }

    public void setDevice_sn(String device_sn) {
        this.device_sn = device_sn;
    }

    /**
     * Returns name, the same value getName gives.
     */
    public String getUser_name() {
        return name;
    }

    /**
     * Overwrites name, so getName sees this value too.
     */
    public void setUser_name(String user_name) {
        this.name = user_name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns from, which stays "csharpphp" until setFrom or setPlatform assigns another value.
     */
    public String getPlatform() {
        return from;
    }

    /**
     * Writes from, the same field that setFrom writes.
     */
    public void setPlatform(String platform) {
        this.from = platform;
    }

    public String getIntranet_ip() {
        return intranet_ip;
    }

    public void setIntranet_ip(String intranet_ip) {
        this.intranet_ip = "http://" + intranet_ip + ":6380";
    }

    public String getSite_name() {
        return site_name;
    }

    public void setSite_name(String site_name) {
        this.site_name = site_name;
    }

    public String getEngine_id() {
        return engine_id;
    }

    public void setEngine_id(String engine_id) {
        this.engine_id = engine_id;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getKernel() {
        return kernel;
    }

    public void setKernel(String kernel) {
        this.kernel = kernel;
    }

    public String getVerified_mobile() {
        return verified_mobile;
    }

    public void setVerified_mobile(String verified_mobile) {
        this.verified_mobile = verified_mobile;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getIs_auto_sn() {
        return is_auto_sn;
    }

    public void setIs_auto_sn(String is_auto_sn) {
        this.is_auto_sn = is_auto_sn;
    }

    public String getRole_flag() {
        return role_flag;
    }

    public void setRole_flag(String role_flag) {
        this.role_flag = role_flag;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getMaster_key() {
        return master_key;
    }

    public void setMaster_key(String master_key) {
        this.master_key = master_key;
    }

    public String getOperate_user_id() {
        return operate_user_id;
    }

    public void setOperate_user_id(String operate_user_id) {
        this.operate_user_id = operate_user_id;
    }

    /**
     * Backed by a primitive boolean, so it reads false unless setHao_xiao_er_member_api is called.
     */
    public boolean isHao_xiao_er_member_api() {
        return hao_xiao_er_member_api;
    }

    public void setHao_xiao_er_member_api(boolean hao_xiao_er_member_api) {
        this.hao_xiao_er_member_api = hao_xiao_er_member_api;
    }

    public String getAuth_code() {
        return auth_code;
    }

    public void setAuth_code(String auth_code) {
        this.auth_code = auth_code;
    }
}
