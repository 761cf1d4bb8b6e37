/*
 * Holds one category entry for a list: two id strings, a display name, a goods count, a start
 * position and two flags. selected starts false and initData starts true through its field
 * initialiser. A freshly built instance therefore reports isInitData() true until
 * setInitData(false) is called, and no code here resets it.
 */
package com.bellator.haowawang.data.goods;

import com.bellator.haowawang.data.BaseInfo;

/**
 * 点菜页左侧的一个菜品分类。categoryId 为分类 id，category_id 为该分类下菜品所带的分类 id（推荐分类两者都为 "0"）；
 * goodsNum 为分类下的菜品数，firstGoodsPosition 为它第一道菜在菜品列表中的位置，initData 为分页模式下是否还要加载（新建时为是，第一页到后为否）。
 */
public class GoodsTypeInfo extends BaseInfo {
    private String categoryId;
    private String category_id;
    private String categoryName;
    /**
     * Plain int count that reads 0 when unset; nothing ties it to the number of goods actually
     * held elsewhere.
     */
    private int goodsNum;
    /**
     * Plain int position with no bound check; it reads 0 when unset, the same value as a real
     * first position of 0.
     */
    private int firstGoodsPosition;
    /**
     * False by default, and nothing here keeps only one entry selected across a list.
     */
    private boolean selected;
    /**
     * The only field with an initialiser, so an unset value reads true rather than the Java
     * default false.
     */
    private boolean initData = true;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(int goodsNum) {
        this.goodsNum = goodsNum;
    }

    public int getFirstGoodsPosition() {
        return firstGoodsPosition;
    }

    public void setFirstGoodsPosition(int firstGoodsPosition) {
        this.firstGoodsPosition = firstGoodsPosition;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isInitData() {
        return initData;
    }

    public void setInitData(boolean initData) {
        this.initData = initData;
    }
}
