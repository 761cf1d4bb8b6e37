/*
 * Groups a category name with its list of ordered items, each reusing the checkout item type, so
 * the item data is shared with checkout rather than copied into a new type.
 */
package com.bellator.haowawang.data.rgoods;

import com.bellator.haowawang.data.BaseInfo;
import com.bellator.haowawang.data.checkout.CheckOutGoodsInfo;

import java.util.List;

/**
 * 退菜页的一个菜品分类和它下面订单里的菜。
 */
public class RGoodsTypeInfo extends BaseInfo {
    private String name;
    /**
     * Starts null; callers must set a list before iterating.
     */
    private List<CheckOutGoodsInfo> list;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CheckOutGoodsInfo> getList() {
        return list;
    }

    public void setList(List<CheckOutGoodsInfo> list) {
        this.list = list;
    }
}
