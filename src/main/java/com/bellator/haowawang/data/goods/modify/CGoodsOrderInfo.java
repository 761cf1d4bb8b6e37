/*
 * Groups the GoodsOrderInfo picks made under one goods type together with a stored count for that
 * type. goodsTypesNum is set on its own and is not derived from the list, so the two can differ
 * unless callers keep them in step.
 */
package com.bellator.haowawang.data.goods.modify;

import com.bellator.haowawang.data.BaseInfo;
import com.bellator.haowawang.data.goods.GoodsOrderInfo;

import java.util.List;

/**
 * Name：商品订单更改的信息
 */
public class CGoodsOrderInfo extends BaseInfo {
    private String goodsType;
    private int goodsTypesNum;
    private List<GoodsOrderInfo> goodsTypeSelected;//此商品类型已被选择的商品
    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public int getGoodsTypesNum() {
        return goodsTypesNum;
    }

    public void setGoodsTypesNum(int goodsTypesNum) {
        this.goodsTypesNum = goodsTypesNum;
    }

    public List<GoodsOrderInfo> getGoodsTypeSelected() {
        return goodsTypeSelected;
    }

    public void setGoodsTypeSelected(List<GoodsOrderInfo> goodsTypeSelected) {
        this.goodsTypeSelected = goodsTypeSelected;
    }
}
