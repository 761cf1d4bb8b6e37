/*
 * Collects the bound account's records into one holder: six references to nested static classes,
 * each reached through its own getter and setter. Every nested class is a plain record of private
 * fields with paired accessors and no logic or checks, and none of them implements Serializable.
 * All references start as null and stay null until a setter or a mapper fills them, so callers
 * must null-check a record such as merchant_device before reading it. Most values are Strings even
 * where they look numeric or boolean; scm_rk_role and hao_xiao_er_member_api are the only booleans
 * and read false when never set.
 */
package com.bellator.haowawang.data.login;

/**
 * 绑定的商户资料：员工、商户、收银设备和站点（登录和绑定后转成 UserInfo），以及商户的营业额和会员数。
 */
public class BindDataBean {
    /**
     * The six references are independent; setting one neither fills nor checks any other, so a
     * partly filled holder is possible.
     */
    private StaffBean staff;
    private MerchantBean merchant;
    private MerchantDeviceBean merchant_device;
    private EngineBean engine;
    private OrderBean order;
    private MemberBean member;

    /**
     * Getters return the stored record itself, not a copy, so edits made through the returned
     * reference show up in this holder as well.
     */
    public StaffBean getStaff() {
        return staff;
    }

    /**
     * Setters keep whatever reference is passed, including null, with no checks; passing null
     * clears that record.
     */
    public void setStaff(StaffBean staff) {
        this.staff = staff;
    }

    public MerchantBean getMerchant() {
        return merchant;
    }

    public void setMerchant(MerchantBean merchant) {
        this.merchant = merchant;
    }

    public MerchantDeviceBean getMerchant_device() {
        return merchant_device;
    }

    public void setMerchant_device(MerchantDeviceBean merchant_device) {
        this.merchant_device = merchant_device;
    }

    public EngineBean getEngine() {
        return engine;
    }

    public void setEngine(EngineBean engine) {
        this.engine = engine;
    }

    public OrderBean getOrder() {
        return order;
    }

    public void setOrder(OrderBean order) {
        this.order = order;
    }

    public MemberBean getMember() {
        return member;
    }

    public void setMember(MemberBean member) {
        this.member = member;
    }

    /**
     * Staff record with thirteen String fields and one boolean; ids such as id, master_id and
     * operate_user_id are text, so compare them with equals rather than ==.
     */
    public static class StaffBean {
        private String id;
        /**
         * master_id and operate_user_id are separate text ids with no link to each other or to id
         * enforced here.
         */
        private String master_id;
        private String worker_num;
        private String name;
        private String tel;
        private String operate_user_id;
        /**
         * is_new is text, not boolean, so callers compare it as a string, and an unset value is
         * null rather than false.
         */
        private String is_new;
        private String verified_mobile;
        /**
         * token and auth_code are plain Strings with no expiry beside them; expires_in values
         * appear only in the token records of LoginResponse and TokenRefreshResponse.
         */
        private String token;
        private String auth_code;
        private String group_alias;
        private String ccb_url;
        private String ccb_app_tag;
        /**
         * scm_rk_role is a primitive boolean, so a missing value reads as false and cannot be told
         * apart from an explicit false.
         */
        private boolean scm_rk_role;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getMaster_id() {
            return master_id;
        }

        public void setMaster_id(String master_id) {
            this.master_id = master_id;
        }

        public String getWorker_num() {
            return worker_num;
        }

