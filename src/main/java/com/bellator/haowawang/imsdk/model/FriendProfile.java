/*
 * Wraps an IM user profile as a contact entry, deriving from it a display name, a pinyin index
 * letter and a group name. The constructor computes the index letter once from the display name,
 * so replacing the profile through setProfile leaves the letter unchanged. Clicking the entry
 * broadcasts a one-to-one chat command through the shared OtherMessageEvent.
 */
package com.bellator.haowawang.imsdk.model;

import android.app.Activity;

import com.tencent.imsdk.TIMUserProfile;
import com.bellator.haowawang.OrderApplication;
import com.bellator.haowawang.R;
import com.bellator.haowawang.imsdk.event.OtherMessageEvent;
import com.bellator.haowawang.util.PingyinUtil;

public class FriendProfile implements ProfileSummary{
    private TIMUserProfile profile;

    private String firstLetter = "#";

    private boolean isSelected;

    public TIMUserProfile getProfile() {
        return profile;
    }

    public void setProfile(TIMUserProfile profile) {
        this.profile = profile;
    }

    public FriendProfile(TIMUserProfile profile){
        this.profile = profile;
        String firstLetter2 = PingyinUtil.getPinYinFirstLetter(getName()).toUpperCase();
        // Only a single ASCII letter is kept; anything else, such as a digit or a multi-character
        // result, files the entry under "#".
        if(firstLetter2.matches("[a-zA-Z]")){
            setFirstLetter(firstLetter2.toUpperCase());
        }else{
            setFirstLetter("#");
        }
    }

    @Override
    public int getAvatarRes() {
        return R.drawable.head_other;
    }

    @Override
    public String getAvatarUrl() {
        return profile.getFaceUrl();
    }

    @Override
    public String getName() {
        // Prefers the remark, then the nickname, then the identifier; a field is skipped only when
        // it equals the empty string.
        return !profile.getRemark().equals("") ? profile.getRemark() : (!profile.getNickName().equals("") ? profile.getNickName() : profile.getIdentifier());
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public void onClick(Activity activity) {
        OtherMessageEvent.getInstance().startChat(profile, OtherMessageEvent.NotifyType.C2Chat);
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelect) {
        isSelected = isSelect;
    }

    @Override
    public String getIdentify() {
        return profile.getIdentifier();
    }

    public String getRemark() {
        return profile.getRemark();
    }

    public String getGroupName() {
        // Uses the first friend group, or the localized default group name when the list is empty.
        return profile.getFriendGroups().size() == 0 ? OrderApplication.getContext().getString(R.string.default_group_name) : profile.getFriendGroups().get(0);
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }
}
