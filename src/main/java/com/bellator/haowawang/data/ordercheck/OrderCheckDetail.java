/*
 * Holds the details of an order awaiting audit: order info with its table, and a list of dish
 * entries. Each entry bundles the ordered line with its goods, category, kinds, remarks and
 * components. Only COrderGoodAuditBean and its nested types are Serializable, so a single dish
 * entry can travel through Java serialization while DataBean and COrderInfoBean cannot. Every
 * nested type is a plain holder with no checks: prices, counts and weights are doubles that
 * default to 0.0, and ids and names are Strings that default to null.
 */
package com.bellator.haowawang.data.ordercheck;

import com.bellator.haowawang.data.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 待审核订单的详情（微信点餐审核）：COrderInfo 为订单和桌位，COrderGoodAudit 为待审核的各道菜。
 */
public class OrderCheckDetail extends BaseBean {
    /**
     * Null if absent, so check it before descending into COrderInfo or COrderGoodAudit.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * The single order-level record. Unlike the audit entries, it does not implement
         * Serializable, so it stays out of anything sent by Java serialization.
         */
        private COrderInfoBean COrderInfo;
        /**
         * Declared as ArrayList rather than List, so the field's own type is Serializable and can
         * be passed where a Serializable is expected. A null list means the key was never set,
         * which differs from an empty list.
         */
        private ArrayList<COrderGoodAuditBean> COrderGoodAudit;

        public COrderInfoBean getCOrderInfo() {
            return COrderInfo;
        }

        public void setCOrderInfo(COrderInfoBean COrderInfo) {
            this.COrderInfo = COrderInfo;
        }

        /**
         * Returns the stored list itself, not a copy, so changes a caller makes show up in this
         * bean.
         */
        public ArrayList<COrderGoodAuditBean> getCOrderGoodAudit() {
            return COrderGoodAudit;
        }

        public void setCOrderGoodAudit(ArrayList<COrderGoodAuditBean> COrderGoodAudit) {
            this.COrderGoodAudit = COrderGoodAudit;
        }

        public static class COrderInfoBean {
            /**
             * Every order field is a String, including persons, so a head count such as "4" must
             * be parsed before use.
             */
            private String seat_id;
            private String no;
            private String room_type_name;
            private String persons;
            /**
             * Free text that may be null or empty.
             */
            private String mark;

            public String getSeat_id() {
                return seat_id;
            }

            public void setSeat_id(String seat_id) {
                this.seat_id = seat_id;
            }

            public String getNo() {
                return no;
            }

            public void setNo(String no) {
                this.no = no;
            }

            public String getRoom_type_name() {
                return room_type_name;
            }

            public void setRoom_type_name(String room_type_name) {
                this.room_type_name = room_type_name;
            }

            public String getPersons() {
                return persons;
            }

            public void setPersons(String persons) {
                this.persons = persons;
            }

            public String getMark() {
                return mark;
            }

            public void setMark(String mark) {
                this.mark = mark;
            }
        }

        /**
         * 一道待审核的菜：下单记录、商品、分类、规格、备注标签和套餐组件。可随 Intent 传给点菜页。
         */
        public static class COrderGoodAuditBean implements Serializable {
            /**
             * The ordered line itself. Its goods_id and kinds_id are plain Strings that this class
             * never checks against CGood or CGoodsKind.
             */
            private COrderGoodBean COrderGood;
            private CGoodBean CGood;
            private CGoodsCategoryBean CGoodsCategory;
            /**
             * The three list fields are typed as List, so serializing an entry succeeds only if
             * each runtime list is Serializable, as ArrayList and LinkedList are. A null list also
             * serializes.
             */
            private List<CGoodsKindBean> CGoodsKind;
            private List<CGoodsRemarkBean> CGoodsRemark;
            /**
             * Nothing here keeps CGood.has_component in step with whether this list is empty or
             * null.
             */
            private List<CGoodsComponentBean> CGoodsComponent;

            public COrderGoodBean getCOrderGood() {
                return COrderGood;
            }

            public void setCOrderGood(COrderGoodBean COrderGood) {
                this.COrderGood = COrderGood;
            }

            public CGoodBean getCGood() {
                return CGood;
            }

            public void setCGood(CGoodBean CGood) {
                this.CGood = CGood;
            }

            public CGoodsCategoryBean getCGoodsCategory() {
                return CGoodsCategory;
            }

            public void setCGoodsCategory(CGoodsCategoryBean CGoodsCategory) {
                this.CGoodsCategory = CGoodsCategory;
            }

            /**
             * Returns the stored list, not a copy.
             */
            public List<CGoodsKindBean> getCGoodsKind() {
                return CGoodsKind;
            }

            public void setCGoodsKind(List<CGoodsKindBean> CGoodsKind) {
                this.CGoodsKind = CGoodsKind;
            }

            public List<CGoodsRemarkBean> getCGoodsRemark() {
                return CGoodsRemark;
            }

