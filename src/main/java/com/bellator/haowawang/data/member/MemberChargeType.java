/*
 * Lists the payment methods offered for a member recharge. Each entry has a name, a type, a
 * custom_id and, for custom types, a nested item list. DataBean and ItemBean are both
 * Serializable, so an entry and its items can be passed in a Bundle as long as the runtime list is
 * serializable too.
 */
package com.bellator.haowawang.data.member;

import com.bellator.haowawang.data.BaseBean;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 会员充值可用的支付方式；type 为 custom 时 item 里是商户的各个自定义支付。
 */
public class MemberChargeType extends BaseBean {
    /**
     * The outer class is not Serializable, so the individual entries, not this wrapper, are what
     * can be handed on.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private String name;
        private String type;
        private String custom_id;
        /**
         * Declared as List, so Java serialization succeeds only if the runtime list object is
         * itself Serializable, as ArrayList is. A null list serializes as null.
         */
        private List<ItemBean> item;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getCustom_id() {
            return custom_id;
        }

        public void setCustom_id(String custom_id) {
            this.custom_id = custom_id;
        }

        public List<ItemBean> getItem() {
            return item;
        }

        public void setItem(List<ItemBean> item) {
            this.item = item;
        }

        /**
         * allow_recharge 为 1 时这种支付可用于会员充值。
         */
        public static class ItemBean implements Serializable {
            private String name;
            private String custom_id;
            /**
             * A primitive int, so an absent value reads as 0, not 1. Any value other than 1, such
             * as 2 or -1, does not match the rule stated on this class.
             */
            private int allow_recharge;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getCustom_id() {
                return custom_id;
            }

            public void setCustom_id(String custom_id) {
                this.custom_id = custom_id;
            }

            public int getAllow_recharge() {
                return allow_recharge;
            }

            public void setAllow_recharge(int allow_recharge) {
                this.allow_recharge = allow_recharge;
            }
        }
    }
}
