/*
 * Wraps one page of detail rows in the BaseBean envelope: DataBean carries the totals and the
 * rows, and its nested ListBean adds no members to market.ListBean.
 */
package com.bellator.haowawang.data.market;

import com.bellator.haowawang.data.BaseBean;

import java.util.List;

/**
 * 营销明细（推荐奖励或会员卡），分页：members 为总人数（张数），total_price 为奖励总金额。
 */
public class MarketDetailBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * members is an int and reads 0 when never set.
         */
        private int members;
        /**
         * total_price is a double, unlike the String amounts in CStaffRewardLogBean and
         * COrderBean, so it sums directly but may print binary rounding such as
         * 0.30000000000000004 unless formatted.
         */
        private double total_price;
        private List<ListBean> list;

        public int getMembers() {
            return members;
        }

        public void setMembers(int members) {
            this.members = members;
        }

        public double getTotal_price() {
            return total_price;
        }

        public void setTotal_price(double total_price) {
            this.total_price = total_price;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * 明细的一条，字段见 market.ListBean。
         */
        public static class ListBean extends com.bellator.haowawang.data.market.ListBean {
        }
    }
}
