/*
 * Holds one page of a member's spending history: paging.count and a list of entries, each with a
 * checkout time, a total price and a final price, all kept as text. The shape matches MemberMark,
 * with its own PagingBean holding a single count.
 */
package com.bellator.haowawang.data.member;

import com.bellator.haowawang.data.BaseBean;

import java.util.List;

/**
 * 会员的消费记录，分页：check_time 为结账时间（秒）。
 */
public class MemberExpense extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private PagingBean paging;
        private List<ListBean> list;

        public PagingBean getPaging() {
            return paging;
        }

        public void setPaging(PagingBean paging) {
            this.paging = paging;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class PagingBean {
            /**
             * A primitive int, so a missing count reads as 0. The list size gives the entries on
             * this page, and count is a separate number that nothing here ties to it.
             */
            private int count;

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }
        }

        public static class ListBean {
            /**
             * The value is in seconds, so "1500000000" must be parsed and multiplied by 1000
             * before it goes to java.util.Date, whose constructor takes milliseconds.
             */
            private String check_time;
            /**
             * Both prices are text, and nothing here computes one from the other.
             */
            private String total_price;
            private String final_price;

            public String getCheck_time() {
                return check_time;
            }

            public void setCheck_time(String check_time) {
                this.check_time = check_time;
            }

            public String getTotal_price() {
                return total_price;
            }

            public void setTotal_price(String total_price) {
                this.total_price = total_price;
            }

            public String getFinal_price() {
                return final_price;
            }

            public void setFinal_price(String final_price) {
                this.final_price = final_price;
            }
        }
    }
}
