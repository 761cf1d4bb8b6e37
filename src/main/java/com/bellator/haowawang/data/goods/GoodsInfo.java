/*
 * Describes one goods item for ordering: identity, category, price, type, attribute arrays and
 * flags, remarks, attributes, type info, disabled and unit beans, components, plus a running order
 * count. Apart from addNum and reduceNum, which change orderNum, every method only stores or
 * returns a value. Object and list fields start null, while counters and flags start at zero or
 * false.
 */
package com.bellator.haowawang.data.goods;

import com.bellator.haowawang.data.BaseInfo;
import com.bellator.haowawang.data.goods.modify.CGoodsComponent;
import com.bellator.haowawang.data.goods.modify.CGoodsDisabledBean;

import java.util.List;

public class GoodsInfo extends BaseInfo {
	private static final long serialVersionUID = -4737667222351531474L;
	private String id;
	private String category_id;
	private String name;
	private double sell_price;
	private String goods_type;
	private String[] attr1;
	private String[] attr2;
	/**
	 * Starts at 0; nothing in this class bounds it against the length of attr1 or attr2.
	 */
	private int currentPosition = 0;
	/**
	 * These flags are stored apart from attr1 and attr2, so a flag and its array can disagree
	 * unless callers keep them in step.
	 */
	private boolean is_attr1 = false;
	private boolean is_attr2 = false;
	/**
	 * Changed by setOrderNum, addNum and reduceNum. reduceNum keeps it from going below 0, but
	 * setOrderNum accepts any value.
	 */
	private int orderNum = 0;
	private String url;
	/**
	 * Stored as an int rather than a boolean, and reads 0 when never set.
	 */
	private int isRecommend ;
	/**
	 * Starts null, unlike the remark list in GOrderItemInfo, which starts empty.
	 */
	private List<GoodsRemarkInfo> remarkInfo;
	private List<GoodsAttrInfo> attrInfo;
	private GoodsTypeInfo goodsTypeInfo;
	private CGoodsDisabledBean mCGoodsDisabledBean;
	private com.bellator.haowawang.data.goods.modify.CMerchantUnitBean mCMerchantUnitBean;
	private String unit;
	private boolean has_component;
	private List<CGoodsComponent> mCGoodsComponents;


	public boolean isIs_attr1() {
		return is_attr1;
	}

	public void setIs_attr1(boolean is_attr1) {
		this.is_attr1 = is_attr1;
	}

	public boolean isIs_attr2() {
		return is_attr2;
	}

	public void setIs_attr2(boolean is_attr2) {
		this.is_attr2 = is_attr2;
	}

	public List<GoodsRemarkInfo> getRemarkInfo() {
		return remarkInfo;
	}

	public void setRemarkInfo(List<GoodsRemarkInfo> remarkInfo) {
		this.remarkInfo = remarkInfo;
	}

	public List<GoodsAttrInfo> getAttrInfo() {
		return attrInfo;
	}

	public void setAttrInfo(List<GoodsAttrInfo> attrInfo) {
		this.attrInfo = attrInfo;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public GoodsTypeInfo getGoodsTypeInfo() {
		return goodsTypeInfo;
	}

	public void setGoodsTypeInfo(GoodsTypeInfo goodsTypeInfo) {
		this.goodsTypeInfo = goodsTypeInfo;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCategory_id() {
		return category_id;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getSell_price() {
		return sell_price;
	}

	public void setSell_price(double sell_price) {
		this.sell_price = sell_price;
	}

	/**
	 * Static, so it returns the class's serialization version without needing an instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String[] getAttr2() {
		return attr2;
	}

	public void setAttr2(String[] attr2) {
		this.attr2 = attr2;
	}

	public String[] getAttr1() {
		return attr1;
	}

	public void setAttr1(String[] attr1) {
		this.attr1 = attr1;
	}

	public int getCurrentPosition() {
		return currentPosition;
	}

	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
	}

	public int getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}

	/**
	 * Decrements only while the count is positive, so 2 becomes 1 and 0 stays 0. It returns the
	 * count after the change.
	 */
	public int reduceNum() {
		if (orderNum > 0) {
			orderNum--;
		}
		return orderNum;
	}

	/**
	 * Has no upper limit and returns the new count, so 3 becomes 4. A caller that wants a maximum
	 * must check it.
	 */
	public int addNum() {
		orderNum++;
		return orderNum;
	}

	public String getGoods_type() {
		return goods_type;
	}

	public void setGoods_type(String goods_type) {
		this.goods_type = goods_type;
	}

	public int getIsRecommend() {
		return isRecommend;
	}

	public void setIsRecommend(int isRecommend) {
		this.isRecommend = isRecommend;
	}

	public com.bellator.haowawang.data.goods.modify.CMerchantUnitBean getmCMerchantUnitBean() {
		return mCMerchantUnitBean;
	}

	public void setmCMerchantUnitBean(com.bellator.haowawang.data.goods.modify.CMerchantUnitBean mCMerchantUnitBean) {
		this.mCMerchantUnitBean = mCMerchantUnitBean;
	}

	public CGoodsDisabledBean getmCGoodsDisabledBean() {
		return mCGoodsDisabledBean;
	}

	public void setmCGoodsDisabledBean(CGoodsDisabledBean mCGoodsDisabledBean) {
		this.mCGoodsDisabledBean = mCGoodsDisabledBean;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public boolean isHas_component() {
		return has_component;
	}

	public void setHas_component(boolean has_component) {
		this.has_component = has_component;
	}

	public List<CGoodsComponent> getmCGoodsComponents() {
		return mCGoodsComponents;
	}

	public void setmCGoodsComponents(List<CGoodsComponent> mCGoodsComponents) {
		this.mCGoodsComponents = mCGoodsComponents;
	}
}
