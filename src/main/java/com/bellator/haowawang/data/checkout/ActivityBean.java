/*
 * Keeps a name string alongside whatever BaseInfo provides, read and written through one plain
 * getter and setter pair.
 */
package com.bellator.haowawang.data.checkout;

import com.bellator.haowawang.data.BaseInfo;

/**
 * 订单参加的充值优惠活动。
 */
public class ActivityBean extends BaseInfo {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
