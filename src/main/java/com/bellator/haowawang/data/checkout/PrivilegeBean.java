/*
 * Adds a name string to whatever BaseInfo provides, exposed through one plain getter and setter.
 */
package com.bellator.haowawang.data.checkout;

import com.bellator.haowawang.data.BaseInfo;

/**
 * 订单已用的权限折扣。
 */
public class PrivilegeBean extends BaseInfo {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
