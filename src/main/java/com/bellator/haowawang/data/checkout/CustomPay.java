/*
 * Plain holder for one payment option: a string id, title and type plus a double amount. It
 * extends nothing and implements no interface, so it carries only these four fields.
 */
package com.bellator.haowawang.data.checkout;

/**
 * 自定义支付框里的一种支付方式：第一项是现金，其余为商户自定义的支付（id 为 custom_id），value 为填写的金额。
 */
public class CustomPay {
    private String id;
    private String title;
    private String type;
    /**
     * Stored as double, so amounts such as 0.1 are binary approximations, and summing several
     * values can leave tiny rounding remainders.
     */
    private double value;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }
}
