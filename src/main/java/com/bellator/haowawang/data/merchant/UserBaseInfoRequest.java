/*
 * A request body shared by several merchant calls. Each call fills only the fields it needs, and
 * unset fields stay null. The class has no behaviour, so it neither hashes pwd nor checks that a
 * field a call needs is present.
 */
package com.bellator.haowawang.data.merchant;

/**
 * 商户相关请求体：绑定员工带商户号、工号和密码（MD5），邀请短信只带手机号。
 */
public class UserBaseInfoRequest {
    private String token;
    private String master_id;
    private String worker_num;
    /**
     * Holds the text exactly as the setter receives it, so hashing has to happen before setPwd is
     * called.
     */
    private String pwd;
    private String mobile;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMaster_id() {
        return master_id;
    }

    public void setMaster_id(String master_id) {
        this.master_id = master_id;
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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
