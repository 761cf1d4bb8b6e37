/*
 * Nests a list of GoodsBean under DataBean, read as getData().getGoods(). Each GoodsBean describes
 * one ordered line with a double number, a separate int max_number, a weight, a mark, two boolean
 * flags and a list of GiveBackComponent sub-items. The two counts are independent fields: setting
 * number does not update max_number, and nothing here keeps number at or below max_number.
 */
package com.bellator.haowawang.data.goods;

import com.bellator.haowawang.data.BaseBean;
import com.bellator.haowawang.data.GiveBackComponent;

import java.util.List;

/**
 * 桌上已点的菜，用于转菜和划菜。number 可被改成要转的份数，max_number 记住原有份数。
 */
public class TurnGoods extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<GoodsBean> goods;

        public List<GoodsBean> getGoods() {
            return goods;
        }

        public void setGoods(List<GoodsBean> goods) {
            this.goods = goods;
        }

        public static class GoodsBean {
            private String id;
            private String name;
            private String goods_type;
            /**
             * Double, so part portions fit; it can be changed after loading without touching
             * max_number.
             */
            private double number;
            /**
             * Int while number is a double, so copying number into it needs an explicit cast that
             * drops the fraction; for example, 1.5 becomes 1.
             */
            private int max_number;
            /**
             * Double weight that reads 0.0 when unset, kept apart from number.
             */
            private double weight;
            private String mark;
            /**
             * Boolean here, whereas Goods keeps is_give as an int, so moving a value between the
             * two needs an explicit mapping.
             */
            private boolean is_give;
            private boolean is_huacai;//是否已上菜（划菜）
            /**
             * Stored as the given list reference; it is null when unset, so a reader must check
             * before iterating.
             */
            private List<GiveBackComponent> detail_goods;//套餐里的菜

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

            public String getGoods_type() {
                return goods_type;
            }

            public void setGoods_type(String goods_type) {
                this.goods_type = goods_type;
            }

            public double getNumber() {
                return number;
            }

            public void setNumber(double number) {
                this.number = number;
            }

            public int getMax_number() {
                return max_number;
            }

            public void setMax_number(int max_number) {
                this.max_number = max_number;
            }

            public double getWeight() {
                return weight;
            }

            public void setWeight(double weight) {
                this.weight = weight;
            }

            public String getMark() {
                return mark;
            }

            public void setMark(String mark) {
                this.mark = mark;
            }

            public boolean isIs_give() {
                return is_give;
            }

            public void setIs_give(boolean is_give) {
                this.is_give = is_give;
            }

            public boolean isIs_huacai() {
                return is_huacai;
            }

            public void setIs_huacai(boolean is_huacai) {
                this.is_huacai = is_huacai;
            }

            public List<GiveBackComponent> getDetail_goods() {
                return detail_goods;
            }

            public void setDetail_goods(List<GiveBackComponent> detail_goods) {
                this.detail_goods = detail_goods;
            }
        }
    }
}
