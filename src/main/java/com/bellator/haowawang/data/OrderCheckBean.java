/*
 * Holds the goods items and a remark for an order check, with plain getters and setters over both
 * fields.
 */
package com.bellator.haowawang.data;

import com.bellator.haowawang.data.ordercheck.OrderCheckDetail;

import java.util.ArrayList;

/**
 * 账单的一些初始化bean
 */

public class OrderCheckBean extends BaseInfo {

  /**
   * Null until set; the getter returns this same list, so changes made through it reach the bean.
   */
  private ArrayList<OrderCheckDetail.DataBean.COrderGoodAuditBean.COrderGoodBean> mCOrderGoodBeans;
  private String orderRemark;


  public ArrayList<OrderCheckDetail.DataBean.COrderGoodAuditBean.COrderGoodBean> getmCOrderGoodBeans() {
    return mCOrderGoodBeans;
  }

  public void setmCOrderGoodBeans(ArrayList<OrderCheckDetail.DataBean.COrderGoodAuditBean.COrderGoodBean> mCOrderGoodBeans) {
    this.mCOrderGoodBeans = mCOrderGoodBeans;
  }

  public String getOrderRemark() {
    return orderRemark;
  }

  public void setOrderRemark(String orderRemark) {
    this.orderRemark = orderRemark;
  }
}
