/*
 * Identifies one seat by an id plus a display number, both kept as text.
 */
package com.bellator.haowawang.data.seat;

import com.bellator.haowawang.data.BaseInfo;

/**
 * 快餐扫码得到的虚拟桌位。
 */
public class CVirtualSeat extends BaseInfo {
    private String id;
    private String no;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }
}
