/*
 * Reply model whose data object holds three status values: has_base_info, account_flag and
 * customer_account_flag. None is checked here, so unset fields keep the Java defaults of false,
 * null and 0.
 */
package com.bellator.haowawang.activity.home.clearsys.data;

import com.bellator.haowawang.data.RestBean;

public class BindCardStatus extends RestBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private boolean has_base_info;
        private String account_flag;
        /**
         * An int, unlike the string account_flag, so a missing value reads as 0 rather than null.
         */
        private int customer_account_flag;

        public boolean isHas_base_info() {
            return has_base_info;
        }

        public void setHas_base_info(boolean has_base_info) {
            this.has_base_info = has_base_info;
        }

        public String getAccount_flag() {
            return account_flag;
        }

        public void setAccount_flag(String account_flag) {
            this.account_flag = account_flag;
        }

        public int getCustomer_account_flag() {
            return customer_account_flag;
        }

        public void setCustomer_account_flag(int customer_account_flag) {
            this.customer_account_flag = customer_account_flag;
        }


    }
}
