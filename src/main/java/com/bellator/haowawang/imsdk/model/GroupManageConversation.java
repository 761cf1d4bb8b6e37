/*
 * Represents the "group management" row of the conversation list, built from the most recent group
 * join request and an unread count that is set from outside. The summary takes the sender's
 * nickname from the SDK profile cache and the group name from GroupInfo, so account and group ids
 * show until those caches are filled. Opening the row passes the last request's add time to
 * GroupManagerPresenter.readGroupManageMessage.
 */
package com.bellator.haowawang.imsdk.model;

import android.content.Context;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.ext.group.TIMGroupPendencyItem;
import com.bellator.haowawang.OrderApplication;
import com.bellator.haowawang.R;
import com.bellator.haowawang.imsdk.presenter.GroupManagerPresenter;
import com.bellator.haowawang.util.StringUtils;

/**
 * 会话列表中的"群管理"：最近一条加群申请
 */
public class GroupManageConversation extends Conversation {

    private TIMGroupPendencyItem lastMessage;

    private long unreadCount;

    public GroupManageConversation(TIMGroupPendencyItem message) {
        lastMessage = message;
        // An empty identify and the System type set this row apart from peer conversations, which
        // carry a real peer id.
        identify = "";
        type = TIMConversationType.System;
    }

    public void setLastMessage(TIMGroupPendencyItem message) {
        lastMessage = message;
    }

    public void setUnreadCount(long unreadCount) {
        this.unreadCount = unreadCount;
    }

    @Override
    public String getName() {
        return OrderApplication.getContext().getString(R.string.conversation_system_group);
    }

    @Override
    public String getLastMessageSummary(Context context) {
        if (lastMessage == null) {
            return "";
        }
        TIMUserProfile profile = TIMFriendshipManager.getInstance().queryUserProfile(lastMessage.getFromUser());
        // Falls back to the sender's account id when the profile is not cached or its nickname is
        // empty.
        String from = profile == null || StringUtils.isEmpty(profile.getNickName()) ? lastMessage.getFromUser() : profile.getNickName();
        return from + "申请加入" + GroupInfo.getInstance().getGroupName(lastMessage.getGroupId());
    }

    @Override
    public long getLastMessageTime() {
        // Reports 0 while no request is held.
        return lastMessage == null ? 0 : lastMessage.getAddTime();
    }

    @Override
    public long getUnreadNum() {
        return unreadCount;
    }

    /**
     * 把加群申请标为已读
     */
    @Override
    public void navToDetail(Context context) {
        // Nothing is sent while no request is held.
        if (lastMessage != null) {
            GroupManagerPresenter.readGroupManageMessage(lastMessage.getAddTime(), null);
        }
    }
}
