/*
 * Plain pair of a coupon id and an int count, with no base class and no range check on the count,
 * which defaults to 0.
 */
package com.bellator.haowawang.data.checkout;

/**
 * 代金券选择框里的一行：券 id 和选用张数，提交时拼成 "id:张数,"。
 */
public class UseCouponBean {
    private String id;
    private int num;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
