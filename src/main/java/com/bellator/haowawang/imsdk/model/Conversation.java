/*
 * Base for entries of the conversation list. Subclasses supply the name, summary, time, unread
 * count and navigation, and the base fixes ordering and identity. Sorting uses compareTo. equals
 * and hashCode both use only identify and type, so they stay consistent for use in sets and maps.
 */
package com.bellator.haowawang.imsdk.model;

import android.content.Context;

import com.tencent.imsdk.TIMConversationType;

/**
 * 会话列表中的一项。按最后一条消息的时间倒序排列；identify 和类型相同即为同一会话。
 */
public abstract class Conversation implements Comparable<Conversation> {

    /** 会话对方的 id（用户或群），系统会话为 "" */
    protected String identify;

    protected TIMConversationType type;

    private boolean isTop;

    public String getIdentify() {
        return identify;
    }

    public TIMConversationType getType() {
        return type;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    public abstract String getName();

    public abstract String getLastMessageSummary(Context context);

    /**
     * 最后一条消息的时间（秒），没有消息时为 0
     */
    public abstract long getLastMessageTime();

    public abstract long getUnreadNum();

    /**
     * 打开会话详情
     */
    public abstract void navToDetail(Context context);

    /**
     * 是否设置了消息免打扰
     */
    public boolean isMesssageOpt() {
        // Default for conversations without a mute setting; subclasses may override it.
        return false;
    }

    @Override
    public int compareTo(Conversation another) {
        // Newer first: this at 100 s and another at 200 s gives diff 100 and returns 1, placing
        // this later.
        long diff = another.getLastMessageTime() - getLastMessageTime();
        // Only the sign is returned, so the long difference is never cast to int.
        return diff > 0 ? 1 : (diff < 0 ? -1 : 0);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Conversation)) return false;
        Conversation that = (Conversation) o;
        return (identify == null ? that.identify == null : identify.equals(that.identify)) && type == that.type;
    }

    @Override
    public int hashCode() {
        return (identify == null ? 0 : identify.hashCode()) * 31 + (type == null ? 0 : type.hashCode());
    }
}
