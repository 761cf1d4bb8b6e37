/*
 * Flat record for one dish in an order submission. It holds an int line id, string ids, an int
 * count, a string weight, a double price, an int gift flag, a remark, the combo contents as text,
 * and three operator fields. It extends nothing and performs no checks, so the caller must fill a
 * consistent set of values.
 */
package com.bellator.haowawang.data.goods;

/**
 * 快餐下单时提交的一道菜；detail_goods 为套餐内容的 JSON 文本。
 */
public class Goods {
    /**
     * Primitive int, 0 when unset, and separate from the string goods_id below.
     */
    private int id;
    private String action;
    /**
     * Named in camelCase while the other fields use snake_case; the accessors follow the same
     * camelCase spelling.
     */
    private String seatId;
    private String goods_id;
    private String goods_type;
    private String kinds_id;
    /**
     * Int count, so fractional amounts cannot be stored here; weight is a separate text field.
     */
    private int number;
    /**
     * Kept as a String, so it is passed on unparsed and is null when unset.
     */
    private String weight;
    /**
     * Double price: 0.0 when unset, with binary rounding for values such as 0.1.
     */
    private double price;
    /**
     * Stored as int rather than boolean, so any int value is accepted without complaint.
     */
    private int is_give;
    private String remark;
    /**
     * Kept as one string that is neither parsed nor validated here, so malformed content passes
     * through unchanged.
     */
    private String detail_goods;
    private String operate_from;
    private String operate_staff_id;
    private String operate_user_id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getSeatId() {
        return seatId;
    }

    public void setSeatId(String seatId) {
        this.seatId = seatId;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_type() {
        return goods_type;
    }

    public void setGoods_type(String goods_type) {
        this.goods_type = goods_type;
    }

    public String getKinds_id() {
        return kinds_id;
    }

    public void setKinds_id(String kinds_id) {
        this.kinds_id = kinds_id;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getIs_give() {
        return is_give;
    }

    public void setIs_give(int is_give) {
        this.is_give = is_give;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getDetail_goods() {
        return detail_goods;
    }

    public void setDetail_goods(String detail_goods) {
        this.detail_goods = detail_goods;
    }

    public String getOperate_from() {
        return operate_from;
    }

    public void setOperate_from(String operate_from) {
        this.operate_from = operate_from;
    }

    public String getOperate_staff_id() {
        return operate_staff_id;
    }

    public void setOperate_staff_id(String operate_staff_id) {
        this.operate_staff_id = operate_staff_id;
    }

    public String getOperate_user_id() {
        return operate_user_id;
    }

    public void setOperate_user_id(String operate_user_id) {
        this.operate_user_id = operate_user_id;
    }
}
