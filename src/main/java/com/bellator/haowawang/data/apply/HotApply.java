/*
 * Holds a list of ApplyListBean.DataBean.ApplyBean entries together with an integer type, exposed
 * through plain getters and setters with no checks.
 */
package com.bellator.haowawang.data.apply;

import java.util.ArrayList;

public class HotApply {

    private int Type;

    private ArrayList<ApplyListBean.DataBean.ApplyBean> hotList;


    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public ArrayList<ApplyListBean.DataBean.ApplyBean> getHotList() {
        return hotList;
    }

    public void setHotList(ArrayList<ApplyListBean.DataBean.ApplyBean> hotList) {
        this.hotList = hotList;
    }
}
