/*
 * Eagerly created singleton that holds the logged-in IM account id, its user signature and its SDK
 * profile. Every field stays null until login code sets it, and only the id and the profile can be
 * read back.
 */
package com.bellator.haowawang.imsdk.model;

import com.tencent.imsdk.TIMUserProfile;

/**
 * 当前登录的 IM 用户：账号、签名和资料
 */
public class IMUserInfo {

    private static IMUserInfo ourInstance = new IMUserInfo();

    private String id;
    private String userSig;
    private TIMUserProfile timUserProfile;

    private IMUserInfo() {
    }

    public static IMUserInfo getInstance() {
        return ourInstance;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    public TIMUserProfile getTimUserProfile() {
        return timUserProfile;
    }

    public void setTimUserProfile(TIMUserProfile timUserProfile) {
        this.timUserProfile = timUserProfile;
    }
}
