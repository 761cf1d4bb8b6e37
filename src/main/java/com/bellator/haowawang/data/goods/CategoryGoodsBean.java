/*
 * Pairs one goods type with the list of goods under it. Both fields start null and are stored and
 * returned as given, with no checks.
 */
package com.bellator.haowawang.data.goods;

import java.util.List;

public class CategoryGoodsBean {

	private GoodsTypeInfo mGoodsTypeInfo;
	private List<GoodsInfo> mGoodsInfos;

	public GoodsTypeInfo getmGoodsTypeInfo() {
		return mGoodsTypeInfo;
	}

	public void setmGoodsTypeInfo(GoodsTypeInfo mGoodsTypeInfo) {
		this.mGoodsTypeInfo = mGoodsTypeInfo;
	}

	public List<GoodsInfo> getmGoodsInfos() {
		return mGoodsInfos;
	}

	public void setmGoodsInfos(List<GoodsInfo> mGoodsInfos) {
		this.mGoodsInfos = mGoodsInfos;
	}
}
