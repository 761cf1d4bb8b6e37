// Stand-in for the IM cloud SDK's TIMMessageLocator: points at a revoked message by the conversation
// it sits in.
package com.tencent.imsdk.ext.message;

public class TIMMessageLocator {
    private final String conversationId;

    public TIMMessageLocator(String conversationId) {
        this.conversationId = conversationId;
    }

    /** The peer of the conversation (a user or a group id). */
    public String getConversationId() {
        return conversationId;
    }
}
