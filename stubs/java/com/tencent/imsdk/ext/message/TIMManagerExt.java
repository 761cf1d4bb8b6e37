// Stand-in for the IM cloud SDK's TIMManagerExt: lists and deletes the logged-in user's
// conversations.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.IMCloud;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;

import java.util.List;

public class TIMManagerExt {
    private static final TIMManagerExt instance = new TIMManagerExt();

    private TIMManagerExt() {
    }

    public static TIMManagerExt getInstance() {
        return instance;
    }

    /** The logged-in user's conversations that hold messages or a draft, most recent first. */
    public List<TIMConversation> getConversationList() {
        return IMCloud.getConversationList();
    }

    /** Removes the conversation and its messages on this device's user. */
    public boolean deleteConversationAndLocalMsgs(TIMConversationType type, String peer) {
        return IMCloud.deleteConversation(type, peer);
    }
}
