/*
 * Holds one order item as a serializable bean with no logic: its goods, its attributes, its remark
 * list and whether it is shown open.
 */
package com.bellator.haowawang.data.goods;

import com.bellator.haowawang.data.BaseInfo;

import java.util.ArrayList;
import java.util.List;

public class GOrderItemInfo extends BaseInfo {

	private static final long serialVersionUID = 2170401436025882860L;
	
	/**
	 * Package-private, so classes in this package can read it directly as well as through the
	 * accessors.
	 */
	GoodsInfo goodsInfo ;
	OrderAttrInfo orderAttrList;
	/**
	 * Starts as an empty list, so getRemarkInfo is non-null unless setRemarkInfo is given null.
	 */
	List<GoodsRemarkInfo> remarkInfo = new ArrayList<GoodsRemarkInfo>();
	private boolean isOpen = false;

	public GoodsInfo getGoodsInfo() {
		return goodsInfo;
	}

	public void setGoodsInfo(GoodsInfo goodsInfo) {
		this.goodsInfo = goodsInfo;
	}

	public OrderAttrInfo getOrderAttrList() {
		return orderAttrList;
	}

	public void setOrderAttrList(OrderAttrInfo orderAttrList) {
		this.orderAttrList = orderAttrList;
	}

	public List<GoodsRemarkInfo> getRemarkInfo() {
		return remarkInfo;
	}

	public void setRemarkInfo(List<GoodsRemarkInfo> remarkInfo) {
		this.remarkInfo = remarkInfo;
	}

	public boolean isOpen() {
		return isOpen;
	}

	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}
}
