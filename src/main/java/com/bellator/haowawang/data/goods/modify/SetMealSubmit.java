/*
 * Plain holder of four fields with paired accessors; it neither extends BaseInfo nor implements
 * Serializable.
 */
package com.bellator.haowawang.data.goods.modify;

/**
 * 下单时提交的套餐内的一道菜（detail_goods 的一项）；新下的菜 detail_id 为空。
 */
public class SetMealSubmit {
    /**
     * num is an int, unlike the double counts in ListBean, so fractional counts cannot be carried
     * here.
     */
    private String detail_id;
    private String id;
    private String name;
    private int num;

    public String getDetail_id() {
        return detail_id;
    }

    public void setDetail_id(String detail_id) {
        this.detail_id = detail_id;
    }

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
