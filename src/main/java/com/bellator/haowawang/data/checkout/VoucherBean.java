/*
 * Adds a rule text to what BaseInfo provides, exposed only through one plain getter and setter.
 */
package com.bellator.haowawang.data.checkout;

import com.bellator.haowawang.data.BaseInfo;

/**
 * 订单已用的优惠券，rule 为优惠规则的说明。
 */
public class VoucherBean extends BaseInfo {
    private String rule;

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }
}
