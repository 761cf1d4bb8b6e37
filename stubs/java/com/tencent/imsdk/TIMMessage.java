// Stand-in for the IM cloud SDK's TIMMessage: a list of elements, and once sent, its sender, time,
// status and the conversation it sits in (each user holds an own copy of a message sent to them).
package com.tencent.imsdk;

import com.tencent.imsdk.ext.message.TIMMessageLocator;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private final List<TIMElem> elems = new ArrayList<>();
    TIMConversation conversation;
    String sender = "";
    boolean self = true;
    /** Seconds since the epoch. */
    long timestamp = System.currentTimeMillis() / 1000;
    /** Shared by every copy of one sent message. */
    long seq;
    TIMMessageStatus status = TIMMessageStatus.Sending;

    public TIMMessage() {
    }

    /** Returns 0 when the element was added, 1 for a null element. */
    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elems.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return i >= 0 && i < elems.size() ? elems.get(i) : null;
    }

    public int getElementCount() {
        return elems.size();
    }

    /** Null until the message was sent or received. */
    public TIMConversation getConversation() {
        return conversation;
    }

    public boolean isSelf() {
        return self;
    }

    public String getSender() {
        return sender;
    }

    /** Seconds since the epoch. */
    public long timestamp() {
        return timestamp;
    }

    public TIMMessageStatus status() {
        return status;
    }

    public TIMMessageLocator getMessageLocator() {
        return new TIMMessageLocator(conversation == null ? "" : conversation.getPeer());
    }

    /** Deletes this copy from its conversation on this device's user. */
    public boolean remove() {
        return IMCloud.removeMessage(this);
    }

    TIMMessage copyFor(TIMConversation conv, boolean isSelf) {
        TIMMessage copy = new TIMMessage();
        copy.elems.addAll(elems);
        copy.conversation = conv;
        copy.sender = sender;
        copy.self = isSelf;
        copy.timestamp = timestamp;
        copy.seq = seq;
        copy.status = TIMMessageStatus.SendSucc;
        return copy;
    }
}
