/*
 * Reply model whose data object groups a merchant summary, a customer summary and a withdraw_cash
 * string. Its two nested classes are its own small versions, not the larger CustomerInfoBean
 * classes elsewhere in the package, and both carry an examine_flag that is stored separately.
 * Accessors only store and return values; unset strings are null and validate is false.
 */
package com.bellator.haowawang.activity.home.clearsys.data;

import com.bellator.haowawang.data.RestBean;

public class MerchantBaseInfo  extends RestBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Either object may be null when never set, so callers must check each before reading its
         * fields.
         */
        private MerchantInfoBean merchant_info;
        private CustomerInfoBean customer_info;
        /**
         * Held as text; nothing parses or range-checks it here.
         */
        private String withdraw_cash;

        public MerchantInfoBean getMerchant_info() {
            return merchant_info;
        }

        public void setMerchant_info(MerchantInfoBean merchant_info) {
            this.merchant_info = merchant_info;
        }

        public CustomerInfoBean getCustomer_info() {
            return customer_info;
        }

        public void setCustomer_info(CustomerInfoBean customer_info) {
            this.customer_info = customer_info;
        }

        public String getWithdraw_cash() {
            return withdraw_cash;
        }

        public void setWithdraw_cash(String withdraw_cash) {
            this.withdraw_cash = withdraw_cash;
        }

        /**
         * Pairs the coded cust_property with its cust_property_text label, each set independently
         * of the other.
         */
        public static class MerchantInfoBean {

            private String name;
            private String cust_property;
            private String cust_property_text;
            private String examine_flag;
            /**
             * A primitive boolean, so a missing value reads as false rather than null.
             */
            private boolean validate;

            public boolean isValidate() {
                return validate;
            }

            public void setValidate(boolean validate) {
                this.validate = validate;
            }

            public String getExamine_flag() {
                return examine_flag;
            }

            public void setExamine_flag(String examine_flag) {
                this.examine_flag = examine_flag;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getCust_property() {
                return cust_property;
            }

            public void setCust_property(String cust_property) {
                this.cust_property = cust_property;
            }

            public String getCust_property_text() {
                return cust_property_text;
            }

            public void setCust_property_text(String cust_property_text) {
                this.cust_property_text = cust_property_text;
            }
        }

        /**
         * Only four fields, unlike the full customer records elsewhere; account_flag has a label
         * in account_flag_text but examine_flag has none here.
         */
        public static class CustomerInfoBean {

            /**
             * Independent of MerchantInfoBean.examine_flag; the two can hold different values.
             */
            private String examine_flag;
            private String account_flag;
            private String account_flag_text;
            private String name;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            /**
             * Returns the coded flag; its label is getAccount_flag_text.
             */
            public String getAccount_flag() {
                return account_flag;
            }

            public void setAccount_flag(String account_flag) {
                this.account_flag = account_flag;
            }

            public String getExamine_flag() {
                return examine_flag;
            }

            public void setExamine_flag(String examine_flag) {
                this.examine_flag = examine_flag;
            }

            public String getAccount_flag_text() {
                return account_flag_text;
            }

            public void setAccount_flag_text(String account_flag_text) {
                this.account_flag_text = account_flag_text;
            }
        }
    }
}
