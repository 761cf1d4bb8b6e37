/*
 * Tracks one attribute choice on an existing order with separate counters: num for what the order
 * already had, newNum for newly picked units, and changeNum for the actual count. It also holds
 * weight values, a note and an operate type. The add and reduce methods move one counter by one
 * and return its new value. operateType starts at 0, the initial value of OPERATE_TYPE_NO.
 */
package com.bellator.haowawang.data.goods;

import com.bellator.haowawang.data.BaseInfo;

public class OrderAttrInfo extends BaseInfo {

    private static final long serialVersionUID = 4230424754079198575L;

    /**
     * These codes are static but not final, so they can be reassigned at run time.
     */
    public static int OPERATE_TYPE_NO = 0; //无操作
    public static int OPERATE_TYPE_DELETE = 1; //删除操作
    public static int OPERATE_TYPE_ADD = 2; //新增操作

    private GoodsAttrInfo attrInfo;
    /**
     * Starts at 1, so a fresh object already counts one existing unit.
     */
    private int num = 1; //下单时已经有的
    private int newNum = 0; //新选的
    private String mark;
    private int operateType = 0;
    private int changeNum = 0;//实际数量

    private double weight;
    private double changeWeight;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    /**
     * Stops at zero: with num 0 the call leaves it at 0 and returns 0; reduceNewNum works the same
     * way on newNum.
     */
    public int reduceNum() {
        if (this.num > 0) {
            num--;
        }
        return num;
    }

    public int addNum() {
        this.num++;
        return num;
    }

    public int reduceNewNum() {
        if (this.newNum > 0) {
            newNum--;
        }
        return newNum;
    }

    public int addNewNum() {
        this.newNum++;
        return newNum;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public GoodsAttrInfo getAttrInfo() {
        return attrInfo;
    }

    public void setAttrInfo(GoodsAttrInfo attrInfo) {
        this.attrInfo = attrInfo;
    }

    public int getNewNum() {
        return newNum;
    }

    public void setNewNum(int newNum) {
        this.newNum = newNum;
    }

    public int getOperateType() {
        return operateType;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public int getChangeNum() {
        return changeNum;
    }

    public void setChangeNum(int changeNum) {
        this.changeNum = changeNum;
    }

    /**
     * Has no lower bound, unlike reduceNum and reduceNewNum: changeNum 0 becomes -1.
     */
    public int reduceChangeNum() {
        this.changeNum--;
        return changeNum;
    }

    public int addChangeNum() {
        this.changeNum++;
        return changeNum;
    }

    public static int getOperateTypeNo() {
        return OPERATE_TYPE_NO;
    }

    /**
     * Changes the shared value for every instance; operateType fields already set keep their old
     * number.
     */
    public static void setOperateTypeNo(int operateTypeNo) {
        OPERATE_TYPE_NO = operateTypeNo;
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

}