        public void setWorker_num(String worker_num) {
            this.worker_num = worker_num;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public String getOperate_user_id() {
            return operate_user_id;
        }

        public void setOperate_user_id(String operate_user_id) {
            this.operate_user_id = operate_user_id;
        }

        public String getIs_new() {
            return is_new;
        }

        public void setIs_new(String is_new) {
            this.is_new = is_new;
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

        public String getAuth_code() {
            return auth_code;
        }

        public void setAuth_code(String auth_code) {
            this.auth_code = auth_code;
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

        public boolean isScm_rk_role() {
            return scm_rk_role;
        }

        public void setScm_rk_role(boolean scm_rk_role) {
            this.scm_rk_role = scm_rk_role;
        }
    }

    /**
     * Merchant record with sixteen String fields and one boolean, all stored exactly as set.
     */
    public static class MerchantBean {
        private String name;
        private String root_id;
        private String tel;
        private String city;
        private String address;
        private String industry_id;
        private String merchant_mode;
        private String tim_group_id;
        private String master_key;
        /**
         * is_auto_sn through is_show_operate are text flags: compare their string values, and
         * expect null when a value was never set.
         */
        private String is_auto_sn;
        private String is_free;
        private String is_card;
        private String count_unit;
        private String count_type;
        private String order_audit;
        private String is_show_operate;
        /**
         * Like scm_rk_role, this primitive boolean reads false when never set.
         */
        private boolean hao_xiao_er_member_api;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getRoot_id() {
            return root_id;
        }

        public void setRoot_id(String root_id) {
            this.root_id = root_id;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getIndustry_id() {
            return industry_id;
        }

        public void setIndustry_id(String industry_id) {
            this.industry_id = industry_id;
        }

        public String getMerchant_mode() {
            return merchant_mode;
        }

        public void setMerchant_mode(String merchant_mode) {
            this.merchant_mode = merchant_mode;
        }

        public String getTim_group_id() {
            return tim_group_id;
        }

        public void setTim_group_id(String tim_group_id) {
            this.tim_group_id = tim_group_id;
        }

        public String getMaster_key() {
            return master_key;
        }

        public void setMaster_key(String master_key) {
            this.master_key = master_key;
        }

        public String getIs_auto_sn() {
            return is_auto_sn;
        }

        public void setIs_auto_sn(String is_auto_sn) {
            this.is_auto_sn = is_auto_sn;
        }

        public String getIs_free() {
            return is_free;
        }

        public void setIs_free(String is_free) {
            this.is_free = is_free;
        }

        public String getIs_card() {
            return is_card;
        }

        public void setIs_card(String is_card) {
            this.is_card = is_card;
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

        public String getOrder_audit() {
            return order_audit;
        }

        public void setOrder_audit(String order_audit) {
            this.order_audit = order_audit;
        }

        public String getIs_show_operate() {
            return is_show_operate;
        }

        public void setIs_show_operate(String is_show_operate) {
            this.is_show_operate = is_show_operate;
        }

        public boolean isHao_xiao_er_member_api() {
            return hao_xiao_er_member_api;
        }

        public void setHao_xiao_er_member_api(boolean hao_xiao_er_member_api) {
            this.hao_xiao_er_member_api = hao_xiao_er_member_api;
        }
    }

    /**
     * Device record: device_sn and intranet_ip are text and are not parsed or validated here.
     */
    public static class MerchantDeviceBean {
        private String device_sn;
        private String intranet_ip;

        public String getDevice_sn() {
            return device_sn;
        }

        public void setDevice_sn(String device_sn) {
            this.device_sn = device_sn;
        }

        public String getIntranet_ip() {
            return intranet_ip;
        }

        public void setIntranet_ip(String intranet_ip) {
            this.intranet_ip = intranet_ip;
        }
    }

    /**
     * Engine record: site_name and domain are text, stored exactly as set.
     */
    public static class EngineBean {
        private String site_name;
        private String domain;

        public String getSite_name() {
            return site_name;
        }

        public void setSite_name(String site_name) {
            this.site_name = site_name;
        }

        public String getDomain() {
            return domain;
        }

        public void setDomain(String domain) {
            this.domain = domain;
        }
    }

    /**
     * 商户的营业额统计。
     */
    public static class OrderBean {
        /**
         * final_price is text, so summing or formatting it needs a parse first, and a null or
         * non-numeric value must be handled by the caller.
         */
        private String final_price;

        public String getFinal_price() {
            return final_price;
        }

        public void setFinal_price(String final_price) {
            this.final_price = final_price;
        }
    }

    /**
     * 商户的会员数统计。
     */
    public static class MemberBean {
        /**
         * number is text; parse it before any arithmetic, and handle null separately from zero.
         */
        private String number;

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }
    }
}
