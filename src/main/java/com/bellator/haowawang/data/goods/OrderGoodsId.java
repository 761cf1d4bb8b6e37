/*
 * Pairs an id string with an int count. The count defaults to 0 and has no checks, so zero or
 * negative values pass through unchanged.
 */
package com.bellator.haowawang.data.goods;

import com.bellator.haowawang.data.BaseInfo;

/**
 * 转台时要带走的一条下单记录和份数。
 */
public class OrderGoodsId extends BaseInfo {
    private String id;
    private int num;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
