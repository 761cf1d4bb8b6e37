/*
 * Holds one member's profile under data: name, mobile, sid, level name, account balance and total
 * points, all as text. Nothing here is Serializable, so the object is read field by field rather
 * than passed whole through a Bundle.
 */
package com.bellator.haowawang.data.member;

import com.bellator.haowawang.data.BaseBean;

/**
 * 会员详情。
 */
public class MemberDetail extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String name;
        private String mobile;
        private String sid;
        private String member_level_name;
        /**
         * The balance and the points are Strings, unlike the double amounts in MemberChargeOk.
         * Callers must parse them before any arithmetic and must handle null or non-numeric text.
         */
        private String account_amount;
        private String total_point;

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

        public String getSid() {
            return sid;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }

        public String getMember_level_name() {
            return member_level_name;
        }

        public void setMember_level_name(String member_level_name) {
            this.member_level_name = member_level_name;
        }

        public String getAccount_amount() {
            return account_amount;
        }

        public void setAccount_amount(String account_amount) {
            this.account_amount = account_amount;
        }

        public String getTotal_point() {
            return total_point;
        }

        public void setTotal_point(String total_point) {
            this.total_point = total_point;
        }
    }
}
