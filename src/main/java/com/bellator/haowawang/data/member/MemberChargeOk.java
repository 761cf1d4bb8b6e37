/*
 * Holds the reply to a successful member recharge: a name and three amounts inside data. Only the
 * inner DataBean implements Serializable, so it is DataBean, not this outer reply, that can go
 * into a Bundle.
 */
package com.bellator.haowawang.data.member;

import com.bellator.haowawang.data.BaseBean;

import java.io.Serializable;

/**
 * 会员充值成功的返回，放进 Bundle 交给充值成功页：实付、到账和充值后余额。
 */
public class MemberChargeOk extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Every field is a String or a double, so serializing it needs no other Serializable types. No
     * serialVersionUID is declared, so the JVM derives one from the class shape, and adding or
     * removing a field changes it.
     */
    public static class DataBean implements Serializable {
        private String name;
        /**
         * Primitive doubles default to 0.0 when never set, so a missing amount reads as zero
         * rather than null.
         */
        private double actual_amount;
        private double credited_amount;
        private double account_amount;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public double getActual_amount() {
            return actual_amount;
        }

        public void setActual_amount(double actual_amount) {
            this.actual_amount = actual_amount;
        }

        public double getCredited_amount() {
            return credited_amount;
        }

        public void setCredited_amount(double credited_amount) {
            this.credited_amount = credited_amount;
        }

        public double getAccount_amount() {
            return account_amount;
        }

        public void setAccount_amount(double account_amount) {
            this.account_amount = account_amount;
        }
    }
}
