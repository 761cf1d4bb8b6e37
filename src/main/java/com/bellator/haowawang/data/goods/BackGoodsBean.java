/*
 * Nests three levels: a list of DataBean, each with a list of OrderGoodsBean, each wrapping one
 * COrderGoodBean with an id and a double quantity. A reader walks getData(), then
 * getOrder_goods(), then getCOrderGood(), and any level may be null. The outer class extends
 * nothing.
 */
package com.bellator.haowawang.data.goods;

import java.util.List;

/**
 * 退回（回退）到本桌的菜：只用第一单里各下单记录的 id 和份数。
 */
public class BackGoodsBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private List<OrderGoodsBean> order_goods;

        public List<OrderGoodsBean> getOrder_goods() {
            return order_goods;
        }

        public void setOrder_goods(List<OrderGoodsBean> order_goods) {
            this.order_goods = order_goods;
        }

        public static class OrderGoodsBean {
            /**
             * Upper-case field with accessors getCOrderGood and setCOrderGood. The JavaBeans
             * property name derived from them stays COrderGood, because a name whose first two
             * letters are upper-case is not decapitalised.
             */
            private COrderGoodBean COrderGood;

            public COrderGoodBean getCOrderGood() {
                return COrderGood;
            }

            public void setCOrderGood(COrderGoodBean COrderGood) {
                this.COrderGood = COrderGood;
            }

            public static class COrderGoodBean {
                private String id;
                /**
                 * Double, so fractional quantities such as 0.5 are kept; nothing here rounds them.
                 */
                private double goods_num;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public double getGoods_num() {
                    return goods_num;
                }

                public void setGoods_num(double goods_num) {
                    this.goods_num = goods_num;
                }
            }
        }
    }
}
