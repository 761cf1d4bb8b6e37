/*
 * Describes a snack order as a row of the dhroid table named orderinfo. Its fields are a long
 * primary key, merchant, name, type, a goods list held as one string, a put time, a mark, and
 * snack serial, seat and order ids. Every field is public and also has a getter and setter, so
 * reading or writing it either way has the same effect.
 */
package com.bellator.haowawang.data.snack;

import com.bellator.haowawang.data.BaseInfo;

import net.duohuo.dhroid.db.ann.Column;
import net.duohuo.dhroid.db.ann.Entity;

@Entity(table = "orderinfo")
public class OrderPutInfo extends BaseInfo{
    /**
     * Marks _id as the table's primary key for the dhroid mapper; it is 0 on a new object until
     * set.
     */
    @Column(pk = true)
    public long _id;

    public String merchant_user;
    public String name;
    public String type;
    /**
     * The goods list is stored as a single string rather than a collection, so any structure in it
     * is built and read outside this class.
     */
    public String goods_list_json;
    public long order_put_time;
    public String order_mark;

    public String snack_serial;
    public String snack_seat_id;

    public String snack_order_id;


    public String getSnack_order_id() {
        return snack_order_id;
    }

    public void setSnack_order_id(String snack_order_id) {
        this.snack_order_id = snack_order_id;
    }

    public String getSnack_serial() {
        return snack_serial;
    }

    public void setSnack_serial(String snack_serial) {
        this.snack_serial = snack_serial;
    }

    public String getSnack_seat_id() {
        return snack_seat_id;
    }

    public void setSnack_seat_id(String snack_seat_id) {
        this.snack_seat_id = snack_seat_id;
    }

    public long getOrder_put_time() {
        return order_put_time;
    }

    public void setOrder_put_time(long order_put_time) {
        this.order_put_time = order_put_time;
    }

    public String getOrder_mark() {
        return order_mark;
    }

    public void setOrder_mark(String order_mark) {
        this.order_mark = order_mark;
    }

    public String getMerchant_user() {
        return merchant_user;
    }

    public void setMerchant_user(String merchant_user) {
        this.merchant_user = merchant_user;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getGoods_list_json() {
        return goods_list_json;
    }

    public void setGoods_list_json(String goods_list_json) {
        this.goods_list_json = goods_list_json;
    }


    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

}
