/*
 * Model for the reply SettlementActivity parses from the bindInit request, where data holds a
 * customer record and an isBankValidate flag. SettlementActivity reads getData, then
 * getCustomer_info, and forwards getAccount_type as the bind type, stopping quietly if either
 * object is null. The record repeats CustomerInfo's field set as its own nested class, with every
 * field a String and no parsing, validation or copying in any accessor. Unset fields stay null,
 * and isBankValidate defaults to false.
 */
package com.bellator.haowawang.activity.home.clearsys.data;

import com.bellator.haowawang.data.RestBean;

public class MechantBindInit extends RestBean {

    /**
     * Null when the reply carried no data or was never filled; SettlementActivity checks this
     * before going further.
     */
    private DataBean data;

    /**
     * Returns the stored object as-is, so the null check in SettlementActivity sees exactly what
     * the parser left here.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * When this is null SettlementActivity leaves the user on the manual type choice instead
         * of skipping ahead.
         */
        private CustomerInfoBean customer_info;
        /**
         * Defaults to false when never set, so an absent flag reads the same as an explicit false.
         */
        private boolean isBankValidate;

        /**
         * The getter name puts "is" before the field name, which under JavaBeans naming gives the
         * property isBankValidate, matching the field; renaming the getter changes that derived
         * property name.
         */
        public boolean isIsBankValidate() {
            return isBankValidate;
        }

        public void setIsBankValidate(boolean isBankValidate) {
            this.isBankValidate = isBankValidate;
        }

        /**
         * Returns null when customer_info was never set.
         */
        public CustomerInfoBean getCustomer_info() {
            return customer_info;
        }

        public void setCustomer_info(CustomerInfoBean customer_info) {
            this.customer_info = customer_info;
        }

        /**
         * A separate class from CustomerInfo.DataBean.CustomerInfoBean despite identical fields,
         * so values must be copied field by field to move between them.
         */
        public static class CustomerInfoBean {

            /**
             * id and customer_id are separate strings; nothing here links them.
             */
            private String id;
            private String customer_id;
            private String name;
            /**
             * Business licence, legal person and third-party details pair text values with image
             * fields stored as plain strings, not loaded or checked here.
             */
            private String business_license_no;
            private String business_license_img;
            private String legal_person;
            private String legal_person_idcard_no;
            private String legal_person_idcard_img_front;
            private String legal_person_idcard_img_end;
            /**
             * settlement_type is stored beside account_type but not read by SettlementActivity.
             */
            private String settlement_type;
            /**
             * Its raw value is what SettlementActivity sends as extra_merchant_bindtype, so
             * whatever code the server puts here reaches MerchantBindCardActivity unchanged, null
             * included.
             */
            private String account_type;
            private String third_name;
            private String third_idcard_no;
            private String third_idcard_img_front;
            private String third_idcard_img_end;
            private String third_idcard_img_hand;
            private String legal_authorize_img;
            /**
             * examine_flag and account_flag are coded strings whose labels sit in the *_text
             * fields below; the two sides are set independently.
             */
            private String examine_flag;
            private String account_flag;
            /**
             * A free-text reason stored apart from examine_flag; nothing requires it to be filled
             * for any flag value.
             */
            private String examine_fail_reason;
            /**
             * Kept as text, so any sum or comparison needs a parse that copes with null.
             */
            private String balance;
            /**
             * created and modified carry no enforced format.
             */
            private String created;
            private String modified;
            /**
             * Readable labels for the coded fields; nothing in the class derives them.
             */
            private String settlement_type_text;
            private String account_type_text;
            private String examine_flag_text;
            private String account_flag_text;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getCustomer_id() {
                return customer_id;
            }

