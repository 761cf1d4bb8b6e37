/*
 * Wraps a single order_id string in data. Both data and order_id stay null until set, so callers
 * check each before use.
 */
package com.bellator.haowawang.data.snack;

import com.bellator.haowawang.data.BaseBean;

/**
 * 快餐结账前生成的订单号。
 */
public class OrderIdBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String order_id;

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }
    }
}
