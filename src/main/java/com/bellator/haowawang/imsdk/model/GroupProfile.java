/*
 * Adapts one TIMGroupCacheInfo to ProfileSummary so that groups can appear in generic profile
 * lists. Every getter reads through the wrapped cache info on each call, so a setProfile call from
 * GroupInfo changes what existing holders of this object see. Group data comes from getGroupInfo,
 * while the user's own role and receive option come from getSelfInfo.
 */
package com.bellator.haowawang.imsdk.model;

import android.app.Activity;

import com.tencent.imsdk.TIMGroupMemberRoleType;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;
import com.bellator.haowawang.R;
import com.bellator.haowawang.imsdk.event.OtherMessageEvent;

/**
 * 当前用户所在的一个群：群资料和自己在群里的角色、消息选项
 */
public class GroupProfile implements ProfileSummary {
    private TIMGroupCacheInfo profile;

    public GroupProfile(TIMGroupCacheInfo profile) {
        this.profile = profile;
    }

    public void setProfile(TIMGroupCacheInfo profile) {
        this.profile = profile;
    }

    @Override
    public int getAvatarRes() {
        // Every group uses the same bundled logo as its default avatar.
        return R.drawable.haowawang_logo;
    }

    @Override
    public String getAvatarUrl() {
        return profile.getGroupInfo().getFaceUrl();
    }

    @Override
    public String getName() {
        return profile.getGroupInfo().getGroupName();
    }

    @Override
    public String getDescription() {
        // The member count is followed by the "人" suffix, so 12 members gives "12人".
        return profile.getGroupInfo().getMemberNum() + "人";
    }

    @Override
    public String getIdentify() {
        return profile.getGroupInfo().getGroupId();
    }

    /**
     * 打开群聊
     */
    @Override
    public void onClick(Activity activity) {
        // The chat is requested by posting a GroupChat command through OtherMessageEvent, which
        // ConversationPresenter passes on to its view's startNewChat.
        OtherMessageEvent.getInstance().startChat(getIdentify(), OtherMessageEvent.NotifyType.GroupChat);
    }

    public String getGroupType() {
        return profile.getGroupInfo().getGroupType();
    }

    public TIMGroupMemberRoleType getRole() {
        return profile.getSelfInfo().getRole();
    }

    public TIMGroupReceiveMessageOpt getMessagOpt() {
        return profile.getSelfInfo().getRecvMsgOption();
    }
}
