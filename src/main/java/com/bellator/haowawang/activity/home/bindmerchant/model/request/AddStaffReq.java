/*
 * Request body for adding an employee. It extends BaseInfo with the token, department and group
 * ids, name, mobile, password, work number and status, all Strings with plain accessors.
 */
package com.bellator.haowawang.activity.home.bindmerchant.model.request;

import com.bellator.haowawang.data.BaseInfo;

/**
 * 添加员工请求bean，由 FastJsonUtil 按 getter 序列化后提交
 */
public class AddStaffReq extends BaseInfo {

    /**
     * The token travels in the body alongside the form fields.
     */
    private String token;
    /**
     * org_id and group_id use the same key names as StaffBean, so ids read from an edited
     * StaffBean map across directly.
     */
    private String org_id;
    private String group_id;
    private String name;
    private String mobile;
    private String password;
    /**
     * Named workNum here but worker_num in StaffBean, so the value has to be copied explicitly.
     */
    private String workNum;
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

    public String getWorkNum() {
        return workNum;
    }

    public void setWorkNum(String workNum) {
        this.workNum = workNum;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