            public void setCustomer_id(String customer_id) {
                this.customer_id = customer_id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getBusiness_license_no() {
                return business_license_no;
            }

            public void setBusiness_license_no(String business_license_no) {
                this.business_license_no = business_license_no;
            }

            public String getBusiness_license_img() {
                return business_license_img;
            }

            public void setBusiness_license_img(String business_license_img) {
                this.business_license_img = business_license_img;
            }

            public String getLegal_person() {
                return legal_person;
            }

            public void setLegal_person(String legal_person) {
                this.legal_person = legal_person;
            }

            public String getLegal_person_idcard_no() {
                return legal_person_idcard_no;
            }

            public void setLegal_person_idcard_no(String legal_person_idcard_no) {
                this.legal_person_idcard_no = legal_person_idcard_no;
            }

            public String getLegal_person_idcard_img_front() {
                return legal_person_idcard_img_front;
            }

            public void setLegal_person_idcard_img_front(String legal_person_idcard_img_front) {
                this.legal_person_idcard_img_front = legal_person_idcard_img_front;
            }

            public String getLegal_person_idcard_img_end() {
                return legal_person_idcard_img_end;
            }

            public void setLegal_person_idcard_img_end(String legal_person_idcard_img_end) {
                this.legal_person_idcard_img_end = legal_person_idcard_img_end;
            }

            public String getSettlement_type() {
                return settlement_type;
            }

            public void setSettlement_type(String settlement_type) {
                this.settlement_type = settlement_type;
            }

            /**
             * Returns the account type exactly as parsed; no default is substituted when it is
             * missing.
             */
            public String getAccount_type() {
                return account_type;
            }

            /**
             * Accepts any string, including null or empty, without checks.
             */
            public void setAccount_type(String account_type) {
                this.account_type = account_type;
            }

            public String getThird_name() {
                return third_name;
            }

            public void setThird_name(String third_name) {
                this.third_name = third_name;
            }

            public String getThird_idcard_no() {
                return third_idcard_no;
            }

            public void setThird_idcard_no(String third_idcard_no) {
                this.third_idcard_no = third_idcard_no;
            }

            public String getThird_idcard_img_front() {
                return third_idcard_img_front;
            }

            public void setThird_idcard_img_front(String third_idcard_img_front) {
                this.third_idcard_img_front = third_idcard_img_front;
            }

            public String getThird_idcard_img_end() {
                return third_idcard_img_end;
            }

            public void setThird_idcard_img_end(String third_idcard_img_end) {
                this.third_idcard_img_end = third_idcard_img_end;
            }

            public String getThird_idcard_img_hand() {
                return third_idcard_img_hand;
            }

            public void setThird_idcard_img_hand(String third_idcard_img_hand) {
                this.third_idcard_img_hand = third_idcard_img_hand;
            }

            public String getLegal_authorize_img() {
                return legal_authorize_img;
            }

            public void setLegal_authorize_img(String legal_authorize_img) {
                this.legal_authorize_img = legal_authorize_img;
            }

            /**
             * Returns the coded value; its label comes from getExamine_flag_text.
             */
            public String getExamine_flag() {
                return examine_flag;
            }

            public void setExamine_flag(String examine_flag) {
                this.examine_flag = examine_flag;
            }

            public String getAccount_flag() {
                return account_flag;
            }

            public void setAccount_flag(String account_flag) {
                this.account_flag = account_flag;
            }

            public String getExamine_fail_reason() {
                return examine_fail_reason;
            }

            public void setExamine_fail_reason(String examine_fail_reason) {
                this.examine_fail_reason = examine_fail_reason;
            }

            public String getBalance() {
                return balance;
            }

            public void setBalance(String balance) {
                this.balance = balance;
            }

            public String getCreated() {
                return created;
            }

            public void setCreated(String created) {
                this.created = created;
            }

            public String getModified() {
                return modified;
            }

            public void setModified(String modified) {
                this.modified = modified;
            }

            public String getSettlement_type_text() {
                return settlement_type_text;
            }

            public void setSettlement_type_text(String settlement_type_text) {
                this.settlement_type_text = settlement_type_text;
            }

            public String getAccount_type_text() {
                return account_type_text;
            }

            public void setAccount_type_text(String account_type_text) {
                this.account_type_text = account_type_text;
            }

            public String getExamine_flag_text() {
                return examine_flag_text;
            }

            public void setExamine_flag_text(String examine_flag_text) {
                this.examine_flag_text = examine_flag_text;
            }

            /**
             * Last label accessor; like the rest it returns the stored string untouched.
             */
            public String getAccount_flag_text() {
                return account_flag_text;
            }

            public void setAccount_flag_text(String account_flag_text) {
                this.account_flag_text = account_flag_text;
            }
        }
    }
}
