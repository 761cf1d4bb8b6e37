// Stand-in for the IM cloud SDK's TIMConversationExt: history, unread count, draft, revoking and
// local deletion for one of the logged-in user's conversations.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.IMCloud;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.List;

public class TIMConversationExt {
    private final TIMConversation conversation;

    public TIMConversationExt(TIMConversation conversation) {
        this.conversation = conversation;
    }

    /**
     * Up to count messages older than lastMsg (or the newest ones when it is null), newest first.
     */
    public void getMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> callback) {
        IMCloud.getMessages(conversation, count, lastMsg, callback);
    }

    public long getUnreadMessageNum() {
        return IMCloud.getUnreadMessageNum(conversation);
    }

    /** Marks every received message of the conversation read; the message and callback may be null. */
    public void setReadMessage(TIMMessage lastRead, TIMCallBack callback) {
        IMCloud.setReadMessage(conversation, callback);
    }

    /** Deletes the conversation's messages on this device's user, keeping the conversation. */
    public void deleteLocalMessage(TIMCallBack callback) {
        IMCloud.deleteLocalMessage(conversation, callback);
    }

    /** A null draft clears the one kept. */
    public void setDraft(TIMMessageDraft draft) {
        IMCloud.setDraft(conversation, draft);
    }

    public TIMMessageDraft getDraft() {
        return IMCloud.getDraft(conversation);
    }

    /** The sender takes back a message it sent, in every copy of it. */
    public void revokeMessage(TIMMessage msg, TIMCallBack callback) {
        IMCloud.revokeMessage(conversation, msg, callback);
    }
}
