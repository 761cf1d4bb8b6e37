/*
 * Holds one nested data object whose single text field carries the taken amount, on top of
 * whatever the RestBean parent holds.
 */
package com.bellator.haowawang.data.redpacket;

import com.bellator.haowawang.data.RestBean;

/**
 * 领红包的返回：领到的金额。
 */
public class RedPacketTake extends RestBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Kept as a String, so any arithmetic needs parsing first; it stays null until setAmount
         * runs.
         */
        private String amount;

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }
    }
}
