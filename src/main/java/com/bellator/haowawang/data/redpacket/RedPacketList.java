/*
 * Holds a list of received red packet records under data to list, each with created and amount.
 * Unlike the other beans here, it extends RestBean instead of BaseBean.
 */
package com.bellator.haowawang.data.redpacket;

import com.bellator.haowawang.data.RestBean;

import java.util.List;

/**
 * 领过的红包记录：created 为时间（秒），amount 为金额。
 */
public class RedPacketList extends RestBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {
            /**
             * Both are Strings: created must be parsed before it can become a date, and amount
             * before it can be summed.
             */
            private String created;
            private String amount;

            public String getCreated() {
                return created;
            }

            public void setCreated(String created) {
                this.created = created;
            }

            public String getAmount() {
                return amount;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }
        }
    }
}
