/*
 * Client-side row for the first-level category list: a display name, the category's pid, and a
 * selected flag that MerchantMainCategoryAdapter copies onto the row.
 */
package com.bellator.haowawang.activity.home.bindmerchant.model.bean;

/**
 * 经营分类左侧的一级分类条目
 */
public class MainCategoryBean {

    private String mainName;
    private String pid;
    /**
     * False by default; the adapter reads it on every bind, so flipping it takes effect after the
     * list refreshes.
     */
    private boolean selected;

    public String getMainName() {
        return mainName;
    }

    public void setMainName(String mainName) {
        this.mainName = mainName;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
