/*
 * Holds one string, nickname, with a getter and setter; it stays null until set.
 */
package com.bellator.haowawang.data.market;

import com.bellator.haowawang.data.BaseInfo;

/**
 * 领取人的微信资料。
 */
public class CWeixinUserBean extends BaseInfo {
    private String nickname;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
