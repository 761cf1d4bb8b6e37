/*
 * Wraps a TIMConversation for the conversation list, copying its type and peer id at construction.
 * The name and avatar are resolved per type: group conversations read the GroupInfo cache, while
 * single chats read the friend list and then the SDK profile cache. The last message is set from
 * outside and drives the summary and time, while the unread count is read from the SDK on each
 * call.
 */
package com.bellator.haowawang.imsdk.model;

import android.content.Context;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.bellator.haowawang.imsdk.activity.ChatActivity;
import com.bellator.haowawang.util.StringUtils;

/**
 * 单聊或群聊会话
 */
public class NomalConversation extends Conversation {

    private TIMConversation conversation;

    /** 最后一条消息 */
    private Message lastMessage;

    public NomalConversation(TIMConversation conversation) {
        this.conversation = conversation;
        type = conversation.getType();
        // The peer is the group id for group conversations and the other user's account id
        // otherwise.
        identify = conversation.getPeer();
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    public void setLastMessage(Message lastMessage) {
        this.lastMessage = lastMessage;
    }

    /**
     * 头像地址：单聊为对方的头像，群聊为群头像
     */
    public String getAvatar() {
        if (type == TIMConversationType.Group) {
            return GroupInfo.getInstance().getFaceUrl(identify);
        }
        TIMUserProfile profile = TIMFriendshipManager.getInstance().queryUserProfile(identify);
        // An empty string stands for a profile that is not cached, matching what
        // GroupInfo.getFaceUrl returns for unknown groups.
        return profile == null ? "" : profile.getFaceUrl();
    }

    @Override
    public String getName() {
        if (type == TIMConversationType.Group) {
            return GroupInfo.getInstance().getGroupName(identify);
        }
        FriendProfile friend = FriendshipInfo.getInstance().getProfile(identify);
        if (friend != null) {
            return friend.getName();
        }
        TIMUserProfile profile = TIMFriendshipManager.getInstance().queryUserProfile(identify);
        // Falls back to the account id when the profile is missing or its nickname is empty.
        return profile == null || StringUtils.isEmpty(profile.getNickName()) ? identify : profile.getNickName();
    }

    @Override
    public String getLastMessageSummary(Context context) {
        return lastMessage == null ? "" : lastMessage.getSummary();
    }

    @Override
    public long getLastMessageTime() {
        // Reports 0 until setLastMessage is given a message.
        return lastMessage == null ? 0 : lastMessage.getMessage().timestamp();
    }

    @Override
    public long getUnreadNum() {
        // Asked from the SDK on each call, so the count reflects read marks set by
        // ChatPresenter.readMessages.
        return new TIMConversationExt(conversation).getUnreadMessageNum();
    }

    @Override
    public void navToDetail(Context context) {
        // The avatar is resolved at navigation time and passed along with the peer and type.
        ChatActivity.navToChat(context, identify, type, getAvatar());
    }

    /**
     * 群设置了"接收但不提醒"
     */
    @Override
    public boolean isMesssageOpt() {
        // Single chats give false; a group not in the cache falls back to ReceiveAndNotify and so
        // also gives false.
        return type == TIMConversationType.Group
                && GroupInfo.getInstance().getMessageOpt(identify) == TIMGroupReceiveMessageOpt.ReceiveNotNotify;
    }
}
