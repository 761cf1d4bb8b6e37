/*
 * Pairs a group label with the ApplyBean items under it. The list is typed as ArrayList rather
 * than List, so callers must pass an ArrayList; both fields are null until set.
 */
package com.bellator.haowawang.data.apply;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用管理页按 type_text 分组后的一组应用。
 */
public class ApplyTypeBean {
    private String type;
    private ArrayList<ApplyListBean.DataBean.ApplyBean> applyBeen;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ArrayList<ApplyListBean.DataBean.ApplyBean> getApplyBeen() {
        return applyBeen;
    }

    public void setApplyBeen(ArrayList<ApplyListBean.DataBean.ApplyBean> applyBeen) {
        this.applyBeen = applyBeen;
    }
}
