/*
 * Wraps the reply to creating a member recharge record. Reading the order number takes three
 * calls, getData(), getCMemberRechargeRecord() and getId(), and each of the first two returns null
 * if that level was never set.
 */
package com.bellator.haowawang.data.member;

import com.bellator.haowawang.data.BaseBean;

/**
 * 创建会员充值记录的返回，记录 id 作为充值订单号。
 */
public class MemberChargeId extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Under JavaBeans naming, getCMemberRechargeRecord maps back to the property
         * CMemberRechargeRecord, because a name whose first two letters are capitals is not
         * decapitalised. That keeps the accessor pair and the field name in step.
         */
        private CMemberRechargeRecordBean CMemberRechargeRecord;

        public CMemberRechargeRecordBean getCMemberRechargeRecord() {
            return CMemberRechargeRecord;
        }

        public void setCMemberRechargeRecord(CMemberRechargeRecordBean CMemberRechargeRecord) {
            this.CMemberRechargeRecord = CMemberRechargeRecord;
        }

        public static class CMemberRechargeRecordBean {
            private String id;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }
        }
    }
}
