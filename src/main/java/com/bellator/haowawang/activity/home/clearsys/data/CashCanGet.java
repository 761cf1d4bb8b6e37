/*
 * The withdrawable amount arrives as a string, so it must be parsed before comparing or computing
 * with it; data is null when the reply lacks a data object.
 */
package com.bellator.haowawang.activity.home.clearsys.data;

import com.bellator.haowawang.data.RestBean;

/**
 * 商户可提现金额，金额为字符串
 */
public class CashCanGet extends RestBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String can_cash_amount;

        public String getCan_cash_amount() {
            return can_cash_amount;
        }

        public void setCan_cash_amount(String can_cash_amount) {
            this.can_cash_amount = can_cash_amount;
        }
    }
}
