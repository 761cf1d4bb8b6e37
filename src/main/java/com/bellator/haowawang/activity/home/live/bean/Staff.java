/*
 * Leaf of the contacts tree. It implements IContacts like Department but has no children.
 */
package com.bellator.haowawang.activity.home.live.bean;

/**
 * 员工（邀请观看人选择树中的叶子节点）
 */
public class Staff implements IContacts {

    private String staffId;
    private String staffName;
    private boolean selected;

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String getId() {
        return staffId;
    }

    @Override
    public String getName() {
        return staffName;
    }

    @Override
    public int getType() {
        // STAFF differs from Department's DEPARTMENT, and getItemType returns this same value, so
        // a shared list can give staff rows their own layout.
        return IContacts.STAFF;
    }

    @Override
    public int getItemType() {
        return getType();
    }
}
