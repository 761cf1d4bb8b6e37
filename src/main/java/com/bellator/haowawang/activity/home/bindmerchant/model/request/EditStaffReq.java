/*
 * Flat request payload for editing one staff member. It carries the identifiers of the staff
 * record, its merchant, department and group, plus name, mobile, password, work number and status,
 * all as strings. Every field has a plain getter and setter pair with no logic, so whatever is set
 * is sent unchanged and unset fields stay null.
 */
package com.bellator.haowawang.activity.home.bindmerchant.model.request;

import com.bellator.haowawang.data.BaseInfo;

/**
 * 编辑员工请求bean，由 FastJsonUtil 按 getter 序列化后提交
 */
public class EditStaffReq extends BaseInfo {

    private String token;
    /**
     * With getter-based serialization the key comes from the getter name: getStaff_id yields
     * staff_id, so renaming a getter renames the JSON key.
     */
    private String staff_id;
    private String master_id;
    private String org_id;
    private String group_id;
    private String name;
    private String mobile;
    private String password;
    private String work_num;
    /**
     * "0" 启用，"-1" 停用
     */
    private String status;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getStaff_id() {
        return staff_id;
    }

    public void setStaff_id(String staff_id) {
        this.staff_id = staff_id;
    }

    public String getMaster_id() {
        return master_id;
    }

    public void setMaster_id(String master_id) {
        this.master_id = master_id;
    }

    public String getOrg_id() {
        return org_id;
    }

    public void setOrg_id(String org_id) {
        this.org_id = org_id;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getWork_num() {
        return work_num;
    }

    public void setWork_num(String work_num) {
        this.work_num = work_num;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
