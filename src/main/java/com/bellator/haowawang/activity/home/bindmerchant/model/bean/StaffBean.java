/*
 * Plain model of one employee for the edit page: identity, phone, password, work number, email and
 * status, plus a group and a department, each as an id and a name. Every field is a String with
 * plain accessors and no checks, so empty and null values pass through as given.
 */
package com.bellator.haowawang.activity.home.bindmerchant.model.bean;

/**
 * 员工详情（编辑员工页）
 */
public class StaffBean {

    private String id;
    private String name;
    private String tel;
    /**
     * Snake-case worker_num here, while AddStaffReq calls the same value workNum, so it is copied
     * by hand between them.
     */
    private String worker_num;
    private String pwd;
    private String email;
    /**
     * "0" 为启用，"-1" 为停用
     */
    private String status;
    /**
     * group_* and org_* each pair an id with a display name; only the ids appear in AddStaffReq,
     * under the same key names.
     */
    private String group_id;
    private String group_name;
    private String org_id;
    private String org_name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getWorker_num() {
        return worker_num;
    }

    public void setWorker_num(String worker_num) {
        this.worker_num = worker_num;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getOrg_id() {
        return org_id;
    }

    public void setOrg_id(String org_id) {
        this.org_id = org_id;
    }

    public String getOrg_name() {
        return org_name;
    }

    public void setOrg_name(String org_name) {
        this.org_name = org_name;
    }
}
