/*
 * Models one withdrawal record as a nested object: the outer wrapper holds data, which pairs the
 * receiving account with the cash figures. Every value, including money amounts and the creation
 * time, is a string, so arithmetic or formatting needs parsing first, and the reader must handle a
 * null or non-numeric value. Each nested getter can return null, so a chain such as
 * getData().getCash().getFlag() needs a null check at every step.
 */
package com.bellator.haowawang.data.withdraw;

import com.bellator.haowawang.data.RestBean;

/**
 * 一条提现记录的详情：收款账户和提现金额、手续费、到账金额。
 */
public class DepositDetail extends RestBean {
    /**
     * Null until set; check it before walking into customerAccount or cash.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private CustomerAccountBean customerAccount;
        private CashBean cash;

        public CustomerAccountBean getCustomerAccount() {
            return customerAccount;
        }

        public void setCustomerAccount(CustomerAccountBean customerAccount) {
            this.customerAccount = customerAccount;
        }

        public CashBean getCash() {
            return cash;
        }

        public void setCash(CashBean cash) {
            this.cash = cash;
        }

        /**
         * Receiving account: holder name, account number and bank name, all stored as given, with
         * no masking applied here.
         */
        public static class CustomerAccountBean {
            private String acct_name;
            private String acct_no;
            private String bank_name;

            public String getAcct_name() {
                return acct_name;
            }

            public void setAcct_name(String acct_name) {
                this.acct_name = acct_name;
            }

            public String getAcct_no() {
                return acct_no;
            }

            public void setAcct_no(String acct_no) {
                this.acct_no = acct_no;
            }

            public String getBank_name() {
                return bank_name;
            }

            public void setBank_name(String bank_name) {
                this.bank_name = bank_name;
            }
        }

        /**
         * flag 为提现状态，flag_text 为状态文字，created 为申请时间（秒）。
         */
        public static class CashBean {
            /**
             * The status code is a string, so compare it with equals rather than ==, since two
             * equal strings need not be the same object.
             */
            private String flag;
            private String flag_text;
            /**
             * request_amount, hand_fee and tran_amount are text; parse them before computing,
             * ideally with BigDecimal: new BigDecimal("0.10").add(new BigDecimal("0.20")) is
             * exactly 0.30, while 0.1 + 0.2 as doubles gives 0.30000000000000004.
             */
            private String request_amount;
            private String request_note;
            private String hand_fee;
            private String tran_amount;
            /**
             * Parse created and multiply by 1000 before passing it to java.util.Date, which
             * expects milliseconds, e.g. "1500000000" becomes 1500000000000L.
             */
            private String created;

            public String getFlag() {
                return flag;
            }

            public void setFlag(String flag) {
                this.flag = flag;
            }

            public String getFlag_text() {
                return flag_text;
            }

            public void setFlag_text(String flag_text) {
                this.flag_text = flag_text;
            }

            public String getRequest_amount() {
                return request_amount;
            }

            public void setRequest_amount(String request_amount) {
                this.request_amount = request_amount;
            }

            public String getRequest_note() {
                return request_note;
            }

            public void setRequest_note(String request_note) {
                this.request_note = request_note;
            }

            public String getHand_fee() {
                return hand_fee;
            }

            public void setHand_fee(String hand_fee) {
                this.hand_fee = hand_fee;
            }

            public String getTran_amount() {
                return tran_amount;
            }

            public void setTran_amount(String tran_amount) {
                this.tran_amount = tran_amount;
            }

            public String getCreated() {
                return created;
            }

            public void setCreated(String created) {
                this.created = created;
            }
        }
    }
}
