// Stand-in for the IM cloud SDK's TIMConversation: one user's conversation with a peer (a user, a
// group, or the system); messages sent here go through the in-memory cloud.
package com.tencent.imsdk;

public class TIMConversation {
    final String owner;
    private final TIMConversationType type;
    private final String peer;

    TIMConversation(String owner, TIMConversationType type, String peer) {
        this.owner = owner;
        this.type = type;
        this.peer = peer == null ? "" : peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    /**
     * On success the callback gets the same message, now with its time, sender and status set.
     */
    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callback) {
        IMCloud.sendMessage(this, msg, callback);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TIMConversation)) {
            return false;
        }
        TIMConversation other = (TIMConversation) o;
        return type == other.type && peer.equals(other.peer)
                && (owner == null ? other.owner == null : owner.equals(other.owner));
    }

    @Override
    public int hashCode() {
        return (type.hashCode() * 31 + peer.hashCode()) * 31 + (owner == null ? 0 : owner.hashCode());
    }
}
