/*
 * Holds two strings, an id and a weight value. The weight stays text, so nothing here checks that
 * it parses as a number.
 */
package com.bellator.haowawang.data.checkout;

/**
 * 一道称重菜（下单记录 id）和补录的重量。
 */
public class GoodsWeightRevised {
    private String id;
    private String value;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