            public void setCGoodsRemark(List<CGoodsRemarkBean> CGoodsRemark) {
                this.CGoodsRemark = CGoodsRemark;
            }

            public List<CGoodsComponentBean> getCGoodsComponent() {
                return CGoodsComponent;
            }

            public void setCGoodsComponent(List<CGoodsComponentBean> CGoodsComponent) {
                this.CGoodsComponent = CGoodsComponent;
            }

            /**
             * With no serialVersionUID declared, any change to these fields alters the derived id,
             * and an older serialized copy of the line then fails to load.
             */
            public static class COrderGoodBean implements Serializable {
                private String id;
                private String goods_id;
                private String kinds_id;
                private String goods_type;
                /**
                 * price, total_price, goods_num and weight are primitive doubles, so an absent
                 * value reads as 0.0, never null. A line with goods_num 0.0 cannot be told apart
                 * from one whose count was missing.
                 */
                private double price;
                /**
                 * Nothing here computes total_price from price. For 2 servings at 18.0 each, the
                 * 36.0 total must already be in the data. Since doubles are binary, 0.1 + 0.2
                 * gives 0.30000000000000004, so sums should be rounded before display.
                 */
                private double total_price;
                /**
                 * A double, so fractional quantities such as 1.5 can be stored. A cast with (int)
                 * truncates toward zero and turns 1.5 into 1.
                 */
                private double goods_num;
                private double weight;
                private String remark;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getGoods_id() {
                    return goods_id;
                }

                public void setGoods_id(String goods_id) {
                    this.goods_id = goods_id;
                }

                public String getKinds_id() {
                    return kinds_id;
                }

                public void setKinds_id(String kinds_id) {
                    this.kinds_id = kinds_id;
                }

                public String getGoods_type() {
                    return goods_type;
                }

                public void setGoods_type(String goods_type) {
                    this.goods_type = goods_type;
                }

                public double getPrice() {
                    return price;
                }

                public void setPrice(double price) {
                    this.price = price;
                }

                public double getTotal_price() {
                    return total_price;
                }

                public void setTotal_price(double total_price) {
                    this.total_price = total_price;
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

                public String getRemark() {
                    return remark;
                }

                public void setRemark(String remark) {
                    this.remark = remark;
                }
            }

            /**
             * The goods record for this line. Its id and COrderGood.goods_id are separate fields
             * that nothing here ties together.
             */
            public static class CGoodBean implements Serializable {
                private String id;
                private String name;
                private String category_id;
                private String unit;
                private String pic_url;
                /**
                 * An int flag that reads as 0 when absent.
                 */
                private int is_recommend;
                /**
                 * A primitive boolean that reads as false when absent.
                 */
                private boolean has_component;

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

                public String getCategory_id() {
                    return category_id;
                }

                public void setCategory_id(String category_id) {
                    this.category_id = category_id;
                }

                public String getUnit() {
                    return unit;
                }

                public void setUnit(String unit) {
                    this.unit = unit;
                }

                public String getPic_url() {
                    return pic_url;
                }

                public void setPic_url(String pic_url) {
                    this.pic_url = pic_url;
                }

                public int getIs_recommend() {
                    return is_recommend;
                }

                public void setIs_recommend(int is_recommend) {
                    this.is_recommend = is_recommend;
                }

                public boolean isHas_component() {
                    return has_component;
                }

                public void setHas_component(boolean has_component) {
                    this.has_component = has_component;
                }
            }

            /**
             * Carries only the category's id and name. CGood.category_id is a separate String with
             * no link enforced here.
             */
            public static class CGoodsCategoryBean implements Serializable {
                private String id;
                private String name;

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
            }

            /**
             * One selectable spec of the goods with its own price. Its goods_id is separate from
             * CGood.id and is not checked against it.
             */
            public static class CGoodsKindBean implements Serializable {
                private String id;
                private String goods_id;
                private String attr_name;
                /**
                 * A primitive double that reads as 0.0 when absent, so a spec with no price cannot
                 * be told apart from a free one.
                 */
                private double price;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getGoods_id() {
                    return goods_id;
                }

                public void setGoods_id(String goods_id) {
                    this.goods_id = goods_id;
                }

                public String getAttr_name() {
                    return attr_name;
                }

                public void setAttr_name(String attr_name) {
                    this.attr_name = attr_name;
                }

                public double getPrice() {
                    return price;
                }

                public void setPrice(double price) {
                    this.price = price;
                }
            }

            /**
             * A remark tag as an id and name pair. The line's free-text remark is a different
             * field, COrderGood.remark.
             */
            public static class CGoodsRemarkBean implements Serializable {
                private String id;
                private String name;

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
            }

            /**
             * One part of a set meal with its quantity.
             */
            public static class CGoodsComponentBean implements Serializable {
                private String id;
                private String name;
                /**
                 * A double quantity, so a part given as 0.5 stays 0.5. An absent value reads as
                 * 0.0.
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
