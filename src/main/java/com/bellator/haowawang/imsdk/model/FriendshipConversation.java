/*
 * Represents the system entry that shows the latest friend request in the conversation list. The
 * caller keeps it current through setLastMessage and setUnreadCount. The summary and sort time are
 * derived from the stored request, and opening the entry starts the friend-request management
 * screen.
 */
package com.bellator.haowawang.imsdk.model;

import android.content.Context;
import android.content.Intent;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.ext.sns.TIMFriendFutureItem;
import com.tencent.imsdk.ext.sns.TIMFutureFriendType;
import com.bellator.haowawang.OrderApplication;
import com.bellator.haowawang.R;
import com.bellator.haowawang.imsdk.activity.FriendshipManageMessageActivity;
import com.bellator.haowawang.util.StringUtils;

/**
 * 会话列表中的"新朋友"：最近一条好友申请
 */
public class FriendshipConversation extends Conversation {

    private TIMFriendFutureItem lastMessage;

    /**
     * Set from outside; nothing here counts requests.
     */
    private long unreadCount;

    public FriendshipConversation(TIMFriendFutureItem message) {
        lastMessage = message;
        identify = "";
        type = TIMConversationType.System;
    }

    public void setLastMessage(TIMFriendFutureItem message) {
        lastMessage = message;
    }

    public void setUnreadCount(long unreadCount) {
        this.unreadCount = unreadCount;
    }

    @Override
    public String getName() {
        return OrderApplication.getContext().getString(R.string.conversation_system_friend);
    }

    @Override
    public String getLastMessageSummary(Context context) {
        if (lastMessage == null) {
            return "";
        }
        // Falls back to the account identifier when the request has no profile or an empty
        // nickname.
        String name = lastMessage.getProfile() == null || StringUtils.isEmpty(lastMessage.getProfile().getNickName())
                ? lastMessage.getIdentifier() : lastMessage.getProfile().getNickName();
        // An incoming request reads as that person asking to add you; any other type reads as you
        // asking to add them.
        if (lastMessage.getType() == TIMFutureFriendType.TIM_FUTURE_FRIEND_PENDENCY_IN_TYPE) {
            return name + "请求添加你为好友";
        }
        return "你请求添加" + name + "为好友";
    }

    @Override
    public long getLastMessageTime() {
        // With no request the time is 0, so this entry sorts after any conversation with a later
        // time.
        return lastMessage == null ? 0 : lastMessage.getAddTime();
    }

    @Override
    public long getUnreadNum() {
        return unreadCount;
    }

    @Override
    public void navToDetail(Context context) {
        context.startActivity(new Intent(context, FriendshipManageMessageActivity.class));
    }
}
