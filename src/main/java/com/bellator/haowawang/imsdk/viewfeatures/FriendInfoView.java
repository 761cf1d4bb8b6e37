/*
 * Receives a list of SDK user profiles to display.
 */
package com.bellator.haowawang.imsdk.viewfeatures;

import com.tencent.imsdk.TIMUserProfile;

import java.util.List;

public interface FriendInfoView {
    void showUserInfo(List<TIMUserProfile> list);
}
