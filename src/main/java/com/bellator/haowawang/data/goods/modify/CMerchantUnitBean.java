/*
 * Holds only the unit name, stored and returned unchanged by its single getter and setter pair.
 */
package com.bellator.haowawang.data.goods.modify;

import com.bellator.haowawang.data.BaseInfo;

/**
 * 商品单位（CMerchantUnit），只用单位名。
 */
public class CMerchantUnitBean extends BaseInfo {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
