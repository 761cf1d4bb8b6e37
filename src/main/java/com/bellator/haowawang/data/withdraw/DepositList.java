/*
 * Models a page of withdrawal records: data holds list, and each list entry pairs a cash summary
 * with the receiving account. Entries are lighter than the single-record detail, carrying an id
 * but no fee, note, transfer amount or holder name. Each level can be null when absent, and the
 * list can also be empty.
 */
package com.bellator.haowawang.data.withdraw;

import com.bellator.haowawang.data.RestBean;

import java.util.List;

/**
 * 提现记录列表。
 */
public class DepositList extends RestBean {
    /**
     * Null until set; a caller iterating records must check data and then list.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Entries keep the order in which the list was supplied; nothing here sorts them or
         * removes duplicates.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {
            private CashBean cash;
            private CustomerAccountBean customerAccount;

            public CashBean getCash() {
                return cash;
            }

            public void setCash(CashBean cash) {
                this.cash = cash;
            }

            public CustomerAccountBean getCustomerAccount() {
                return customerAccount;
            }

            public void setCustomerAccount(CustomerAccountBean customerAccount) {
                this.customerAccount = customerAccount;
            }

            /**
             * flag 为提现状态，flag_text 为状态文字，created 为申请时间（秒）。
             */
            public static class CashBean {
                /**
                 * The record id is kept as text, so ids with leading zeros or values beyond a
                 * long's range are preserved unchanged.
                 */
                private String id;
                /**
                 * flag is a string; compare it with equals, not ==.
                 */
                private String flag;
                private String flag_text;
                /**
                 * Parse the amount before summing across entries, since joining "10" and "5" as
                 * strings yields "105" rather than 15.
                 */
                private String request_amount;
                /**
                 * Same seconds-as-text convention as the detail record; parse it and multiply by
                 * 1000 for millisecond-based APIs.
                 */
                private String created;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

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

                public String getCreated() {
                    return created;
                }

                public void setCreated(String created) {
                    this.created = created;
                }
            }

            /**
             * Only the bank name and account number are present here, so showing the holder name
             * needs the detail record.
             */
            public static class CustomerAccountBean {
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
    }
}
