/*
 * Wraps the result of a member lookup: DataBean carries a DiscountBean with the recalculated price
 * and a RetBean with the member profile. RetBean repeats MemberBean's fields but has no link to
 * that class, so code that keeps the member must copy each field across. Nothing here validates or
 * normalises values; any field left unset stays null, false or 0.0.
 */
package com.bellator.haowawang.data.checkout;

import com.bellator.haowawang.data.BaseBean;

/**
 * 查询会员后的返回：使用会员折扣后的价格和会员资料。
 */
public class MemberInfo extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Can be null independently of ret, so a reader needs a separate null check before using
         * each of the two.
         */
        private DiscountBean discount;
        private RetBean ret;

        public DiscountBean getDiscount() {
            return discount;
        }

        public void setDiscount(DiscountBean discount) {
            this.discount = discount;
        }

        public RetBean getRet() {
            return ret;
        }

        public void setRet(RetBean ret) {
            this.ret = ret;
        }

        /**
         * A static nested class, so it can be created without an enclosing DataBean instance.
         */
        public static class RetBean {
            private String id;
            private String sid;
            private String name;
            private String mobile;
            private String level;
            /**
             * Balance as a double; it reads 0.0 when unset, the same as a real zero balance.
             */
            private double account;
            /**
             * Read through isOpen_member_password and false unless set, so a missing value behaves
             * as if no password were needed.
             */
            private boolean open_member_password;
            /**
             * Kept as a plain String, with no masking in this class.
             */
            private String password;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getSid() {
                return sid;
            }

            public void setSid(String sid) {
                this.sid = sid;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public String getLevel() {
                return level;
            }

            public void setLevel(String level) {
                this.level = level;
            }

            public double getAccount() {
                return account;
            }

            public void setAccount(double account) {
                this.account = account;
            }

            public boolean isOpen_member_password() {
                return open_member_password;
            }

            public void setOpen_member_password(boolean open_member_password) {
                this.open_member_password = open_member_password;
            }

            public String getPassword() {
                return password;
            }

            public void setPassword(String password) {
                this.password = password;
            }
        }
    }
}
