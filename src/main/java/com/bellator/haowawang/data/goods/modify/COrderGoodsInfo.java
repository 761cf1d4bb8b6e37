/*
 * Holds one order line as private fields with paired getters and setters, plus detail_goods, a
 * public List of GiveBackComponent that is read and written directly with no accessor. Nothing
 * here validates or links the values: goods_num, weight and the two prices are stored
 * independently, so any total is worked out by the caller.
 */
package com.bellator.haowawang.data.goods.modify;

import com.bellator.haowawang.data.BaseInfo;
import com.bellator.haowawang.data.GiveBackComponent;

import java.util.List;

/**
 * 订单里的一条下单记录（COrderGood）：份数 goods_num、称重菜的重量 weight、是否赠送 is_give 等。
 * detail_goods 为单品赠菜（套餐里的菜），退菜时随请求提交。
 */
public class COrderGoodsInfo extends BaseInfo {
    private String id;
    private String goods_id;
    private String kinds_id;
    private String goods_type;
    /**
     * price is text while sell_price is a double, so parse price before comparing or combining it
     * with sell_price.
     */
    private String price;
    private double sell_price;
    /**
     * goods_num and weight are doubles, so fractional amounts such as 1.5 fit; both read 0.0 when
     * never set.
     */
    private double goods_num;
    private double weight;
    /**
     * Both flags are primitive booleans that read false when never set.
     */
    private boolean is_give;
    private boolean is_temp_change_price;
    private String remark;
    private String mark;
    private String operate_remark;
    /**
     * Public and without an accessor, so it stays null unless assigned; code that iterates it must
     * check for null first.
     */
    public List<GiveBackComponent> detail_goods;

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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public double getSell_price() {
        return sell_price;
    }

    public void setSell_price(double sell_price) {
        this.sell_price = sell_price;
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

    public boolean getIs_give() {
        return is_give;
    }

    public void setIs_give(boolean is_give) {
        this.is_give = is_give;
    }

    public boolean getIs_temp_change_price() {
        return is_temp_change_price;
    }

    public void setIs_temp_change_price(boolean is_temp_change_price) {
        this.is_temp_change_price = is_temp_change_price;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getOperate_remark() {
        return operate_remark;
    }

    public void setOperate_remark(String operate_remark) {
        this.operate_remark = operate_remark;
    }
}
