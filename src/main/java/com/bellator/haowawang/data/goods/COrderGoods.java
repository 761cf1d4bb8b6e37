/*
 * Represents one ordered goods line: the goods bean, chosen kind, remark and component lists,
 * quantity, free-text remark, weight and a print reminder setting. equals compares the goods id
 * first, then either the components or the kind, and then the remarks. hashCode uses only the
 * goods id. Both methods need mCGoodBean, its CGood and a non-null id, or they throw
 * NullPointerException.
 */
package com.bellator.haowawang.data.goods;

import com.bellator.haowawang.data.seatorder.GoodsListBase;
import com.bellator.haowawang.util.CollectionUtils;
import com.bellator.haowawang.util.StringUtils;

import java.util.List;

public class COrderGoods {
	private GoodsListBase.DataBean.GoodsBean mCGoodBean;
	private GoodsListBase.DataBean.GoodsBean.CGoodsKindBean mCGoodsKindBean;
	private List<GoodsListBase.DataBean.GoodsBean.CGoodsRemarkBean> CGoodsRemark;
	private List<GoodsListBase.CGoodsComponentBean> CGoodsComponent;
	// 菜品数量
	private int order_num;
	// 菜品备注内容
	private String goods_remark;
	// 菜品公斤数
	private double weight;
	//打印提醒配置
	private String reminder_status = "ji_qi";

	public String getReminder_status() {
		return reminder_status;
	}

	public void setReminder_status(String reminder_status) {
		this.reminder_status = reminder_status;
	}

	public GoodsListBase.DataBean.GoodsBean getmCGoodBean() {
		return mCGoodBean;
	}

	public void setmCGoodBean(GoodsListBase.DataBean.GoodsBean mCGoodBean) {
		this.mCGoodBean = mCGoodBean;
	}

	public GoodsListBase.DataBean.GoodsBean.CGoodsKindBean getmCGoodsKindBean() {
		return mCGoodsKindBean;
	}

	public void setmCGoodsKindBean(GoodsListBase.DataBean.GoodsBean.CGoodsKindBean mCGoodsKindBean) {
		this.mCGoodsKindBean = mCGoodsKindBean;
	}

	public List<GoodsListBase.DataBean.GoodsBean.CGoodsRemarkBean> getCGoodsRemark() {
		return CGoodsRemark;
	}

	public void setCGoodsRemark(List<GoodsListBase.DataBean.GoodsBean.CGoodsRemarkBean> CGoodsRemark) {
		this.CGoodsRemark = CGoodsRemark;
	}

	public List<GoodsListBase.CGoodsComponentBean> getCGoodsComponent() {
		return CGoodsComponent;
	}

	public void setCGoodsComponent(List<GoodsListBase.CGoodsComponentBean> CGoodsComponent) {
		this.CGoodsComponent = CGoodsComponent;
	}

	public int getOrder_num() {
		return order_num;
	}

	public void setOrder_num(int order_num) {
		this.order_num = order_num;
	}

	public String getGoods_remark() {
		return goods_remark;
	}

	public void setGoods_remark(String goods_remark) {
		this.goods_remark = goods_remark;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	@Override
	public int hashCode() {
		// Only the goods id feeds the hash, and equals first requires equal ids, so lines that
		// equals treats as the same always share a hash.
		final int prime = 31;
		int result = 1;
		result = prime * result + mCGoodBean.getCGood().getId().hashCode();
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null || getClass() != obj.getClass()) return false;
		COrderGoods other = (COrderGoods) obj;
		{
		    if (mCGoodBean.getCGood().getId().equals(other.getmCGoodBean().getCGood().getId())) {
			// The goods type and has_component flag are read from the other line. When the other
			// line is a weighted item (type is_weight), two distinct line objects are never equal,
			// even with the same id, so each weighing stays its own line.
			if ("is_weight".equals(other.mCGoodBean.getCGood().getGoods_type())) {
				return false;
			}
			if (other.getmCGoodBean().getCGood().isHas_component()) {
				if (!isComponentSame(other)
					|| !isMarksTheSame(other)) { return false; }
			} else {
				// Without components, the kinds must both be null or be equal, and the remarks
				// must match. For example, the same id with no kind on either side and no remarks
				// gives true.
				if (getmCGoodsKindBean() == null) {
					if (other.getmCGoodsKindBean() != null) return false;
						return isMarksTheSame(other);
				} else if (other.getmCGoodsKindBean() == null) { return false; }
				else if (!getmCGoodsKindBean().equals(other.getmCGoodsKindBean())
					|| !isMarksTheSame(other)) {
					return false;
				}
			}
		} else {
		    return false;
		}
		}
		return true;
	}

	/**
	 * Matches when both component lists are empty by CollectionUtils.isEmpty, or when this list is
	 * non-empty and equals the other's. If only this list is empty, the result is false.
	 */
	private boolean isComponentSame(COrderGoods info) {
		if (CollectionUtils.isEmpty(getCGoodsComponent())
				&& CollectionUtils.isEmpty(info.getCGoodsComponent())) {
			return true;
		} else if (!CollectionUtils.isEmpty(getCGoodsComponent())) {
			if (!getCGoodsComponent().equals(info.getCGoodsComponent())) {
				return false;
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * The remark text must be empty on both sides or equal, and then the remark lists must both be
	 * empty or equal. For example, "less salt" on both with no remark list on either returns true,
	 * while "less salt" against empty text returns false.
	 */
	public boolean isMarksTheSame(COrderGoods info) {
		if (StringUtils.isEmpty(info.getGoods_remark())) {
			if (StringUtils.isEmpty(getGoods_remark())) {
				if (!CollectionUtils.isEmpty(getCGoodsRemark())) {
					if (!getCGoodsRemark().equals(info.getCGoodsRemark())) {
						return false;
					} else return true;
				} else {
					if (!CollectionUtils.isEmpty(info.getCGoodsRemark())) {
						return false;
					} else return true;
				}
			} else return false;
		} else {
			if (info.getGoods_remark().equals(getGoods_remark())) {
				if (!CollectionUtils.isEmpty(getCGoodsRemark())) {
					if (!getCGoodsRemark().equals(info.getCGoodsRemark())) {
						return false;
					} else return true;
				} else {
					if (!CollectionUtils.isEmpty(info.getCGoodsRemark())) {
						return false;
					} else return true;
				}
			} else return false;
		}
	}
}
