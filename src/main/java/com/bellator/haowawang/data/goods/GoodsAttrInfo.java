/*
 * Stores a spec with an id, a goods id, a name and a double price. equals and hashCode both rest
 * only on id, so they agree with each other. name, price and goods_id play no part, and two specs
 * with null ids count as equal.
 */
package com.bellator.haowawang.data.goods;

import com.bellator.haowawang.data.BaseInfo;

/**
 * 菜品规格（CGoodsKind）：id 为规格 id（下单的 kinds_id），attr_name 为规格名，price 为规格价。
 * 同一规格 id 视为同一规格，用于合并购物车里相同的点菜行。
 */
public class GoodsAttrInfo extends BaseInfo {
    private String id;
    private String goods_id;
    private String attr_name;
    private double price;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getAttr_name() {
        return attr_name;
    }

    public void setAttr_name(String attr_name) {
        this.attr_name = attr_name;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    /**
     * The getClass comparison rather than instanceof means an instance of a subclass never equals
     * a plain GoodsAttrInfo, even with the same id.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        GoodsAttrInfo other = (GoodsAttrInfo) obj;
        return id == null ? other.id == null : id.equals(other.id);
    }

    /**
     * Returns 0 for a null id, matching equals, where two null ids are equal. For example, two
     * specs with id "12" but different prices hash alike, and the second add to a HashSet returns
     * false.
     */
    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
