/*
 * Abstract base class that wraps a TIMMessage for one row of the chat list; subclasses set message
 * and implement showMessage, getSummary and save. The shared helpers pick the left or right side
 * of the row by sender, and show an optional time header, the sender's avatar and name, the send
 * status and a revoke notice. A subclass's showMessage is expected to call clearView, then
 * checkRevoke, then fill the bubble returned by getBubbleView and finish with showStatus, as
 * TextMessage does. Sender names are taken from the friend list first, then from the SDK profile
 * cache, then from the raw account id.
 */
package com.bellator.haowawang.imsdk.model;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMUserProfile;
import com.bellator.haowawang.imsdk.adapter.ChatAdapter;
import com.bellator.haowawang.imsdk.util.AvatarShow;
import com.bellator.haowawang.imsdk.util.TimeUtil;
import com.bellator.haowawang.util.StringUtils;

/**
 * 聊天消息的基类：包着 SDK 的 TIMMessage，负责气泡、头像、时间和发送状态的显示
 */
public abstract class Message {

    /**
     * Subclasses must set this in their constructors, because every helper here dereferences it.
     */
    protected TIMMessage message;

    /** 与上一条消息相隔较久时在上方显示时间 */
    private boolean hasTime = true;

    public TIMMessage getMessage() {
        return message;
    }

    /**
     * 在聊天列表的一行中显示消息
     */
    public abstract void showMessage(ChatAdapter.ViewHolder viewHolder, Context context);

    /**
     * 消息摘要，用于会话列表和通知
     */
    public abstract String getSummary();

    /**
     * 保存消息中的文件
     */
    public abstract void save();

    public boolean isSelf() {
        return message.isSelf();
    }

    public String getSender() {
        return message.getSender();
    }

    /**
     * 发送者的显示名：好友用备注或昵称，其他人用昵称，没有昵称时用账号
     */
    public String getSenderName() {
        // A friend's name, which can be a remark, wins over the nickname from the SDK profile
        // cache.
        String sender = message.getSender();
        FriendProfile friend = FriendshipInfo.getInstance().getProfile(sender);
        if (friend != null) {
            return friend.getName();
        }
        TIMUserProfile profile = TIMFriendshipManager.getInstance().queryUserProfile(sender);
        if (profile != null && !StringUtils.isEmpty(profile.getNickName())) {
            return profile.getNickName();
        }
        return sender;
    }

    private String getSenderFaceUrl() {
        TIMUserProfile profile = TIMFriendshipManager.getInstance().queryUserProfile(message.getSender());
        // Returns null when the sender's profile is not cached; AvatarShow then gets a null URL
        // along with the fallback text.
        return profile == null ? null : profile.getFaceUrl();
    }

    /**
     * 与上一条消息相隔超过 5 分钟（或没有上一条）时显示时间
     */
    public void setHasTime(TIMMessage previous) {
        // Timestamps are compared in seconds: with the previous message at 1000 and this one at
        // 1301, the gap of 301 exceeds 300 and the time shows, but at 1300 it stays hidden.
        // hasTime starts as true, so the time shows if this is never called.
        hasTime = previous == null || message.timestamp() - previous.timestamp() > 300;
    }

    /**
     * 按收发方向显示左侧或右侧的一栏，返回其中放消息内容的气泡
     */
    public RelativeLayout getBubbleView(ChatAdapter.ViewHolder viewHolder) {
        viewHolder.systemMessage.setVisibility(hasTime ? View.VISIBLE : View.GONE);
        // The text is set even when the header is hidden, so it is correct if a later call makes
        // the header visible.
        viewHolder.systemMessage.setText(TimeUtil.getTimeStr(message.timestamp()));
        String name = getSenderName();
        if (message.isSelf()) {
            viewHolder.leftPanel.setVisibility(View.GONE);
            viewHolder.rightPanel.setVisibility(View.VISIBLE);
            // Receives the name shortened by cutStringFromEnd to length 2 as fallback text next to
            // the face URL.
            AvatarShow.setUserIcon(viewHolder.rightAvatar, viewHolder.rightAvatarTv, getSenderFaceUrl(), StringUtils.cutStringFromEnd(name, 2));
            return viewHolder.rightMessage;
        } else {
            viewHolder.leftPanel.setVisibility(View.VISIBLE);
            viewHolder.rightPanel.setVisibility(View.GONE);
            AvatarShow.setUserIcon(viewHolder.leftAvatar, viewHolder.leftAvatarTv, getSenderFaceUrl(), StringUtils.cutStringFromEnd(name, 2));
            // 群聊里显示发送者
            boolean isGroup = message.getConversation() != null && message.getConversation().getType() == TIMConversationType.Group;
            viewHolder.sender.setVisibility(isGroup ? View.VISIBLE : View.GONE);
            viewHolder.sender.setText(name);
            return viewHolder.leftMessage;
        }
    }

    /**
     * 清空气泡中的内容
     */
    public void clearView(ChatAdapter.ViewHolder viewHolder) {
        // Goes through getBubbleView, so clearing also sets the panel visibility and the time
        // header. It removes the views and click listener left over from a recycled row.
        RelativeLayout bubble = getBubbleView(viewHolder);
        bubble.removeAllViews();
        bubble.setOnClickListener(null);
    }

    /**
     * 显示发送中、发送失败的状态
     */
    public void showStatus(ChatAdapter.ViewHolder viewHolder) {
        switch (message.status()) {
            case Sending:
                viewHolder.error.setVisibility(View.GONE);
                viewHolder.sending.setVisibility(View.VISIBLE);
                break;
            case SendFail:
                viewHolder.error.setVisibility(View.VISIBLE);
                viewHolder.sending.setVisibility(View.GONE);
                break;
            // Every status other than Sending and SendFail hides both indicators.
            default:
                viewHolder.error.setVisibility(View.GONE);
                viewHolder.sending.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 已撤回的消息只显示一行提示，返回 true
     */
    public boolean checkRevoke(ChatAdapter.ViewHolder viewHolder) {
        if (message.status() == TIMMessageStatus.HasRevoked) {
            // Both panels are hidden, so anything placed in a bubble later stays invisible;
            // TextMessage returns right after a true result.
            viewHolder.leftPanel.setVisibility(View.GONE);
            viewHolder.rightPanel.setVisibility(View.GONE);
            viewHolder.systemMessage.setVisibility(View.VISIBLE);
            viewHolder.systemMessage.setText(getRevokeSummary());
            return true;
        }
        return false;
    }

    /**
     * 已撤回消息的摘要，未撤回时为 null
     */
    public String getRevokeSummary() {
        if (message.status() == TIMMessageStatus.HasRevoked) {
            // Own messages use "你", while other senders appear as their quoted display name.
            return (isSelf() ? "你" : "\"" + getSenderName() + "\"") + "撤回了一条消息";
        }
        return null;
    }

    /**
     * 把消息摘要复制到剪贴板
     */
    public void copy(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // Copies getSummary, so a revoked message copies its revoke notice and a face copies
            // its data text, not its image.
            clipboard.setPrimaryClip(ClipData.newPlainText("message", getSummary()));
        }
    }
}
