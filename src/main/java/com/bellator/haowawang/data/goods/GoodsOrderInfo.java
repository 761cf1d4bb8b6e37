/*
 * Holds one picked goods line for an order: count, free-text note, attribute choice, note tags,
 * chosen or fixed components and weight values, tied to its source GoodsInfo. equals decides
 * whether two picks count as the same line. It reads the argument's goods type and component flag,
 * matches goods ids, then compares either the components through isChoosedComponentSame and
 * isFixedComponentSame or the attribute. Apart from the identity case, every true result also
 * passes isMarksTheSame on the note and tag list. hashCode uses only the goods id. Both objects
 * need goodsInfo set before equals, since it is read without a null check.
 */
package com.bellator.haowawang.data.goods;

import com.bellator.haowawang.data.BaseInfo;
import com.bellator.haowawang.data.goods.modify.CGoodsComponent;
import com.bellator.haowawang.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Name：另一个订单信息类
 * Describle：主要是用于选择的商品
 */
public class GoodsOrderInfo extends BaseInfo {

    /**
     * 商品数量
     */
    public int num = 0;
    /**
     * 商品备注
     */
    public String remak;
    /**
     * 属性集合
     */
    public GoodsAttrInfo attrInfo;
    /**
     * 备注标签
     */
    public List<GoodsRemarkInfo> orderRemarkList = new ArrayList<>();//订单标签备注
    /**
     * 商品来源
     */
    public GoodsInfo goodsInfo;
    /**
     * 商品实际数量
     */
    public int changeNum = 0;
    /**
     * Like num and changeNum, the two weight values play no part in equals, so picks that differ
     * only in amount or weight compare equal.
     */
    public double weight;
    public double changeWeight = 0;
    private  String tag="GoodsOrderInfo";
    /**
     * 已选组件,不管是否是固定组件，都要变成List<CGoodsComponent>
     */
    private List<CGoodsComponent> mComponentsChoosed;
    /**
     * 用于固定组件的情况
     */
    private CGoodsComponent mCGoodsComponentSolid;
    /**
     * Starts as the literal below until setReminder_status replaces it; equals ignores it.
     */
    private String reminder_status = "ji_qi";

    public String getReminder_status() {
        return reminder_status;
    }

    public void setReminder_status(String reminder_status) {
        this.reminder_status = reminder_status;
    }

    public GoodsInfo getGoodsInfo() {
        return goodsInfo;
    }

