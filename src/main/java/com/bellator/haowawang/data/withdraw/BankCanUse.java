/*
 * Wraps a list of bank cards, each reduced to a bank name and an account number, both kept as
 * text.
 */
package com.bellator.haowawang.data.withdraw;

import com.bellator.haowawang.data.RestBean;

import java.util.List;

/**
 * 可用于提现的银行卡，只用第一张。
 */
public class BankCanUse extends RestBean {
    /**
     * The list is null until set and may also be empty; a caller reading the first card must check
     * both before get(0), which throws IndexOutOfBoundsException on an empty list.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String bank_name;
        private String acct_no;

        public String getBank_name() {
            return bank_name;
        }

        public void setBank_name(String bank_name) {
            this.bank_name = bank_name;
        }

        public String getAcct_no() {
            return acct_no;
        }

        public void setAcct_no(String acct_no) {
            this.acct_no = acct_no;
        }
    }
}
