/*
 * Minimal employee entry for the staff lists: an id, a name, and a grouping letter filled in by
 * the client.
 */
package com.bellator.haowawang.activity.home.bindmerchant.model.bean;

/**
 * 组织架构中的一名员工。firstLetter 是按姓名拼音算出的分组字母，由客户端填写
 */
public class StaffListBean {

    private String staff_id;
    private String name;
    /**
     * Read by MerchantStaffAdapter; an empty or null value puts the employee under "#", and only
     * its first char decides the group.
     */
    private String firstLetter;

    public String getStaff_id() {
        return staff_id;
    }

    public void setStaff_id(String staff_id) {
        this.staff_id = staff_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }
}
