/*
 * Holds a member's most-ordered dishes as a list directly under data, each entry a dish name and a
 * count.
 */
package com.bellator.haowawang.data.member;

import com.bellator.haowawang.data.BaseBean;

import java.util.List;

/**
 * 会员最常点的菜：菜名和份数。
 */
public class MemberTopExpense extends BaseBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String name;
        /**
         * The count is a String, so sorting or summing needs parsing first. As text, "10" sorts
         * before "9".
         */
        private String total;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }
    }
}
