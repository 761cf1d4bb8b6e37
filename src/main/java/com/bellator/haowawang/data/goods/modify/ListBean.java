/*
 * Holds one set-meal component dish and defines equality by component_goods_id, goods_id and num
 * only, so id, group_id, name and selected never affect a comparison. Because equals and hashCode
 * read the same three fields, instances behave consistently as HashSet members and map keys.
 */
package com.bellator.haowawang.data.goods.modify;

import com.bellator.haowawang.data.BaseInfo;

/**
 * 套餐组件里的一道可选或固定的菜：component_goods_id 为组件菜的商品 id，num 为份数，selected 为点菜时是否选中。
 * 组件菜相同、份数相同的两项视为同一项，用于比较两份套餐的组成是否一样。
 */
public class ListBean extends BaseInfo {
    private String id;
    private String group_id;
    private String goods_id;
    private String component_goods_id;
    private String name;
    private double num;
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getComponent_goods_id() {
        return component_goods_id;
    }

    public void setComponent_goods_id(String component_goods_id) {
        this.component_goods_id = component_goods_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getNum() {
        return num;
    }

    public void setNum(double num) {
        this.num = num;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Example: two items with component_goods_id "12", goods_id "5" and num 1.0 are equal even if
     * only one is selected and their ids differ; num goes through Double.compare, so 0.0 and -0.0
     * differ while NaN equals NaN.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ListBean other = (ListBean) obj;
        return same(component_goods_id, other.component_goods_id) && same(goods_id, other.goods_id)
                && Double.compare(num, other.num) == 0;
    }

    /**
     * Mixes the two id hashes with 31 and folds num's 64 bits into an int as Double.hashCode does,
     * so equal items always hash alike; changing any of the three fields after insertion into a
     * hash set changes the hash and strands the item.
     */
    @Override
    public int hashCode() {
        int result = component_goods_id == null ? 0 : component_goods_id.hashCode();
        result = 31 * result + (goods_id == null ? 0 : goods_id.hashCode());
        long bits = Double.doubleToLongBits(num);
        return 31 * result + (int) (bits ^ (bits >>> 32));
    }

    /**
     * Null-safe string comparison: two nulls match, a single null does not.
     */
    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
