/*
 * Holds the detail of one takeout order: data pairs a list of dish lines with one COrderInfoBean
 * of amounts and a remark. Each dish line joins a CGoodBean, holding the name and unit, with a
 * COrderGoodBean, holding price and quantity. TakeoutListBean can keep one of these on each list
 * item. Accessors only store and return fields.
 */
package com.bellator.haowawang.data.takeout;

import com.bellator.haowawang.data.BaseBean;

import java.util.List;

/**
 * 外卖订单的菜品和费用。
 */
public class TakeOutDetail extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * The list and the inner field of each element share the name COrderGood, so a line's
         * price is reached through getCOrderGood().get(i).getCOrderGood().getPrice().
         */
        private List<COrderGoodBeanX> COrderGood;
        private COrderInfoBean COrderInfo;

        public List<COrderGoodBeanX> getCOrderGood() {
            return COrderGood;
        }

        public void setCOrderGood(List<COrderGoodBeanX> COrderGood) {
            this.COrderGood = COrderGood;
        }

        public COrderInfoBean getCOrderInfo() {
            return COrderInfo;
        }

        public void setCOrderInfo(COrderInfoBean COrderInfo) {
            this.COrderInfo = COrderInfo;
        }

        public static class COrderGoodBeanX {
            private CGoodBean CGood;
            private COrderGoodBean COrderGood;

            public CGoodBean getCGood() {
                return CGood;
            }

            public void setCGood(CGoodBean CGood) {
                this.CGood = CGood;
            }

            public COrderGoodBean getCOrderGood() {
                return COrderGood;
            }

            public void setCOrderGood(COrderGoodBean COrderGood) {
                this.COrderGood = COrderGood;
            }

            public static class CGoodBean {
                private String name;
                private String unit;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getUnit() {
                    return unit;
                }

                public void setUnit(String unit) {
                    this.unit = unit;
                }
            }

            public static class COrderGoodBean {
                private double price;
                /**
                 * A double, so fractional quantities such as 1.5 fit. A line amount such as 12.0 *
                 * 1.5 = 18.0 is not stored here and must be worked out by the caller.
                 */
                private double goods_num;

                public double getPrice() {
                    return price;
                }

                public void setPrice(double price) {
                    this.price = price;
                }

                public double getGoods_num() {
                    return goods_num;
                }

                public void setGoods_num(double goods_num) {
                    this.goods_num = goods_num;
                }
            }
        }

        public static class COrderInfoBean {
            /**
             * Three separate amounts, and no sum of them is kept here. Each reads 0.0 when absent,
             * so a reply without lunchbox_price shows no box fee rather than failing.
             */
            private double total_price;
            private double takeaway_price;
            private double lunchbox_price;
            /**
             * Free-text remark that may be null.
             */
            private String mark;

            public double getTotal_price() {
                return total_price;
            }

            public void setTotal_price(double total_price) {
                this.total_price = total_price;
            }

            public double getTakeaway_price() {
                return takeaway_price;
            }

            public void setTakeaway_price(double takeaway_price) {
                this.takeaway_price = takeaway_price;
            }

            public double getLunchbox_price() {
                return lunchbox_price;
            }

            public void setLunchbox_price(double lunchbox_price) {
                this.lunchbox_price = lunchbox_price;
            }

            public String getMark() {
                return mark;
            }

            public void setMark(String mark) {
                this.mark = mark;
            }
        }
    }
}
