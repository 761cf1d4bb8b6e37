/*
 * One item inside a dish's detail_goods: an id, a name and a count. num is a primitive int, so it
 * reads 0 when never set.
 */
package com.bellator.haowawang.data;

/**
 * 订单里一道菜的 detail_goods 的一项（套餐内的菜）：退菜时随请求提交，转菜、划菜时显示。
 */
public class GiveBackComponent extends BaseInfo {
    private String id;
    private String name;
    private int num;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
