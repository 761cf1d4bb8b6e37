/*
 * Department node of the contacts tree. It implements IContacts so that departments and staff can
 * sit in one list. Both getType and getItemType report DEPARTMENT, which the list uses to choose
 * the row layout.
 */
package com.bellator.haowawang.activity.home.live.bean;

import java.util.List;

/**
 * 部门（邀请观看人选择树中的一个节点），下级可以是部门或员工
 */
public class Department implements IContacts {

    private String depId;
    private String depName;
    /**
     * Set independently of subDep. Nothing here derives it from the number of children.
     */
    private int number;//部门人数
    /**
     * Selection is kept on the node object itself, so readers must use the same instance that was
     * marked.
     */
    private boolean selected;
    /**
     * Children can be a mix of Department and Staff nodes. This is null unless set.
     */
    private List<IContacts> subDep;

    public void setDepId(String depId) {
        this.depId = depId;
    }

    public void setDepName(String depName) {
        this.depName = depName;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public List<IContacts> getSubDep() {
        return subDep;
    }

    public void setSubDep(List<IContacts> subDep) {
        this.subDep = subDep;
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
        return depId;
    }

    @Override
    public String getName() {
        return depName;
    }

    @Override
    public int getType() {
        return IContacts.DEPARTMENT;
    }

    /**
     * 列表的行类型即联系人类型，子类改了 getType 时行类型跟着变
     */
    @Override
    public int getItemType() {
        return getType();
    }
}
