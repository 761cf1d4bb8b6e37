/*
 * Bundles one dish line: the goods record, the per-order record, the chosen spec, the owning order
 * id and a grouping label. Each is set and read on its own, and nothing here checks that the five
 * agree with one another, for example that the order record belongs to orderId.
 */
package com.bellator.haowawang.data.checkout;

import com.bellator.haowawang.data.BaseInfo;
import com.bellator.haowawang.data.goods.GoodsAttrInfo;
import com.bellator.haowawang.data.goods.GoodsInfo;
import com.bellator.haowawang.data.goods.modify.COrderGoodsInfo;

/**
 * 结账、退菜页里订单中的一道菜：商品、下单记录、规格，以及所属订单和分类名。
 */
public class CheckOutGoodsInfo extends BaseInfo {
    private GoodsInfo goodsInfo;
    /**
     * The accessors are spelled getcOrderGood and setcOrderGood with a lowercase c, so callers and
     * any name-based mapping must use that exact spelling.
     */
    private COrderGoodsInfo cOrderGood;
    private GoodsAttrInfo attrInfo;
    /**
     * Plain string with no link enforced to cOrderGood; it stays null until set.
     */
    private String orderId;
    private String type;//所属分类名，退菜列表按它分组

    public GoodsInfo getGoodsInfo() {
        return goodsInfo;
    }

    public void setGoodsInfo(GoodsInfo goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    public COrderGoodsInfo getcOrderGood() {
        return cOrderGood;
    }

    public void setcOrderGood(COrderGoodsInfo cOrderGood) {
        this.cOrderGood = cOrderGood;
    }

    public GoodsAttrInfo getAttrInfo() {
        return attrInfo;
    }

    public void setAttrInfo(GoodsAttrInfo attrInfo) {
        this.attrInfo = attrInfo;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
