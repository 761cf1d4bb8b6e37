/*
 * Common contract for list rows that show a friend or a group; GroupProfile implements it for
 * groups.
 */
package com.bellator.haowawang.imsdk.model;

import android.app.Activity;

/**
 * 列表中一条资料（好友或群）的摘要
 */
public interface ProfileSummary {

    /**
     * 没有头像地址时的默认头像
     */
    int getAvatarRes();

    String getAvatarUrl();

    String getName();

    String getDescription();

    String getIdentify();

    /**
     * 点击后的动作
     */
    void onClick(Activity activity);
}
