/*
 * Same shape as CancelDiscountBean: one DiscountBean behind getData().getDiscount(), where either
 * call returns null if that level was never set.
 */
package com.bellator.haowawang.data.checkout;

import com.bellator.haowawang.data.BaseBean;

/**
 * 抹零后重新计算的价格。
 */
public class WipePriceBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private DiscountBean discount;

        public DiscountBean getDiscount() {
            return discount;
        }

        public void setDiscount(DiscountBean discount) {
            this.discount = discount;
        }
    }
}
