/*
 * Callbacks a conversation list screen receives. It gets an initial list of SDK conversations,
 * then separate updates for a new last message, friendship and group info changes, new-chat
 * notifications, and clearing or removing a conversation identified by its identity string.
 */
package com.bellator.haowawang.imsdk.viewfeatures;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;
import com.bellator.haowawang.imsdk.event.OtherMessageEvent;

import java.util.List;

public interface ConversationView extends MvpView {
    void initView(List<TIMConversation> conversationList);

    void refresh();

    void updateMessage(TIMMessage last_message);

    void updateFriendshipMessage();

    void startNewChat(Object obj, OtherMessageEvent.NotifyType type);

    void updateGroupInfo(TIMGroupCacheInfo info);

    void clearLocalMessage(String identity);

    void removeConversation(String identity);
}
