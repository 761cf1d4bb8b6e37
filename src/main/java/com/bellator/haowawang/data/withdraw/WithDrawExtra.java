/*
 * Wraps the withdrawal rules returned in data as three text values: a fee rate, a per-transaction
 * minimum fee and a minimum amount.
 */
package com.bellator.haowawang.data.withdraw;

import com.bellator.haowawang.data.RestBean;

/**
 * 提现规则：cash_hand_fee 为手续费比例，min_hand_fee 为每笔最低手续费，min_cash_money 为自动提现的最低金额（均为文本）。
 */
public class WithDrawExtra extends RestBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * All three values are strings; a caller computing a fee must parse them first, and a null
         * value makes Double.parseDouble or new BigDecimal throw NullPointerException, while
         * malformed text makes them throw NumberFormatException.
         */
        private String cash_hand_fee;
        private String min_hand_fee;
        private String min_cash_money;

        public String getCash_hand_fee() {
            return cash_hand_fee;
        }

        public void setCash_hand_fee(String cash_hand_fee) {
            this.cash_hand_fee = cash_hand_fee;
        }

        public String getMin_hand_fee() {
            return min_hand_fee;
        }

        public void setMin_hand_fee(String min_hand_fee) {
            this.min_hand_fee = min_hand_fee;
        }

        public String getMin_cash_money() {
            return min_cash_money;
        }

        public void setMin_cash_money(String min_cash_money) {
            this.min_cash_money = min_cash_money;
        }
    }
}
