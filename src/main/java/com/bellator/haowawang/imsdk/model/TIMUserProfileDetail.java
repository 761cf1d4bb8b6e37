/*
 * Bean that pairs an SDK user profile with an index letter and a selection flag for member lists;
 * every field stays null or false until it is set.
 */
package com.bellator.haowawang.imsdk.model;

import com.tencent.imsdk.TIMUserProfile;

/**
 * 群成员列表的一项：成员资料、索引字母和选中状态
 */
public class TIMUserProfileDetail {
    private TIMUserProfile timUserProfile;
    private String firstLetter;
    private boolean isSelected;

    public TIMUserProfile getTimUserProfile() {
        return timUserProfile;
    }

    public void setTimUserProfile(TIMUserProfile timUserProfile) {
        this.timUserProfile = timUserProfile;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