    public void setGoodsInfo(GoodsInfo goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    public List<GoodsRemarkInfo> getOrderRemarkList() {
        return orderRemarkList;
    }

    public void setOrderRemarkList(List<GoodsRemarkInfo> orderRemarkList) {
        this.orderRemarkList = orderRemarkList;
    }

    /**
     * Example: two picks of the same non-weighed goods id without components, with attributes both
     * null and matching notes, are equal; if one has an attribute and the other has null, the
     * result stays false.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (null != obj) {
            if (this == obj) {
                result = true;
            } else if (obj.getClass() == this.getClass()) {
                GoodsOrderInfo info = (GoodsOrderInfo) obj;
                // The goods type and has_component flag come from the argument only; with goods
                // type "is_weight" no branch sets result, so weighed entries only equal the same
                // instance.
                if (!"is_weight".equals(info.getGoodsInfo().getGoods_type())) {
                    // On the component path the attribute is not compared, only components and
                    // notes.
                    if (info.getGoodsInfo().isHas_component()) {
                        if (getGoodsInfo().getId().equals(info.getGoodsInfo().getId())){
                            result=isChoosedComponentSame(info)&&isFixedComponentSame(info)&&isMarksTheSame(info);

                        }
                    }
                    else {
                        if (getGoodsInfo().getId().equals(info.getGoodsInfo().getId())) {
                            // A null attribute matches only another null attribute, and two
                            // non-null ones go to GoodsAttrInfo.equals.
                            if (getAttrInfo() == null) {
                                if (info.getAttrInfo() == null) {
                                 result=isMarksTheSame(info);
                                }
                            } else {
                                if (info.getAttrInfo() != null) {
                                    result= getAttrInfo().equals(info.getAttrInfo())&&isMarksTheSame(info);
                                }
                            }
                        }
                    }
                }

            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Equal entries always share a goods id, so the id alone keeps hashCode consistent with equals.
        if (goodsInfo == null || goodsInfo.getId() == null) {
            return 0;
        }
        return goodsInfo.getId().hashCode();
    }
                        /**
                         * Null and empty lists count as the same; if this list has items,
                         * List.equals compares them in order through CGoodsComponent.equals, which
                         * looks only at each component's inner list. Example: this empty and the
                         * other holding one component ends in the last branch, false.
                         */
                        private boolean isChoosedComponentSame(GoodsOrderInfo info){
                            boolean isChoosedComponent=false;
                            if (CollectionUtils.isEmpty(getmComponentsChoosed()) && CollectionUtils.isEmpty(info.getmComponentsChoosed())){
                                isChoosedComponent=true;
                            }else if (!CollectionUtils.isEmpty(getmComponentsChoosed())){
                                isChoosedComponent=getmComponentsChoosed().equals(info.getmComponentsChoosed());
                            }else {
                                isChoosedComponent=false;
                            }
                            return isChoosedComponent;
                        }
                        /**
                         * Both null matches; otherwise CGoodsComponent.equals decides, and it
                         * returns false for a null argument, so a set component against null is
                         * false from either side.
                         */
                        private boolean isFixedComponentSame(GoodsOrderInfo info){
                        //有固定组件的情况
                            boolean isFixedComponent=false;
                            CGoodsComponent mCGoodsComponent =info.getmCGoodsComponentSolid();
                            if (null == getmCGoodsComponentSolid() && null == mCGoodsComponent) {
                                isFixedComponent = true;
                            }else if (null != getmCGoodsComponentSolid()){
                                isFixedComponent=getmCGoodsComponentSolid().equals(mCGoodsComponent);
                            } else {
                                isFixedComponent = false;
                            }
                            return isFixedComponent;
                        }
    /**
     * Notes match when the argument's note is empty per StringUtils.isEmpty and this one is too,
     * or when both are the same string. Tag lists then match when both are null or empty, or when
     * this list has items and List.equals holds, which depends on GoodsRemarkInfo.equals and
     * order. Example: equal notes with this list holding one tag and the other empty gives false.
     */
    public boolean isMarksTheSame(GoodsOrderInfo info){
        boolean marks = false;
        if (StringUtils.isEmpty(info.getMark())) {
            if (StringUtils.isEmpty(getMark())) {
                if (!CollectionUtils.isEmpty(getOrderRemarkList())) {
                    marks = getOrderRemarkList().equals(info.getOrderRemarkList());
                } else {
                    if (CollectionUtils.isEmpty(info.getOrderRemarkList())) {
                        marks = true;
                    }
                }
            }
        } else {
            if (info.getMark().equals(getMark())) {
                if (!CollectionUtils.isEmpty(getOrderRemarkList())) {
                    marks = getOrderRemarkList().equals(info.getOrderRemarkList());
                } else {
                    if (CollectionUtils.isEmpty(info.getOrderRemarkList())) {
                        marks = true;
                    }
                }
            }
        }
        return marks;
    }
    public GoodsAttrInfo getAttrInfo() {
        return attrInfo;
    }

    public void setAttrInfo(GoodsAttrInfo attrInfo) {
        this.attrInfo = attrInfo;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    /**
     * The mark accessors read and write the remak field; there is no separate mark field.
     */
    public String getMark() {
        return remak;
    }

    public void setMark(String mark) {
        this.remak = mark;
    }

    public int getChangeNum() {
        return changeNum;
    }

    public void setChangeNum(int changeNum) {
        this.changeNum = changeNum;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public double getChangeWeight() {
        return changeWeight;
    }

    public void setChangeWeight(double changeWeight) {
        this.changeWeight = changeWeight;
    }

    public List<CGoodsComponent> getmComponentsChoosed() {
        return mComponentsChoosed;
    }

    /**
     * Stores the given list itself, so later changes by the caller show up in equals.
     */
    public void setmComponentsChoosed(List<CGoodsComponent> mComponentsChoosed) {
        this.mComponentsChoosed = mComponentsChoosed;
    }

    public CGoodsComponent getmCGoodsComponentSolid() {
        return mCGoodsComponentSolid;
    }

    public void setmCGoodsComponentSolid(CGoodsComponent mCGoodsComponentSolid) {
        this.mCGoodsComponentSolid = mCGoodsComponentSolid;
    }
}
