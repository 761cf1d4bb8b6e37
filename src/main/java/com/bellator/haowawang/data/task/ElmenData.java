/*
 * Holds a list of orders per seat: each DataBean has a seat_id, an order_id and a list of
 * OrderGoodsBean lines. Each line joins a CGoodBean name, a COrderGoodBean with quantity, weight,
 * gift flag and remark, an optional CGoodsKindBean attribute and a list of CGoodsComponentBean
 * parts. DataBean and every type nested in it implement Serializable, so a DataBean can be written
 * out whole. Accessors only store and return fields.
 */
package com.bellator.haowawang.data.task;

import com.bellator.haowawang.data.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 一张桌的订单菜品（加菜、补称重页用），可随 Intent 传递；只用第一单。
 */
public class ElmenData extends BaseBean {
    /**
     * Null until set and possibly empty. Callers reading the first entry must check the size
     * before get(0), which throws IndexOutOfBoundsException on an empty list.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Serializing this also writes its lists, so at run time they must be Serializable
     * implementations such as ArrayList; otherwise writing fails with NotSerializableException.
     */
    public static class DataBean implements Serializable {
        private String seat_id;
        private String order_id;
        private List<OrderGoodsBean> order_goods;

        public String getSeat_id() {
            return seat_id;
        }

        public void setSeat_id(String seat_id) {
            this.seat_id = seat_id;
        }

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public List<OrderGoodsBean> getOrder_goods() {
            return order_goods;
        }

        public void setOrder_goods(List<OrderGoodsBean> order_goods) {
            this.order_goods = order_goods;
        }

        /**
         * Must stay Serializable, and so must all four of its field types, because DataBean holds
         * a list of these. A new field of a type that is not Serializable would make writing a
         * DataBean fail.
         */
        public static class OrderGoodsBean implements Serializable {
            private CGoodBean CGood;
            private COrderGoodBean COrderGood;
            /**
             * Optional and null when the line has no attribute set, so read attr_name only after a
             * null check.
             */
            private CGoodsKindBean CGoodsKind;
            /**
             * May be null or empty, so check it before iterating.
             */
            private List<CGoodsComponentBean> CGoodsComponent;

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

            public CGoodsKindBean getCGoodsKind() {
                return CGoodsKind;
            }

            public void setCGoodsKind(CGoodsKindBean CGoodsKind) {
                this.CGoodsKind = CGoodsKind;
            }

            public List<CGoodsComponentBean> getCGoodsComponent() {
                return CGoodsComponent;
            }

            public void setCGoodsComponent(List<CGoodsComponentBean> CGoodsComponent) {
                this.CGoodsComponent = CGoodsComponent;
            }

            public static class CGoodBean implements Serializable {
                private String name;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }
            }

            /**
             * goods_type 为 is_weight 时为称重菜，weight 为 0 时需补录重量。
             */
            public static class COrderGoodBean implements Serializable {
                private String id;
                /**
                 * A string, so the weighed-dish test needs "is_weight".equals(goods_type), which
                 * gives false for null instead of failing.
                 */
                private String goods_type;
                /**
                 * A double, so fractional counts such as 0.5 fit.
                 */
                private double goods_num;
                /**
                 * Defaults to 0.0, so a line whose weight was never set reads the same as one that
                 * still needs a weight entered.
                 */
                private double weight;
                /**
                 * Defaults to false. Its getter is is_give() and its setter is setIs_give(), and
                 * both use this field.
                 */
                private boolean is_give;
                private String remark;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getGoods_type() {
                    return goods_type;
                }

                public void setGoods_type(String goods_type) {
                    this.goods_type = goods_type;
                }

                public double getGoods_num() {
                    return goods_num;
                }

                public void setGoods_num(double goods_num) {
                    this.goods_num = goods_num;
                }

                public double getWeight() {
                    return weight;
                }

                public void setWeight(double weight) {
                    this.weight = weight;
                }

                /**
                 * Returns false unless setIs_give(true) was called.
                 */
                public boolean is_give() {
                    return is_give;
                }

                public void setIs_give(boolean is_give) {
                    this.is_give = is_give;
                }

                public String getRemark() {
                    return remark;
                }

                public void setRemark(String remark) {
                    this.remark = remark;
                }
            }

            public static class CGoodsKindBean implements Serializable {
                private String id;
                private String attr_name;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getAttr_name() {
                    return attr_name;
                }

                public void setAttr_name(String attr_name) {
                    this.attr_name = attr_name;
                }
            }

            /**
             * 套餐里的一道菜。
             */
            public static class CGoodsComponentBean implements Serializable {
                private String id;
                private String name;
                /**
                 * Count of this part as a double, 0.0 when absent, so a count of 2 shows as 2.0
                 * unless it is formatted.
                 */
                private double num;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public double getNum() {
                    return num;
                }

                public void setNum(double num) {
                    this.num = num;
                }
            }
        }
    }
}
