/*
 * Fee query made before opening a store. num is an int and becomes 0 when the key is missing, so
 * zero cannot be told apart from absent. price arrives as a string and must be parsed before any
 * arithmetic.
 */
package com.bellator.haowawang.activity.home.bindmerchant.model.response;

import com.bellator.haowawang.data.MsgBaseResult;

/**
 * 新建门店前的费用查询：已有门店数和本次开店价格
 */
public class MerchantaAmountRep extends MsgBaseResult {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private int num;
        private String price;

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }
}
