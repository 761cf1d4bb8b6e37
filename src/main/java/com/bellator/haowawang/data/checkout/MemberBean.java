/*
 * Flat holder for a member record: string ids, name, mobile and level, a double balance, a
 * password flag and a password string. It has the same eight fields and accessors as
 * MemberInfo.DataBean.RetBean, but the two are unrelated types, so values must be copied field by
 * field to move between them.
 */
package com.bellator.haowawang.data.checkout;

import com.bellator.haowawang.data.BaseInfo;

/**
 * 订单上的会员：账户余额 account，open_member_password 为是否需要输入会员密码。
 */
public class MemberBean extends BaseInfo {
    private String id;
    private String sid;
    private String name;
    private String mobile;
    private String level;
    /**
     * Double balance; it reads 0.0 when never set, which cannot be told apart from a real zero
     * balance.
     */
    private double account;
    /**
     * Read through isOpen_member_password, the boolean getter form; it is false until set.
     */
    private boolean open_member_password;
    /**
     * Held as a plain String in memory; this class applies no masking or hashing.
     */
    private String password;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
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

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public double getAccount() {
        return account;
    }

    public void setAccount(double account) {
        this.account = account;
    }

    public boolean isOpen_member_password() {
        return open_member_password;
    }

    public void setOpen_member_password(boolean open_member_password) {
        this.open_member_password = open_member_password;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
